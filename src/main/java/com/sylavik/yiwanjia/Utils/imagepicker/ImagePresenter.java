/*
 * Hook for drawing the image at a path into an ImageView at a given quality.
 */
package com.sylavik.yiwanjia.Utils.imagepicker;

import android.widget.ImageView;

/**
 * 这里是图片加载的地方，不强制要求使用哪个图片加载框架
 * 你可以在这里使用Glide，也可以使用Fresco，Picasso自己去实现
 */
public interface ImagePresenter {
    void onPresentImage(ImageView imageView, String path, int quality);
}
