/*
 * Public string fields only, with no methods. It carries both userName and username, and both
 * score and grade, as separate fields that nothing here keeps in step.
 */
package tsou.frame.Bean;

/**
 * 商品评论Bean，服务详情评论Bean
 *
 */
public class CommodityCommentBean {

	public String pic;			//评论图片
	public String content;		//评论内容
	public String goodsName;	// 商品名称
	public String commTime;
	public String userName;
	
	//服务详情评论Bean
	public String imgs;
	public String goodId;
	public String head_url;
	public String username;
	public String isAno; //是否匿名
	public String score; //评分
	public String grade; //评分
	public String id;
	public String userId;
	public String avalue; //属性值名称
}
