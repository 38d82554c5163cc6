/*
 * Holds the endpoint strings the app uses to reach its backend HTTP API, plus a few non-URL tokens
 * and second-count constants. Nearly every endpoint is built by appending a relative path to the
 * private base URL_API_HOST. Each piece is a compile-time constant, so the compiler folds each
 * concatenation and copies the final strings into any class that reads them. Placeholders come in
 * two styles that callers must match: {0}/{1} for java.text.MessageFormat, and %1$s/%2$s/%s for
 * String.format. Nothing here changes at run time and there are no methods.
 */
package com.calratro.iot.user.util.cons;

/**
 * URL常量
 * <p>
 *      1.在定义URL的时候尽量遵循一定的规则,每一个单词都大写,单词之间用“_”连在一起.
 * </P>
 */
public class Urls {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * Base for almost every endpoint below. It ends with a slash, so the paths appended to it
     * start without one; dropping that slash would glue the last segment to each path. Because the
     * derived fields are compile-time constants, editing this value needs callers recompiled too.
     * The absolute URLs written out in full elsewhere in the class do not follow it.
     */
    private static final String URL_API_HOST = "http://api.vendor.example/odaw/";
    /**
     * Joins USERS, which has no trailing slash, to its sub-paths. For example, USERS plus the
     * splitter plus "login_user_info" gives the base followed by users/login_user_info.
     */
    private static final String URL_SPLITTER = "/"; //拼接符

    /********************************************************************************************************/
    // API URL
    public static final String APP_LOGIN = URL_API_HOST + "users/login";  //登录URL
    //插座实时数据信息
    public static final String REAL_TIME_DATA_FIRST = URL_API_HOST + "real_time_monitor/real_time_data_first/{0}";
    //插座参数信息
    public static final String REAL_TIME_DATA_SECOND =  URL_API_HOST + "real_time_monitor/real_time_data_second/{0}";
    //无systemfrom  --插座参数信息
    public static final String REAL_TIME_DATA_SECOND_NOSYSTEMDROM =  URL_API_HOST + "real_time_monitor/real_time_data_second";
    //插座实时数据信息        REAL_TIME_DATA_FIRST?systemForm=divice
    public static final String REAL_TIME_DATA_FIRST_NOSYSTEMFROM = URL_API_HOST + "real_time_monitor/real_time_data_first";
    //判断版本是都更新
    public static final String VERSION_CHECK  = URL_API_HOST + "version/check";
    //绑定版本更新
    public static final String APP_DEVICES_URL  = "http://member.vendor.example/vipcenter.php";
    //查询最新版本
    public  static final String LATEST_VERSION = "https://upgrade.vendor.example/base/app_upgrade/latest_version";
    /**
     * One of three report paths: page/report here, page/report_data in PAGE_REPOET_DATA and
     * report/day_report in PAGE_REPOET_DATA1. Match on the path string, not the field name, when
     * tracing a request.
     */
    public static final String APP_REPORT_URL = URL_API_HOST + "page/report";
    //插座开关控制控制状态
    public static final String SWITCH_CONTROL = URL_API_HOST + "network_monitor/switch_control";
    //插座开关控制控制状态
    public static final String  MONITOR_SWITCH_CONTROL = URL_API_HOST + "network_monitor/switch_control";
    //点位实时数据信息
    public static final String NETWORK_MONITOR_GRAPH_ID = URL_API_HOST + "network_monitor/graph/{0}";
    //点位实时数据信息
    public static final String NETWORK_MONITOR_POINTNOWVALUE_ID = URL_API_HOST + "network_monitor/pointNowValue/{0}";
    //点位实时数据信息
    public static final String NETWORK_MONITOR = "http://api.vendor.example/odaw/network_monitor/graph/{0}";
    //点位参数信息
    public static final String NETWORK_MONITOR_CONTROLVALUE = "http://api.vendor.example/odaw/network_monitor/controlValue/{0}";
    //生成累计电量表
    public static final String ENERGY_ENERGY_STATISTICS = URL_API_HOST + "energy/energy_statistics";

    /**
     * The path segment is patrol_records/line even though the name speaks of a patrol path. Only
     * the string is sent, so renaming the field changes nothing on the wire.
     */
    public static final String PATORL_RECORDS_PATROL_PATH = URL_API_HOST + "patrol_records/line";  // 巡检路径

    /**
     * The type lookup lives under gas/, while the matching list in IMPORTANT_PARTS_GAS lives under
     * important_parts/, so the two endpoints share no prefix.
     */
    public static final String IMP_PART_TYPE = URL_API_HOST + "gas/imp_part_type"; // 关键部位燃气表类型

    public static final String IMPORTANT_PARTS_GAS = URL_API_HOST + "important_parts/imp_gas"; // 关键部位燃气表列表

    public static final String POINT_RECORD = URL_API_HOST + "fibre_optical/point_record"; // 查詢光纖測量點歷史報警紀錄

    /**
     * Uses the String.format style. String.format(CHECK_RECORDS_VALUES_ID, 42) gives the base
     * followed by business_data/values/42. A %s argument is rendered with toString, so 1234 stays
     * "1234" with no digit grouping.
     */
    public static final String CHECK_RECORDS_VALUES_ID = URL_API_HOST + "business_data/values/%1$s";  //点检记录id

    /**
     * Same path as SYNTHETICAL_HIDDEN_HAZARD further down. The two are separate fields, so
     * changing one leaves the other pointing at hidden_hazard.
     */
    public static final String HIDDEN_HAZARD = URL_API_HOST + "hidden_hazard";  //安全隐患

    /**
     * The id placeholder is the last segment. Calling String.format without an argument throws
     * MissingFormatArgumentException rather than sending the literal %1$s.
     */
    public static final String PATROL_TASK_DEVICE_PATROL_STATE = URL_API_HOST + "patrol_task_records/device_patrol_state/%1$s";  //巡检设备巡检状态

    /**
     * Neither popup endpoint carries a placeholder, so any identifier the server needs must be
     * added by the caller outside the path.
     */
    public static final String POPUP_WINDOW_ALARM_CONFIRM = URL_API_HOST + "popup_window/alarm_confirm";  //告警确认
    public static final String POPUP_WINDOW_ALARM_WINDOW = URL_API_HOST + "popup_window/alarm_window";  //空开操作弹窗

    /**
     * The overview sits under patrol_plan_records, while the neighbouring PATROL_RECORDS fields
     * use patrol_records. The two families are distinct server resources despite the similar
     * names.
     */
    public static final String PATROL_RECORDS_PATROL_OVERVIEW = URL_API_HOST + "patrol_plan_records/overview";  // 巡检概览

    /**
     * PATROL_RECORDS and BUSIDATA_PATROL hold the identical string. Code reading either reaches
     * the same resource, but each field must be edited on its own.
     */
    public static final String PATROL_RECORDS = URL_API_HOST + "patrol_records"; //巡检记录 任务概览
    /**
     * PATROL_RECORDS_ID and PATROL_RECORDS_VALUES_ID are both patrol_records/values/%1$s. Either
     * one formatted with "7" yields the base followed by patrol_records/values/7.
     */
    public static final String PATROL_RECORDS_ID = URL_API_HOST + "patrol_records/values/%1$s";  //巡检记录id

    public static final String PATROL_RECORDS_VALUES_ID = URL_API_HOST + "patrol_records/values/%1$s";  //巡检记录id

    public static final String BUSIDATA_PATROL = URL_API_HOST + "patrol_records";  //巡检记录

    /**
     * A plain collection path without a placeholder. The uploaded data is expected by whoever
     * builds the request, not encoded in this string.
     */
    public static final String BUSINESS_DATA_ALARM_PHONE = URL_API_HOST + "business_data/alarm_phone";  //关联座机上传数据

    /**
     * Two positional arguments, filled in order. String.format(PATROL_CARDS_BIND, "c1", "d9")
     * gives the base followed by patrol_cards/bind/c1/d9. Swapping the arguments swaps the
     * segments, and passing only one throws MissingFormatArgumentException.
     */
    public static final String PATROL_CARDS_BIND = URL_API_HOST + "patrol_cards/bind/%1$s/%2$s";  //关联巡检卡

    /**
     * Here the placeholder sits in the middle. String.format(PATROL_CARDS_DEVICE_INFO, "c1") gives
     * patrol_cards/c1/device_info after the base.
     */
    public static final String PATROL_CARDS_DEVICE_INFO = URL_API_HOST + "patrol_cards/%1$s/device_info";  //关联巡检卡

    //设备信息
    public static final String DEVICES = URL_API_HOST + "devices";  //获取设备信息
    //首页跑马灯信息
    public static final String HOME_PAGE_BANNER = URL_API_HOST + "home_page/image_banner";
    //首页广告信息
    public static final String HOME_PAGE_ADVERT = URL_API_HOST + "home_page/image_banner/2";

    //设备运行状态
    public static final String RUNTIME = URL_API_HOST + "runtime/monitor_new";
    //设备告警状态
    public static final String RUNTIME_RECORD = URL_API_HOST + "runtime/record";
    //设备状态
    public static final String RUNTIME_DEVICE = URL_API_HOST + "runtime/device";
    //实时状态
    public static final String RUNTIME_REAL = URL_API_HOST + "runtime/real";
    //实时数据
    public static final String REAL_TIME_LOAD = URL_API_HOST + "real_time_load";

    //防火门接口
    //防火门报警数据
    public static final String  FIRE_MONITOR = URL_API_HOST + "fire_monitor/monitor";
    //未处理告警
    public static final String FIRE_ALARM_ALARM = URL_API_HOST + "fire_alarm/alarm";
    //防火门故障接口
    public static final String  FIRE_ALARM_MALFUNCTION = URL_API_HOST + "fire_alarm/malfunction";
    //防火门状态接口
    public static final String  FIRE_ALARM_STATE = URL_API_HOST + "fire_alarm/state";
    //防火门屏蔽接口
    public static final String  FIRE_ALARM_SHIELD = URL_API_HOST + "fire_alarm/shield";

    //获取最新版本号地址
    public static final String APP_INFORMATION_URL = "http://web.vendor.example";
    //获取消息中心主机
    public static final String HOST_INFO ="web.vendor.example";

    //电力管理界面
    //统计信息接口
    public static final String SAFETY_MONITOR =  URL_API_HOST + "power_analysis/safety_monitor";
    //最大负荷告警排名
    public static final String POWER_RANKING_STATISTICS =  URL_API_HOST + "power_analysis/energy_ranking";
    //巡检单统计
    public static final  String POWER_PATROL_STATISTICS =  URL_API_HOST + "power_analysis/patrol_statistics";
    //维修单统计
    public static final  String POWER_REPAIR_STATISTICS =  URL_API_HOST + "power_analysis/repair_statistics";
    //总览统计(电表)
    public static final String APP_REPORT_MONTH_URL = URL_API_HOST + "page/month_report";
    //隐患监控统计界面照片URL
    public static final  String HIDDEN_STATISTICS =  URL_API_HOST + "home/hidden_statistics";
    //pc页面效果
    public static final String SHOW = "http://203.0.113.10:7132/show.html";
    //事件统计表
    public static final String INDEXSTATISTICS_HISTOGRAM =  URL_API_HOST + "home/index_statistics/histogram";
    //安防界面接口
    //防盗防
    public static final String SECURITY_DEFENCE =  URL_API_HOST + "security/defence";
    //防盗防状态
    public static final String SECURITY_STATE =  URL_API_HOST + "security/state";
    //门
    public static final String DOOR =  URL_API_HOST + "door";
    /**
     * The door sub-paths are spelled out from URL_API_HOST instead of being built from DOOR, so an
     * edit to DOOR's path does not carry over to them.
     */
    public static final String DOOR_RECORD =  URL_API_HOST + "door/record";
    public static final String DOOR_OPEN_DOOR =  URL_API_HOST + "door/open_door";
    public static final String FIRE_CONTROL_HOSTS =  URL_API_HOST + "fire_control_hosts";

    /**
     * The fire host part endpoints live under host_parts, not under fire_control_hosts as
     * FIRE_CONTROL_HOSTS does. The state-code list on the next line extends this path by one
     * segment.
     */
    public static final String FIRE_HOST_PART =  URL_API_HOST + "host_parts";
    public static final String FIRE_HOST_STATE_CODE =  URL_API_HOST + "host_parts/part_state_code";


    /**
     * Follows the same dictionary_datas/<key>/data shape as the rectificationStateCode and
     * exceptionType lookups later in the class. Only the middle key differs.
     */
    public static final String FAULTYPECODE =  URL_API_HOST + "dictionary_datas/faultTypeCode/data";

    //购买服务
    public static final String SERVICE_RENEWAL_DEVICES = URL_API_HOST + "service_renewal/devices";//可续费设备接口

    /**
     * The service renewal endpoints all share the service_renewal/ prefix and take no
     * placeholders.
     */
    public static final String SERVICE_RENEWAL_PAYMENT_METHOD = URL_API_HOST + "service_renewal/payment_method";//付款方式接口

    public static final String SERVICE_RENEWAL_SUBMIT_ORDER = URL_API_HOST + "service_renewal/submit_order";//提交订单接口

    public static final String SERVICE_RENEWAL_ORDER_QUERY = URL_API_HOST + "service_renewal/order_query";//查询订单接口

    public static final String SERVICE_RENEWAL_RECORD = URL_API_HOST + "service_renewal/renewal_record";//续费记录

    //指挥界面
    //安防
    public static final String SYNTHETICAL_PATROL_STATE_STATISTICS = URL_API_HOST + "synthetical/patrol_state_statistics"; //统计巡检单数
    public static final String SYNTHETICAL_PATROL_LIST = URL_API_HOST + "synthetical/patrol_list"; //巡检列表
    public static final String SYNTHETICAL_STATISTICS = URL_API_HOST + "synthetical/statistics"; //统计总数
    public static final String SYNTHETICAL_EVENT_STATISTICS = URL_API_HOST + "synthetical/event_statistics"; //事件统计
    public static final String SYNTHETICAL_REPAIR_LIST = URL_API_HOST + "synthetical/repair_list"; //维修单列表
    public static final String SYNTHETICAL_STATE_STATISTICS = URL_API_HOST + "synthetical/state_statistics"; //状态信息统计
    public static final String SYNTHETICAL_POWER_GRAPH = URL_API_HOST + "synthetical/power_graph"; //电力图
    /**
     * Breaks the synthetical/ prefix shared by its neighbours and resolves to the same
     * hidden_hazard path as HIDDEN_HAZARD.
     */
    public static final String SYNTHETICAL_HIDDEN_HAZARD = URL_API_HOST + "hidden_hazard"; //隐患统计
    public static final String SYNTHETICAL_FIRE = URL_API_HOST + "synthetical/fire"; //火灾告警统计
    public static final String SYNTHETICAL_FAULT = URL_API_HOST + "synthetical/fault";//故障告警统计
    //能耗分析
    public static final String SYNTHETICAL_ELECTRICITY_POWER = URL_API_HOST + "synthetical/electricity_power";//楼栋、区域电量统计
    /**
     * The energy pair differs only in the last segment, energy_statistics versus energy_histogram,
     * both under synthetical/.
     */
    public static final String SYNTHETICAL_ENERGY_STATISTICS = URL_API_HOST + "synthetical/energy_statistics";//能耗统计
    public static final String SYNTHETICAL_ENERGY_HISTOGRAM = URL_API_HOST + "synthetical/energy_histogram";//能耗直方图
    //智能控制
    public static final String ENERGY_LOAD_MONITOR_FIRST = URL_API_HOST + "energy/load_monitor_first";//直流屏数据
    public static final String ENERGY_LOAD_MONITOR_SECOND = URL_API_HOST + "energy/load_monitor_second";//浪涌保护器数据
    public static final String ENERGY_GRAPH = URL_API_HOST + "energy/energy_graph";//智能控制、能耗分析数据接口
    /**
     * The warning feed sits under synthetical/ even though it is declared after the energy/
     * control group.
     */
    public static final String SYNTHETICAL_WARN = URL_API_HOST + "synthetical/warn"; //告警信息

    /***************************************************和系统配置相关*******************************************/
    //行业编码
    public static final String VALUE_APPCODE = "ownerDepApp"; //app的编码

    /**
     * Not a URL. It is a single underscore separator, stored next to the application code token
     * VALUE_APPCODE, which is also a plain identifier rather than an address.
     */
    public static final String URL_UNDERLINE = "_"; //下划线


    /***************** 设备 *****************/
    //设备实时信息
    public static final String DEVICES_DEVICE_PARTS = URL_API_HOST + "device_parts";
    //定义上传告警信息URL
    public static final String  GENERRAL_INFO_DEVICE_PARTS = URL_API_HOST + "device_parts";
    //修改用户信息
    public static final String USERS_UPDATEPSW = URL_API_HOST + "users/renewPsw/%1$s/%2$s";
    //上传合格证
    public static final String MAINTENANCE_RECORDS = URL_API_HOST + "maintenance_records";//维保对象关联
    public static final String USERS = URL_API_HOST + "users";
    public static final String WORK_ORDER = URL_API_HOST + "work_order";
    /**
     * These user sub-paths are built from USERS and URL_SPLITTER rather than from URL_API_HOST
     * directly. Changing USERS therefore moves all of them together.
     */
    public static final String USERS_LOGIN_USERINFO = USERS + URL_SPLITTER + "login_user_info";//获取用户详细信息
    public static final String USERS_POWERSUPPLYUSER = USERS + URL_SPLITTER + "powerSupplyUser";//获取供电人员信息
    public static final String USERS_USERINFO = USERS + URL_SPLITTER + "userInfo";//用户信息
    /**
     * Uses MessageFormat placeholders, so String.format would leave {0} and {1} in the text.
     * MessageFormat.format(USERS_AGREEMENT, "a", "b") gives users/agreement/a/b after the base. A
     * numeric argument such as 12345 may render with grouping, e.g. "12,345", so pass ids as
     * strings.
     */
    public static final String USERS_AGREEMENT = USERS + URL_SPLITTER + "agreement/{0}/{1}";//用户协议
    public static final String EVENTS = URL_API_HOST + "events";//获取消息列表
    public static final String  CONFIG_OPTIONS = URL_API_HOST + "config_options";//获取登录人配置选项
    /**
     * Dictionary lookups for rectification states and exception types. The path keys,
     * rectificationStateCode and exceptionType, are camelCase and must be kept exactly as written.
     */
    public static final String  DICTIONARY_DATAS_RECTIFICATIONSTATECODE_DATA = URL_API_HOST + "dictionary_datas/rectificationStateCode/data";
    public static final String  EXCEPTIONTYPE_DADA = URL_API_HOST + "dictionary_datas/exceptionType/data";
    public static final String  DEPTYPE_LIST = URL_API_HOST + "homes/depType/list";

    /**
     * Lives under home/, singular, while DEPTYPE_LIST two lines up lives under homes/, plural. The
     * two prefixes are different resources.
     */
    public static final String HOME_EVENT_STATS = URL_API_HOST + "home/event_stats";
    //安防姿态图界面
    //设备参数详细信息
    public static  final String NETWORK_MONITOR_GRAPH =  URL_API_HOST + "network_monitor/graph/{0}";

    //首页接口
    public static final String INDEXSTATISTICS_INFO =  URL_API_HOST + "home/index_statistics/info";
    //设备统计
    public static  final String DEVICE_STATISTIC = URL_API_HOST + "place_monitor/device_statistics";
    // 燃气列表地址
    public static final String GAS_POINTNOWVALUE = URL_API_HOST + "gas/pointNowValue";

    /************消息**********/
    public static final String  MESSAGE_DETAILS = URL_API_HOST + "message_center/details";  //消息详情
    public static final String  MESSAGE_KNOW = URL_API_HOST + "message_center/know";  //确认信息
    public static final String  MESSAGE_NO_PUSH = URL_API_HOST + "message_center/no_push";  //取消推送
    public static final String  MESSAGE_SUBSCRIBE = URL_API_HOST + "message_center/subscribe";  //订阅设备告警信息
    /**
     * Despite the UNSUBSCRIBE name, this resolves to message_center/devices, the list of devices
     * the user has set to follow.
     */
    public static final String  MESSAGE_UNSUBSCRIBE_LIST = URL_API_HOST + "message_center/devices";  //已设置关注设备列表
    public static final String PAGE_REPOET_DATA = URL_API_HOST + "page/report_data";
    public static final String AUXILIARY_CONTROL = URL_API_HOST + "auxiliary_control";  //创建虚拟空开接口
    public static final String IMPORTANT_PARTS = URL_API_HOST + "important_parts";   // 重点部位点位绑定地址
    public static final String TRANSFORMERS_DATA_CURVE = URL_API_HOST + "transformers/data_curve";

    //动态控制接口
    public static final String DYNAMIC_CONTROL_UPS = URL_API_HOST + "dynamic_control/ups";  //核对id
    public static final String UPS_POWER_CABINET = URL_API_HOST + "dynamic_control/ups_power_cabinet";  //核对id
    public static final String AIR_CONDITION_CONTROL = URL_API_HOST + "dynamic_control/air_condition_control";  //空调
    public static final String DYNAMIC_CONTROL_FEEDBACK = URL_API_HOST + "dynamic_control/feedback";  //控制反馈信息
    //数据参数控制
    public static final String REAL_TIME_ALL_ELECTRICITY = URL_API_HOST + "home/real_time_all_electricity";  //实时总用电
    /**
     * The part variant extends this common path with /part. Both take no placeholders.
     */
    public static final String AIR_SWITCH_OPERATION = URL_API_HOST + "air_switch_operation/common";   //空开 开关操作公共接口
    public static final String AIR_SWITCH_OPERATION_PART = URL_API_HOST + "air_switch_operation/common/part";   //空开 开关操作公共接口
    public static final String  CONFIG_OPTIONS_REFRESH = URL_API_HOST + "config_options/refresh";

    public static final String ALARM_STATS_SAFETY_MONITOR_STATICS = URL_API_HOST + "alarm_stats/safety_monitor_statics";
    public static final String ALARM_STATS_GENERAL_INFORMATION_PROCESSED = URL_API_HOST + "alarm_stats/general_information_processed";

    /**
     * Issue and read share the config_options/ prefix with CONFIG_OPTIONS and
     * CONFIG_OPTIONS_REFRESH, and only the final segment selects the action.
     */
    public static final String CONFIG_OPTIONS_ISSUED = URL_API_HOST + "config_options/issued";
    public static final String CONFIG_OPTIONS_READ = URL_API_HOST + "config_options/read";


    //  远程控制接口
    public static final String RISK_REPORT = URL_API_HOST + "risk_report";  //风险发生上报

    //空开操作界面接口
    // 空开批量操作状态
    public static final String update_state = URL_API_HOST + "air_switch_operation/update_state";
    public static final String MAINTENANCE_PLAN = URL_API_HOST + "maintenance_plan";  //维保计划

    public static final String  AIR_SWITCH_OPERATION_VALIDATE = URL_API_HOST + "air_switch_operation/validate";  //空开操作校验
    /**
     * The String.format family resumes here. DEVICES_POSITION, REDUCTION_SCHEMES,
     * DEVICES_SAFETY_INDEX and CAMERA_MONITORS_CODE each expect one %1$s argument.
     */
    public static final String DEVICES_POSITION = URL_API_HOST + "devices/position/%1$s";
    public static final String REDUCTION_SCHEMES = URL_API_HOST + "reduction_schemes/notice/%1$s";
    public static final String DEVICES_SAFETY_INDEX = URL_API_HOST + "devices/safety_index/%1$s";
    public static final String CAMERA_GETACCESSTOKEN = URL_API_HOST + "cameras/getAccessToken";
    public static final String CAMERA_MONITORS1 = URL_API_HOST + "cameras/imp_cameras";
    public static final String CAMERA_MONITORS = URL_API_HOST + "cameras";
    public static final String CAMERA_MONITORS_CODE = URL_API_HOST + "cameras/code/%1$s";
    /**
     * Switches to MessageFormat style right after the %1$s camera code field.
     * MessageFormat.format(DEVICE, "5") gives devices/5 after the base, while
     * String.format(DEVICE, "5") would leave devices/{0} unchanged.
     */
    public static final String DEVICE = URL_API_HOST + "devices/{0}";
    public static final String AIR_SWITCH_OPERATION_REISSUE = URL_API_HOST + "air_switch_operation/reissue/{0}";
    /**
     * ADD_CONTROL_TIME_SWITCH and CONTROL_TIME_SWITCH hold the same air_switch_operation path. Any
     * difference between adding and listing must come from the HTTP method or parameters the
     * caller uses.
     */
    public static final String ADD_CONTROL_TIME_SWITCH = URL_API_HOST + "air_switch_operation";
    public static final String CONTROL_TIME_SWITCH = URL_API_HOST + "air_switch_operation";
    /**
     * One MessageFormat argument appended to air_switch_operation. Formatting with "9" gives
     * air_switch_operation/9, the same shape as the reissue path above but without its reissue
     * segment.
     */
    public static final String DELETE_STATE = URL_API_HOST + "air_switch_operation/{0}";
    public static final String AIRSWITCH_PART = URL_API_HOST + "air_switch_operation/airSwitch/part";
    public static final String IMP_BOX = URL_API_HOST + "important_parts/imp_box";
    // 水压监测
    public static final String TREES_IMPORTANT_PARTS = URL_API_HOST + "important_parts";   // 重点部位点位绑定地址
    //  离线巡更接口
    public static final String CIRCUIT_GETPOINTS = URL_API_HOST + "circuit/getPoints";  //获取巡更点
    // 消息中心
    public static final String MESSAGE_CENTER_MESSAGEDISPLAY = URL_API_HOST + "message_center/message_display";  // 消息中心显示数据统计数量
    public static final String MESSAGE_CENTER_GRAPH = URL_API_HOST + "message_center/graph";  // 消息中心显示记录列表
    public static final String MESSAGE_CENTER_UNTREATED = URL_API_HOST + "message_center/untreated";  // 消息中心未处理警告弹框数据
    public static final String MESSAGE_CENTER_HANDLE = URL_API_HOST + "message_center/handle";  // 消息中心处理按钮数据
    public static final String MESSAGE_CENTER_OFFLINE_RECORD = URL_API_HOST + "message_center/offline_record";  // 消息离线告警记录入口
    /**
     * Same path as MESSAGE_CENTER_MESSAGEDISPLAY declared just above. Both read
     * message_center/message_display and must be kept in step by hand.
     */
    public static final String MESSAGE_CENTER_MESSAGE_DISPLAY = URL_API_HOST + "message_center/message_display";  // 消息中心查看入口接口
    public static final String MESSAGE_CENTER_REMIND_RECORD = URL_API_HOST + "message_center/remind_record";  // 消息中心查看入口提醒记录
    /**
     * The field name says FIRE_CODE, but the path segment is fire_record, in line with the other
     * *_record entries around it.
     */
    public static final String MESSAGE_CENTER_FIRE_CODE = URL_API_HOST + "message_center/fire_record";  // 消息中心查看入口火警记录
    public static final String MESSAGE_CENTER_FAULT_RECORD = URL_API_HOST + "message_center/fault_record";  // 消息中心查看入口故障记录
    public static final String MESSAGE_CENTER_SYSTEM_NOTICE_RECORD = URL_API_HOST + "message_center/system_notice_record";  // 消息中心查看入口系统通知
    public static final String MESSAGE_CENTER_EVENT_RECORD = URL_API_HOST + "message_center/event_record";  // 消息中心查看入口事项记录
    public static final String MESSAGE_CENTER_POSITION = URL_API_HOST + "message_center/position";  // 定位
    public static final String EVENT_MANAGER_ILLEGAL = URL_API_HOST + "event_manager/illegal";  // 撤销
    public static final String  BUILDINGS = URL_API_HOST + "buildings";
    public static final String  DEVICE_REAL_VALUE = URL_API_HOST + "switch_box/device_real_value";
    public static final String  PLACE_EVENT = URL_API_HOST + "place_monitor/place_event";
    public static final String  GRAPH_DOUBLEGRAPH =  URL_API_HOST + "graph/double_graph";
    public static final String  GRAPH_SINGLEGRAPH =  URL_API_HOST + "graph/single_graph";
    public static final String PLACE_MONITOR =  URL_API_HOST + "place_monitor/info";
    public static final String INDEXSTATISTICS_EVENT =  URL_API_HOST + "home/index_statistics/event";
    public static final String DEVICE_REPAIR =  URL_API_HOST + "device_repair";
    public static final String CONTROL_RECORD = URL_API_HOST + "auxiliary_control/record"; //虚拟空开数据
    public static final String CIRCUIT_GRAPH = URL_API_HOST + "circuit/graph";
    // 动环监测
    public static final String PLACE_HEAD = URL_API_HOST + "switch_box/place_head";//防火门个数
    public static final String DEVICE_LIST = URL_API_HOST + "switch_box/device_list";//防火门详细信息
    public static final String  CIRCUIT_STATUS_INFORMATION = URL_API_HOST + "circuit/status_information";  //智能监测
    public static final String  CIRCUIT_REALTIME_DATA = URL_API_HOST + "circuit/realTime_data";  //关联设备信息
    /**
     * The repair detail path takes one MessageFormat id, and the dispatch path on the next line
     * takes two. MessageFormat.format(DEVICE_REPAIR_DISPARCH, "r1", "u2") gives
     * device_repair/r1/u2 after the base.
     */
    public static final String  DEVICE_REPAIR_INFO =  URL_API_HOST + "device_repair/{0}";  //关联设备信息
    public static final String  DEVICE_REPAIR_DISPARCH =  URL_API_HOST + "device_repair/{0}/{1}";  //关联设备信息
    public static final String FINISH_REPAIR =  URL_API_HOST + "work_order/finish_repair";  //接单维修完成
    public static final String  START_REPAIR =  URL_API_HOST + "work_order/start_repair";  //接单
    public static final String  WORK_ODER_EVALUATE =  URL_API_HOST + "work_oder_evaluate";  //服务评价
    public static final String  AIR_LIST = URL_API_HOST + "switch_box/air_list";  // 能耗管理--环控设备数据接口
    public static final String CIRCUIT_CAPACITOR_BANK = URL_API_HOST + "circuit/capacitor_bank";  //电力图无功补偿数据
    public static final String EVENT_STATISTICS = URL_API_HOST + "place_monitor/event_statistics";   //当日实时事件数统计 -- 预警、故障、电量、环控、安防、燃气、防火、离线
    public static final String DEVICE_PATROL_STANDARDS_STANDARDS_ID = URL_API_HOST + "device_patrol_standards/standards/%1$s";   //根据id查询设备巡检标准
    public static final String TRANSFORMERS_LATEST_AMBIENTTEMPERATURE = URL_API_HOST + "transformers/latest_ambientTemperature";  //查询环境温度
    public static final String TRANSFORMERS_LATEST_JUNCTIONTEMPERATURE = URL_API_HOST + "transformers/latest_junctionTemperature";  //查询结温度
    public static final String TRANSFORMERS_STATE_LATEST = URL_API_HOST + "transformers/state_latest";   // 统计实时电量、电压、功率、功率因数、温度、湿度、环境温度、结温数据接口
    public static final String TRANSFORMERS_LATEST_ELECTRICITY = URL_API_HOST + "transformers/latest_electricity";   //根据id查询所有记录电量数据
    public static final String TRANSFORMERS_LATEST_POWER = URL_API_HOST + "transformers/latest_power";   // 查询所有记录的功率数据
    public static final String TRANSFORMERS_LATEST_ELECTRICVOLTAGE = URL_API_HOST + "transformers/latest_electricVoltage";   // 查询所有记录的功率因数数据
    public static final String TRANSFORMERS_HUMIDITY_LATEST = URL_API_HOST + "transformers/humidity_latest";   //查询湿度
    public static final String INSPECT_RECORDS_CHECKED = URL_API_HOST + "inspect_records/checked";  //离线巡检记录--获取巡检点列表和巡检点详情
    public static final String USERS_MAINTENANCE = URL_API_HOST + "users/maintenance/user/info"; // 关联人员
    public static final String CONTROL_SWITCH_CONTROL = URL_API_HOST + "control/switch_control"; // 开关控制
    /**
     * CONTROL_GATEWAY and COMM_MODULES further down hold the same control/gateway string.
     */
    public static final String CONTROL_GATEWAY = URL_API_HOST + "control/gateway";  //燃气表网关
    public static final String CONTROL_TIME_TASK = URL_API_HOST + "control/time_switch"; // 每时每刻控制开关数据
    public static final String SWITCH_CATALOGS = URL_API_HOST + "air_switch_gateway/switch_catalogs"; // 获取空开列表
    public static final String IPSW_DEVICES = URL_API_HOST + "ipsw_devices";  // 该接口中包含了离线的和在线的，除了控制外，剩余全部走这个接口获取
    public static final String CONTROL_CONFIG = URL_API_HOST + "control/config"; // 关键部位关联断路器 断路器阀值
    public static final String CONTROL_DEVICE_PART_SWITCH = URL_API_HOST + "control/device_part/switch"; //空开控制列表      /控制列表
    public static final String CONTROL_REAL_TIME_DATA_FIRST = URL_API_HOST + "control/real_time_data_first"; //判断该设备属于哪种类型
    public static final String CONTROL_REAL_TIME_DATA_SECOND = URL_API_HOST + "control/real_time_data_second"; //获取点位列表提供控制
    public static final String CONTROL_BATH_SWITCH = URL_API_HOST + "control/bath_switch";  //控制定时闭合
    /**
     * Uses a bare %s instead of %1$s. With one argument both behave the same:
     * String.format(CONTROL_DELETE_TIME_TASK, "t3") gives control/time_switch/t3 after the base.
     */
    public static final String CONTROL_DELETE_TIME_TASK = URL_API_HOST + "control/time_switch/%s";  //控制删除定时任务

    public static final String WATER_SOURCE_WATER = URL_API_HOST + "water_source/water";

    public static final String DEVICE_PARTS_EVENT_STATISTIC = URL_API_HOST + "device_parts/event_statistic";//用户消防、安防单元点击列表显示数据

    public static final String DETECTION_RECORDS = URL_API_HOST + "detection_records";  //离线巡检记录向后台提交

    public static final String  ELECTRIC_CURRENT = URL_API_HOST + "transformers/electric_current";   //电流
    public static final String  VOLTAGE = URL_API_HOST + "transformers/voltage";   //电压
    public static final String FUL_POWER =  URL_API_HOST + "transformers/usefulPower_uselessPower"; //用户配电房 当前配电变压器的尖、峰、平、谷的有功功率、无功功率、功率因数等数据接口
    public static final String  POINT_STATISTIC = URL_API_HOST  + "fire_control_hosts/point_statistic";  // 监测点数量统计接口
    public static final String  NETWORK_MONITOR_SWITCH_CONTROL = URL_API_HOST  + "network_monitor/switch_control";
    public static final String PATROL_CARDS = URL_API_HOST + "patrol_cards";  // 获取巡更类表
    public static final String PATROL_PLAN_RECORDS = URL_API_HOST + "patrol_plan_records";  // 查詢巡檢任務列表
    public static final String PATROL_PLAN_RECORDS_ASSIGN = URL_API_HOST + "patrol_plan_records/assign";  // 查詢可指派單位的接口
    /**
     * MessageFormat style again. MessageFormat.format(PATROL_PLAN_RECORDS_INFO, "p4") gives
     * patrol_plan_records/p4, whereas the sibling assign and devices paths take no argument.
     */
    public static final String PATROL_PLAN_RECORDS_INFO = URL_API_HOST + "patrol_plan_records/{0}";  // 巡检任务详情
    public static final String DEVICE_PARTS_SPRAY_STATISTIC = URL_API_HOST + "device_parts/spray_statistic";  // 燃气请求紧急操作数据
    public static final String PATROL_PLAN_RECORDS_DEVICES = URL_API_HOST + "patrol_plan_records/devices";  // 条件筛选过的巡更设备数量
    public static final String PATROL_PLAN_RECORDS_OVER_DEVICES = URL_API_HOST + "patrol_plan_records/over_devices";  //条件筛选过的已遍历的巡更设备数量
    public static final String WORK_GENERATE = URL_API_HOST + "work_order/generate";  //运维单--手动生成
    public static final String WORK_EXAMINE = URL_API_HOST + "work_order/examine";  //运维单--审核
    public static final String WORK_DISPATCH = URL_API_HOST + "work_order/dispatch"; //运维单--运维单受领派送
    /**
     * One MessageFormat id under work_order. For example "w8" gives work_order/w8, which sits
     * beside the fixed generate, examine and dispatch segments on the same prefix.
     */
    public static final String WORK_ORDER_DEVICE = URL_API_HOST + "work_order/{0}";
    public static final String CHARTS_DEVICE_MAINTENANCE_STATUS = URL_API_HOST + "home/index_statistics/device_maintenance_status";
    public static final String WORK_MESSAGE_REMINDER = URL_API_HOST +"work_message_reminder";
    public static final String ASSIGN_USERS = URL_API_HOST +"patrol_plan_records/assign/users";
    public static final String  DEVICE_POINT_PAGE = URL_API_HOST +"measure_points/device_point_page";
    public static final String MEASURE_POINTS = URL_API_HOST +"measure_points";
    public static final String TASK_DIVISIONS = URL_API_HOST +"task_divisions";
    public static final String POLLUTION_SOURCE_DEVICES = URL_API_HOST +"devices/pe";
    public static final String POLLUTION_SOURCE = URL_API_HOST +"pollution_source";
    public static final String WATER_SOURCE = URL_API_HOST +"water_source";
    public static final String SPRAY = URL_API_HOST +"spray";
    public static final String ENERGY_ECHART = URL_API_HOST +"synthetical/energy_echart"; //能耗分析总能耗值和能耗图
    public static final String IPSW_PARTS = URL_API_HOST +"important_parts";
    public static final String FIRE_COCK = URL_API_HOST +"fireCock";
    public static final String FIRE_ELECTRICITY_DEVICE_LIST = URL_API_HOST +"fire_electricity/device_list";
    public static final String DYNAMIC_CONTROL = URL_API_HOST +"dynamic_control/tag";
    public static final String   TEMPERATURE = URL_API_HOST +"transformers/temperature"; //查询所有实时温度数据
    public static final String   COMMON_SENSES = URL_API_HOST +"common_senses";
    /**
     * Same control/gateway path as CONTROL_GATEWAY, under a different name.
     */
    public static final String   COMM_MODULES = URL_API_HOST +"control/gateway";
    public static final String PHONE_CONFIG = URL_API_HOST +"phone_config";
    public static final String RECTIFICATION_NOTICES =  URL_API_HOST +"rectification_notices"; // 各种历史记录列表
    public static final String RECTIFICATION_NOTICES_ID =  URL_API_HOST +"rectification_notices/%1$s";
    public static final String PATROL_PLAN_RECORDS_CURRENT_TASK =  URL_API_HOST +"patrol_plan_records/current_task"; // 当前巡检任务
    public static final String DEVICE_OPERATION_RECORD =  URL_API_HOST +"device_operation_record"; // 离线巡更

    /**
     * ACTIONS and ALARM_MANAGE_ACTIONS both resolve to actions.
     */
    public static final String ACTIONS = URL_API_HOST + "actions";
    public static final String ALARM_MANAGE_ACTIONS = URL_API_HOST + "actions";
    public static final String ANOMALY_REPORT = URL_API_HOST + "anomaly_report";  // 异常上报
    /**
     * Deletion takes the report id through String.format. Passing "r2" gives anomaly_report/r2
     * after the base.
     */
    public static final String DELETR_ANOMALY_REPORT = URL_API_HOST + "anomaly_report/%1$s";  // 删除异常上报
    public static final String DEVICE_DOCS = URL_API_HOST + "device_docs/list";
    /**
     * Two String.format arguments, filled in order: String.format(DEVICE_PARTS_SWITCH, "d1", "on")
     * gives device_parts/d1/on after the base.
     */
    public static final String DEVICE_PARTS_SWITCH = URL_API_HOST + "device_parts/%1$s/%2$s";
    public static final String DEVICE_STAT = URL_API_HOST + "homes/device_stat";
    public static final String ELECTRICITY_DEVICE_LOAD_CURVE = URL_API_HOST + "electricity/device_load_curve";
    public static final String ELECTRICITY_HISTOGRAM = URL_API_HOST + "home/electricity_histogram";
    public static final String ELECTRIC_ENERGY = URL_API_HOST + "power_analysis/electric_energy";
    /**
     * FIRE_HOST reuses the homes/depType/list path of DEPTYPE_LIST rather than a fire-specific
     * one.
     */
    public static final String FIRE_HOST = URL_API_HOST + "homes/depType/list";
    public static final String HOME_STATE_STATISTICS = URL_API_HOST + "home/state_statistics";
    public static final String INSPECTING_POWER = URL_API_HOST + "transformers/inspecting_power";
    public static final String INSPECT_RECORDS = URL_API_HOST + "inspect_records";
    public static final String INSPECT_RECORDS_CHECK = URL_API_HOST + "inspect_records/check";
    public static final String LATEST_DATA = URL_API_HOST + "transformers/latest_data";
    public static final String LIST_STATE_HISTORY = URL_API_HOST + "transformers/list_state_history";
    public static final String MEASURE_POINTS_SWITCH_CONTROL = URL_API_HOST + "measure_points/switch_control";
    public static final String OUTLETES = URL_API_HOST + "outlets";
    public static final String PAGE_REPOET_DATA1 = URL_API_HOST + "report/day_report";  // 日报
    public static final String PARTS = URL_API_HOST + "parts";
    public static final String PATROL_STATE_STATISTICS = URL_API_HOST + "home/patrol_state_statistics";
    public static final String PATROL_STATISTICS = URL_API_HOST + "home/patrol_statistics";
    public static final String PLACE_MONITOR_TAB = URL_API_HOST + "place_monitor/tab";
    public static final String PUSH_CONFIG = URL_API_HOST + "push_config";  // 推送配置
    public static final String PUSH_CONFIG_PUSH_SILENTCE = URL_API_HOST + "push_config/push_silence";
    public static final String PUSH_STRATEGY = URL_API_HOST + "push_strategy";
    public static final String PUSH_TARGET = URL_API_HOST + "push_config/push_target";
    public static final String REPAIR_RECORDS = URL_API_HOST + "repair_records";
    public static final String REPAIR_RECORDS_PUBLIC_REPAIRS = URL_API_HOST + "repair_records/public_repairs";
    public static final String REPAIR_RECORDS_REPAIR = URL_API_HOST + "repair_records/repair";
    public static final String RESERVE_PLAN = URL_API_HOST + "reserve_plan";
    public static final String STANDARD_DOCS = URL_API_HOST + "standard_docs";
    public static final String STANDARD_LAW_DOCS = URL_API_HOST + "standard_law_docs";
    public static final String SUGGEST_FEEDBACK = URL_API_HOST + "suggest_feedback";  // 意见反馈
    /**
     * SWITCHROOM_IMPORTANT_PARTS, IPSW_PARTS, IMPORTANT_PARTS and TREES_IMPORTANT_PARTS all equal
     * important_parts, and TRANSFORMER_DEVICES two lines below equals DEVICES.
     */
    public static final String SWITCHROOM_IMPORTANT_PARTS = URL_API_HOST + "important_parts";
    public static final String SWITCH_STATISTICS = URL_API_HOST + "switch_box/switch_statistics";
    public static final String TRANSFORMER_DEVICES = URL_API_HOST + "devices";
    public static final String TRANSMISSION_DEVICES = URL_API_HOST + "transmission_devices";

    // 时间常量(秒)
    public static final Long DEFAULT_SECOND = 1L;
    /**
     * Durations in seconds. Only this one is a primitive int; the others are boxed Long.
     * Arithmetic on the boxed values unboxes them, and two Long fields should be compared with
     * equals or after unboxing, because == on Long compares references.
     */
    public static final int DEFAULT_MINUTE = 60;
    /**
     * Derived values: 3600 is 60 times 60, 86400 is 24 times 3600, and 604800 is 7 times 86400.
     */
    public static final Long DEFAULT_HOUR = 3600L;
    public static final Long DEFAULT_DAY = 86400L;
    public static final Long DEFAULT_WEEK = 604800L;

}
