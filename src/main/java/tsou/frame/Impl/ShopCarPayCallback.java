/*
 * Single-method callback to pay for the given order string.
 */
package tsou.frame.Impl;

public interface ShopCarPayCallback {
    void onPay(String order);

}
