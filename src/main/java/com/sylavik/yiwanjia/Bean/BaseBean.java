/*
 * Generic answer wrapper that the other beans extend, fixing T to their own data shape, either a
 * single object or a list. It has plain accessors and no logic.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 服务器应答的外层：status 为 1 表示成功，showMessage 是给用户看的提示，data 是内容
 */
public class BaseBean<T> implements Serializable {

	private int status;
	private String showMessage;
	private T data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
