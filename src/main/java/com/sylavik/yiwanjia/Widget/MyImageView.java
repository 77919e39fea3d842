/*
 * Loads an image from a URL string or a local File through Glide, with a placeholder and a
 * cross-fade, and can add a rounding transform. Each setImageUrl overload stores the rounding flag
 * and the placeholder in fields, then calls the matching showImage, which reads them. The fields
 * persist, so an overload that does not set them reuses the values from an earlier call. Loads are
 * started only on the thread named "main".
 */
package com.sylavik.yiwanjia.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.sylavik.yiwanjia.R;

import java.io.File;

public class MyImageView extends ImageView {

	private boolean isRund;
	/**
	 * Placeholder shown while loading. It starts as moren9, but the File overloads and the
	 * String-plus-flag overload switch it to default_user_icon for every later load as well.
	 */
	private int acquiesce=R.drawable.moren9;
	private Context mContext;

	public MyImageView(Context context) {
		super(context);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Glide gets the application context, so requests are not bound to the lifecycle of the
		// Activity holding the view.
		this.mContext = context.getApplicationContext();
	}

	public void setImageUrl(String url) {
		showImage(url);
	}

	public void setImageUrl(String url, boolean isRund) {
		this.isRund = isRund;
		this.acquiesce = R.drawable.default_user_icon;
		showImage(url);
	}

	public void setImageUrl(File url, boolean isRund) {
		this.isRund = isRund;
		this.acquiesce = R.drawable.default_user_icon;
		showImage(url);
	}

	public void setImageUrl(File url) {
		this.acquiesce = R.drawable.default_user_icon;
		showImage(url);
	}

	public void setImageUrl(String url, boolean isRund, int acquiesce) {
		this.isRund = isRund;
		this.acquiesce = acquiesce;
		showImage(url);
	}

	public void setImageUrl(String url, int acquiesce) {
		this.acquiesce = acquiesce;
		showImage(url);
	}
	protected void showImage(String url) {
		if (isMainThread()) {

			if (isRund) {
				// CenterCrop is listed before GlideRoundTransform, so the image is cropped to the
				// view before the rounding transform runs.
				Glide.with(mContext).load(url).centerCrop()
						.placeholder(acquiesce).crossFade()
						.transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(this);

			} else {
				Glide.with(mContext).load(url).centerCrop()
						.placeholder(acquiesce).crossFade().into(this);
			}
		}
	}

	protected void showImage(File url) {
		if (isMainThread()) {
			if (isRund) {

				Glide.with(mContext).load(url).centerCrop()
						.placeholder(acquiesce).crossFade()
						.transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(this);

			} else {
				Glide.with(mContext).load(url).centerCrop()
						.placeholder(acquiesce).crossFade()
						.into(this);
			}
		}
	}

	/**
	 * The UI thread is recognised by name only. A call from any other thread loads nothing and
	 * leaves the current image in place.
	 */
	private boolean isMainThread() {
		return Thread.currentThread().getName().equals("main");
		
	}
}
