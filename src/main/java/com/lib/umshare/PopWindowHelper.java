/*
 * Shows a given content view as a popup pinned to the bottom of a host window and closes it on
 * request. The constructor works out the anchor view once and sets up the popup. showAtLocation
 * reads that anchor and opens the popup only when it can, and dismiss closes it only while it is
 * showing.
 */
package com.lib.umshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 从窗口底部弹出的面板：内容是 contentView，大小 w x h（可用 LayoutParams 的 MATCH_PARENT / WRAP_CONTENT），
 * 挂在 dependView 所在的窗口上；点面板外或按返回键关闭。
 */
public class PopWindowHelper {

	private View dependView;
	private PopupWindow popupWindow;

	/**
	 * dependView 为 null 时挂在 contentView 所属 Activity 的窗口上
	 */
	public PopWindowHelper(View dependView, View contentView, int w, int h) {
		this.dependView = dependView;
		if (this.dependView == null) {
			Context context = contentView.getContext();
			// If contentView's context is not an Activity, for example the application, dependView
			// stays null and every later showAtLocation call returns without showing anything.
			if (context instanceof Activity) {
				this.dependView = ((Activity) context).getWindow().getDecorView();
			}
		}
		popupWindow = new PopupWindow(contentView, w, h);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 有背景时点面板外和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 在窗口底部显示；找不到可挂的窗口、或 Activity 已结束时不显示
	 */
	public void showAtLocation() {
		if (dependView == null || popupWindow.isShowing()) {
			return;
		}
		Context context = dependView.getContext();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		popupWindow.showAtLocation(dependView, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
