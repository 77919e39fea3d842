/*
 * Get/set bean for favourite goods. Because it extends BaseBean with a list of itself as data, one
 * class serves as the answer and as each entry. price is held as text, not as a number, and url is
 * a plain string.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 收藏的商品：整个应答（status、showMessage、data）和 data 里的每一条都用这个类。
 * id 是收藏记录的编号（删除收藏时用），link_id 是商品编号（打开商品详情时用）。
 */
public class CollectGoodsBean extends BaseBean<List<CollectGoodsBean>> {

	private String id;
	private String link_id;
	private String title;
	private String price;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink_id() {
		return link_id;
	}

	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
