/*
 * Builds API requests, with one nested class per remote operation. Each static method writes the
 * operation's method code into a param object through setMethodCode, then wraps the param in an
 * ApiRequest. ApiRequest is an inner class, so each call creates a new RequestFactory to serve as
 * its enclosing instance. Methods that take a param change the caller's object in place, so
 * reusing one param for another operation overwrites its code. Methods without arguments build
 * their own param. Some methods return their result typed as BodyParams rather than ApiRequest,
 * and a few wrap the param without setting any code.
 */
package com.priberix.dms.d.network.request;

import com.priberix.dms.model.param.ActiveAcquireTaskCheckParam;
import com.priberix.dms.model.param.AssignmentDetailParam;
import com.priberix.dms.model.param.BindBoxParam;
import com.priberix.dms.model.param.DeliveryErInfoParam;
import com.priberix.dms.model.param.DeliveryNumParam;
import com.priberix.dms.model.param.FeedbackParam;
import com.priberix.dms.model.param.GPSParam;
import com.priberix.dms.model.param.GetRedoParamsParam;
import com.priberix.dms.model.param.GetRefuseParam;
import com.priberix.dms.model.param.GoodsConfirmParam;
import com.priberix.dms.model.param.LoginParam;
import com.priberix.dms.model.param.LogoutParam;
import com.priberix.dms.model.param.MessagePageInfoParam;
import com.priberix.dms.model.param.MsgCountParam;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.param.NumSmsParam;
import com.priberix.dms.model.param.PwdResetParam;
import com.priberix.dms.model.param.PwdUpdateParam;
import com.priberix.dms.model.param.ReceivePackageParam;
import com.priberix.dms.model.param.StatMyAchievementParam;
import com.priberix.dms.model.param.TaskCompleteListParam;
import com.priberix.dms.model.param.ValidCodeParam;
import com.priberix.dms.net.ApiHostChecker;

public class RequestFactory extends ApiHostChecker{



	/**
	 * These upload endpoints are not part of the method-code scheme. They are non-final statics,
	 * so they can be reassigned at run time, and every reader sees the new value.
	 */
	public static String uploadPortraitUrl = "https://file-open.example/app/uploadPortrait";
	public static String waybillUploadUrl = "https://file-open.example/file/waybill";
	public static String fileUploadUrl = "https://file-open.example/uploadFile";

	/**
	 服务评价查询接口: queryEvaluate*/
	public static class EvaluateRequest {
		/**
		 * Sets the evaluation-query code on the caller's param and returns it wrapped; the param
		 * is changed in place, not copied.
		 */
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(DeliveryErInfoParam param) {
			param.setMethodCode("fulfillment-waybill-ExtendService-queryEvaluate");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 已完成任务列表: getCompletedTaskList
	 */
	public static  class CompletedTaskListRequest extends com.priberix.dms.d.network.request.RequestSpec {
		/**
		 * Tags the caller's param for the completed-task list; any other values already on the
		 * param are sent unchanged.
		 */
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(TaskCompleteListParam param) {
			param.setMethodCode("fulfillment-waybill-DeliveryTaskQuery-getCompletedTaskList");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**安全退出接口*/
	public static  class LogoutRequest {
		/**
		 * Wraps the param as given; no method code is set here.
		 */
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(LogoutParam param) {
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *

	 接单确认请求接口: acceptTask*/
	public static  class AcceptTaskRequest extends com.priberix.dms.d.network.request.RequestSpec {
		/**
		 * Sets the accept-task code on the caller's param, then wraps it.
		 */
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(GoodsConfirmParam param) {
			param.setMethodCode("fulfillment-waybill-DeliveryCoreService-acceptTask");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 任务详情接口: getTaskDetail
	 */
	public static  class TaskDetailRequest extends com.priberix.dms.d.network.request.RequestSpec {

		/**
		 * Sets the task-detail code on the caller's param, then wraps it.
		 */
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(AssignmentDetailParam param) {
			param.setMethodCode("fulfillment-waybill-DeliveryTaskQuery-getTaskDetail");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 * 拒单原因字典查询接口: getRefuseReasonDict
	 */
	public static  class RefuseReasonRequest extends com.priberix.dms.d.network.request.RequestSpec {
		/**
		 * Builds a new param on each call, so it needs nothing from the caller. The result is
		 * typed as BodyParams, so callers do not see the ApiRequest type.
		 */
		public static com.priberix.dms.d.network.request.BodyParams getParams(){
			GetRefuseParam params = new GetRefuseParam();
			params.setMethodCode("fulfillment-waybill-DeliveryConfQuery-getRefuseReasonDict");
			return new RequestFactory().new ApiRequest(params);
		}
	}

	/**
	 *
	 * 措施查询接口（包括重发参数）: getRedoReasonDictAndDeliverySpans
	 */
	static public class RedoParamsRequest extends com.priberix.dms.d.network.request.RequestSpec {
		/**
		 * Follows the same pattern as the refuse-reason query: a new param on each call, tagged
		 * with the redo-reason and delivery-span query code.
		 */
		public static com.priberix.dms.d.network.request.BodyParams getParams(){
			GetRedoParamsParam params = new GetRedoParamsParam();
			params.setMethodCode("fulfillment-waybill-DeliveryConfQuery-getRedoReasonDictAndDeliverySpans");
			return new RequestFactory().new ApiRequest(params);
		}
	}

	/**
	 * 不带参数的空请求
	 */
	static public class NullRequest {
		/**
		 * Always returns null, for operations that send no body; callers must handle the null
		 * result.
		 */
		public static com.priberix.dms.d.network.request.BodyParams getParams(){
			return null;
		}
	}

	/**
	 *
	 登陆接口
	 */
	public static class LoginRequest {
		/**
		 * The login, verification-code and password requests below wrap their params unchanged and
		 * set no method code.
		 */
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(LoginParam param) {
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 验证码接口
	 */
	public static  class ValidCodeRequest {
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(ValidCodeParam param) {
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 密码重置接口
	 */
	public static  class PwdResetRequest {
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(PwdResetParam param) {
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 密码更新接口
	 */
	public static  class PwdUpdateRequest {
		public static com.priberix.dms.net.ApiHostChecker.ApiRequest setParams(PwdUpdateParam param) {
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**
	 *
	 GPS轨迹上传接口: collectGPS
	 */
	static public class GpsRequest {
		/**
		 * Tags the GPS param for track upload and returns it typed as BodyParams, like the
		 * dictionary queries.
		 */
		public static com.priberix.dms.d.network.request.BodyParams setParams(GPSParam param){
			param.setMethodCode("fulfillment-waybill-ExtendService-collectGPS");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**消息分页查询
	 * */
	static public class MessagePageRequest extends RequestSpec {
		/**
		 * Message paging reads its page info from the caller's param and uses a message-hub
		 * service code rather than a waybill one.
		 */
		static public ApiRequest setParams(MessagePageInfoParam param) {
			param.setMethodCode("message-hub-MsgHubRpcService-queryMessagePageInfo");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**未读消息通知
	 * */
	static public class MsgCountRequest extends RequestSpec {
		/**
		 * Queries the unread message count, tagged with a message-hub code.
		 */
		static public ApiRequest setParams(MsgCountParam param) {
			param.setMethodCode("message-hub-MsgHubRpcService-queryMessageCountResult");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**发送短信
	 * */
	static public class SmsRequest extends RequestSpec {
		/**
		 * Tags the caller's param for sending a text message.
		 */
		static public ApiRequest setParams(NumSmsParam param) {
			param.setMethodCode("fulfillment-waybill-ExtendService-sendMessage");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**拨打电话回传
	 * */
	static public class CallRequest extends RequestSpec {
		/**
		 * Reports a phone call that was made, by tagging the caller's param.
		 */
		static public ApiRequest setParams(NumCallParam param) {
			param.setMethodCode("fulfillment-waybill-ExtendService-makingCalls");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**消息反馈
	 * */
	static public class FeedbackRequest extends RequestSpec {
		/**
		 * Sends message-read feedback to the message-hub service.
		 */
		static public ApiRequest setParams(FeedbackParam param) {
			param.setMethodCode("message-hub-MsgHubRpcService-messageReadFeedback");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**绑定保温箱
	 * */
	static public class BindBoxRequest extends RequestSpec {
		/**
		 * Tags the caller's param for binding an insulated box.
		 */
		static public ApiRequest setParams(BindBoxParam param) {
			param.setMethodCode("fulfillment-waybill-ExtendService-bindingIncubator");
			return new RequestFactory().new ApiRequest(param);
		}
	}

	/**校验司机是否能够主动领单
	 * */
	static public class ActiveAcquireCheckRequest extends RequestSpec {
		/**
		 * The check for whether a driver may pick up tasks; it builds a new param on each call.
		 */
		static public ApiRequest getParams() {
			ActiveAcquireTaskCheckParam param = new ActiveAcquireTaskCheckParam();
			param.setMethodCode("fulfillment-waybill-DeliveryCoreService-activeAcquireTaskCheck");
			return new RequestFactory().new ApiRequest(param);
		}

	}

	/**主动领单
	 * */
	static public class ReceivePackageRequest extends RequestSpec {
		/**
		 * Active task pickup, tagged on the caller's param; the eligibility check is a separate
		 * request, made through ActiveAcquireCheckRequest.
		 */
		static public ApiRequest setParams(ReceivePackageParam param) {
			param.setMethodCode("fulfillment-waybill-DeliveryCoreService-activeAcquireTask");
			return new RequestFactory().new ApiRequest(param);
		}

	}

	/**立即统计我的业绩
	 * */
	static public class StatAchievementRequest extends RequestSpec {
		/**
		 * Requests an immediate recount of achievements with a new param; its code uses a stat
		 * service prefix instead of the waybill one.
		 */
		static public ApiRequest getParams() {
			StatMyAchievementParam param = new StatMyAchievementParam();
			param.setMethodCode("priberix-fulfillment-waybill-stat-man-WayBillAchievementService-statMyAchievement");
			return new RequestFactory().new ApiRequest(param);
		}

	}

	/**查询我的业绩
	 * */
	static public class QueryAchievementRequest extends RequestSpec {
		/**
		 * Takes the caller's param, of the same type that the recount request builds, and tags it
		 * for the achievement query.
		 */
		static public ApiRequest getParams(StatMyAchievementParam param) {
			param.setMethodCode("priberix-fulfillment-waybill-stat-man-WayBillAchievementService-queryMyAchievement");
			return new RequestFactory().new ApiRequest(param);
		}

	}

	/**查询配送任务数量
	 * */
	static public class DeliveryNumRequest extends RequestSpec {
		/**
		 * Queries the delivery task count with a new param on each call, returned as BodyParams.
		 */
		static public BodyParams getParams() {
			DeliveryNumParam param = new DeliveryNumParam();
			param.setMethodCode("fulfillment-waybill-DeliveryTaskQuery-getDeliveryTaskNum");
			return new RequestFactory().new ApiRequest(param);
		}

	}

}
