/*
 * Get/set bean for one goods entry. It is not a BaseBean and arrives inside GoodsListBean's goods
 * list. It implements Serializable, so an entry survives Java serialization whole. Every field is
 * a string, id and mainGoodsMdf included.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 首页热卖商品的一条：名称、价格、已售数量、图片，以及打开详情要带的 id 和 mainGoodsMdf。
 * price 和 orderCount 是服务器给的文字，原样显示。
 */
public class GoodsBean implements Serializable {

	private String id;
	private String goodsName;
	private String price;
	private String orderCount;
	private String pic;
	private String mainGoodsMdf;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMainGoodsMdf() {
		return mainGoodsMdf;
	}

	public void setMainGoodsMdf(String mainGoodsMdf) {
		this.mainGoodsMdf = mainGoodsMdf;
	}
}
