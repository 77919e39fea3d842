/*
 * Single-method callback reporting the position of a clicked item.
 */
package com.sylavik.yiwanjia.Interface;

public interface MyOnClickItem {
	void setOnclickItem(int pos);
}
