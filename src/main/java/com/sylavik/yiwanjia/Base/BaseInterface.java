/*
 * Declares the initView and initData hooks that implementing classes must provide.
 */
package com.sylavik.yiwanjia.Base;

public interface BaseInterface {
	abstract void initView() ;					//初始化view
	abstract void initData() ;					//初始化数据
}
