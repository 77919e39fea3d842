/*
 * Callback that receives the loaded images grouped into ImageSet folders.
 */
package com.sylavik.yiwanjia.Utils.imagepicker.data;

import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageSet;

import java.util.List;

public interface OnImagesLoadedListener {
    void onImagesLoaded(List<ImageSet> imageSets);
}
