/*
 * Loads a local file path into an ImageView with Glide, center-cropped and without animation. A
 * positive quality requests a square decode of that size, so 200 loads a 200×200 bitmap.
 */
package com.sylavik.yiwanjia.Utils.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用 Glide 把本地图片显示成缩略图；quality 是缩略图边长（像素），不大于 0 时按 ImageView 大小
 */
public class GlidePresenter implements ImagePresenter {

	@Override
	public void onPresentImage(ImageView imageView, String path, int quality) {
		if (quality > 0) {
			Glide.with(imageView.getContext()).load(new File(path)).centerCrop().dontAnimate()
					.override(quality, quality).into(imageView);
		} else {
			Glide.with(imageView.getContext()).load(new File(path)).centerCrop().dontAnimate()
					.into(imageView);
		}
	}
}
