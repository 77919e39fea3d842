/*
 * Get/set bean for the home ad slots, with no logic. Because it extends BaseBean with a list of
 * itself as data, one class describes both the answer and each ad. A reader takes the ads from
 * getData(), then reads the type, the link and the url from each entry.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 首页广告位：整个应答（status、showMessage、data）和 data 里的每一条广告都用这个类。
 * ad_type：商品 "goods"、店铺 "company"、链接 "hyperlink"、服务 "article"、"social"；
 * link_id 是商品或店铺的编号，url 是链接广告的网址，img 是广告图片。
 */
public class AdsBean2 extends BaseBean<List<AdsBean2>> {

	private String id;
	private String title;
	private String img;
	private String ad_type;
	private String link_id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public String getLink_id() {
		return link_id;
	}

	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
