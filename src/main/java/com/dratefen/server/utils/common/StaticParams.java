/*
 * Holds the server base address and the names of the server requests the app makes, all as
 * constants. SERVER_HOST is read from the server.host system property, with a built-in default
 * when the property is unset. Because every field is static final, the value is fixed once the
 * class is initialized, and setting the property later changes nothing. Most constants are bare
 * request names with no host part. Only the last three, the registration notice, the common
 * questions page and the cash rules page, are full addresses built by appending a path to
 * SERVER_HOST.
 */
package com.dratefen.server.utils.common;

/**
 * Those three page addresses are joined to SERVER_HOST with no separator, so a server.host value
 * must end in a slash, as the default does. For example, a host ending in "/" plus "cashrules"
 * places the rules page directly under the host; without the slash the two strings run together.
 */
public class StaticParams {


    /**
     * 服务器地址
     */
    public static final String SERVER_HOST = System.getProperty("server.host", "https://www.service.example/");

    /**
     * 手机查询订单状态历史
     */
    public static final String GET_ORDER_STATE = "mobilQueryJobStateHis";
    /**
     * 手机签到上报路由路径
     */
    public static final String UPLOAD_LOCATION = "mobileUploadServerLoc";
    /**
     * 手机等待订单查询
     */
    public static final String GET_WAITING_ORDER = "mobileQueryServerWatingJob";

    /**
     * 手机运行中订单查询
     */
    public static final String GET_RUNING_ORDER = "mobileQueryServerRunningJob";
    /**
     * 完成订单查询
     */
    public static final String GET_FINISHED_ORDER = "mobileQueryServerFinishedJob";

    /**
     * 司机抢单请求获得顾客电话
     */
    public static final String MOBILE_GET_ORDER_PHONE = "mobileGetOrderPhone";
    /**
     * 手机拉取订单信息
     */
    public static final String MOBILE_QUERY_JOBS = "mobileQueryJobs";

    /**
     * 司机抢单请求
     */
    public static final String MOBILE_SNATCH_ORDER = "mobileSnatchOrder";
    /**
     * 手机订单分配时【完成】
     */
    public static final String MOBILE_ORDER_END = "mobileOrderEnd";

    /**
     * 手机司机签到签退数据上报
     */
    public static final String MOBILE_CHANGE_WORKING_STATE = "mobileChangeWorkingState";

    /**
     * 手机处于听单状态数据拉取
     */
    public static final String MOBILE_GET_WORKING_STATE = "mobileGetWorkingState";

    /**
     * 手机登录请求
     */
    public static final String MOBILE_LOGIN = "mobileLogin";

    /**
     * 短信登录
     */
    public static final String MOBILE_MSG_LOGIN = "mobileSMSLogin";

    /**
     * 手机注册请求
     */
    public static final String MOBILE_REGIST = "mobileRegist";
    /**
     * 手机修改密码，忘记密码
     */
    public static final String MOBILE_FIND_BACK = "mobileFindBack";
    /**
     * 手机司机应聘
     */
    public static final String MOBILE_BE_JOBER = "mobileBeJober";
    /**
     * 手机司机应聘审核状态
     */
    public static final String MOBILE_BE_JOBER_REVIEW_STATE = "mobileBeJoberReviewState";

    /**
     * 获取验证码
     */
    public static final String MOBILE_SMS = "mobileMSM";

    /**
     * 反馈
     */
    public static final String MOBILE_FEED_BACK = "mobileFeedBack";

    /**
     * 获取钱包
     */
    public static final String MOBILE_GET_WALLET = "mobileGetWallet";

    /**
     * 获取钱包历史记录
     */
    public static final String MOBILE_GET_WALLET_HIS = "mobileGetWalletHis";

    /**
     * 更新包版本
     */
    public static final String MOBILE_UPDATE = "mobileUpdate";


    /**
     * 用户头像查询
     */
    public static final String MOBILE_QUERY_USER_ICON = "mobileQueryUserIcon";

    /**
     * 用户头像上传
     */
    public static final String MOBILE_UPDATE_USER_ICON = "mobileUpdateUserIcon";

    /**
     * 注册须知
     */
    public static final String DS_REGIST_ANNOUNCE = SERVER_HOST + "announce?target=monkey";
    /**
     * 常见问题
     */
    public static final String DS_QUESTION = SERVER_HOST + "usuallyquestion?target=monkey";
    /**
     * 提现注意事项
     */
    public static final String USER_CASH_ANNOUNCE = SERVER_HOST + "cashrules";

}
