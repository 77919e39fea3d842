/*
 * PopupWindow subclass that adds no fields or behaviour of its own.
 */
package com.lib.umshare.view;

import android.widget.PopupWindow;

public class ShareView extends PopupWindow
{

}
