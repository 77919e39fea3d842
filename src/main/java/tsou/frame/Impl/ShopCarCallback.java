/*
 * Shopping-cart callbacks: delete by order string and report a price.
 */
package tsou.frame.Impl;

public interface ShopCarCallback {
    void onDelete(String order);

    void setPrice(double price);

}
