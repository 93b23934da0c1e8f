/*
 * Integer command ids for the HTTP layer, used as Message.what when results are posted to a
 * Handler. Receivers tell replies apart only by this number.
 */
package com.garneno.ihangjia.http;

/**
 * Each value must stay unique, because two requests sharing an id could not be told apart in the
 * Handler.
 */
public class RPC {
	/**
	 * 登录
	 */
	public static final int CMD_LOGIN = 10000;
	/**
	 * 获取用户信息
	 */
	public static final int CMD_USER_INFO = 10001;
	/**
	 * 获取城市列表信息
	 */
	public static final int CMD_CITY_LIST = 10002;
	/**
	 * 获取需求列表信息
	 */
	public static final int CMD_DEMAND_LIST = 10003;
	/**
	 * 获取竞价列表信息
	 */
	public static final int CMD_MY_BIDDING_LIST = 10004;
	/**
	 * 意见反馈
	 */
	public static final int CMD_FEED_BACK = 10005;
	/**
	 * 检测更新
	 */
	public static final int CMD_CHECK_VERSION = 10006;
	/**
	 * 修改头像
	 */
	public static final int CMD_MODIFY_HEAD = 10007;
	/**
	 * 查看需求（需求详情）
	 */
	public static final int CMD_DEMAND_DETAIL = 10008;
	/**
	 * 竞价
	 */
	public static final int CMD_BID = 10009;
	/**
	 * 查看单个竞价详情信息
	 */
	public static final int CMD_MY_BID_DETAIL = 10010;

	/**
	 * 获取聊天记录
	 */
	public static final int CMD_CHAT_LIST = 10012;
	/**
	 * 发送消息
	 */
	public static final int CMD_SEND_MSG = 10013;
	/**
	 * 获取服务列表
	 */
	public static final int CMD_SERVICES = 10014;
	/**
	 * 获取服务详情（即 点击第三级服务后详情）
	 */
	public static final int CMD_SERVICE_DETAIL = 10015;
	/**
	 * 添加服务
	 */
	public static final int CMD_ADD_SERVICE = 10016;
	/**
	 * 修改竞价
	 */
	public static final int CMD_MODIFY_BID = 10017;
	/**
	 * 修改服务详情
	 */
	public static final int CMD_MODIFY_SERVICE = 10018;
	/**
	 * 获取修改服务详情（点击修改，查看原有关键字、要求）
	 */
	public static final int CMD_SERVICE_MODIFY_DETAIL = 10019;
	/**
	 * 删除单个服务
	 */
	public static final int CMD_SERVICE_DROP = 10020;
	/**
	 * 绑定设备token
	 */
	public static final int CMD_BIND_TOKEN = 10021;
	/**
	 * 修改备注
	 */
	public static final int CMD_MODIFY_REMARK = 10022;
	/**
	 * 获取服务列表的第三级
	 */
	public static final int CMD_SERVICES_THIRD_LEVEL = 10023;
	/**
	 * 获取竞价时间单位
	 */
	public static final int CMD_BID_PRICE_UNIT = 10024;

}
