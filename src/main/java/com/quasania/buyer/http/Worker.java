/*
 * Static entry points for the buyer's API calls. Each method except takeItAsFriend builds a
 * request from Httpper.getSBRequest, sets a flag, URL, POST method and form fields, and wraps the
 * caller's callback in an HttpCallbackAdapter with the class to parse into. It then sends the
 * request with go(). Replies therefore pass through the adapter's code and result unwrapping
 * before reaching the caller, and list results are given the element class rather than the list
 * type. A few methods supply their own callback: an empty BaseHttpCallback where no caller is told
 * the outcome, or, in getTags, one that stores the tags before passing on.
 */
package com.quasania.buyer.http;

import com.quasania.buyer.Urls;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.model.EvaluateModel;
import com.quasania.buyer.model.HospotalInfo;
import com.quasania.buyer.model.ProjectInfo;
import com.quasania.buyer.model.RespOrderConfirm;
import com.quasania.buyer.model.RespOrderCreate;
import com.quasania.buyer.model.RespOrderQuit;
import com.quasania.buyer.model.RespOrderStatus;
import com.quasania.buyer.model.SellerDetail;
import com.quasania.buyer.model.TagResult;
import com.quasania.model.LoadingInfo;
import com.quasania.model.VerifyCode;
import com.quasania.model.buyer.SellerInfo;

import genius.android.SBConfig;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.http.HttpWorkerUseVolly;
import genius.android.http.SBRequest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class Worker {

	/**
	 * Sends phone as the only form field; the adapter parses the reply's result member into a
	 * VerifyCode.
	 */
	public static void getCode(String requestFlag, String phoneNum,
			BaseHttpCallback<VerifyCode> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_VERIFY_CODE)
				.method("post")
				.param("phone", phoneNum)
				.callback(
						new HttpCallbackAdapter<VerifyCode>(callback,
								VerifyCode.class)).go();
	}

	/**
	 * Posts the phone number with its code under phonecode and parses the reply into a
	 * UserInfoModel.
	 */
	public static void login(String requestFlag, String phoneNum, String code,
			BaseHttpCallback<UserInfoModel> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.LOGIN)
				.method("post")
				.param("phone", phoneNum)
				.param("phonecode", code)
				.callback(
						new HttpCallbackAdapter<UserInfoModel>(callback,
								UserInfoModel.class)).go();
	}

	/**
	 * Sends no form fields, so the server sees only the headers from Httpper, including the
	 * current sid.
	 */
	public static void getToken(String requestFlag,
			BaseHttpCallback<UserInfoModel> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_TOKEN)
				.method("post")
				.callback(
						new HttpCallbackAdapter<UserInfoModel>(callback,
								UserInfoModel.class)).go();
	}

	/**
	 * Special and temp lists share one endpoint and differ only in type, 1 here and 2 in
	 * getSellerTempList. pageNow is sent as decimal text, so 3 becomes "3".
	 */
	public static void getSellerSpecialList(String requestFlag, int pageNow,
			BaseHttpCallback<List<SellerInfo>> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_SELLER_LIST)
				.param("type", "1")
				.param("page", "" + pageNow)
				.method("post")
				.callback(
						new HttpCallbackAdapter<List<SellerInfo>>(callback,
								SellerInfo.class)).go();
	}

	/**
	 * Same request as getSellerSpecialList, but with type 2.
	 */
	public static void getSellerTempList(String requestFlag, int pageNow,
			BaseHttpCallback<List<SellerInfo>> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_SELLER_LIST)
				.param("type", "2")
				.param("page", "" + pageNow)
				.method("post")
				.callback(
						new HttpCallbackAdapter<List<SellerInfo>>(callback,
								SellerInfo.class)).go();
	}

	/**
	 * Reuses the seller list endpoint filtered by ryIds instead of type and page. The reply is
	 * still an array, parsed with SellerInfo as the element class.
	 */
	public static void getSellerInfo(String requestFlag, String sellerId,
			BaseHttpCallback<List<SellerInfo>> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_SELLER_LIST)
				.param("ryIds", sellerId)
				.method("post")
				.callback(
						new HttpCallbackAdapter<List<SellerInfo>>(callback,
								SellerInfo.class)).go();
	}

	/**
	 * The endpoint is a literal string rather than a Urls constant. sellerId goes out as ryId and
	 * the reply is parsed into an EvaluateModel.
	 */
	public static void getEvaluateInfo(String requestFlag, String sellerId,
			BaseHttpCallback<EvaluateModel> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/user/isevaluate")
				.param("ryId", sellerId)
				.method("post")
				.callback(
						new HttpCallbackAdapter<EvaluateModel>(callback,
								EvaluateModel.class)).go();
	}

	/**
	 * The four scores are sent unchanged as strings. With Boolean.class, an empty result member
	 * still counts as success and the callback receives true.
	 */
	public static void submitEvaluate(String requestFlag, String ryId,
			String overall, String service, String specialty, String plan,
			BaseHttpCallback<Boolean> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.SUBMIT_PINGJIA)
				.param("ryId", ryId)
				.param("overall", overall)
				.param("service", service)
				.param("specialty", specialty)
				.param("plan", plan)
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(callback,
								Boolean.class)).go();
	}

	/**
	 * Fetches a LoadingInfo with no form fields beyond the shared headers.
	 */
	public static void getMeiDiDiInfo(String requestFlag,
			BaseHttpCallback<LoadingInfo> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_MEIDIDI_INFO)
				.method("post")
				.callback(
						new HttpCallbackAdapter<LoadingInfo>(callback,
								LoadingInfo.class)).go();
	}

	/**
	 * Coordinates are sent as Java's default double text: 116.4 becomes "116.4" and 30 becomes
	 * "30.0".
	 */
	public static void getSellerByMobile(String requestFlag, String phoneNum,
			double longtitude, double latitude,
			BaseHttpCallback<SellerDetail> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_SELLER_BY_MOBILE)
				.method("post")
				.param("phone", phoneNum)
				.param("lon", "" + longtitude)
				.param("lat", "" + latitude)
				.callback(
						new HttpCallbackAdapter<SellerDetail>(callback,
								SellerDetail.class)).go();
	}

	/**
	 * Same fields as getSellerByMobile, except that the seller is chosen by id instead of phone.
	 */
	public static void getSellerByRid(String requestFlag, String rid,
			double longtitude, double latitude,
			BaseHttpCallback<SellerDetail> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_SELLER_BY_RID)
				.method("post")
				.param("id", rid)
				.param("lon", "" + longtitude)
				.param("lat", "" + latitude)
				.callback(
						new HttpCallbackAdapter<SellerDetail>(callback,
								SellerDetail.class)).go();
	}

	/**
	 * Parses into the nested SimpleUserInfo type rather than the full UserInfoModel.
	 */
	public static void getUserInfo(String requestFlag,
			BaseHttpCallback<UserInfoModel.SimpleUserInfo> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_USERINFO)
				.method("post")
				.callback(
						new HttpCallbackAdapter<UserInfoModel.SimpleUserInfo>(callback,
								UserInfoModel.SimpleUserInfo.class)).go();
	}

	public static void submitUserInfo(String requestFlag, String name,
			String sex, String age, String desc, File headerFile,
			BaseHttpCallback<String> callback) {
		// The portrait is attached only when headerFile is non-null and exists on disk; otherwise
		// only the four text fields are posted.
		boolean isHeaderFile = headerFile == null || !headerFile.exists() ? false
				: true;
		// The request is held in a variable so the file field can be added, or not, just before
		// go(). With String.class, the adapter hands back the result text without parsing it.
		SBRequest r = Httpper
				.getSBRequest()
				.flag(requestFlag)
				.url(Urls.SUBMIT_USERINFO)
				.method("post")
				.param("nickname", name)
				.param("sex", sex)
				.param("age", age)
				.param("signature", desc)
				.callback(
						new HttpCallbackAdapter<String>(callback, String.class));

		if (isHeaderFile) {
			r.param("portraitUri", headerFile).go();
		} else {
			r.go();
		}

	}

	/**
	 * Posts only the portrait to the endpoint submitUserInfo uses, so no text fields are sent. The
	 * reply is parsed into SimpleUserInfo.
	 */
	public static void submitHeader(String requestFlag, File headerFile,
			BaseHttpCallback<UserInfoModel.SimpleUserInfo> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.SUBMIT_USERINFO)
				.method("post")
				.param("portraitUri", headerFile)
				.callback(
						new HttpCallbackAdapter<UserInfoModel.SimpleUserInfo>(callback,
								UserInfoModel.SimpleUserInfo.class)).go();
	}

	/**
	 * This overload takes coordinates as strings, so "" + is plain concatenation and a null
	 * coordinate is sent as the text "null". Array elements parse into SellerDetail.
	 */
	public static void getSellerInfo(String requestFlag, String sellerRid,
			String longtitude, String latitude,
			BaseHttpCallback<List<SellerDetail>> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GET_SELLER_LIST)
				.method("post")
				.param("ryIds", sellerRid)
				.param("lon", "" + longtitude)
				.param("lat", "" + latitude)
				.callback(
						new HttpCallbackAdapter<List<SellerDetail>>(callback,
								SellerDetail.class)).go();
	}

	/**
	 * set whether is my friend
	 * 
	 * @param type
	 *            1疗程 2临时
	 */
	public static void updateRelationship(String requestFlag,
			String sellerRid, String type, BaseHttpCallback<Boolean> callback) {
		// sellerRid goes out as ryId and type is sent as given. A Boolean result means an empty
		// result member reads as true.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/user/changerelation")
				.method("post")
				.param("ryId", sellerRid)
				.param("type", type)
				.callback(
						new HttpCallbackAdapter<Boolean>(callback,
								Boolean.class)).go();
	}

	/**
	 * 加为临时朋友
	 * 
	 * @param sellerRid
	 *            rid
	 */
	public static void takeItAsFriend(String sellerRid) {
		// Uses a fixed flag and an empty BaseHttpCallback subclass with no overrides, so no caller
		// is told the outcome.
		updateRelationship("加为临时好友", sellerRid, "2",
				new BaseHttpCallback<Boolean>() {
				});
	}

	/**
	 * Parses into TagResult internally rather than String. The caller's callback is reached only
	 * through the wrapper below.
	 */
	public static void getTags(String requestFlag,
			BaseHttpCallback<String> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/order/gettags")
				.method("post")
				.callback(
						new HttpCallbackAdapter<TagResult>(
								new BaseHttpCallback<TagResult>() {
									@Override
									public void onFinish(
											boolean isSuccess,
											HttpProblem problem,
											TagResult t, String errorInfo) {
										if (isSuccess) {
											// If t is null, as when the result member is {} and
											// the adapter passes null, the exception is caught and
											// printed and the caller is still notified below.
											try {
												// The tags array is stored as a List under the
												// "tags" key, so later readers of SBConfig get the
												// list, not the array.
												SBConfig.putObject(
														"tags",
														Arrays.asList(t.tags));
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
										// The caller always gets a null result and learns only
										// success and error details. callback is used without a
										// null check, so it must be non-null.
										callback.onFinish(isSuccess, problem, null, errorInfo);
									}
								}, TagResult.class)).go();
	}

	/**
	 * 订单创建(简化)
	 */
	public static void orderCreateSimple(String requestFlag,
			double longtitude, double latitude,
			BaseHttpCallback<RespOrderCreate> callback) {
		// Simple and advanced creation post to the same endpoint; this one sends only the two
		// coordinates.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/order/CreateH")
				.method("post")
				.param("lon", "" + longtitude)
				.param("lat", "" + latitude)
				.callback(
						new HttpCallbackAdapter<RespOrderCreate>(callback,
								RespOrderCreate.class)).go();
	}

	/**
	 * 订单创建(详细)
	 */
	public static void orderCreateAdvance(String requestFlag,
			double longtitude, double latitude, String sex, String age,
			String tags, BaseHttpCallback<RespOrderCreate> callback) {
		// Adds sex, age and tags to the fields orderCreateSimple sends. tags is passed as one
		// string, as given.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/order/CreateH")
				.method("post")
				.param("lon", "" + longtitude)
				.param("lat", "" + latitude)
				.param("sex", sex)
				.param("age", age)
				.param("tags", tags)
				.callback(
						new HttpCallbackAdapter<RespOrderCreate>(callback,
								RespOrderCreate.class)).go();
	}

	/**
	 * 订单详情 volly此处
	 */
	public static void orderStatus(String requestFlag, String orderNum,
			int loopCount, BaseHttpCallback<RespOrderStatus> callback) {
		// Passes a Volley-based worker to this request after the XUtils worker set in Httpper.
		// loopCount goes out as decimal text next to orderNum.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/order/ViewStausH")
				.method("post")
				.param("orderNum", orderNum)
				.param("fuckId", "" + loopCount)
				.worker(new HttpWorkerUseVolly())
				.callback(
						new HttpCallbackAdapter<RespOrderStatus>(callback,
								RespOrderStatus.class)).go();
	}

	/**
	 * 订单取消
	 */
	public static void orderQuit(String requestFlag, String orderNum,
			BaseHttpCallback<RespOrderQuit> callback) {
		// Posts orderNum only and parses the reply into RespOrderQuit.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/order/CancelOrderH")
				.method("post")
				.param("orderNum", orderNum)
				.callback(
						new HttpCallbackAdapter<RespOrderQuit>(callback,
								RespOrderQuit.class)).go();
	}

	/**
	 * 订单确认
	 */
	public static void orderConfirm(String requestFlag, String orderNum,
			BaseHttpCallback<RespOrderConfirm> callback) {
		// Same shape as orderQuit but on another endpoint, parsed into RespOrderConfirm.
		// WorkerOrder.confirmOrder posts the same field to Urls.ORDER_CONFIRM instead.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=customer/order/ConfirmOrderH")
				.method("post")
				.param("orderNum", orderNum)
				.callback(
						new HttpCallbackAdapter<RespOrderConfirm>(callback,
								RespOrderConfirm.class)).go();
	}

	/**
	 * 上线
	 */
	public static void notifyOnline() {
		// onLine is 1 here and 2 in notifyOffline, both sent to the same endpoint with a fixed
		// flag. The empty callback leaves no caller informed of the result.
		Httpper.getSBRequest()
				.flag("告诉阿明我上线了")
				.url("https://api.service.example/api_mode.php?r=customer/user/line")
				.param("onLine", "1")
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(
								new BaseHttpCallback<Boolean>() {
								}, Boolean.class)).go();
	}

	/**
	 * 离线
	 */
	public static void notifyOffline() {
		// Mirror of notifyOnline, with onLine set to 2.
		Httpper.getSBRequest()
				.flag("告诉阿明我下线了")
				.url("https://api.service.example/api_mode.php?r=customer/user/line")
				.param("onLine", "2")
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(
								new BaseHttpCallback<Boolean>() {
								}, Boolean.class)).go();
	}

	/**
	 * 收藏项目
	 */
	public static void collectProject(String requestFlag, String projectId,
			BaseHttpCallback<Boolean> callback) {
		// Collect and uncollect share Urls.PROJECT_COLLECT and differ only in type, 1 here and 2
		// in uncollectProject.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.PROJECT_COLLECT)
				.param("projectId", projectId)
				.param("type", "1")
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(callback,
								Boolean.class)).go();
	}

	/**
	 * 取消收藏项目
	 */
	public static void uncollectProject(String requestFlag, String projectId,
			BaseHttpCallback<Boolean> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.PROJECT_COLLECT)
				.param("projectId", projectId)
				.param("type", "2")
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(callback,
								Boolean.class)).go();
	}

	/**
	 * 判断某项目是否被我收藏
	 */
	public static void isThisProjectMyFav(String requestFlag,
			String projectId, BaseHttpCallback<Boolean> callback) {
		// The answer comes from the result member. An empty member is read as true, not false.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.IS_PROJECT_COLLECT)
				.param("projectId", projectId)
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(callback,
								Boolean.class)).go();
	}

	// my collected project lists
	public static void getMyCollectedProjects(String requestFlag,
			BaseHttpCallback<List<ProjectInfo>> callback) {
		// The reply array is parsed with ProjectInfo as the element class, so an empty array
		// arrives as null rather than an empty list.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.PROJECT_COLLECT_LIST)
				.method("post")
				.callback(
						new HttpCallbackAdapter<List<ProjectInfo>>(callback,
								ProjectInfo.class)).go();
	}

	/**
	 * The area and evaluate filters are sent as given, and page as decimal text.
	 */
	public static void getHospital(String requestFlag, int page,
			String conditionSection, String conditionEvaluate,
			BaseHttpCallback<List<HospotalInfo>> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.GETHOSPITAILIST)
				.param("page", "" + page)
				.param("area", conditionSection)
				.param("evaluate", conditionEvaluate)
				.method("post")
				.callback(
						new HttpCallbackAdapter<List<HospotalInfo>>(callback,
								HospotalInfo.class)).go();
	}

	/**
	 * Posts the log text under content, next to a fixed name value, and expects a Boolean result.
	 */
	public static void submitCrash(String requestFlag, String content,
			BaseHttpCallback<Boolean> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url("https://api.service.example/api_mode.php?r=consult/card/AndroidLog")
				.param("name", "示例用户端")
				.param("content", content)
				.method("post")
				.callback(
						new HttpCallbackAdapter<Boolean>(callback,
								Boolean.class)).go();
	}

}
