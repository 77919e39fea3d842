/*
 * Holds one cart item and defines equality by mainGoodsMdf alone. Hash-based collections therefore
 * treat items sharing a non-null mainGoodsMdf as one.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 购物车单个商品信息
 */
public class ShopCarCommodityBean {

    public boolean isChoose = false;

    public String attrName;
    public String img;
    public String attrValue;
    public String goodsId;
    public double goodsprice;
    //  主商品货号
    public String mainGoodsMdf;
    public String subGoodsMdf;

    public String goodsName;
    public String gstandard;
    public String cartId;
    public String companyName;
    public String amount;
    public String create_time;
    public int quantity;
    public String companyId;
    public String payRate;                  // 消费得积分
    public String userid;

    @Override
    public boolean equals(Object o) {
        // Items with an equal non-null mainGoodsMdf are equal even if subGoodsMdf, cartId or
        // quantity differ. For example, two items with mainGoodsMdf "X" and subGoodsMdf "1" and
        // "2" compare equal.
        if (o != null && this.getClass() == o.getClass()) {

            ShopCarCommodityBean bean = (ShopCarCommodityBean) o;
            if(bean.mainGoodsMdf != null && bean.mainGoodsMdf.equals(this.mainGoodsMdf)){
                return true;
            }else{

                // When the other item's mainGoodsMdf is null or differs, this falls back to Object
                // identity. An item with a null mainGoodsMdf therefore equals only itself.
                return super.equals(o);
            }
        }else {

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal items share the same mainGoodsMdf and so the same hash. A
        // null mainGoodsMdf hashes to 0.
        return mainGoodsMdf == null ? 0 : mainGoodsMdf.hashCode();
    }
}
