/*
 * Builds and sends POST requests to the application's backend for login, account, schedule,
 * attendance, leave, referral, contact, message and to-do features. Each public method fills a map
 * of form fields, adds "from"="app" and usually the session token, and gets a RequestConfig from
 * getBaseConfig, which sets the request code, the method and HEAD_URL plus the path. Most methods
 * then register a result model through setElement or setCls, attach upload files where needed, and
 * run the config on a new BaseAsyncTask built around the caller's callback. The request code
 * always equals the path, so a callback shared by several requests can tell the responses apart by
 * that code. The class keeps no per-request state; getInstance lazily creates the one shared
 * object.
 */
package com.hr.oa.bill;

import android.text.TextUtils;

import com.hr.oa.finals.AppConfig;
import com.hr.oa.finals.RequestCodeSet;
import com.hr.oa.model.BirthListModel;
import com.hr.oa.model.DakaHistoryModel;
import com.hr.oa.model.DakaInfoModel;
import com.hr.oa.model.DakaState;
import com.hr.oa.model.DateTagModel;
import com.hr.oa.model.HolidayRecordListModel;
import com.hr.oa.model.HolidayTypeModel;
import com.hr.oa.model.NeiTuiLog;
import com.hr.oa.model.NoticeListModel;
import com.hr.oa.model.NoticeModel;
import com.hr.oa.model.OrgListModel;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.model.SearchNoticeModel;
import com.hr.oa.model.ShareRecordListModel;
import com.hr.oa.model.ShareUserListModel;
import com.hr.oa.model.TodayTodoModel;
import com.hr.oa.model.TuiJianModel;
import com.hr.oa.model.WorkDayModel;
import com.threeti.teamlibrary.activity.BaseProtocolActivity;
import com.threeti.teamlibrary.net.BaseAsyncTask;
import com.threeti.teamlibrary.net.ProcotolCallBack;
import com.threeti.teamlibrary.net.RequestConfig;
import com.threeti.teamlibrary.net.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing AppConfig is what brings HEAD_URL into scope unqualified for getBaseConfig; both
 * interfaces are used only as sources of constants here.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

	/**
	 * Lazily filled by getInstance and never reset, so every caller after the first gets the same
	 * object.
	 */
	private static ProtocolBill protocolBill;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call;
	 * there is no locking around the null check.
	 */
	public static ProtocolBill getInstance() {
		if (protocolBill == null)
			protocolBill = new ProtocolBill();
		return protocolBill;
	}

	/**
	 * Every endpoint method uses this overload, passing the same string as path and request code,
	 * for example "/msg/readMsg.json", which yields address HEAD_URL + "/msg/readMsg.json" and
	 * request code "/msg/readMsg.json".
	 */
	private RequestConfig getBaseConfig(String path, String requestcode) {
		RequestConfig config = new RequestConfig();
		config.setRequestCode(requestcode);
		config.setMethod("post");
		config.setWebAddress(HEAD_URL + path);
		return config;
	}

	/**
	 * Same as the two-argument form, but also stores a request id on the config so a callback can
	 * tell apart several calls to one endpoint.
	 */
	private RequestConfig getBaseConfig(String path, String requestcode,
			String requestId) {
		RequestConfig config = new RequestConfig();
		config.setRequestCode(requestcode);
		config.setRequestId(requestId);
		config.setMethod("post");
		config.setWebAddress(HEAD_URL + path);
		return config;
	}

	/**
	 * 用户信息
	 * 
	 * @param protocol
	 * @param activty
	 * @param token
	 */
	public void getUserInfo(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token) {
		// Built with the callback alone; the activity argument is not passed to the task, unlike
		// login and most other methods below.
		BaseAsyncTask task = new BaseAsyncTask(protocol);
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/employee/info.json",
				"/employee/info.json");
		// The response is mapped onto UserModel, the same model that login and updateUserInfo
		// register.
		config.setElement(UserModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 登陆
	 * 
	 * @param protocol
	 * @param activty
	 * @param username
	 * @param psw
	 */
	public void login(ProcotolCallBack protocol, BaseProtocolActivity activty,
			String username, String psw) {
		// The three-argument task constructor receives the activity and a status text, here the
		// login message.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在登录...");
		Map<String, String> data = new HashMap<String, String>();
		// The username parameter is sent under the key "mobile", so callers must pass a phone
		// number here.
		data.put("mobile", username);
		data.put("password", psw);
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/login/passLogin.json",
				"/login/passLogin.json");
		config.setElement(UserModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 获取验证码
	 * 
	 * @param protocol
	 * @param activty
	 * @param phone
	 * @param type
	 */
	public void getCode(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String phone, int type) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", phone);
		// Only 1 and 2 add a "type" field; any other value, such as 0, sends the request with just
		// mobile and from. The literal "changeMboile" is sent exactly as written.
		if (type == 1) {// 修改密码
			data.put("type", "changePwd");
		} else if (type == 2) {// 修改手机号
			data.put("type", "changeMboile");
		}
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/login/sendValidCode.json",
				"/login/sendValidCode.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 忘记密码
	 *
	 * @param protocol
	 * @param activty
	 * @param mobile
	 * @param code
	 * @param password
	 */
	public void forgetPswd(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String mobile, String code,
			String password) {
		// The new password travels together with the verification code to the codeLogin endpoint,
		// and no result model is registered.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("from", "app");
		data.put("mobile", mobile);
		data.put("code", code);
		data.put("password", password);
		RequestConfig config = getBaseConfig("/login/codeLogin.json",
				"/login/codeLogin.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 修改密码
	 * 
	 * @param protocol
	 * @param activty
	 * @param token
	 * @param oldPasswd
	 * @param newPasswd
	 */
	public void changePswd(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String oldPasswd,
			String newPasswd) {
		// Both the old and the new password are sent, and the endpoint decides whether the old one
		// matches; the client does no checking.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("from", "app");
		data.put("token", token);
		data.put("oldPasswd", oldPasswd);
		data.put("newPasswd", newPasswd);
		RequestConfig config = getBaseConfig("/employee/resetPassword.json",
				"/employee/resetPassword.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 更换手机号
	 * 
	 * @param protocol
	 * @param activty
	 * @param token
	 * @param oldMobile
	 * @param newMoblie
	 * @param code
	 */
	public void changePhone(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String oldMobile,
			String newMoblie, String code) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("from", "app");
		data.put("token", token);
		data.put("oldMobile", oldMobile);
		// The parameter newMoblie is sent under the correctly spelled key "newMobile".
		data.put("newMobile", newMoblie);
		data.put("code", code);
		RequestConfig config = getBaseConfig("/employee/resetMobile.json",
				"/employee/resetMobile.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * Uploads an avatar: the token goes in the form data and the local file path is registered
	 * under the key "file" in a separate files map.
	 */
	public void updateHead(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String filepath) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("from", "app");
		data.put("token", token);
		RequestConfig config = getBaseConfig("/employee/avatar.json",
				"/employee/avatar.json");
		config.setData(data);
		Map<String, String> files = new HashMap<String, String>();
		// The value is a path on the device, not file contents; the upload is left to the task
		// that receives the config.
		files.put("file", filepath);
		config.setFiles(files);
		task.execute(config);
	}

	/**
	 * 修改个人信息
	 * 
	 * @param protocol
	 * @param activty
	 * @param token
	 * @param sex
	 * @param birthday
	 * @param qq
	 * @param email
	 */
	public void updateUserInfo(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String sex,
			String birthday, int birthtype, String horoscope, String email,
			String qq) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("from", "app");
		data.put("token", token);
		data.put("sex", sex);
		data.put("birthday", birthday);
		// Appending "" turns the int into text, for example 2 becomes "2". For the String fields
		// it means a null value is sent as the four-letter text "null" rather than being left out.
		data.put("birthType", birthtype + "");
		data.put("horoscope", horoscope + "");
		data.put("email", email + "");
		data.put("qq", qq + "");
		RequestConfig config = getBaseConfig("/employee/modifyInfo.json",
				"/employee/modifyInfo.json");
		config.setElement(UserModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 消息推送开关设置
	 * 
	 * @param protocol
	 * @param activty
	 * @param token
	 * @param switchType
	 * @param value
	 */
	public void updateSwitch(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String switchType,
			String value) {
		// Changes one push switch per call: switchType names which switch and value is its new
		// setting. The response is registered as UserModel, like the profile endpoints.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("from", "app");
		data.put("token", token);
		data.put("value", value);
		data.put("switchType", switchType + "");
		RequestConfig config = getBaseConfig("/msg/switchSetting.json",
				"/msg/switchSetting.json");
		config.setData(data);
		config.setElement(UserModel.class);
		task.execute(config);
	}

	/**
	 * 日程
	 */
	public void getMyMonthTag(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			long mounth) {
		// Requests the caller's own monthly tags; the empty otherId is ignored because getMonthTag
		// adds otherId only when isOther is true.
		getMonthTag(protocol, activty, token, companyId, mounth, false, "");
	}

	public void getOtherMonthTag(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			long mounth, String otherid) {
		// Same request with type "2" and the given otherid, so the tags come from another person's
		// calendar.
		getMonthTag(protocol, activty, token, companyId, mounth, true, otherid);
	}

	/**
	 * Shared body of the two month-tag methods; month is a long timestamp sent as decimal text
	 * under "time".
	 */
	private void getMonthTag(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			long month, boolean isOther, String otherId) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("time", month + "");
		// type "1" means the caller's own schedule and type "2" another user's, the same coding
		// used by getScheduleByDate and getScheduleLog.
		if (isOther) {
			data.put("type", "2");
			data.put("otherId", otherId);
		} else {
			data.put("type", "1");
		}
		RequestConfig config = getBaseConfig("/schedule/getMonthTag.json",
				"/schedule/getMonthTag.json");
		config.setElement(DateTagModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 根据日期获取日程
	 */
	public void getMyScheduleByDate(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			boolean isMonth, long date, String unique) {
		// isMonth picks dateType 1, otherwise 2; for example isMonth=false with date 1700000000000
		// sends dateType "2" and time "1700000000000". otherId is sent as an empty string.
		if (isMonth)
			getScheduleByDate(protocol, activty, token, companyId, 1, date,
					false, "", unique);
		else
			getScheduleByDate(protocol, activty, token, companyId, 2, date,
					false, "", unique);
	}

	public void getOtherScheduleByDate(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			boolean isMonth, long date, String otherId, String unique) {
		// Same mapping of isMonth to dateType 1 or 2, but with type "2" and the given otherId.
		if (isMonth)
			getScheduleByDate(protocol, activty, token, companyId, 1, date,
					true, otherId, unique);
		else
			getScheduleByDate(protocol, activty, token, companyId, 2, date,
					true, otherId, unique);
	}

	/**
	 * Shared body for both schedule-by-date requests; unique is passed through unchanged.
	 */
	private void getScheduleByDate(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int dateType, long date, boolean isOther, String otherId,
			String unique) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("dateType", dateType + "");
		data.put("time", date + "");
		if (isOther)
			data.put("type", "2");
		else
			data.put("type", "1");
		// Unlike getMonthTag, otherId is always sent, even for the caller's own schedule, where
		// the wrappers pass an empty string.
		data.put("otherId", otherId);
		data.put("unique", unique);
		RequestConfig config = getBaseConfig(
				"/schedule/getScheduleByDate.json",
				"/schedule/getScheduleByDate.json");
		config.setElement(ScheduleModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 根据日程Id查日程
	 */
	public void getScheduleById(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String calderId) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		// The id travels under the key "calderId" exactly as spelled; appending "" turns a null id
		// into the text "null".
		data.put("calderId", calderId + "");
		RequestConfig config = getBaseConfig("/schedule/getScheduleById.json",
				"/schedule/getScheduleById.json");
		config.setElement(ScheduleModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 可查看日程的人的列表
	 */
	public void getOtherSharePerson(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		RequestConfig config = getBaseConfig(
				"/schedule/getOtherSharePerson.json",
				"/schedule/getOtherSharePerson.json");
		// Fetches the list of people whose schedules the caller may view; the response maps onto
		// ShareUserListModel.
		config.setElement(ShareUserListModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 修改日程
	 */
	public void updataSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String calderId, String content, String location, String note,
			boolean isAllDay, Long beginDate, Long endDate, String userids,
			boolean isPrivate, boolean isTodo, int remindDay, // 提醒
			int repeartStatus, // 重复模式
			Long appRemindTime// 到提醒日期的时间
	) {
		// The id sent under "id" is the existing schedule's calderId, so this request edits that
		// entry instead of creating a new one.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", calderId);
		data.put("content", content);
		data.put("location", location);
		data.put("note", note);
		// The three flags use different encodings: isAllDay and isToDo send "1" or "-1", while
		// isPrivate sends "1" or "2". Keep each encoding as it stands when changing this method.
		if (isAllDay) {
			data.put("isAllDay", "1");
		} else {
			data.put("isAllDay", "-1");
		}
		// The boxed Long values are appended as text, so a null beginDate, endDate or
		// appRemindTime is sent as "null" rather than being left out.
		data.put("appBeginDate", beginDate + "");
		data.put("appEndDate", endDate + "");
		data.put("appRemindTime", appRemindTime + "");
		data.put("userIds", userids);
		if (isPrivate) {
			data.put("isPrivate", "1");
		} else {
			data.put("isPrivate", "2");
		}
		if (isTodo) {
			data.put("isToDo", "1");
		} else {
			data.put("isToDo", "-1");
		}
		data.put("remindDay", remindDay + "");
		// The parameter repeartStatus is sent under the correctly spelled key "repeatStatus".
		data.put("repeatStatus", repeartStatus + "");
		RequestConfig config = getBaseConfig("/schedule/updateSchedule.json",
				"/schedule/updateSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 删除日程
	 */
	public void deleteSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String calderId) {
		// Deletion goes through the general operateSchedule endpoint, and operate "1" selects the
		// delete action there.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", calderId);
		data.put("operate", "1");
		RequestConfig config = getBaseConfig(
				"/schedule/operateSchedule.json",
				"/schedule/operateSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 添加日程分享
	 */
	public void addShareSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int shareType, long beginShareTime, long endShareTime,
			String shareIds, String shareUserIds) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在分享...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("shareType", shareType + "");
		// Only shareType 2 sends the time window and only shareType 3 sends shareIds; for example
		// shareType 1 sends neither, and beginShareTime, endShareTime and shareIds are ignored.
		if (shareType == 2) {
			data.put("appBeginShareTime", beginShareTime + "");
			data.put("appEndShareTime", endShareTime + "");
		} else if (shareType == 3) {
			data.put("shareIds", shareIds + "");
		}
		// The recipient list is sent for every shareType, and a null value becomes the text
		// "null".
		data.put("shareUserIds", shareUserIds + "");
		RequestConfig config = getBaseConfig(
				"/schedule/addShareSchedule.json",
				"/schedule/addShareSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 删除共享日程
	 */
	public void deleteShareSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String id) {
		// Removes one sharing record, named by the id parameter.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", id);
		RequestConfig config = getBaseConfig(
				"/schedule/deleteShareSchedule.json",
				"/schedule/deleteShareSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 获取日程回收
	 */
	public void getScheduleLog(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int getType, long date, boolean isOther, String otherId) {
		// Works like getScheduleByDate, except that getType is sent instead of dateType and unique
		// is always "-1".
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("getType", getType + "");
		data.put("time", date + "");
		if (isOther) {
			data.put("type", "2");
		} else {
			data.put("type", "1");
		}
		data.put("otherId", otherId);
		// Fixed at "-1"; callers cannot choose this value for the log request.
		data.put("unique", "-1");
		RequestConfig config = getBaseConfig("/schedule/getScheduleLog.json",
				"/schedule/getScheduleLog.json");
		config.setElement(ScheduleModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 共享日程修改
	 */
	public void editShareSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String recordId, int shareType, long beginShareTime,
			long endShareTime, String shareIds, String shareUserIds) {
		// Same field rules as addShareSchedule, plus the id of the sharing record being edited
		// under "id".
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", recordId + "");
		data.put("shareType", shareType + "");
		// shareType 2 sends the begin and end times, shareType 3 sends shareIds, and any other
		// type sends neither.
		if (shareType == 2) {
			data.put("appBeginShareTime", beginShareTime + "");
			data.put("appEndShareTime", endShareTime + "");
		} else if (shareType == 3) {
			data.put("shareIds", shareIds + "");
		}
		data.put("shareUserIds", shareUserIds + "");
		RequestConfig config = getBaseConfig(
				"/schedule/editShareSchedule.json",
				"/schedule/editShareSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 我共享的日程
	 */
	public void getShareScheduleByToken(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int pageNo, int pageSize) {
		// Paged list of the records the caller has shared. The paging keys here are appPageNo and
		// appPageSize, not the pageNo and pageSize used by other endpoints.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("appPageNo", pageNo + "");
		data.put("appPageSize", pageSize + "");
		RequestConfig config = getBaseConfig(
				"/schedule/getShareScheduleByToken.json",
				"/schedule/getShareScheduleByToken.json");
		config.setData(data);
		config.setElement(ShareRecordListModel.class);
		task.execute(config);
	}

	/**
	 * 批量添加共享
	 */
	public void batchShareSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String userIds, String shareIds) {
		// Shares the schedules in shareIds with every user in userIds in one request; both arrive
		// already joined into single strings, and a null becomes "null".
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在分享...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("userIds", userIds + "");
		data.put("shareIds", shareIds + "");
		RequestConfig config = getBaseConfig(
				"/schedule/batchShareSchedule.json",
				"/schedule/batchShareSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 从他人日程添加日程
	 */
	public void addScheduleByOther(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String id) {
		// Copies another person's schedule entry, given by id, into the caller's own schedule.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在添加...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", id);
		RequestConfig config = getBaseConfig(
				"/schedule/addScheduleByOtherSchedule.json",
				"/schedule/addScheduleByOtherSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	// 考勤打卡=========================================================
	public void dakaInit(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String orgId) {
		// Loads the clock-in setup for one organisation; the response is registered through setCls
		// as DakaInfoModel.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("orgId", orgId);
		RequestConfig config = getBaseConfig("/daka/dakaInit.json",
				"/daka/dakaInit.json");
		config.setCls(DakaInfoModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void daka(ProcotolCallBack protocol, BaseProtocolActivity activty,
			String token, String userId, String companyId, boolean isShangBan,
			double lat, double lon, String location, boolean isInRange) {
		// Sends a clock-in or clock-out together with the coordinates and the location text; the
		// reply is read as DakaState.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("userId", userId);
		// isShangBan true sends status "1" and false sends "2".
		if (isShangBan)
			data.put("status", "1");
		else
			data.put("status", "2");
		data.put("location", location + "");
		// Doubles are appended as Java's default decimal text, for example 31.23 becomes "31.23".
		data.put("lat", lat + "");
		data.put("lon", lon + "");
		// The flag is inverted on the wire: being inside the range (isInRange true) sends isOut
		// "false", and being outside sends isOut "true".
		if (isInRange)
			data.put("isOut", "false");
		else
			data.put("isOut", "true");

		RequestConfig config = getBaseConfig("/daka/daka.json",
				"/daka/daka.json");
		config.setCls(DakaState.class);
		config.setData(data);
		task.execute(config);
	}

	public void dakaHistory(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String userId,
			String companyId, String startDateStr, String endDateStr) {
		// Fetches clock-in history between two date strings; the strings are sent exactly as
		// given, with no parsing or validation here.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("userId", userId);
		data.put("startDateStr", startDateStr + "");
		data.put("endDateStr", endDateStr + "");
		RequestConfig config = getBaseConfig("/daka/gethistory.json",
				"/daka/gethistory.json");
		config.setElement(DakaHistoryModel.class);
		config.setData(data);
		task.execute(config);
	}

	// 我财 =================================================================
	public void getWaiCaiToken(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String userId) {
		// Requests a token for the wacai service tied to userId; setCls(String.class) registers a
		// plain string as the result type.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		data.put("userId", userId);
		RequestConfig config = getBaseConfig("/wacai/getUserToken.json",
				"/wacai/getUserToken.json");
		config.setCls(String.class);
		config.setData(data);
		task.execute(config);
	}

	public void getWaiCaiTokenByCode(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String userId,
			String code) {
		// Variant of getWaiCaiToken that also sends a code; it uses its own path and request code,
		// so a callback can tell the two replies apart.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		data.put("userId", userId);
		data.put("code", code);
		RequestConfig config = getBaseConfig("/wacai/getUserTokenByCode.json",
				"/wacai/getUserTokenByCode.json");
		config.setCls(String.class);
		config.setData(data);
		task.execute(config);
	}

	// 假期=============================================================
	public void applyHoliday(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String userId,
			String companyId, String beginDateStr, String endDateStr,
			String duration, String holidayId, String reason, String auditIds,
			String agentId, String pictUrl) {
		// Submits a leave request; every value arrives as text already formatted by the caller,
		// including duration and the joined auditIds.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("userId", userId);
		data.put("beginDateStr", beginDateStr);
		data.put("endDateStr", endDateStr);
		data.put("duration", duration);
		data.put("holidayId", holidayId);
		data.put("reason", reason);
		data.put("auditIds", auditIds);
		data.put("agentId", agentId);
		RequestConfig config = getBaseConfig("/newholiday/apply.json",
				"/newholiday/apply.json");
		config.setData(data);
		// The attachment is always registered under "file", even when pictUrl is null or empty;
		// what the task does with such an entry is up to BaseAsyncTask.
		Map<String, String> files = new HashMap<String, String>();
		files.put("file", pictUrl);
		config.setFiles(files);
		task.execute(config);
	}

	public void getHolidayType(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId) {
		// Loads the leave types available in the company; the response maps onto HolidayTypeModel.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/newholiday/getHoliday.json",
				"/newholiday/getHoliday.json");
		config.setElement(HolidayTypeModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void getHolidayAudit(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId) {
		// Loads the people who can approve leave; they come back as UserModel elements.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		RequestConfig config = getBaseConfig(
				"/newholiday/holidayAudit.json",
				"/newholiday/holidayAudit.json");
		config.setElement(UserModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void getHolidayRecord(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int pageNo) {
		// Only the page number comes from the caller; the page size is fixed at 10, so page 3 asks
		// for records 21 to 30.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("pageNo", pageNo + "");
		data.put("pageSize", "10");

		RequestConfig config = getBaseConfig("/newholiday/record.json",
				"/newholiday/record.json");
		config.setElement(HolidayRecordListModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void getHolidayDetail(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String holidayRecordId) {
		// Loads one leave record by id; setCls is used here with HolidayRecordListModel, the same
		// model the record list registers through setElement.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("holidayRecordId", holidayRecordId + "");
		RequestConfig config = getBaseConfig(
				"/newholiday/singleRecord.json",
				"/newholiday/singleRecord.json");
		config.setCls(HolidayRecordListModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void modifyReason(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String holidayRecordId, String reason) {
		// Changes only the reason text of an existing leave record, identified by holidayRecordId.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("holidayRecordId", holidayRecordId + "");
		data.put("reason", reason);
		RequestConfig config = getBaseConfig(
				"/newholiday/holidayReasonModify.json",
				"/newholiday/holidayReasonModify.json");
		config.setData(data);
		task.execute(config);
	}

	public void applyCancelHoliday(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String holidayRecordId) {
		// Asks to cancel the leave record with the given id; no result model is registered.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("holidayRecordId", holidayRecordId + "");
		RequestConfig config = getBaseConfig(
				"/newholiday/applyCancelHoliday.json",
				"/newholiday/applyCancelHoliday.json");
		config.setData(data);
		task.execute(config);
	}

	public void getNeitui(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int pageNo, int pageSize) {
		// Paged list of open positions; both page number and page size come from the caller, and
		// the reply is read as TuiJianModel.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在加载...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		data.put("companyId", companyId);
		data.put("pageNo", pageNo + "");
		data.put("pageSize", pageSize + "");
		RequestConfig config = getBaseConfig("/zhiwei/list.json",
				"/zhiwei/list.json");
		config.setCls(TuiJianModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void tuiJian(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String zhiweiId, String name, String sex, String mobile,
			String remark, String relation, String file) {
		// Submits a referral for the position zhiweiId with the candidate's details and an
		// optional attached file.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		data.put("companyId", companyId);
		data.put("zhiweiId", zhiweiId + "");
		data.put("name", name + "");
		data.put("sex", sex);
		data.put("mobile", mobile);
		data.put("remark", remark);
		// A null or empty relation is normalised to "", so the field is always present and never
		// sent as the text "null".
		if (TextUtils.isEmpty(relation)) {
			data.put("relation", "");
		} else {
			data.put("relation", relation);
		}
		RequestConfig config = getBaseConfig("/rencai/neitui.json",
				"/rencai/neitui.json");
		config.setData(data);
		Map<String, String> filedata = new HashMap<String, String>();
		// The files map always carries a "file" key; when no file is given its value is "" instead
		// of null.
		if (!TextUtils.isEmpty(file))
			filedata.put("file", file);
		else
			filedata.put("file", "");
		config.setFiles(filedata);
		task.execute(config);
	}

	public void neituiLog(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int pageNo, int pageSize) {
		// Paged history of the caller's referrals, read as NeiTuiLog; apart from the path and
		// model it matches getNeitui.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		data.put("companyId", companyId);
		data.put("pageNo", pageNo + "");
		data.put("pageSize", pageSize + "");
		RequestConfig config = getBaseConfig("/rencai/neituiLog.json",
				"/rencai/neituiLog.json");
		config.setCls(NeiTuiLog.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 关键字搜索员工
	 */
	public void employeeSearch(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String searchkey) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");

		// A null searchkey is sent as ""; TextUtils.isEmpty treats null and "" alike.
		if (TextUtils.isEmpty(searchkey)) {
			data.put("searchkey", "");
		} else {
			data.put("searchkey", searchkey);
		}
		RequestConfig config = getBaseConfig(
				"/employee/employeeSearch.json",
				"/employee/employeeSearch.json");
		config.setElement(UserModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 收藏联系人取消收藏
	 */
	public void modifyLinkman(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String linkmanId, int operation) {
		// The operation number is passed straight through as text and is the only thing that
		// separates adding a favourite from removing one.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("linkmanId", linkmanId);
		data.put("operation", operation + "");
		RequestConfig config = getBaseConfig(
				"/employee/modifyLinkman.json",
				"/employee/modifyLinkman.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 经常联系的人
	 */
	public void linkMan(ProcotolCallBack protocol, BaseProtocolActivity activty,
			String token, String companyId) {
		// Loads the frequent-contact list; it comes back as UserModel elements, like the employee
		// search.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/employee/linkman.json",
				"/employee/linkman.json");
		config.setElement(UserModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 获取部门列表
	 */
	public void getOrgDetail(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String orgId) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		// A null or empty orgId is sent as "", so the field is always present in the request.
		if (!TextUtils.isEmpty(orgId))
			data.put("orgId", orgId);
		else
			data.put("orgId", "");
		RequestConfig config = getBaseConfig("/org/orgDetail.json",
				"/org/orgDetail.json");
		config.setCls(OrgListModel.class);
		config.setData(data);
		task.execute(config);
	}

	// 意见反馈=========================================================
	/**
	 * 意见反馈
	 */
	public void feedback(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String remark, List<String> pics) {
		// Sends feedback text with any number of images; pics must not be null because its size is
		// read directly.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("remark", remark);
		RequestConfig config = getBaseConfig(
				"/feedbacksuggestion/feedback.json",
				"/feedbacksuggestion/feedback.json");
		config.setData(data);
		Map<String, String> filedata = new HashMap<String, String>();
		// Keys are numbered from 1, so three images give file1, file2 and file3; an empty list
		// gives an empty files map.
		for (int i = 0; i < pics.size(); i++) {
			filedata.put("file" + (i + 1), pics.get(i));
		}
		config.setFiles(filedata);
		task.execute(config);
	}

	// 系统消息========================================================
	/**
	 * 首页消息
	 */
	public void getHomePageMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId) {
		// Loads the messages shown on the home page, read as NoticeModel.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/msg/getHomePageMsg.json",
				"/msg/getHomePageMsg.json");
		config.setCls(NoticeModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 审批消息
	 */
	public void getWorkMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int typeKind, boolean handle, int pageNo) {
		// typeKind is sent under "childTypeKind"; handle true sends handleStatus "1" and false
		// sends "-1". The page size is fixed at 10.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("childTypeKind", typeKind + "");
		if (handle) {
			data.put("handleStatus", "1");
		} else {
			data.put("handleStatus", "-1");
		}
		data.put("pageNo", pageNo + "");
		data.put("pageSize", "10");
		RequestConfig config = getBaseConfig("/msg/appGetWorkMsg.json",
				"/msg/appGetWorkMsg.json");
		config.setElement(NoticeListModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 公司消息
	 */
	public void getCompanyMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int pageNo) {
		// Same paging as getSystemMsg, a fixed size of 10, but for company messages.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("pageNo", pageNo + "");
		data.put("pageSize", "10");
		RequestConfig config = getBaseConfig("/msg/appGetCompanyMsg.json",
				"/msg/appGetCompanyMsg.json");
		config.setElement(NoticeListModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 系统消息
	 */
	public void getSystemMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			int pageNo) {
		// Page of system messages, ten per page, read as NoticeListModel elements.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("pageNo", pageNo + "");
		data.put("pageSize", "10");
		RequestConfig config = getBaseConfig("/msg/appGetSystemMsg.json",
				"/msg/appGetSystemMsg.json");
		config.setElement(NoticeListModel.class);
		config.setData(data);
		task.execute(config);
	}

	public void readMsg(ProcotolCallBack protocol, String token,
			String companyId, String id) {
		// Built with the callback only and with no activity parameter, so this request can be sent
		// without a screen.
		BaseAsyncTask task = new BaseAsyncTask(protocol);
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", id);
		RequestConfig config = getBaseConfig("/msg/readMsg.json",
				"/msg/readMsg.json");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 根据消息id获取生日信息
	 */
	public void getBirthMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String id) {
		// Looks up the birthday details that belong to one message id; the list maps onto
		// BirthListModel.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", id);
		RequestConfig config = getBaseConfig("/msg/getBirthMsg.json",
				"/msg/getBirthMsg.json");
		config.setElement(BirthListModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 根据消息id获取工作日信息
	 */
	public void getWorkDayMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String id) {
		// Looks up the workday details for one message id; the reply is read through setCls as
		// WorkDayModel.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", id);
		RequestConfig config = getBaseConfig("/msg/getWorkDayMsg.json",
				"/msg/getWorkDayMsg.json");
		config.setCls(WorkDayModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 搜索消息名称
	 */
	public void searchMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String key) {
		// Searches messages by keyword; unlike employeeSearch, a null key is passed on without
		// being turned into "".
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在搜索...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("key", key);
		RequestConfig config = getBaseConfig("/msg/searchMsg.json",
				"/msg/searchMsg.json");
		config.setCls(SearchNoticeModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 获取消息
	 */
	public void getMsg(ProcotolCallBack protocol, String token,
			String companyId, String id, String type) {
		// Loads one message by id and type; like readMsg, it takes no activity and builds the task
		// from the callback alone.
		BaseAsyncTask task = new BaseAsyncTask(protocol);
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("id", id);
		data.put("type", type);
		RequestConfig config = getBaseConfig("/msg/getMsg.json",
				"/msg/getMsg.json");
		config.setCls(NoticeListModel.class);
		config.setData(data);
		task.execute(config);
	}

	/**
	 * 日程同步
	 */
	public void syncMobileSchedule(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String companyId,
			String datas) {
		// datas is a single string that the caller has already serialised, and it is sent as is
		// under the key "data".
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在同步...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("companyId", companyId);
		data.put("from", "app");
		data.put("data", datas);
		RequestConfig config = getBaseConfig(
				"/schedule/syncMobileSchedule.json",
				"/schedule/syncMobileSchedule.json");
		config.setData(data);
		task.execute(config);
	}

	public void addTodoMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String content,
			long time, String advancedMinutes) {
		// The reminder time is sent as decimal text of the long, and advancedMinutes is sent
		// unchanged as a string.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("content", content);
		data.put("from", "app");
		data.put("remindTime", time + "");
		data.put("advancedMinutes", advancedMinutes);

		RequestConfig config = getBaseConfig("/todo/addTodoMsg.json",
				"/todo/addTodoMsg.json");
		config.setData(data);
		config.setCls(TodayTodoModel.class);
		task.execute(config);
	}

	/**
	 * Same fields as addTodoMsg plus the id of the to-do being changed; a null id becomes the text
	 * "null".
	 */
	public void updataTodoMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String id,
			String content, long time, String advancedMinutes) {
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("content", content);
		data.put("from", "app");
		data.put("remindTime", time + "");
		data.put("advancedMinutes", advancedMinutes);
		data.put("id", id + "");
		RequestConfig config = getBaseConfig("/todo/updateTodoMsg.json",
				"/todo/updateTodoMsg.json");
		config.setData(data);
		config.setCls(TodayTodoModel.class);
		task.execute(config);
	}

	public void getTodayTodoMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token) {
		// Needs only the token; the reply is read as TodayTodoModel, the same model used by the
		// add, update and history requests.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		RequestConfig config = getBaseConfig("/todo/getTodayTodoMsg.json",
				"/todo/getTodayTodoMsg.json");
		config.setData(data);
		config.setCls(TodayTodoModel.class);
		task.execute(config);
	}

	/**
	 * @param option
	 *            0失败，1成功，2中断，3删除
	 */
	public void operateTodoMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, String id, int option) {
		// Here the config is created before the task, and its request id is filled in below.
		RequestConfig config = getBaseConfig("/todo/operateTodoMsg.json",
				"/todo/operateTodoMsg.json");
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		// The id field is sent only when id is non-empty, while option is always sent.
		if (!TextUtils.isEmpty(id)) {
			data.put("id", id + "");
		}
		// The request id is set even when id is empty. For example id "42" with option 3 gives
		// "42,3", an empty id gives ",3", and a null id gives "null,3".
		config.setRequestId(id + "," + option);
		data.put("option", option + "");
		config.setData(data);
		task.execute(config);
	}

	/**
	 * @param option
	 *            0失败，1成功，2中断，3删除
	 */
	public void operateTodoMsgBack(ProcotolCallBack protocol, String token,
			String id, int option) {
		// Same endpoint as operateTodoMsg, but the task gets only the callback, with no activity.
		RequestConfig config = getBaseConfig("/todo/operateTodoMsg.json",
				"/todo/operateTodoMsg.json");
		BaseAsyncTask task = new BaseAsyncTask(protocol);
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		// Unlike operateTodoMsg, the request id is set only when id is non-empty. With an empty id
		// the config keeps whatever request id it held before.
		if (!TextUtils.isEmpty(id)) {
			data.put("id", id + "");
			config.setRequestId(id + "," + option);
		}
		data.put("option", option + "");
		config.setData(data);
		task.execute(config);
	}

	public void getHistoryTodoMsg(ProcotolCallBack protocol,
			BaseProtocolActivity activty, String token, int pageNo, int pageSize) {
		// Paged history of to-dos; unlike the leave and message lists, the page size comes from
		// the caller.
		BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在连接...");
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);
		data.put("from", "app");
		data.put("pageNo", pageNo + "");
		data.put("pageSize", pageSize + "");
		RequestConfig config = getBaseConfig("/todo/getHistoryTodoMsg.json",
				"/todo/getHistoryTodoMsg.json");
		config.setData(data);
		config.setCls(TodayTodoModel.class);
		task.execute(config);
	}
}
