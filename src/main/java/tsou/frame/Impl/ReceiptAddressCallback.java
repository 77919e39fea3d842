/*
 * Delete, edit and check actions on an item at a position.
 */
package tsou.frame.Impl;

public interface ReceiptAddressCallback {

    void onDelete(int pos);

    void onEdit(int pos);

    void onCheck(int pos);

}
