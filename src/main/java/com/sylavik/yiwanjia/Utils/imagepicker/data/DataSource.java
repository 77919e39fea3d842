/*
 * Source that loads all images and delivers them through an OnImagesLoadedListener.
 */
package com.sylavik.yiwanjia.Utils.imagepicker.data;

/**
 * 数据源接口定义，加载所有的图片
 */
public interface DataSource {
    void provideMediaItems(OnImagesLoadedListener loadedListener);  //用一个回调处理获取到的数据
}
