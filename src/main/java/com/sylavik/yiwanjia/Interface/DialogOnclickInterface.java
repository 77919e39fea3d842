/*
 * Callback reporting a chosen position together with a type string.
 */
package com.sylavik.yiwanjia.Interface;

public interface DialogOnclickInterface {
	public abstract void OnItenClick(int postion, String type);
}
