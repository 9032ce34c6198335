/*
 * Maps each request Action to the server address it posts to, and gives one static helper per
 * request. Each helper packs its arguments into a fresh parameter map and hands the Action, the
 * caller's ApiRequestListener and that map to a new AppService, always ending in post(false,
 * false, false). Addresses come from joining BASIC_URL with a relative path, either once in the
 * API_URLS table or per call through fullUrl for download links. The helpers share no mutable
 * state apart from the public API_URLS map, so they can be called in any order. The class also
 * holds result codes, request key names and link prefixes as constants.
 */
package com.lanvaro.cloud.http;

import android.content.Context;

import com.lanvaro.cloud.bean.BankList;
import com.lanvaro.cloud.bean.DeliveryCash;
import com.lanvaro.cloud.bean.SupplierListAccount;

import java.util.HashMap;
import java.util.Map;

/***
 * http请求的 地址请求在这
 * 
 *
 */
public class AppApi {

	/**
	 * Only the UPLOAD_DEBUG_ERROR entry in API_URLS builds on this scheme prefix; every other
	 * address starts from BASIC_URL, which already carries its own scheme.
	 */
	public static final String URL_BEGIN="http://";//http://
	public static final String API_LASHOU_KEY = "YOUR_API_KEY";

	public static final String QRCODE_LASHOU_START_URL = "http://m.groupbuy.example";
	
	public static final String LASHOU_APK_DOWNLOAD_FILENAME = "GroupBuy.apk";
	//===================================
	public static final String ERROR_NETWORK_FAILED="3003";// 网络错误
	public static final String ERROR_BUSSINESS="3002";// 业务错误
	/**
	 * Unlike its neighbours, this is human-readable message text rather than a numeric code, so it
	 * can only be matched against text.
	 */
	public static final  String ERROR_TIMEOUT = "连接超时";
	public static final String RESPONSE_CACHE = "3004"; // 本地数据
	/**
	 * 200 and 400 sit in the three-digit HTTP status range. 10004 and 10401 lie outside it, so
	 * they cannot come from an HTTP status line.
	 */
	public static final int HTTP_RESPONSE_STATE_SUCCESS = 200; // 成功
	public static final int HTTP_RESPONSE_STATE_ERROR_PWDORSIGN = 400; //密钥或sign有误
	public static final int HTTP_RESPONSE_CHECKMC_NO_MONEY =10004;// 获得保证金余额返回的false
	public static final int HTTP_RESPONSE_STATE_CACHE = 99999;
	public static final int HTTP_RESPONSE_GOODS_CANCEL_COLLECT =403;// gooddetail的commid已经收藏过
	public static final int HTTP_RESPONSE_ADD_GOODS_COLLECT =10401;//收藏列表没找到相应的商品
	
	public static final String WEBVIEW_LASHOU_GROUP_BEGIN = "groupbuy://m.groupbuy.example";
	/**
	 * The prefix ends in "trade_no=", so appending a trade number gives the complete link. Both
	 * web-view prefixes use a custom scheme instead of http.
	 */
	public static final String WEBVIEW_ORDER_DETAIL_BEGIN = "groupbuy://m.groupbuy.example/order.php?trade_no=";

	//url服务器
    public static final String BASIC_URL = "http://v.groupbuy.example/";


	/**
	 * Request key names kept as shared constants, so every use of a key spells it the same way.
	 */
	public static final String SIGN="sign";
	public static final String TIME="time";
	public static final String TOKEN="token";
	public static final String PARAMS="params";
	private static final String URL_API_LOGINURL = "api/geturl";
	/**
	 * Unlike the other paths, this one is public and already joined with BASIC_URL. As a constant
	 * expression, its full value is fixed together with BASIC_URL.
	 */
	public static final String URL_FIND_PWD= BASIC_URL + "Pass/findPWD";
	//获取更新信息
	private static final String URL_API_USER_APP = "api/user/app";
	//城市列表
	private static final String URL_API_CITY_LIST = "api/city/list";
	// 供应商我的列表
	private static final String URL_API_SP_MY = "api/sp/indexfilter";
	// 供应商全部列表
	private static final String URL_API_SUPPLIER = "api/sp/indexfilter";
	// 供应商筛选
	private static final String URL_API_SP_FILTER = "api/sp/indexfilter";
	// 附近商家、券详情、分类、区域、门店详情
	private static final String URL_API_SHOP_MYNEARBY = "api/shop/mynearby";
	/**
	 * Of this group, only URL_API_GOODS_VIEW, URL_API_GOODS_CATE, URL_API_CITY_DISTRICT and
	 * URL_API_SHOP_VIEW get entries in API_URLS, under the ARROUND_* actions.
	 */
	private static final String URL_API_GOODS_VIEW = "api/goods/view";
	private static final String URL_API_GOODS_CATE = "api/goods/cate";
	private static final String URL_API_CITY_DISTRICT = "api/city/district";
	private static final String URL_API_SHOP_VIEW = "api/shop/view";
	// 待办事件
	private static final String URL_API_TODO_MY = "api/todo/my";
	private static final String URL_API_TODO_TYPE = "api/todo/type/db/page";
	// 提醒签合同甩单时，群发提醒邮件
	private static final String URL_API_ECT_SENDECONTMSG = "api/ect/sendEcontMsg";
	// 上传图片接口   download 下载图片接口
	public static final String URL_API_FILEUPLOAD_SINGLE = "api/fileupload/single";
	/**
	 * Public because fileDownloadUrl builds links from it. That method adds "/?file=" and the file
	 * reference after the joined address.
	 */
	public static final String URL_API_FILEUPLOAD_DOWNLOAD = "api/fileupload/download";
	// 售前打上限检查
	private static final String URL_API_SPECIAL_FILTER = "api/special/filter";
	//todo待办接口 suspend
	private static final String URL_API_DEAL_SUSPEND = "api/deal/supplierRemind/suspend";
	//编辑商家
	private static final String URL_API_MCHT_EDIT = "api/mcht/edit";
	//获取商家的基本信息
	private static final String URL_API_MCHT_VIEW = "api/mcht/view";
	//账号、收款人甩单
	private static final String URL_API_CT_STARTAUDIT = "api/ct/startaudit";
	//专场新增 specialedit
	private static final String URL_API_SPECIAL_EDIT = "api/special/edit";
	//获取可重新申请专场列表 specialreaApply
	private static final String URL_API_SPECIAL_REAPPLY = "api/special/reApply";
	// 根据合同号获得发票信息 modifyfd
	private static final String URL_API_MODIFY_FD = "api/sp/modifyFd";
	// 根据合同号获得账户信息
	private static final String URL_API_MODIFY_SP = "api/sp/modifySp";
	// 供应商的账户收款人列表 listAccount
	private static final String URL_API_SP_LISTACCOUNTS = "api/sp/listAccounts";
	// 搜索供应商接口 search
	private static final String URL_API_SEARCH = "api/sp/search";
	// 获得专场列表 special
	private static final String URL_API_SPECIAL_LIST = "api/special/list";
	private static final String URL_API_SPECIAL_LIST_SP = "api/special/list/sp";
	//获取user的下属群组信息
	private static final String URL_API_USER_GROUP = "api/user/group";
	//查询供应商重复
	private static final String URL_API_SP_CHECKOLD = "api/sp/checkAll";
	//获取供应商赔付款可提款金额
	private static final String URL_API_SP_ACCOUNTMONEY = "api/sp/spcashout/search";
	//供应商提现
	private static final String URL_API_SP_CASHOUT = "api/sp/spcashout/cashout";
	// 获得供应商拜访列表 list
	private static final String URL_API_VT_LIST = "api/vt/list";
	// 我的销售
	private static final String URL_API_USER_CONTNUMS = "api/user/contNums";
	// 新增、编辑供应商
	private static final String URL_API_SP_EDIT= "api/sp/edit";
	// 添加销售拜访
	private static final String URL_API_VT_EDIT= "api/vt/edit";
	// 检测供应商
	private static final String URL_API_SP_CHECK= "api/sp/check";
	//重复供应商新增、编辑
	private static final String URL_API_SP_EDITDUPLICATE= "api/sp/duplicate";
	/**
	 * API_SP_PRIVATE_FORM maps to this path, and pickUpSupplier is the helper that posts to it.
	 */
	private static final String URL_API_SP_PRIVATE= "api/sp/private";
	private static final String URL_API_SP_RELEASE= "api/sp/release";
	private static final String URL_API_SP_VIEW= "api/sp/view";
	//专场列表的deal状态stat 和deal详情
	private static final String URL_CMS_CONT_CHILD_VIEW = "cms/cont/child/view/";
	private static final String URL_CMS_CONT_CHILD_EDIT_CONTID_ID = "cms/cont/child/edit?contId=";//编辑合同的内连通道
	private static final String URL_CMS_CONT_CHILD_EDIT_CONTID = "cms/cont/child/edit?contId=";//新增合同的内连通道


	/**
	 * URL_API_QUAL_EDIT below serves two actions: API_QUAL_ADD_FORM and API_QUAL_EDIT_FORM both
	 * map to it in API_URLS.
	 */
	private static final String URL_API_QUAL_LIST= "api/qual/list";
	private static final String URL_API_QUAL_EDIT= "api/qual/edit";
	
	private static final String URL_STAT_VRANK_SALE_PERFOR = "stat/vrank/sale/perfor";// 当前用户当月签单数接口
	/**
	 * The name carries the URL_API_ prefix, but the path lives under stat/. getRank reaches it
	 * through API_USER_RANK_FORM, still joined with BASIC_URL.
	 */
	private static final String URL_API_USER_RANK = "stat/user/sales/rank";// 当前用户当月签单数接口

	/**
	 * The two area paths are distinct endpoints despite the matching comment; neither one is
	 * entered in API_URLS.
	 */
	private static final String URL_API_CITY_AREA = "api/city/area"; // 区域
	private static final String URL_API_CITY_AREABYCITYID = "api/city/areaByCityId"; // 同上
	// 登录crm地址
	private static final String URL_API_LOGINCRM = "api/logincrm";
	// 登录crm地址
	private static final String URL_API_WEBLOGIN = "api/weblogin";
	/**
	 * userPush posts here through API_USER_PUSH_FORM, passing the caller's map unchanged.
	 */
	private static final String URL_API_USER_PUSH = "api/user/push";
	private static final String URL_API_USER_SCAN = "api/user/scan";

	private static final String URL_API_CT_EDIT = "api/ct/edit";// app端合同编辑回访
	private static final String URL_API_ECT_EDIT = "api/ect/edit";// 编辑电子合同
	private static final String URL_API_CT_VIEW = "api/ct/view";// app端合同查看
	private static final String URL_API_CT_VIEW_BYDEAL = "api/ct/view/bydeal";// 专场新增获得的合同详情
	private static final String URL_API_ECT_VIEW = "api/ect/view";// 查看电子合同

	private static final String URL_API_DEAL_VIEW = "api/deal/view";// 查看上线dealInfo
	private static final String URL_API_DEAL_MY = "api/deal/my";// 我的合同列表
	private static final String URL_API_CT_MY = "api/ct/my";// 我的合同列表
	private static final String URL_API_ECT_TRACE = "api/ect/trace";// 合同追踪
	private static final String URL_API_DEAL_TRACE = "api/deal/trace";// 上线追踪
	private static final String URL_API_ECT_STARTAUDIT = "api/ect/startaudit";//甩自主审
	private static final String URL_API_SPECIAL_TRACE = "api/special/trace";//专场追踪
	private static final String URL_API_CHANGE_TRACE = "api/change/trace";//变更追踪


	private static final String URL_API_DEAL_SENDCONFIRMEMAIL ="api/deal/sendConfirmEmail";//撤店
	private static final String URL_API_DEAL_GETONLINEDATE ="api/deal/getOnlineDate";//延期上线
	private static final String URL_API_CHANGE_START ="api/change/start";//变更开始
	private static final String URL_API_CT_TRACE = "api/ct/trace";//账户追踪

	private static final String URL_API_CHANGE_CONTBANK_VIEWCONTBANK = "api/change/contbank/viewContBank";//查看合同信息
	private static final String URL_API_CHANGE_CONTBANK_MCHTLIST = "api/change/contbank/mchtList";//查看合同商家列表
	private static final String URL_API_CHANGE_CONTBANK_START = "api/change/contbank/start";//合同发起
	private static final String URL_API_CHANGE_CONTBANK_EDIT = "api/change/contbank/edit";//合同编辑

	private static final String URL_API_CHANGE_LIST = "api/change/list";//变更列表

	private static final String URL_API_CHANGE_PRICE_CONFIRM = "api/change/price/confirm";//价格库存确认

	private static final String URL_API_CHANGE_DEALPRICE_SAVE = "api/change/dealprice/save";//修改价格库存保存
	private static final String URL_API_CHANGE_DEALPRICE_SENDMAIL = "api/change/dealprice/sendmail";//给运营发确认邮件
	private static final String URL_API_CHANGE_DEALPRICE_SENDSMS = "api/change/dealprice/sendsms";//给商家发确认短信
	private static final String URL_API_CHANGE_DEALPRICE_CONFIRM = "api/change/dealprice/confirm";//价格信息确认

	private static final String URL_API_CHANGE_DEALDELAY_SAVE = "api/change/dealdelay/save";//延期上线

	private static final String URL_API_CHANGE_MAILPHONE_CONFIRM = "api/change/mailphone/confirm";//信息保密回传
	private static final String URL_API_CHANGE_MAILPHONE_SAVE = "api/change/mailphone/save";//信息保密提交审核
	private static final String URL_API_CHANGE_MAILPHONE_SENDMAIL = "api/change/mailphone/sendmail";//企业信息
	private static final String URL_API_CHANGE_MAILPHONE_SENDSMS = "api/change/mailphone/sendsms";//用户信息

	private static final String URL_API_CHANGE_PRICE_EDIT = "api/change/price/edit";//价格库存编辑
	private static final String URL_API_CHANGE_PRICE_SEND = "api/change/price/send";//甩申请域编辑
	private static final String URL_API_CHANGE_EDIT = "api/change/edit";//重新编辑

	private static final String URL_API_CHANGE_CODE_SEND = "api/change/code/send";//变更验证码发送
	private static final String URL_API_CHANGE_CODE_CONFIRM = "api/change/code/confirm";//变更验证码确认

	//****************************专场页***************************************
	private static final String URL_API_SPECIAL_VIEW = "api/special/view"; //根据专场ID查询专场信息(专场编辑页面)


	//****************************合同页***************************************

	  private static final String URL_API_DEAL_CONFIRM = "api/deal/confirm";

	private static final String URL_API_DEAL_SEND = "api/deal/send";

 // ======================================  Post 接口地址 =====================================
	public static final HashMap<Action, String> API_URLS = new HashMap<Action, String>() {
		// The double-brace initializer creates an anonymous subclass of HashMap. HashMap is
		// Serializable, so the subclass declares its own fixed serial id.
		private static final long serialVersionUID = -8469661978245513712L;

		{
			// These puts run once, in the instance initializer, when AppApi is initialised. The
			// map is a public, mutable HashMap, so any later put replaces an address for every
			// caller.
			put(Action.ARROUND_SELLER_FORM, BASIC_URL+URL_API_SHOP_MYNEARBY);// Post 获得附近地址

			put(Action.GET_LOGIN_URL_FORM, BASIC_URL+URL_API_LOGINURL);// Post 获得登录地址
			put(Action.GET_UPGRADE_INFO_FORM, BASIC_URL+URL_API_USER_APP);// Post 获取更新信息
			//供应商列表
			put(Action.GET_ALL_SUPPLIER_LIST_FORM, BASIC_URL+URL_API_SUPPLIER);// Post  供应商列表
			//我的供应商列表
			put(Action.GET_MY_SUPPLIER_LIST_FORM, BASIC_URL+URL_API_SP_MY);// Post  供应商列表
			// Each entry is BASIC_URL plus a relative path, so moving to another server means
			// changing BASIC_URL only. The UPLOAD_DEBUG_ERROR entry is the one exception.
			put(Action.ARROUND_CATEGORY_FORM, BASIC_URL+URL_API_GOODS_CATE);// Post 获得团购全部分类
			put(Action.ARROUND_AREA_FORM, BASIC_URL+URL_API_CITY_DISTRICT);// Post 获得市区域

			put(Action.ARROUND_SHOP_DETAIL_FORM, BASIC_URL+URL_API_SHOP_VIEW);// Post 获得商家门店详情
			put(Action.ARROUND_GOODS_DETAIL_FORM, BASIC_URL+URL_API_GOODS_VIEW);// Post 获得券详情
			put(Action.GET_CITY_LIST_FORM, BASIC_URL+URL_API_CITY_LIST); // Post 获得全城市列表

			 // The URL_API_-named actions are ordinary Action values like the rest. The prefix is
			 // part of the enum name, not a path.
			 put(Action.URL_API_TODO_TYPE_FORM, BASIC_URL+URL_API_TODO_TYPE); // Post 得到todo列表数据
			 put(Action.URL_API_SENDECONTMSG_FORM, BASIC_URL+URL_API_ECT_SENDECONTMSG); // Post 提醒供应商签署合同
			put(Action.URL_API_SP_SEARCH_FORM, BASIC_URL+URL_API_SEARCH); // Post 搜索供应商基本信息带筛选参数的
			put(Action.API_MODIFY_SP_FORM, BASIC_URL+URL_API_MODIFY_SP); // Post 根据合同号搜索供应商信息
			put(Action.API_MODIFY_FD_FORM, BASIC_URL+URL_API_MODIFY_FD); // Post 根据合同号搜索供应商发票信息
			put(Action.API_SP_LISTACCOUNTS_FORM, BASIC_URL+URL_API_SP_LISTACCOUNTS); // Post 查看供应商已有的收款人信息
			put(Action.URL_API_USER_GROUP_FORM, BASIC_URL+URL_API_USER_GROUP); // 获取user 的群组列表
			put(Action.URL_API_SP_CHECKOLD_FORM, BASIC_URL+URL_API_SP_CHECKOLD); // 查询供应商是否重复
			put(Action.API_SP_ACCOUNTMONEY_FORM, BASIC_URL+URL_API_SP_ACCOUNTMONEY); // 获取供应商提款金额
			put(Action.API_SP_CASHOUT_FORM, BASIC_URL+URL_API_SP_CASHOUT); // 供应商提现
			put(Action.API_VT_LIST_FORM, BASIC_URL+URL_API_VT_LIST); // 获得销售拜访记录 
			
			// API_SP_ADD_FORM and API_SP_EDIT_FORM both resolve to api/sp/edit. Adding and editing
			// differ only in the Action key and in what the caller puts into the parameter map.
			put(Action.API_SP_ADD_FORM, BASIC_URL+URL_API_SP_EDIT); // PlistAdd 新增供应商

			put(Action.API_SP_EDIT_FORM, BASIC_URL+URL_API_SP_EDIT); // PlistEdit 编辑供应商
			// The duplicate-supplier add and edit actions likewise share api/sp/duplicate.
			put(Action.API_SP_EDITDUPLICATED_FORM, BASIC_URL+URL_API_SP_EDITDUPLICATE); 
			put(Action.API_SP_ADDDUPLICATED_FORM, BASIC_URL+URL_API_SP_EDITDUPLICATE); 
			put(Action.API_VT_EDIT_FORM, BASIC_URL+URL_API_VT_EDIT); // 编辑销售拜访
			// checkSupplierNew and getRepeatSuppier both post through this action, so they reach
			// the same api/sp/check address.
			put(Action.API_SP_CHECK_FORM, BASIC_URL+URL_API_SP_CHECK);
			// API_SP_FILTER_FORM, GET_ALL_SUPPLIER_LIST_FORM and GET_MY_SUPPLIER_LIST_FORM all
			// resolve to api/sp/indexfilter, because their three path constants hold the same
			// text.
			put(Action.API_SP_FILTER_FORM, BASIC_URL+URL_API_SP_FILTER);
			put(Action.API_SP_PRIVATE_FORM, BASIC_URL+URL_API_SP_PRIVATE);

			put(Action.API_QUAL_LIST_FORM, BASIC_URL+URL_API_QUAL_LIST);
			// The qualification add and edit actions share api/qual/edit, as the supplier pair
			// does.
			put(Action.API_QUAL_ADD_FORM, BASIC_URL+URL_API_QUAL_EDIT);
			put(Action.API_QUAL_EDIT_FORM, BASIC_URL+URL_API_QUAL_EDIT);
			put(Action.API_USER_RANK_FORM, BASIC_URL+URL_API_USER_RANK);
			put(Action.API_LOGINCRM_FORM, BASIC_URL+URL_API_LOGINCRM);
			put(Action.API_WEBLOGIN_FORM, BASIC_URL+URL_API_WEBLOGIN);
			put(Action.API_DEAL_SUSPEND_FORM,BASIC_URL+URL_API_DEAL_SUSPEND);//todo待办接口 suspend
			// Built from URL_BEGIN and a separate host rather than from BASIC_URL, so changing
			// BASIC_URL leaves this address where it is.
			put(Action.UPLOAD_DEBUG_ERROR,URL_BEGIN + "api7.mobile.groupbuy.example/groupbuy.php/Log/logs");
			// NETWORK_FAILED, LOCATION, LOCATION_CITY_JSON, LOCATION_ADDGRESS and TEST_JSON get no
			// entry. API_URLS.get returns null for them.
			put(Action.API_USER_PUSH_FORM,BASIC_URL+URL_API_USER_PUSH);


		}
	};

	public static void test(Context context, Session session, ApiRequestListener handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", "21.482576");
		params.put("longitude", "109.124812");
	}
	/**
	 * 上传出错日志
	 * @param context
	 * @param handler
	 */
	public static void uploadErrorFile(Context context,final ApiRequestListener handler ){
		// Uses the two-argument AppService constructor and its uploadErrorFile call instead of
		// post, with the UPLOAD_DEBUG_ERROR action as the target.
		new AppService(context, Action.UPLOAD_DEBUG_ERROR).uploadErrorFile();
	}
	/**
	 * 获得登录地址
	 * @param context
	 * @param handler
	 */
	public static void getLoginUrl(Context context, ApiRequestListener handler) {
		 // The map is empty, so the request carries no parameters of its own.
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 new AppService(context, Action.GET_LOGIN_URL_FORM, handler, params).post(false,
		 false, false);
	}
	/**
	 * 获得更新信息
	 * @param context
	 * @param handler
	 * @param v
	 */
	public static void getUpgrageInfo(Context context, ApiRequestListener handler, String v) {
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 // The app name and type "0" are fixed; only v, the version string supplied by the caller,
		 // varies between calls.
		 params.put("name", "拉手V系统");
		 params.put("type", "0");
		 params.put("v", v);
		 new AppService(context, Action.GET_UPGRADE_INFO_FORM, handler, params).post(false,
		 false, false);
	}
	/**
	 * 获得全城市列表
	 * @param context
	 * @param handler
	 */
	public static void  getCityList(Context  context,ApiRequestListener handler){
		 // Like getLoginUrl, this sends an empty parameter map.
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 new AppService(context, Action.GET_CITY_LIST_FORM, handler, params).post(false,
		 false, false);
	}
	/***
	 * 获得附近地址
	 * 
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void getArroundSeller(Context context, ApiRequestListener handler, Map<String, String> params) {
		// The caller's Map<String, String> goes to AppService unchanged, so the caller decides
		// every key and value. AppService is also given Map<String, Object> in other helpers.
		new AppService(context, AppApi.Action.ARROUND_SELLER_FORM, handler, params).post(false, false, false);
	}
	
	/**
	 * The all-suppliers and my-suppliers helpers post to the same address. Only the Action key and
	 * the caller's map differ between them.
	 */
	public static void getAllSupplierList(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, AppApi.Action.GET_ALL_SUPPLIER_LIST_FORM, handler, params).post(false, false, false);
	}
	public static void getMySupplierList(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, AppApi.Action.GET_MY_SUPPLIER_LIST_FORM, handler, params).post(false, false, false);
	}
	
	/***
	 * 获得分类信息接口
	 * 
	 * @param context
	 * @param handler
	 * @param name
	 */
	public static void getArroundCategory(Context context, ApiRequestListener handler, String name) {
		// A null name is stored as a null value, because HashMap accepts null values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityName", name);
		new AppService(context, AppApi.Action.ARROUND_CATEGORY_FORM, handler, params).post(false, false, false);
	}

	/***
	 * 获得市的区域
	 * 
	 * @param context
	 * @param handler
	 * @param id
	 */
	public static void getArroundArea(Context context, ApiRequestListener handler, String id) {
		Map<String, String> params = new HashMap<String, String>();
		// The city id is sent as the String it arrives as, under the key cityId.
		params.put("cityId", id);
		new AppService(context, AppApi.Action.ARROUND_AREA_FORM, handler, params).post(false, false, false);
	}

	/***
	 * 获得门店信息
	 * 
	 * @param context
	 * @param handler
	 * @param id
	 */
	public static void getArroundShopDetail(Context context, ApiRequestListener handler, String id) {
		Map<String, String> params = new HashMap<String, String>();
		// Sent under shopId; getArroundGoodsDetail below follows the same pattern with goodsId.
		params.put("shopId", id);
		new AppService(context, AppApi.Action.ARROUND_SHOP_DETAIL_FORM, handler, params).post(false, false, false);
	}

	/***
	 * 获得券信息
	 * 
	 * @param context
	 * @param handler
	 * @param id
	 */
	public static void getArroundGoodsDetail(Context context, ApiRequestListener handler, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", id);
		new AppService(context, AppApi.Action.ARROUND_GOODS_DETAIL_FORM, handler, params).post(false, false, false);
	}
	/**
	 * 得到代办类型--type--pageNo--page
	 * @param context
	 * @param handler
	 * @param type
	 * @param pageNo
	 */
	public static void getTodo(Context context, ApiRequestListener handler, int type,  int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both ints are turned into Strings by concatenation. For example, type 2 and pageNo 3
		// give "2" and "3", and the page size is always "10".
		params.put("type", type+"");
		params.put("pageNo", pageNo+"");
		params.put("pageSize", "10");
		new AppService(context, AppApi.Action.URL_API_TODO_TYPE_FORM, handler, params).post(false, false, false);
	}
	/**
	 * 群发电子签约邮件提醒
	 * @param context
	 * @param handler
	 * @param eContId
	 * @param type
	 */
	public static void sendRemindEmail(Context context, ApiRequestListener handler,String eContId,String type) {
		// Both values are stored as given, under the keys type and eContId.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("eContId",eContId);
		new AppService(context, AppApi.Action.URL_API_SENDECONTMSG_FORM, handler, params).post(false, false, false);
	}
	/***
	 * @param context
	 * @param handler
	 * @param dealId todo列表待办接口
	 */
	public static void toSuspend(Context context, ApiRequestListener handler,String dealId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The only parameter is dealId, posted through API_DEAL_SUSPEND_FORM.
		params.put("dealId",dealId);
		new AppService(context, AppApi.Action.API_DEAL_SUSPEND_FORM, handler, params).post(false, false, false);		
	}
	/**
	 * 搜索供应商的基本信息
	 * @param context
	 * @param handler
	 * @param spId
	 */
	public static void invokeMchtInfo(Context context, ApiRequestListener handler, int spId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The int id becomes its decimal String, so 57 is sent as "57".
		params.put("spId", spId + "");
		new AppService(context, AppApi.Action.URL_API_SP_SEARCH_FORM, handler, params).post(false, false, false);
	}
    /**
     * Sends the supplier id as a String, together with modistr and type as given, through
     * API_MODIFY_SP_FORM.
     */
    public static void invokeMchtModifySp(Context context,ApiRequestListener handler,int spId,String modistr,String type){
    	HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId + "");
		params.put("modistr", modistr);
		params.put("type", type);
		new AppService(context, AppApi.Action.API_MODIFY_SP_FORM, handler, params).post(false, false, false);
    }
    /**
     * Same shape as invokeMchtModifySp, but keyed by fdId and with the extra sure value; it posts
     * through API_MODIFY_FD_FORM.
     */
    public static void invokeMchtModifyFd(Context context,ApiRequestListener handler,int fdId,String modistr,String type,String sure){
    	HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fdId", fdId + "");
		params.put("modistr", modistr);
		params.put("sure", sure);
		params.put("type", type);
		new AppService(context, AppApi.Action.API_MODIFY_FD_FORM, handler, params).post(false, false, false);
    }
    /**
     * The caller's map is posted unchanged, so the caller supplies all group-query keys.
     */
    public static void getUserGroup(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, AppApi.Action.URL_API_USER_GROUP_FORM, handler, params).post(false, false, false);
	}

    
    /**
     * 根据供应商ID查询供应商收款人信息
     * @param context
     * @param handler
     * @param spId
     */
    public static void searchSupplierListAccounts(Context context, ApiRequestListener handler, String spId) {
		// The spId is already a String here, so it is stored without conversion.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		new AppService(context, Action.API_SP_LISTACCOUNTS_FORM, handler, params).post(false, false, false);
	}
    /**
     * 根据供应商相关信息查询是否重复
     * @param context
     * @param handler
     * @param params
     */
    public static void checkSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// Posts to api/sp/checkAll. checkSupplierNew below posts to api/sp/check instead, so the
		// two helpers reach different endpoints.
		new AppService(context, AppApi.Action.URL_API_SP_CHECKOLD_FORM, handler, params).post(false, false, false);
	}
    /**
     * 检查供应商是否重复
     * @param context
     * @param handler
     * @param params
     */
    public static void checkSupplierNew(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, AppApi.Action.API_SP_CHECK_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param accountNum 合同ID
	 */
	public static void searchSupplierContractMoney(Context context,ApiRequestListener handler,String accountNum){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("spId", accountNum);
		new AppService(context, AppApi.Action.API_SP_ACCOUNTMONEY_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param spID
	 */
	public static void searchSupplierContractMoneyNew(Context context,ApiRequestListener handler,String spID){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountNum", spID);
		new AppService(context,  AppApi.Action.API_SP_ACCOUNTMONEY_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param listAccounts
	 * @param bankList
	 */
	public static void invokeSupplierCashOut(Context context,ApiRequestListener handler,SupplierListAccount listAccounts,BankList bankList){
		// Every field is read from listAccounts and bankList before the request is built. A null
		// argument throws NullPointerException there, and no request is sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
    	//参数补齐
		params.put("spId", ""+listAccounts.getSpId());
		params.put("accountNum", listAccounts.getAccountNum());
		params.put("money", listAccounts.getCashOutMoney());
		// bnName, bnNumber, bnSummary and bankSign are always present with empty values, so every
		// cash-out request carries the full set of keys.
		params.put("bnName", "");
		params.put("bnNumber", "");
		params.put("bnSummary", "");
		params.put("bankTypeName", bankList.getBank());
		params.put("bankAccountName", bankList.getBankAccountName());
		params.put("bankAccountNumber", bankList.getBankAccountNumber());	
		params.put("bankName", bankList.getBankName());
		params.put("bankArea", bankList.getBankArea());
		params.put("bankSign", "");
		// The reminder mobile and contract numbers come from the account object, while the payee
		// type comes from the bank entry.
		params.put("remindMobile",listAccounts.getRemindMobile());
	    params.put("payeeType", bankList.getPayeeType());
	    params.put("contractNumber", listAccounts.getContractNumbers());		
		new AppService(context, AppApi.Action.API_SP_CASHOUT_FORM, handler, params).post(false, false, false);

	}
	/**
	 * @param context
	 * @param handler
	 * @param deliveryCash
	 */
	public static void invokeSupplierCashOutNew(Context context,ApiRequestListener handler,DeliveryCash deliveryCash){
		HashMap<String,Object> params=new HashMap<String, Object>();
		// Every value is stored exactly as its DeliveryCash getter returns it, with no String
		// conversion, unlike invokeSupplierCashOut. It posts to the same cash-out action.
		params.put("spId", deliveryCash.getSpId());
		params.put("mobile", deliveryCash.getMobile());
		params.put("bankId", deliveryCash.getBankId());
		params.put("bankNum", deliveryCash.getBankNum());
		params.put("money", deliveryCash.getMoney());
		params.put("bankType", deliveryCash.getBankType());
		params.put("bankArea", deliveryCash.getBankArea());
		params.put("htNumber", deliveryCash.getHtNumber());
		params.put("bank", deliveryCash.getBank());
		params.put("source", deliveryCash.getSource());
		params.put("orderSerialNumber", deliveryCash.getOrderSerialNumber());
		new AppService(context, AppApi.Action.API_SP_CASHOUT_FORM, handler, params).post(false, false, false);
	}
	
	/**
	 * @param context
	 * @param handler
	 * @param spId供应商ID
	 * @param pageNo页面
	 * @param pageSize每页显示数
	 */
	public static void getVisitList(Context context, ApiRequestListener handler, String spId, int pageNo, String pageSize) {
		// pageNo is stored as a boxed Integer, while spId and pageSize stay Strings. The map
		// therefore mixes value types within one request.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		new AppService(context, AppApi.Action.API_VT_LIST_FORM, handler, params).post(false, false, false);
	}
	/**
	 * 新增供应商
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void addSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// addSupplier and editSupplier reach the same api/sp/edit address, so the caller's map
		// must carry whatever separates an add from an edit.
		new AppService(context, Action.API_SP_ADD_FORM, handler, params).post(false, false, false);
	}
	/**
	 * 编辑供应商
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void editSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, Action.API_SP_EDIT_FORM, handler, params).post(false, false, false);
	}
	/**
	 * Both duplicate-supplier helpers post the caller's map to api/sp/duplicate.
	 */
	public static void addduplicateSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, Action.API_SP_ADDDUPLICATED_FORM, handler, params).post(false, false, false);
	}
	public static void editduplicateSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, Action.API_SP_EDITDUPLICATED_FORM, handler, params).post(false, false, false);
	}
	/**
	 * 销售拜访
	 * @param context
	 * @param handler
	 * @param mchtId
	 * @param visitType
	 * @param contactorName
	 * @param contactorPhone
	 * @param detail
	 * @param latitude
	 * @param longitude
	 * @param visitDate
	 * @param duration
	 * @param address
	 * @param fullName
	 * @param isCooperated
	 * @param shopResource
	 */
	public static void addVisit(Context context, ApiRequestListener handler, String mchtId, String visitType, String contactorName, String contactorPhone, String detail, String latitude, String longitude,
			String visitDate, String duration, String address, String fullName, String isCooperated, String shopResource) {
		// All thirteen values are stored as received, without checks. A null argument becomes a
		// null map value rather than a missing key.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mchtId", mchtId);// 商家ID
		params.put("visitType", visitType);// visitType 1：商家 2：区域经理，用户默认为1
		params.put("contactorName", contactorName);// 联系人姓名
		params.put("contactorPhone", contactorPhone);// 联系人电话
		params.put("detail", detail);// 拜访内容
		params.put("latitude", latitude);// 纬度
		params.put("longitude", longitude);// 经度
		params.put("visitDate", visitDate);// 拜访日期
		params.put("duration", duration);// 拜访时长
		params.put("address", address);// 详细地址
		params.put("fullName", fullName);// 商家全称
		params.put("isCooperated", isCooperated);// 合作状态，1：合作，2：不合作
		params.put("shopResource", shopResource);// 资源状态， 1差2良3优
		new AppService(context, Action.API_VT_EDIT_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param params（retype computer mobile taxpayerNo）
	 */
	public static void getRepeatSuppier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// Same action and address as checkSupplierNew. The javadoc lists the keys the caller is
		// expected to supply.
		new AppService(context, Action.API_SP_CHECK_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void filterSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// Posts to api/sp/indexfilter, the same address as the two supplier-list helpers.
		new AppService(context, Action.API_SP_FILTER_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void pickUpSupplier(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// Posts the caller's map to api/sp/private.
		new AppService(context, Action.API_SP_PRIVATE_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void getQualList(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// Posts the caller's map to api/qual/list.
		new AppService(context, Action.API_QUAL_LIST_FORM, handler, params).post(false, false, false);
	}
	/**
	 * @param picUrl 给文件地址加上服务器下载地址前缀
	 * @return
	 */
	public static String fileDownloadUrl(String picUrl) {
		// Builds BASIC_URL plus "api/fileupload/download/?file=" plus picUrl. For example, picUrl
		// "a.jpg" gives BASIC_URL + "api/fileupload/download/?file=a.jpg". picUrl is appended
		// without encoding, and a null picUrl yields the text "null".
		return fullUrl(URL_API_FILEUPLOAD_DOWNLOAD) + "/?file=" + picUrl;
	}
	/**
	 * Joins a relative path onto BASIC_URL. The path must not begin with a slash, or the result
	 * contains two.
	 */
	private static String fullUrl(String url) {
		return BASIC_URL + url;
	}
	/***
	 * 
	 * @param context
	 * @param handler
	 * @param params
	 */
	public static void addQualification(Context context, ApiRequestListener handler, Map<String, Object> params) {
		// addQualification and editQualification post to the same api/qual/edit address, through
		// different Action keys.
		new AppService(context, Action.API_QUAL_ADD_FORM, handler, params).post(false, false, false);
	}
	public static void editQualification(Context context, ApiRequestListener handler, Map<String, Object> params) {
		new AppService(context, Action.API_QUAL_EDIT_FORM, handler, params).post(false, false, false);
	}
	/***
	 * @param context
	 * @param handler
	 * @param userId
	 */
	public static void getRank(Context context, ApiRequestListener handler, int userId) {
		// userId becomes its decimal String, and groupId is always "1".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId + "");
		params.put("groupId", "1");
		new AppService(context, Action.API_USER_RANK_FORM, handler, params).post(false, false, false);
	}
	public static void loginCRM(Context context, ApiRequestListener handler) {
		// loginCRM and loginWebCRM both send an empty map and differ only in the address:
		// api/logincrm versus api/weblogin.
		HashMap<String, Object> params = new HashMap<String, Object>();
		new AppService(context, Action.API_LOGINCRM_FORM, handler, params).post(false, false, false);
	}
	public static void loginWebCRM(Context context, ApiRequestListener handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		new AppService(context, Action.API_WEBLOGIN_FORM, handler, params).post(false, false, false);
	}
	/**
	 * Posts the caller's map unchanged to api/user/push.
	 */
	public static void userPush(Context context, ApiRequestListener handler , Map<String, Object> params) {
		new AppService(context, Action.API_USER_PUSH_FORM, handler, params).post(false, false, false);
	}
	
	/***************************************** 接口枚举定义的地方 *******************************************************/
	public static enum Action {
		/**
		 * Every value used in a post needs a matching put in API_URLS, or its lookup returns null.
		 * A new Action therefore needs both an enum constant and a map entry.
		 */
		UPLOAD_DEBUG_ERROR, NETWORK_FAILED, LOCATION, LOCATION_CITY_JSON, GET_ALL_SUPPLIER_LIST_FORM, GET_MY_SUPPLIER_LIST_FORM, LOCATION_ADDGRESS, TEST_JSON, GET_LOGIN_URL_FORM, GET_UPGRADE_INFO_FORM, GET_CITY_LIST_FORM, ARROUND_SELLER_FORM, ARROUND_CATEGORY_FORM, ARROUND_AREA_FORM, ARROUND_SHOP_DETAIL_FORM, ARROUND_GOODS_DETAIL_FORM, URL_API_TODO_TYPE_FORM, URL_API_SENDECONTMSG_FORM, URL_API_SP_SEARCH_FORM, API_MODIFY_SP_FORM, API_MODIFY_FD_FORM, URL_API_USER_GROUP_FORM, API_SP_LISTACCOUNTS_FORM, URL_API_SP_CHECKOLD_FORM, API_SP_ACCOUNTMONEY_FORM, API_SP_CASHOUT_FORM, API_VT_LIST_FORM, API_SP_EDITDUPLICATED_FORM, API_SP_ADDDUPLICATED_FORM, API_SP_ADD_FORM, API_SP_EDIT_FORM, API_VT_EDIT_FORM, API_SP_CHECK_FORM, API_SP_FILTER_FORM, API_SP_PRIVATE_FORM, API_QUAL_LIST_FORM, API_QUAL_ADD_FORM, API_QUAL_EDIT_FORM, API_USER_RANK_FORM, API_LOGINCRM_FORM, API_WEBLOGIN_FORM, API_DEAL_SUSPEND_FORM, API_USER_PUSH_FORM;
	}
	
}
