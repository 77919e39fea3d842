/*
 * Central table of server routes: each method returns a fixed relative path for one server
 * endpoint, and two public fields hold base URLs that callers combine with those paths. The class
 * is used through one shared instance from getInstance. The methods read no state, so the instance
 * matters only for the mutable base fields. Most paths have no leading slash, which matches the
 * trailing slash of port_serve_web, and a few end with '?' so a query string can follow directly.
 */
package com.sylavik.yiwanjia.Config;

/**
 * 对服务器接口路由的相关配置，用于对接口统一管理。
 */
public class ServersPort {
	/**
	 * Shared instance, set on the first getInstance call and never cleared by this class.
	 */
	private static ServersPort mServersPort;
	/**
	 * Public, mutable base for the mall endpoints; it ends with '/' so a path such as
	 * app/user/login.do? joins by plain concatenation.
	 */
	public String port_serve_web = "http://server.example/mall/";
	/** Public and mutable, the weather host; ends with "/" so "Weather/Weather" joins by plain concatenation. */
	public String port_weather = "http://appserver.example/";

	/**
	 * Returns the same object after the first call, so a change to port_serve_web or port_weather
	 * made through it is seen by every later getInstance caller.
	 */
	public static ServersPort getInstance() {
		if (null == mServersPort) {
			mServersPort = new ServersPort();
		}
		return mServersPort;
	}

	/** 获得我的预约订单列表 */
	public String getMyBookList() {
		// This and the next three methods share app/community/shop/, which also holds the shop
		// detail, shop list and shop order save paths.
		return "app/community/shop/myCommunityShopOrderList.do";
	}

	/** 获得预约订单详情 */
	public String getMyBookDeatil() {
		return "app/community/shop/shopOrderDetail.do";
	}

	/** 完成预约订单 */
	public String getMyBookDeatilFinish() {
		return "app/community/shop/finish.do";
	}

	/** 取消预约订单 */
	public String getMyBookDeatilCancel() {
		return "app/community/shop/cancel.do";
	}

	/** 获得全部论坛数据 */
	public String getForumList() {
		// Forum paths all sit under app/record/: list, my list, add, detail, comment list, create
		// comment and like.
		return "app/record/forumList.do";
	}
	/** 获得缴费记录 */
	public String getPaymentRecordsList() {
		// Shares app/community/bill/ with the total amount, bill detail and add bill paths below.
		return "app/community/bill/getCommunityBillList.do";
	}

	/** 获得我的论坛数据 */
	public String getMyForumList() {
		return "app/record/myForum.do";
	}

	/** 发表我的论坛贴 */
	public String toPostForum() {
		return "app/record/forumAdd.do";
	}

	/** 论坛贴详细 */
	public String getForumDetail() {
		return "app/record/forumDetail.do";
	}

	/** 论坛贴详细评论列表 */
	public String getForumDetailCommentList() {
		return "app/record/listComment.do";
	}

	/** 我的收藏列表 */
	public String getCollectionList() {
		// The collection paths are this one, removeCollection.do and collect.do used by doCollect.
		return "app/collection/getCollectionList.do";
	}

	/** 删除我的收藏 */
	public String removeCollection() {
		return "app/collection/removeCollection.do";
	}

	/**
	 * 物业服务圈
	 */
	public String getPropertyServices() {
		return "app/community/duty/today.do";
	}

	/**
	 * 物业费详细信息
	 */
	public String getPropertyDetail() {
		return "app/community/bill/getTotalAmount.do";
	}

	/**
	 * 缴费详细记录
	 */
	public String getPaymentRecordsDetail() {
		return "app/community/bill/getCommunityBillDetail.do";
	}

	/**
	 * 社区论坛评论提交
	 */
	public String ToCommentList() {
		return "app/record/createComment.do";
	}

	/** 我的预约列表 */
	public String getMyCommentList() {
		// First of seven methods whose paths share app/community/work/order/; the others return
		// orderDetail.do, cancel.do, addComment.do, prepay.do, reserve.do and opt.do.
		return "app/community/work/order/myReservations.do";
	}

	public String getMyGoodsCommList() {
		// Unlike its neighbours this path sits under app/goods/, with the goods list, classify and
		// detail paths.
		return "app/goods/getMyGoodsCommList.do";
	}

	/** 我的预约详细 */
	public String getMyCommentDetail() {
		return "app/community/work/order/orderDetail.do";
	}

	/** 取消我的预约 */
	public String toCancelMyComment() {
		return "app/community/work/order/cancel.do";
	}

	/** 论坛帖子点赞 */
	public String toSupport() {
		return "app/record/addLike.do";
	}

	/** 服务评价提交 */
	public String toEvaluate() {
		return "app/community/work/order/addComment.do";
	}

	/** 服务付款前提交数据到服务器 */
	public String toPay() {
		return "app/community/work/order/prepay.do";
	}

	/** 物业费直接缴费到服务器的接口 */
	public String toPresentedPay() {
		return "app/community/bill/addCommunityBill.do";
	}

	// >>用户登录的接口
	public String getDO_LOGIN() {
		// The trailing '?' lets parameters be appended directly as a query string; appending
		// another '?' would give two in a row.
		return "app/user/login.do?";
	}
//***********************************首页服务插件开始**************************************/
	/**
	 * 1:维修服务列表
	 */
	public String queryRepairListPage() {
		// Repair paths share app/repair/: list page, detail by id, user reply and save repair
		// info.
		return "app/repair/queryRepairListPage.do";
	}

	/**
	 * 2:维修服务详细列表
	 */
	public String queryRepairDetailById() {
		return "app/repair/queryRepairDetailById.do";
	}
	/**
	 * 4:提交回复和评论
	 */
	public String replay() {
		return "app/repair/userReply.do";
	}

	/**
	 * 查询全部所在区的全部小区
	 */
	public String queryAllCommunityList()
	{
		// Only path directly under app/community/ itself rather than one of its sub-folders.
		return "app/community/queryAllCommunityList.do";
	}

	/**
	 * 获取积分列表
	 */
	public String listBalanceRecord()
	{
		return "app/balance/listBalanceRecord.do";
	}

	/**
	 * 添加积分记录
	 */
	public String addBalanceRecord() {
		return "app/balance/addBalanceRecord.do";
	}

	/**
	 * 找回/修改密码接口
	 */
	public String editPassword() {
		return "app/user/editPassword.do";
	}

	/**
	 * 帮助与反馈接口
	 */
	public String commitFeedback() {
		return "app/appcenter/commitFeedback.do";
	}

	/**
	 * 上传用户头像
	 */
	public String saveAvatar() {
		return "app/user/saveAvatar.do";
	}

	/**
	 * 1。提交上门维修请求
	 */
	public String saveRepairInfo() {
		return "app/repair/saveRepairInfo.do";
	}

//***************************首页服务插件***结束*******************************************/

	/**
	 * 获得生活服务的大分类
	 */
	public String getLifeServicesList() {
		// Starts with '/', unlike most paths here, so plain concatenation with port_serve_web puts
		// two slashes between mall and app.
		return "/app/community/classify/getAllClassify.do";
	}

	/**
	 * 获得生活服务的大分类下面的商店列
	 */
	public String getLifeServicesList2() {
		// Same leading '/' as getLifeServicesList; the other app/community/shop/ paths have none.
		return "/app/community/shop/getCommunityShopList.do";
	}

	/**
	 * <h3>获得家政服务的详细</h3>
	 */
	public String getHouseKeepingDetail() {
		return "app/community/shop/shopDetail.do";
	}

	/**
	 * 预约服务时间，提交服务时间
	 */
	public String toCommentServicePerson() {
		return "app/community/work/order/reserve.do";
	}

	public String toPostHomeOwner() {
		// The only path under app/community/audit/.
		return "app/community/audit/addOwnerAudit.do";
	}

	/**
	 * <h3>提交家政服务预约订单</h3>
	 */
	public String toCommentService() {
		return "app/community/shop/saveCommunityShopOrder.do";
	}

	public String toBooks() {
		return "app/community/work/order/opt.do";
	}

	/**
	 * <h3>获得家政服务人员详情</h3>
	 */
	public String getServicesPersonDetail() {
		return "app/community/worker/workerDetail.do";
	}

	/**
	 * 获得服务人员列表
	 */
	public String getServicesPersonList() {
		// Worker paths under app/community/worker/ are this list, workerDetail.do and
		// getCommentList.do.
		return "app/community/worker/getHouseWorkers.do";
	}

	/**
	 * 获得服务人员评价列表
	 */
	public String getServicesPersonDetailList() {
		return "app/community/worker/getCommentList.do";
	}

	/** 修改用户信息 */
	public String editUserInfo() {
		return "app/user/editUserInfo.do";
	}

	/** 获取用户信息 */
	public String getUserInfo() {
		// Ends with '?' like getDO_LOGIN, so parameters follow directly as a query string.
		return "app/user/getUserInfo.do?";
	}

	/** 获得商品列表 */
	public String getCommodityList() {
		return "app/goods/goodsList.do";
	}

	/** 获得商家列表 */
	public String getShopList() {
		return "app/company/indexCompany.do";
	}

	/** 获得商品全部分类 */
	public String getCommodityMneuAll() {
		return "app/goods/getGoodsClassify.do";
	}

	/** 获得商品一级分类 */
	public String getCommodityMneuFirst() {
		// classifyFirst.do also appears under app/h/ in getMyHelpClassify; the prefix alone tells
		// the two apart.
		return "app/goods/classifyFirst.do";
	}

	/** 注册验证码 */
	public String sendRegCode() {
		return "app/user/sendRegCode.do";
	}

	/** 找回密码 */
	public String retrievePassword() {
		return "app/user/retrievePassword.do";
	}

	/** 注册新用户 */
	public String userRegister() {
		return "app/user/userRegister.do";
	}

	/** 获取商城广告列表 */
	public String getAdsList() {
		// Returns the same path as getAds, so either method reaches one endpoint.
		return "app/ad/getAds.do";
	}

	/** 获得商品详情 */
	public String getCommodityDetail() {
		// Goods detail is split over three paths: this base one, goodsDetailIntro.do and
		// goodsDetailComment.do.
		return "app/goods/goodsDetailBase.do";
	}

	/** 添加购物车 */
	public String doJoinShopCar() {
		return "app/shopping/addcart.do";
	}

	/** 获得商品详情 图文详情 */
	public String getCommodityWebDetail() {
		return "app/goods/goodsDetailIntro.do";
	}

	/** 添加收藏 */
	public String doCollect() {
		return "app/collection/collect.do";
	}

	/** 获得商品详情 商品评论 */
	public String getCommodityComment() {
		return "app/goods/goodsDetailComment.do";
	}

	/** 商品列表分类 */
	public String getCommodityClassify() {
		// Pairs with classifyFirst.do from getCommodityMneuFirst; both are under app/goods/.
		return "app/goods/classifySec.do";
	}

	/** 获得广播列表 */
	public String getMainNews() {
		return "app/msg/broadlist.do";
	}

	/**
	 * <h3>物业消息公告</h3>
	 */
	public String getPropertyNews() {
		return "app/community/notice/getNoticeList.do";
	}

	/** 广播详情 */
	public String getMainNewsDetail() {
		return "app/msg/broadcast.do";
	}

	/** 获得广告 */
	public String getAds() {
		return "app/ad/getAds.do";
	}

	/** 获得附近的商家列表 */
	public String companyListNearby() {
		return "app/company/companyListNearby.do";
	}

	/** 获得商家下面的商品列表 */
	public String getShopCommodity() {
		// Shop goods come from app/company/, while the shop goods adverts in the next method come
		// from app/goods/.
		return "app/company/getCompanyGoodListByid.do";
	}

	/** 获得商家下面的商品广告列表 */
	public String getShopAdvertCommodity() {
		return "app/goods/getGoodAdvertList.do";
	}

	/**
	 * 商家主页
	 **/
	public String getShopBase() {
		return "app/company/companyIndex.do";
	}

	/**
	 * 商家详情
	 **/
	public String getShopDetail() {
		return "app/company/getCompanyDetail.do";
	}

	/**
	 * 商品筛选属性配置
	 **/
	public String getCommodityAttr() {
		return "app/goods/getClassifyAttribute.do";
	}

	/**
	 * 获得我的购物车
	 **/
	public String getShoppingCar() {
		// Cart paths are this one, delcart.do and addcart.do from doJoinShopCar, all under
		// app/shopping/.
		return "app/shopping/myCart.do";
	}

	/**
	 * 删除购物车中信息
	 **/
	public String doShoppingCarDelete() {
		return "app/shopping/delcart.do";
	}

	/**
	 * 订单评论
	 **/
	public String doCooment() {
		return "app/order/orderComment.do";
	}

	/**
	 * 申请退款
	 **/
	public String doRefund() {
		return "app/order/applyRefund.do";
	}

	/**
	 * 订单详情
	 **/
	public String getOrderDetail() {
		// Order paths under app/order/ are detail, cancel, confirm receipt, comment, refund,
		// submit and my order list.
		return "app/order/orderDetail.do";
	}

	/**
	 * 取消订单
	 **/
	public String doCancleOrder() {
		return "app/order/cancleOrder.do";
	}

	/**
	 * 确认收货
	 **/
	public String doConfirmOrder() {
		return "app/order/confirmReceipt.do";
	}

	/**
	 * 微信支付
	 **/
	public String getWxPayInfo() {
		// Three methods return a file named payOrder.do, under app/wxpay/, app/alipay/ and
		// app/pay/; the prefix picks the payment route.
		return "app/wxpay/payOrder.do";
	}

	/**
	 * 支付宝支付
	 **/
	public String getAliPayInfo() {
		return "app/alipay/payOrder.do";
	}

	/**
	 * 获得订单列表
	 **/
	public String getOrderList() {
		return "app/order/myOrder.do";
	}

	/**
	 * 获得默认收货地址
	 **/
	public String getDefaultAddr() {
		return "app/address/userDefaultAddr.do";
	}

	/**
	 * 获得个人所有收货地址列表
	 **/
	public String getAddressList() {
		// Address paths all sit under app/address/: default, list, save, set default and remove by
		// id.
		return "app/address/userAddr.do";
	}

	/**
	 * 保存收货地址
	 **/
	public String doSaveAddress() {
		return "app/address/saveAddress.do";
	}

	/**
	 * 设为默认收货地址
	 **/
	public String doDefAddress() {
		return "app/address/defAddr.do";
	}

	/**
	 * 删除收货地址
	 **/
	public String doDeleteAddress() {
		return "app/address/removeAddressById.do";
	}

	/**
	 * 订单预提交
	 **/
	public String doSubmitOrder() {
		return "app/order/submitOrder.do";
	}

	/**
	 * 运费计算
	 **/
	public String getTrancePay() {
		// Only path under app/express/.
		return "app/express/expressPrice.do";
	}

	/**
	 * 城市列表
	 **/
	public String getAreaList() {
		return "app/area/getArea.do";
	}


	/**
	 * 积分支付
	 **/
	public String doPayOrder() {
		return "app/pay/payOrder.do";
	}

	/**
	 * 招聘列表
	 **/
	public String getRecruitList() {
		return "app/job/getRecruitJobList.do";
	}

	/**
	 * 招聘详情
	 **/
	public String getRecruitDetail() {
		return "app/job/getRecruitInfo.do";
	}

	/**
	 * 发布信息可选类型
	 **/
	public String getMyHelpClassify() {
		return "app/h/classifyFirst.do";
	}

	/**
	 * 获得我的定制列表
	 **/
	public String getMyHelpList() {
		// Shares the app/h/ prefix with getMyHelpClassify.
		return "app/h/helpList.do";
	}
}
