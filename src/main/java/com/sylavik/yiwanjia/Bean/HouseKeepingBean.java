/*
 * Extends BaseBean typed with itself and holds shopInfo, worker and commentCount.
 */
package com.sylavik.yiwanjia.Bean;

public class HouseKeepingBean extends BaseBean<HouseKeepingBean>{

    public ShopInfoBean shopInfo;
    public String commentCount;

    public WorkerBean worker;



}
