package com.hr.oa.finals;

/**
 * 接口地址
 */
public interface RequestCodeSet
{
    // 登陆
    public final static String RQ_LOGIN = "/login/passLogin.json";
    // 忘记密码
    public final static String RQ_FORGET_PSWD = "/login/codeLogin.json";
    // 获取验证码
    public final static String RQ_GET_CODE = "/login/sendValidCode.json";
    // 意见反馈
    public final static String RQ_FEEDBACK = "/feedbacksuggestion/feedback.json";
    // 用户个人信息
    public final static String RQ_GET_USER_INFO = "/employee/info.json";
    // 修改用户个人信息
    public final static String RQ_CHANGE_USER_INFO = "/employee/modifyInfo.json";
    // 更换用户手机号
    public final static String RQ_CHANGE_PHONE = "/employee/resetMobile.json";
    // 修改密码
    public final static String RQ_CHANGE_PSWD = "/employee/resetPassword.json";
    // 更换用户头像
    public final static String RQ_CHANGE_HEAD = "/employee/avatar.json";
    // 员工查询
    public final static String RQ_EMPLOYEE_SEARCH = "/employee/employeeSearch.json";
    // 通讯录
    public final static String RQ_LINKMAN = "/employee/linkman.json";
    // 修改通讯录
    public final static String RQ_MODIFY_LINKMAN = "/employee/modifyLinkman.json";
    // 员工详细档案
    public final static String RQ_ORG_DETAIL = "/org/orgDetail.json";
    // 主页消息推送及待办信息
    public final static String RQ_MSG_HOMEPAHE = "/msg/getHomePageMsg.json";
    // 消息搜索
    public final static String RQ_MSG_SEARCH = "/msg/searchMsg.json";
    // 公司消息
    public final static String RQ_MSG_COMPANY = "/msg/appGetCompanyMsg.json";
    // 工作助理信息
    public final static String RQ_MSG_WORK = "/msg/appGetWorkMsg.json";
    // 系统消息
    public final static String RQ_MSG_SYSTEM = "/msg/appGetSystemMsg.json";
    // 个人消息详情
    public final static String RQ_MSG_DETAIL = "/msg/getMsg.json";
    // 阅读消息
    public final static String RQ_MSG_READ = "/msg/readMsg.json";
    // 添加备忘录
    public final static String RQ_MSG_ADD_TODO = "/todo/addTodoMsg.json";
    // 更新备忘录
    public final static String RQ_MSG_UPDATE_TODO = "/todo/updateTodoMsg.json";
    // 操作备忘录
    public final static String RQ_MSG_OPERATE_TODO = "/todo/operateTodoMsg.json";
    // 获取今日备忘
    public final static String RQ_MSG_GET_TODAYTODO = "/todo/getTodayTodoMsg.json";
    // 获取历史备忘
    public final static String RQ_MSG_GET_HISTORYTODO = "/todo/getHistoryTodoMsg.json";
    // 消息开关设置
    public final static String RQ_CHANGE_SWITCH = "/msg/switchSetting.json";
    // 一周生日历表
    public final static String RQ_MSG_BIRTH = "/msg/getBirthMsg.json";
    // 一周节假日
    public final static String RQ_MSG_WORKDAY = "/msg/getWorkDayMsg.json";
    // 申请请假
    public final static String RQ_APPLY_HOLIDAY = "/newholiday/apply.json";
    // 申请销假
    public final static String RQ_CANCEL_HOLIDAY = "/newholiday/applyCancelHoliday.json";
    // 请假类型
    public final static String RQ_GET_HOLIDAY_TYPE = "/newholiday/getHoliday.json";
    // 单个请假详情
    public final static String RQ_GET_HOLIDAY_DETAIL = "/newholiday/singleRecord.json";
    // 获取请假申请记录
    public final static String RQ_GET_HOLIDAY_RECORD = "/newholiday/record.json";
    // 获取待批假条
    public final static String RQ_GET_HOLIDAY_AUDIT = "/newholiday/holidayAudit.json";
    // 获取打卡信息
    public final static String RQ_GET_DAKA_INFO = "/daka/dakaInit.json";
    // 上下班打卡
    public final static String RQ_DAKA = "/daka/daka.json";
    // 获取打卡历史记录
    public final static String RQ_GET_DAKA_History = "/daka/gethistory.json";
    // 修改请假原因
    public final static String RQ_MODIFY_HOLIDAY_REASON = "/newholiday/holidayReasonModify.json";
    // 获取日程信息
    public final static String RQ_GET_SCHEDULE_BY_DATE = "/schedule/getScheduleByDate.json";
    // 添加日程
    public final static String RQ_ADD_SCHEDULE = "/schedule/addSchedule.json";
    // 修改日程
    public final static String RQ_UPDATA_SCHEDULE = "/schedule/updateSchedule.json";
    // 删除日程
    public final static String RQ_DELETE_SCHEDULE = "/schedule/operateSchedule.json";
    // 复制日程
    public final static String RQ_ADD_SCHEDULE_BYOTHER = "/schedule/addScheduleByOtherSchedule.json";
    // 获取日程
    public final static String RQ_GET_SCHEDULE_BY_ID = "/schedule/getScheduleById.json";
    // 同步手机日程到oa
    public final static String RQ_SYNC_SCHEDULE = "/schedule/syncMobileSchedule.json";
    // 获取挖财用户令牌
    public final static String RQ_GET_WACAI_TOKEN = "/wacai/getUserToken.json";
    // 根据Code获取
    public final static String RQ_GET_WACAI_TOKEN_BY_CODE = "/wacai/getUserTokenByCode.json";
    // 获取月份日程标记
    public final static String RQ_GET_MONTH_TAG = "/schedule/getMonthTag.json";
    // 获取分享日程信息
    public final static String RQ_GET_SHARE_SCHEDULE = "/schedule/getShareScheduleByToken.json";
    // 职位推荐
    public final static String RQ_GET_ZHIWEI_LIST = "/zhiwei/list.json";
    // 内推
    public final static String RQ_TUIJIAN = "/rencai/neitui.json";
    // 获取日程修改记录
    public final static String RQ_GET_SCHEDULE_LOG = "/schedule/getScheduleLog.json";
    // 批量分享日程
    public final static String RQ_BATCH_SHARE_SCHEDULE = "/schedule/batchShareSchedule.json";
    // 获取内推记录
    public final static String RQ_GET_TUIJIAN_LOG = "/rencai/neituiLog.json";

    // 添加日程分享
    public final static String RQ_ADD_SHARE_SCHEDULE = "/schedule/addShareSchedule.json";
    // 共享日程修改
    public final static String RQ_EDIT_SHARE_SCHEDULE = "/schedule/editShareSchedule.json";
    // 删除共享日程
    public final static String RQ_DELETE_SHARE_SCHEDULE = "/schedule/deleteShareSchedule.json";
    // 可查看日程的人的列表
    public final static String RQ_GET_OTHER_SHARE_USER = "/schedule/getOtherSharePerson.json";
}
