/*
 * Callback receiving an int id when an entry is checked, edited or deleted.
 */
package com.sylavik.yiwanjia.Impl;

public interface ReceiptAddressCallback {

    void onCheck(int id);
    void onEdit(int id);
    void onDelete(int id);

}
