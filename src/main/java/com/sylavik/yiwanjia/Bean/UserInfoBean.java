/*
 * Current user's profile, held in private fields with one getter and setter pair each and no
 * checks or conversion in any accessor. The class is its own BaseBean type argument, so a response
 * and its data share one shape. sex and type are raw integer codes whose meanings are listed on
 * the fields, and nothing here checks their range.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 当前用户的资料：data 里是用户。个人中心把它放进 intent 传给个人信息页
 */
public class UserInfoBean extends BaseBean<UserInfoBean> {

	private String nickname;
	private String phone;
	private String head_img;
	/** 0 保密，1 男，2 女 */
	private int sex;
	/** 2 普通会员，5 高级会员，其它为家政服务师 */
	private int type;
	/** 余额，原样显示 */
	private String balance;
	/**
	 * These two counters are read and written as given, and no accessor keeps them non-negative.
	 */
	private int collectCount;
	private int commentCount;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
