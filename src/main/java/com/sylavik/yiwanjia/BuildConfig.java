package com.sylavik.yiwanjia;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
