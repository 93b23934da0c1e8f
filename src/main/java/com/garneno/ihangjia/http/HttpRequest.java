/*
 * Singleton facade that turns each business call into a parameter set tagged with an RPC command
 * id and passes it to the base class's background execution. Plain calls wrap the parameters in a
 * RequestBean with a module name and an action name. Uploads put those two names into the form
 * fields themselves and post to URL.getURL(). Replies come back on the caller's Handler with
 * message what equal to the command id, so one Handler can serve several calls and switch on it.
 */
package com.garneno.ihangjia.http;

import android.os.Handler;

import com.garneno.ihangjia.http.request.RequestBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务请求
 *
 */
public class HttpRequest extends BaseHttpRequest {

	private static HttpRequest instance;

	/**
	 * Synchronized so that two threads calling it first at once still create only one instance,
	 * and so all callers share a single three-thread pool.
	 */
	public static synchronized HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * 设置备注名
	 * @param uid 用户Id
	 * @param edit_remark 需设置的备注
	 * @param handler
	 */
	public void modifyRemark(String uid,String edit_remark,Handler handler) {
		// Parameters.add ignores null values, so a null remark leaves the key out rather than
		// sending an empty value.
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("remark", edit_remark);
		RequestBean request = new RequestBean(RPC.CMD_MODIFY_REMARK, "user",
				"remark_edit", params);
		request(request, handler);
	}

	/**
	 * 登陆
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param handler
	 */
	public void login(String username, String pwd, Handler handler) {
		Parameters params = new Parameters();
		params.add("username", username);
		params.add("pwd", pwd);

		// The login reply is delivered with what equal to RPC.CMD_LOGIN; the response string is
		// passed on unparsed.
		RequestBean request = new RequestBean(RPC.CMD_LOGIN, "user",
				"login", params);
		request(request, handler);
	}
	
	/**
	 * 获取用户信息
	 * @param uid
	 * @param handler
	 */
	public void getUserInfo(String uid,Handler handler){
		Parameters params = new Parameters();
		params.add("uid", uid);
		
		RequestBean request = new RequestBean(RPC.CMD_USER_INFO, "user",
				"user_info", params);
		request(request, handler);
	}
	
	/**
	 * 获取城市列表
	 * 
	 * @param handler
	 */
	public void getCityList(Handler handler) {
		// The city list takes no arguments, so null is passed in place of a Parameters object.
		RequestBean request = new RequestBean(RPC.CMD_CITY_LIST, "city",
				"city_list", null);
		request(request, handler);
	}

	/**
	 * 获取需求列表
	 * 
	 * @param uid
	 * @param area_id 地区id
	 * @param page
	 * @param page_size
	 * @param handler
	 */
	public void getDemandList(String uid, String area_id, int page, int page_size,
			Handler handler) {
		Parameters params = new Parameters();
		params.add("area_id", area_id);
		// page and page_size are stored as boxed Integer values, not strings.
		params.add("page", page);
		params.add("uid", uid);
		params.add("page_size", page_size);
		RequestBean request = new RequestBean(RPC.CMD_DEMAND_LIST, "bid",
				"demand_list", params);
		request(request, handler);
	}

	/**
	 * 获取竞价列表
	 * 
	 * @param uid
	 * @param page
	 * @param page_size
	 * @param handler
	 */
	public void getMyBiddingList(int page, int page_size, String uid,
			Handler handler) {
		Parameters params = new Parameters();
		params.add("page", page);
		params.add("page_size", page_size);
		params.add("uid", uid);
		RequestBean request = new RequestBean(RPC.CMD_MY_BIDDING_LIST, "bid",
				"bid_list", params);
		request(request, handler);
	}

	/**
	 * 意见反馈
	 * @param content
	 *            反馈内容
	 * @param mob_model
	 *            手机型号
	 * @param mob_system
	 *            手机系统以及版本号信息
	 * @param soft_version
	 *            软件版本
	 * @param handler
	 */
	public void feedBack(String content, String mob_model, String mob_system,
			String soft_version, Handler handler) {
		Parameters params = new Parameters();
		params.add("content", content);
		params.add("mob_model", mob_model);
		params.add("mob_system", mob_system);
		params.add("soft_version", soft_version);

		RequestBean request = new RequestBean(RPC.CMD_FEED_BACK, "user",
				"suggest", params);
		request(request, handler);
	}

	/**
	 * 检查是否有新的版本
	 * @param version
	 *            当前客户端版本号
	 * @param handler
	 */
	public void checkVersion(String version, Handler handler) {
		Parameters params = new Parameters();
		params.add("version", version);

		// Unlike the other calls, the module name here is "checkupdate" and the action name is
		// "android".
		RequestBean request = new RequestBean(RPC.CMD_CHECK_VERSION,
				"checkupdate", "android", params);

		request(request, handler);
	}

	/**
	 * 修改头像
	 * @param uid
	 * @param photo
	 * @param handler
	 */
	public void modifyHeadIcon(String uid, File photo, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		// The upload path takes no RequestBean, so the module and action travel as ordinary form
		// fields under "app" and "act".
		params.add("app", "user");
		params.add("act", "photo_edit");

		Map<String, File> files = new HashMap<String, File>();
		// The server-side field name for the image is "photo".
		files.put("photo", photo);

		// params.getMap() hands over the live map, not a copy.
		uploadFile(RPC.CMD_MODIFY_HEAD, URL.getURL(), params.getMap(), files,
				handler);
	}

	/**
	 * 查看需求
	 * @param bid_id
	 * @param uid
	 * @param handler
	 */
	public void getDemandDetail(String bid_id, String uid, Handler handler) {
		Parameters params = new Parameters();
		params.add("bid_id", bid_id);
		params.add("uid", uid);
		RequestBean request = new RequestBean(RPC.CMD_DEMAND_DETAIL, "bid",
				"demand_detail", params);
		request(request, handler);
	}

	/**
	 * 竞价
	 * @param uid
	 * @param uname
	 * @param bid_id
	 * @param price
	 * @param remark
	 * @param price_unit
	 * @param handler
	 */
	public void bid(String uid, String uname, String bid_id, float price,
			String remark, String price_unit, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("uname", uname);
		params.add("bid_id", bid_id);
		// price is stored as a boxed Float.
		params.add("price", price);
		params.add("remark", remark);
		params.add("price_unit", price_unit);
		RequestBean request = new RequestBean(RPC.CMD_BID, "bid", "bid",
				params);
		request(request, handler);
	}

	/**
	 * 修改竞价
	 * @param uid
	 * @param uname
	 * @param bid_id
	 * @param price
	 * @param list_id
	 * @param price_unit
	 * @param handler
	 */
	public void modifyBidPrice(String uid, String uname, String bid_id,
			float price, String list_id, String price_unit, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("uname", uname);
		params.add("bid_id", bid_id);
		// Same field set as bid, except that list_id replaces remark.
		params.add("price", price);
		params.add("list_id", list_id);
		params.add("price_unit", price_unit);
		RequestBean request = new RequestBean(RPC.CMD_MODIFY_BID, "bid",
				"price_edit", params);
		request(request, handler);
	}
	
	/**
	 * 获取竞价时间单位
	 * @param item_id
	 * @param handler
	 */
	public void getBidTimeUnit(String item_id, Handler handler) {
		Parameters params = new Parameters();
		params.add("item_id", item_id);
		RequestBean request = new RequestBean(RPC.CMD_BID_PRICE_UNIT, "bid",
				"price_units", params);
		request(request, handler);
	}

	/**
	 * 查看单个竞价详情信息
	 * @param uid
	 * @param bid_id
	 * @param handler
	 */
	public void getBiddingDetail(String uid, String bid_id, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("bid_id", bid_id);
		RequestBean request = new RequestBean(RPC.CMD_MY_BID_DETAIL, "bid",
				"bid_detail", params);
		request(request, handler);
	}

	/**
	 * 获取聊天记录
	 * @param uid
	 * @param bid_id
	 * @param handler
	 */
	public void getChatList(String uid, String bid_id, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("bid_id", bid_id);
		RequestBean request = new RequestBean(RPC.CMD_CHAT_LIST, "bid",
				"msg_list", params);
		request(request, handler);
	}

	/**
	 * 发送消息
	 * @param uid
	 * @param list_id
	 * @param message
	 * @param bid_id
	 * @param tokenid
	 * @param files
	 * @param handler
	 */
	public void sendMessage(String uid, String list_id, String message,
			String bid_id, String tokenid, List<File> files, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("list_id", list_id);
		params.add("message", message);
		params.add("bid_id", bid_id);
		params.add("tokenid", tokenid);
		params.add("app", "bid");
		params.add("act", "msg_send");

		// Images are keyed img1, img2 and so on in list order; three files give img1 to img3. A
		// null or empty list leaves the map empty.
		Map<String, File> fileMap = new HashMap<String, File>();
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				fileMap.put("img" + (i + 1), files.get(i));
			}
		}

		uploadFile(RPC.CMD_SEND_MSG, URL.getURL(), params.getMap(), fileMap, handler);
	}

	/**
	 * 获取服务列表
	 * @param uid
	 * @param handler
	 */
	public void getServices(String uid, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		RequestBean request = new RequestBean(RPC.CMD_SERVICES, "service",
				"srv_class", params);
		request(request, handler);
	}
	/**
	 * 获取服务列表的第三级
	 * @param uid
	 * @param item_id
	 * @param handler
	 */
	public void getServicesThirdLevel(String uid, String item_id, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("item_id", item_id);
		RequestBean request = new RequestBean(RPC.CMD_SERVICES_THIRD_LEVEL, "service",
				"srv_class_next", params);
		request(request, handler);
	}
	
	/**
	 * 获取服务详情；点击第三级服务，查看详情
	 * @param item_id
	 * @param handler
	 */
	public void getServiceDetail(String item_id, Handler handler) {
		Parameters params = new Parameters();
		params.add("item_id", item_id);
		// Unlike the other service calls, this one uses the "info" module.
		RequestBean request = new RequestBean(RPC.CMD_SERVICE_DETAIL, "info",
				"info_add_params", params);
		request(request, handler);
	}
	
	/**
	 * 获取修改服务详情
	 * @param uid
	 * @param service_id
	 * @param handler
	 */
	public void getServiceModifyDetail(String uid, String service_id, Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("service_id", service_id);
		RequestBean request = new RequestBean(RPC.CMD_SERVICE_MODIFY_DETAIL, "info",
				"info_detail", params);
		request(request, handler);
	}

	/**
	 * 添加新服务(发布服务)
	 * @param uid
	 * @param item_id
	 * @param requires
	 *            JSON格式 [{"key":"关键字1","req":"对应要求1"},{"key":"关键字2","req":"对应要求2"}]
	 */
	public void addNewService(String uid, String item_id, String requires,
			Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("item_id", item_id);
		// requires is sent as the already-serialised JSON string, with no check here.
		params.add("requires", requires);
		RequestBean request = new RequestBean(RPC.CMD_ADD_SERVICE, "service",
				"srv_add", params);
		request(request, handler);
	}
	
	/**
	 * 修改服务(发布服务)
	 * @param uid
	 * @param service_id
	 * @param requires
	 *            JSON格式 [{"key":"关键字1","req":"对应要求1"},{"key":"关键字2","req":"对应要求2"}]
	 */
	public void modifyService(String uid, String service_id, String requires,
			Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("service_id", service_id);
		params.add("requires", requires);
		RequestBean request = new RequestBean(RPC.CMD_MODIFY_SERVICE, "service",
				"srv_edit", params);
		request(request, handler);
	}
	
	/**
	 * 删除服务
	 * @param uid
	 * @param service_id
	 * @param handler
	 */
	public void deleteService(String uid, String service_id,
			Handler handler) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("service_id", service_id);
		RequestBean request = new RequestBean(RPC.CMD_SERVICE_DROP, "service",
				"srv_drop", params);
		request(request, handler);
	}

	/**
	 * 绑定设备token
	 * @param uid
	 * @param tokenid
	 */
	public void bindToken(String uid, String tokenid) {
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("tokenid", tokenid);
		RequestBean request = new RequestBean(RPC.CMD_BIND_TOKEN, "user",
				"token_edit", params);
		// No handler is given, so the base class discards the reply.
		request(request, null);
	}
}
