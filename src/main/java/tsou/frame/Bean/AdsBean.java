package tsou.frame.Bean;

import android.content.Context;

import java.io.Serializable;

public class AdsBean implements Serializable {
	public static final String TYPE_HYPERLINK 	= "hyperlink";
	public static final String TYPE_GOODS 		= "goods";
	public static final String TYPE_COMPANY 	= "company";
	public static final String TYPE_ARTICLE		= "article";
	
	public String	id;				//广告标识
	public String	img;			//广告图片
	public String 	url;			//广告链接
	public String	flag;			//广告发布类型: company  企业，goods  商品，ad  自己  ,代表活动
	public String	title;			//广告标题
	public String	other_title;	//优惠标题
	public String	intro;			//广告介绍
	public String	areaId;			//广告地区
	public String 	link_id;		//关联ID
	public String 	link_name;		//关联内容
	public String 	ad_type;		//广告模块
	public String	html_content;	//广告正文

	public void intentToDetail(final Context context){
	}
	
}
