/*
 * Single-method callback that hands over a String of payment data.
 */
package com.sylavik.yiwanjia.Impl;

public interface ShopCarPayCallback {
    void onPay(String data);
}
