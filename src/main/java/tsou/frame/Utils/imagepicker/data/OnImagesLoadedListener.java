/*
 * Callback that receives the loaded images grouped as a list of ImageSet.
 */
package tsou.frame.Utils.imagepicker.data;

import java.util.List;

import tsou.frame.Utils.imagepicker.bean.ImageSet;

/**
 * 图片加载回调
 */
public interface OnImagesLoadedListener {
    void onImagesLoaded(List<ImageSet> imageSets);
}
