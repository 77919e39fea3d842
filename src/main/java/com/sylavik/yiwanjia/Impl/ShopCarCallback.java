/*
 * Callback taking a new total price and a String id to delete.
 */
package com.sylavik.yiwanjia.Impl;

public interface ShopCarCallback {
    void setPrice(double price);
    void onDelete(String id);
}
