/*
 * Callback giving an int id for each of five order actions.
 */
package com.sylavik.yiwanjia.Impl;

public interface  OrderCallback {
    void onPay(int id);
    void onRefund(int id);
    void onCancel(int id);
    void onCheck(int id);
    void onComment(int id);
}
