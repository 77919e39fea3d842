/*
 * Single-method callback reporting a click with the clicked position.
 */
package com.sylavik.yiwanjia.Impl;

public interface PagerClickCallback {
    void onClick(int position);
}
