/*
 * Contract for supplying media items, handed back through an OnImagesLoadedListener.
 */
package tsou.frame.Utils.imagepicker.data;

public interface DataSource {
    void provideMediaItems(OnImagesLoadedListener listener);
}
