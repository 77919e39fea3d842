/*
 * Hands out server endpoint paths as string constants, one per method, through a single shared
 * instance created on the first getInstance call and reused afterwards. Each path method ignores
 * instance state and returns the same literal every time, mostly a relative path starting with
 * app/ and ending in .do. The methods return only these relative paths and never combine them with
 * port_serve_web. Callers obtain the instance first, then call the method for the endpoint they
 * need.
 */
package tsou.frame.Config;

/**
 * 地址处理类
 */
public class ServersPort {

	/**
	 * Public and not final, so any code holding the instance can replace this base address; none
	 * of the path methods below read it.
	 */
	public String port_serve_web = "http://203.0.113.10:8457/app/";
	/**
	 * Null until getInstance first runs; afterwards it keeps the one instance every caller
	 * receives.
	 */
	private static ServersPort mServersPort;

	public static ServersPort getInstance(){
		// The first call finds null and constructs the instance; each later call skips this and
		// returns the same object.
		if (null == mServersPort){
			mServersPort = new ServersPort();
		}
		return mServersPort;
	}

	/************************************************** 我的预约 start **************************************************/
	//我的预约列表
	public String getMyBookList() {
		// The four reservation paths share the app/community/shop/ prefix and differ only in their
		// final segment.
		return "app/community/shop/myCommunityShopOrderList.do";
	}
	//我的预约列表详情
	public String getMyBookDeatil() {
		return "app/community/shop/shopOrderDetail.do";
	}
	//我的预约列表完结
	public String getMyBookDeatilFinish() {
		return "app/community/shop/finish.do";
	}
	//我的预约列表取消
	public String getMyBookDeatilCancel() {
		return "app/community/shop/cancel.do";
	}

	/************************************************** 我的预约 end **************************************************/

	/************************************************** 商品评论 start **************************************************/
	//我的评论列表
	public String getForumList() {
		// The forum list, detail and comment-list paths all sit under app/record/, as does the
		// comment creation path below.
		return "app/record/forumList.do";
	}
	public String getForumDetail() {
		return "app/record/forumDetail.do";
	}
	public String getForumDetailCommentList() {
		return "app/record/listComment.do";
	}

	/**
	 * The list, remove and collect paths for collections share the app/collection/ prefix.
	 */
	public String getCollectionList() {
		return "app/collection/getCollectionList.do";
	}

	//移除收藏
	public String removeCollection() {
		return "app/collection/removeCollection.do";
	}
	//去评论
	public String ToCommentList() {
		return "app/record/createComment.do";
	}
	/************************************************** 商品评论 end **************************************************/
	/************************************************** 服务评论 start **************************************************/
	//服务评论列表
	public String getMyCommentList() {
		// Apart from the goods path next, this group sits under app/community/work/order/, a
		// different directory from the app/order/ paths further down.
		return "app/community/work/order/myReservations.do";
	}

	//商品评论列表
	public String getMyGoodsCommList() {
		// The only path in this group that points at app/goods/ rather than the service order
		// prefix.
		return "app/goods/getMyGoodsCommList.do";
	}

	//服务评论详情
	public String getMyCommentDetail() {
		// Shares the final segment orderDetail.do with getOrderDetail but lives in a different
		// directory.
		return "app/community/work/order/orderDetail.do";
	}

	//服务取消评论
	public String toCancelMyComment() {
		return "app/community/work/order/cancel.do";
	}

	//评论点赞
	public String toSupport() {
		return "app/record/addLike.do";
	}

	//服务评论评价
	public String toEvaluate() {
		return "app/community/work/order/addComment.do";
	}

	//服务评论支付
	public String toPay() {
		// Uses prepay.do under the service order prefix, while the other payment paths below use
		// payOrder.do in separate directories.
		return "app/community/work/order/prepay.do";
	}
	/**************************************************服务评论 end **************************************************/

	/**************************************************登录注册模块 start **************************************************/
	//登录
	public String getDO_LOGIN() {
		// Ends with a question mark, as does getUserInfo, so anything appended follows it
		// directly; no other path here carries that suffix.
		return "app/user/login.do?";
	}


	/**************************************************报修模块 start **************************************************/
	//获取报修列表
	public String queryRepairListPage() {
		// The repair list, detail and save paths share the app/repair/ prefix.
		return "app/repair/queryRepairListPage.do";
	}
	//     获取报修详情
	public String queryRepairDetailById() {
		return "app/repair/queryRepairDetailById.do";
	}
	//     获取社区数据
	public String queryAllCommunityList() {
		return "app/community/queryAllCommunityList.do";
	}
	public String listBalanceRecord() {
		// The balance record list and add paths share app/balance/.
		return "app/balance/listBalanceRecord.do";
	}
	public String addBalanceRecord() {
		return "app/balance/addBalanceRecord.do";
	}
	//修改密码
	public String editPassword() {
		return "app/user/editPassword.do";
	}
	//意见反馈
	public String commitFeedback() {
		return "app/appcenter/commitFeedback.do";
	}
	public String saveAvatar() {

		// This path sits under app/user/ with the login, password, profile and registration paths.
		return "app/user/saveAvatar.do";
	}
	//添加报修
	public String saveRepairInfo() {
		return "app/repair/saveRepairInfo.do";
	}

	//获取生活服务左侧列表
	public String getLifeServicesList() {
		// This path and the next begin with a slash, unlike every other path here, which starts
		// with app/.
		return "/app/community/classify/getAllClassify.do";
	}
	//获取生活服务右侧列表
	public String getLifeServicesList2() {
		return "/app/community/shop/getCommunityShopList.do";
	}
	/**************************************************家政 start **************************************************/
	//获取家政详情
	public String getHouseKeepingDetail() {
		// Shares app/community/shop/ with the reservation paths near the top of the class.
		return "app/community/shop/shopDetail.do";
	}

	//预约服务人员
	public String toCommentServicePerson() {
		// reserve.do and opt.do below share the service order prefix used by the comment group
		// above.
		return "app/community/work/order/reserve.do";
	}

	//提交店铺预约订单
	public String toCommentService() {
		return "app/community/shop/saveCommunityShopOrder.do";
	}

	//评论服务
	public String toBooks() {
		return "app/community/work/order/opt.do";
	}
	/************************************************** 家政 end **************************************************/

	/************************************************** 服务人员 start **************************************************/
	//服务人员详情
	public String getServicesPersonDetail() {
		// The worker detail, list and comment-list paths share app/community/worker/.
		return "app/community/worker/workerDetail.do";
	}
	//服务人员列表
	public String getServicesPersonList() {
		return "app/community/worker/getHouseWorkers.do";
	}
	//服务人员评论列表
	public String getServicesPersonDetailList() {
		return "app/community/worker/getCommentList.do";
	}
	/************************************************** 服务人员 end **************************************************/


	//修改用户资料
	public String editUserInfo() {
		return "app/user/editUserInfo.do";
	}

	//获取用户信息
	public String getUserInfo() {
		return "app/user/getUserInfo.do?";
	}
	/**************************************************登录注册模块 end **************************************************/

	/************************************************** 商品 start **************************************************/
	//商品列表
	public String getCommodityList() {
		// The goods list and classification paths share app/goods/; classification comes as
		// getGoodsClassify, classifyFirst and classifySec.
		return "app/goods/goodsList.do";
	}
	//全部商品分类
	public String getCommodityMneuAll() {
		return "app/goods/getGoodsClassify.do";
	}
	//首页街购  先导航
	public String getCommodityMneuFirst() {
		return "app/goods/classifyFirst.do";
	}

	//发送验证码
	public String sendRegCode(){
		// The code-sending, password retrieval and registration paths sit under app/user/
		// alongside login.
		return "app/user/sendRegCode.do";
	}
	//忘记密码
	public String retrievePassword(){
		return "app/user/retrievePassword.do";
	}

	//用户注册
	public String userRegister(){
		return "app/user/userRegister.do";
	}

	//首页广告栏
	public String getAdsList(){
		// Returns exactly the same string as getAds, so either method reaches the same endpoint.
		return "app/ad/getAds.do";
	}

	//商品 规格、参数、检测报告、包装、售后
	public String getCommodityDetail() {
		return "app/goods/goodsDetailBase.do";
	}
	//加入购物车
	public String doJoinShopCar() {
		// Shares app/shopping/ with the cart view and delete paths further down.
		return "app/shopping/addcart.do";
	}
	//商品web详情
	public String getCommodityWebDetail() {
		return "app/goods/goodsDetailIntro.do";//不需要请求WEb服务器，为本地图文混排，接口返回的是对应的mdf的图片路径
	}
	//添加商品收藏
	public String doCollect() {
		return "app/collection/collect.do";
	}

	//评论商品评论
	public String getCommodityComment() {
		return "app/goods/goodsDetailComment.do";//地址键入size属性
	}
	//二级分类列表
	public String getCommodityClassify() {
		return "app/goods/classifySec.do";//地址键入size属性
	}

	/**
	 * The broadcast list and single broadcast paths share app/msg/.
	 */
	public String getMainNews() {
		return "app/msg/broadlist.do";
	}
	//首页头条详情
	public String getMainNewsDetail() {
		return "app/msg/broadcast.do";
	}
	public String getAds() {
		return "app/ad/getAds.do";
	}

	//附近商家列表
	public String companyListNearby() {
		// The nearby list, hot goods, index and detail paths for companies share app/company/.
		return "app/company/companyListNearby.do";
	}

	//首页-精品商家-热销商品
	public String getShopCommodity() {
		return "app/company/getCompanyGoodListByid.do";
	}
	//商铺的广告类商品
	public String getShopAdvertCommodity() {
		return "app/goods/getGoodAdvertList.do";
	}
	//商铺-基本信息
	public String getShopBase() {
		return "app/company/companyIndex.do";
	}
	//商铺-商铺详情
	public String getShopDetail() {
		return "app/company/getCompanyDetail.do";
	}
	//商品属性
	public String getCommodityAttr() {
		// Points at getClassifyAttribute.do under app/goods/, not the company prefix of the paths
		// just above.
		return "app/goods/getClassifyAttribute.do";
	}
	/************************************************** 商品 end **************************************************/

	/************************************************** 购物车 start **************************************************/
	//我的购物车
	public String getShoppingCar() {
		return "app/shopping/myCart.do";
	}
	//删除购物车
	public String doShoppingCarDelete() {
		return "app/shopping/delcart.do";
	}
	/************************************************** 购物车 end **************************************************/

	/************************************************** 订单 start **************************************************/
	//订单评价
	public String doCooment(){
		// The comment, refund, detail, cancel and receipt paths share app/order/, as do the order
		// list and submit paths below.
		return "app/order/orderComment.do";
	}
	//申请退款
	public String doRefund(){
		return "app/order/applyRefund.do";
	}
	//订单详情
	public String getOrderDetail(){
		return "app/order/orderDetail.do";
	}
	//取消订单
	public String doCancleOrder(){
		return "app/order/cancleOrder.do";
	}
	//确认签收
	public String doConfirmOrder(){
		return "app/order/confirmReceipt.do";
	}

	//获取微信订单信息
	public String getWxPayInfo(){
		// The wxpay and alipay order paths differ only in that directory; both end in payOrder.do,
		// as does doPayOrder under app/pay/.
		return "app/wxpay/payOrder.do";
	}
	//获取支付宝订单信息
	public String getAliPayInfo(){
		return "app/alipay/payOrder.do";
	}
	//获取订单列表
	public String getOrderList(){
		return "app/order/myOrder.do";
	}
	/************************************************** 订单 end **************************************************/

	/************************************************** 地址 start **************************************************/
	//获取默认地址
	public String getDefaultAddr(){
		// Every address path in this group sits under app/address/.
		return "app/address/userDefaultAddr.do";
	}
	//获取地址列表
	public String getAddressList(){
		return "app/address/userAddr.do";
	}
	//添加地址
	public String doSaveAddress(){
		return "app/address/saveAddress.do";
	}
	//设置默认地址
	public String doDefAddress(){
		return "app/address/defAddr.do";
	}
	//删除地址
	public String doDeleteAddress(){
		return "app/address/removeAddressById.do";
	}
	/************************************************** 地址 end **************************************************/

	/************************************************** 提交订单 start **************************************************/
	//提交订单
	public String doSubmitOrder(){
		return "app/order/submitOrder.do";
	}
	//获取运费
	public String getTrancePay(){
		// The freight price, area list and pay paths each use their own directory: app/express/,
		// app/area/ and app/pay/.
		return "app/express/expressPrice.do";
	}
	//获取地区列表
	public String getAreaList(){
		return "app/area/getArea.do";
	}
	/************************************************** 提交订单 end **************************************************/
	//订单支付
	public String doPayOrder(){
		return "app/pay/payOrder.do";
	}
	/************************************************** 招聘求职详情 start **************************************************/
	//招聘求职列表
	public String getRecruitList(){
		// The recruitment list and detail paths share app/job/.
		return "app/job/getRecruitJobList.do";
	}
	//招聘求职信息详情
	public String getRecruitDetail(){
		return "app/job/getRecruitInfo.do";
	}
	/************************************************** 招聘求职详情 end **************************************************/
}
