package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 商品列表的应答：data 是一个对象，商品在它的 goods 里。
 * goods 在应答没有带时为 null。
 */
public class GoodsListBean extends BaseBean<GoodsListBean> {

	private List<GoodsBean> goods;

	public List<GoodsBean> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsBean> goods) {
		this.goods = goods;
	}
}
