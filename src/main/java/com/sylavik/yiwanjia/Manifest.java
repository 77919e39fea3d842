/*
 * Exposes one custom permission name as a string constant.
 */
package com.sylavik.yiwanjia;

public final class Manifest
{
	public static final class permission
	{
		public static final String frame = "getui.permission.GetuiService.tsou.and.frame";
	}
}
