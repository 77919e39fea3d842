/*
 * Order-list actions, each reporting the affected item's position.
 */
package tsou.frame.Impl;

public interface OrderCallback {
    void onCheck(int pos);
    void onPay(int pos);
    void onCancel(int pos);
    void onRefund(int pos);
    void onComment(int pos);

}
