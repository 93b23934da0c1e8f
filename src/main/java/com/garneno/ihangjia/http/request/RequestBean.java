package com.garneno.ihangjia.http.request;

import com.garneno.ihangjia.http.Parameters;
import com.garneno.ihangjia.http.URL;

/**
 * Holds the command code, the app and act names and optional parameters for one request.
 */
public class RequestBean {
	private int cmd;
	private String url;
	private String app, act;
	private Parameters params;

	public RequestBean(int cmd, String app, String act, Parameters params) {
		this.cmd = cmd;
		this.app = app;
		this.act = act;
		this.params = params;
		// The url is read once here, so a later change to URL.getURL() reaches this bean only
		// through setUrl.
		this.url = URL.getURL();
	}

	public String formatParams() {
		// Nothing is put between act and params.format(). For example, app "user", act "info" and
		// null params give "app=user&act=info".
		return "app=" + app + "&act=" + act + (params == null ? "" : params.format());
	}

	/**
	 * @return the cmd
	 */
	public int getCmd() {
		return cmd;
	}

	/**
	 * @param cmd the cmd to set
	 */
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the app
	 */
	public String getApp() {
		return app;
	}

	/**
	 * @param app the app to set
	 */
	public void setApp(String app) {
		this.app = app;
	}

	/**
	 * @return the act
	 */
	public String getAct() {
		return act;
	}

	/**
	 * @param act the act to set
	 */
	public void setAct(String act) {
		this.act = act;
	}

	/**
	 * @return the params
	 */
	public Parameters getParams() {
		return params;
	}

	/**
	 * @param params the params to set
	 */
	public void setParams(Parameters params) {
		this.params = params;
	}
}
