/*
 * Contract for showing the image at a uri string in an ImageView, with an int size.
 */
package tsou.frame.Utils.imagepicker;

import android.widget.ImageView;

public interface ImagePresenter {

    void onPresentImage(ImageView imageView, String uri, int size);
}
