/*
 * Process-wide picker state. Mode, limit and the camera flag keep their values between picks until
 * set again. Each notifyImagePickComplete replaces the selected list as a whole. The listener
 * receives a copy, so changes it makes leave the stored selection untouched, while
 * getSelectedImages returns the live list itself.
 */
package com.sylavik.yiwanjia.Utils.imagepicker;

import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图的全局设置和结果，单例。
 * <p>
 * 打开 ImagesGridActivity 前设置选择模式（0 单选，1 多选）、是否显示拍照、最多几张；
 * 选完后选中的图片放在 getSelectedImages() 里，同时回调 OnImagePickCompleteListener，
 * 选图页面以 RESULT_OK 结束。选中的图片一直保留，直到调用 clearSelectedImages()。
 */
public class AndroidImagePicker {

	/** 单选：点一张图就选完 */
	public static final int MODE_SINGLE = 0;
	/** 多选：勾选后点“完成” */
	public static final int MODE_MULTI = 1;
	/** 默认最多选几张 */
	public static final int DEFAULT_SELECT_LIMIT = 9;

	private static AndroidImagePicker mInstance;

	private int mSelectMode = MODE_MULTI;
	private int mSelectLimit = DEFAULT_SELECT_LIMIT;
	private boolean mShouldShowCamera = true;
	/**
	 * A final list changed in place, so references handed out by getSelectedImages see later
	 * clears and picks.
	 */
	private final List<ImageItem> mSelectedImages = new ArrayList<ImageItem>();
	private OnImagePickCompleteListener mOnImagePickCompleteListener;

	/**
	 * 选图完成的回调
	 */
	public interface OnImagePickCompleteListener {
		void onImagePickComplete(List<ImageItem> items);
	}

	public static synchronized AndroidImagePicker getInstance() {
		if (mInstance == null) {
			mInstance = new AndroidImagePicker();
		}
		return mInstance;
	}

	private AndroidImagePicker() {
	}

	/**
	 * 设置选图完成的监听，只保留最后设置的一个
	 */
	public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
		mOnImagePickCompleteListener = listener;
	}

	/**
	 * 选择模式：MODE_SINGLE(0) 或 MODE_MULTI(1)
	 */
	public void setSelectMode(int mode) {
		mSelectMode = mode;
	}

	public int getSelectMode() {
		return mSelectMode;
	}

	/**
	 * 多选时最多选几张，小于 1 按 1 算
	 */
	public void setSelectLimit(int limit) {
		// For example, 0 or -3 become 1; nothing caps the upper end.
		mSelectLimit = Math.max(1, limit);
	}

	public int getSelectLimit() {
		return mSelectLimit;
	}

	/**
	 * 图片表格第一格是否显示拍照
	 */
	public void setShouldShowCamera(boolean shouldShowCamera) {
		mShouldShowCamera = shouldShowCamera;
	}

	public boolean isShouldShowCamera() {
		return mShouldShowCamera;
	}

	/**
	 * 上次选完的图片（按选择的先后）
	 */
	public List<ImageItem> getSelectedImages() {
		return mSelectedImages;
	}

	public void clearSelectedImages() {
		mSelectedImages.clear();
	}

	/**
	 * 选图页面选完时调用：items 成为新的选中图片，再通知监听
	 */
	public void notifyImagePickComplete(List<ImageItem> items) {
		// Clearing comes before addAll, so a null items argument leaves the selection empty.
		mSelectedImages.clear();
		if (items != null) {
			mSelectedImages.addAll(items);
		}
		if (mOnImagePickCompleteListener != null) {
			mOnImagePickCompleteListener.onImagePickComplete(new ArrayList<ImageItem>(mSelectedImages));
		}
	}
}
