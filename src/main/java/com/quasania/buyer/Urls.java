/*
 * Builds every server endpoint address by appending a route to one shared HOST prefix whose query
 * string ends in "r=", so each constant is a complete URL. Most entries are fixed constants built
 * once at class load. Three static helpers append a caller-supplied id or rid at call time.
 */
package com.quasania.buyer;

public class Urls {

	/**
	 * HOST ends with "?r=", so each route becomes the value of the r query parameter. Any further
	 * parameters must therefore be joined with "&", not "?".
	 */
	public static final String HOST = "https://api.service.example/api_mode.php?r=";

	public static final String PROJECT_COLLECT = HOST + "customer/User/CollectProject";
	public static final String PROJECT_COLLECT_LIST = HOST + "customer/User/CollectProjectList";
	public static final String IS_PROJECT_COLLECT = HOST + "customer/User/IsCollect";

	public static final String GET_MEIDIDI_INFO = HOST + "customer/user/index";
	public static final String GETHOSPITAILIST = HOST + "customer/Hospital/HospitalList";

	// 项目详情
	public static final String PROJECT_DETAIL = HOST + "consult/card/ProjectInfo/id/";

	/**
	 * Concatenates the id as given, with no encoding or null check. For example, id "42" yields
	 * HOST + "consult/card/ProjectInfo/id/42".
	 */
	public static String getProjectDetailUrl(String id) {
		return PROJECT_DETAIL + id;
	}

	// 医院详情
	public static final String HOSPITAL_DETAIL = HOST + "consult/card/HospitalInfoZxs/hospitalId/";

	/**
	 * Appends "&os=android" after the id. For example, id "7" ends in
	 * ".../hospitalId/7&os=android". The "&" is correct because the route already sits inside the
	 * query string.
	 */
	public static String getHospitalDetailUrl(String id) {
		return HOSPITAL_DETAIL + id + "&os=android";
	}

	// 提交订单
	public static final String ORDER_CONFIRM = HOST + "customer/ProjectOrder/ConfirmOrder";
	// 列表
	public static final String ORDER_LIST = HOST + "customer/ProjectOrder/ProjectOrderList";
	// 详情
	public static final String ORDER_DETAIL = HOST + "customer/ProjectOrder/ViewOrder";
	// 退款
	public static final String ORDER_REFUND = HOST + "customer/ProjectOrder/ApplyRefund";
	// 检查支付
	public static final String ORDER_PAY = HOST + "customer/ProjectOrder/CheckPay";
	// 评价
	public static final String ORDER_EVALUATE_SUBMIT = HOST + "customer/ProjectOrder/EvaluateOrder";
	// 开始服务
	public static final String ORDER_SERVICE_START = HOST + "customer/ProjectOrder/StartService";

	 public static final String GET_VERIFY_CODE = HOST +
	 "customer/user/phonecode";
	 public static final String LOGIN = HOST + "customer/user/login";
	 public static final String GET_TOKEN = HOST + "customer/user/getronginfo";
	 public static final String GET_SELLER_LIST = HOST + "customer/user/myconsultlist";

	 public static final  String GET_SELLER_BY_MOBILE = HOST + "customer/user/searchconsult";

	 /**
	  * Puts the rid into a ryId query parameter after the "showp" route. For example, rid "abc"
	  * gives HOST + "consult/consult/showp&ryId=abc".
	  */
	 public static String getSellerInfoUrl(String rid) {
		 return HOST + "consult/consult/showp&ryId="+rid;
	 }

	public static final String GET_SELLER_BY_RID = HOST + "customer/user/ZxsInfo";
	//get userinfo from the web.
	public static final String GET_USERINFO = HOST + "customer/user/myinformation";
	//submit user info to the web.
	public static final String SUBMIT_USERINFO = HOST + "customer/user/changeinfo";
	//submit 评价
	public static final String SUBMIT_PINGJIA = HOST + "customer/user/pingjia";

}
