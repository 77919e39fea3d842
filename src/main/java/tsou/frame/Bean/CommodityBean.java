/*
 * Flat public-field record with no methods. Prices, ids and most counts are kept as strings, while
 * count, payRate, score, isself and saleCount are ints that default to zero.
 */
package tsou.frame.Bean;

import java.util.ArrayList;
import java.util.List;

public class CommodityBean {

	public String id;
	public String goodsName;
	public String price;
	public String minPrice;
	public String maxPrice;
	public String pic;
	public String companyId;
	public String companyName;
	public String companyLogo;
	public String createTime;
	public String flag;

	public String phone;
	/**
	 * This list, subList and goodComments all start as empty lists rather than null, so a fresh
	 * instance can be iterated or added to at once.
	 */
	public List<AttrValueBean> attrValue = new ArrayList<AttrValueBean>();
	public int count;		// 购物车商品计算

	public String goodsMdf;	// 购物车商品计算
	public String mdf;
	public String subGoodsMdf;
	public String mainGoodsMdf;

	public String goods_name;
	public String mainGoodsPic;

	public String roundPic;
	public String qq;		// 客服QQ
	public String collectCount;		// 商品收藏量
	public String commentCount;		// 商品评价量
	public String orderCount;

	public int payRate;
	public String goodsNumber;
	public int score;
	public int isself;
	public List<CommoditySubBean> subList = new ArrayList<CommoditySubBean>();
	public List<CommodityCommentBean> goodComments = new ArrayList<CommodityCommentBean>();
	public int saleCount;	// 已售量

}
