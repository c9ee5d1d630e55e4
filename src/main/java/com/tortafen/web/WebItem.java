package com.tortafen.web;

/**
 * One request to the app server: the base address, the action named at its end and the body.
 */
public class WebItem {

	/**
	 * The system property that points every server address at one server (scheme and host,
	 * e.g. http://127.0.0.1:18480); the paths stay.
	 */
	public static final String SERVER_PROPERTY = "tortafen.server";

	String mBaseUrl;
	String mRequestActionName;
	String mPostData;

	public WebItem(String baseUrl, String actionName, String postData) {
		mBaseUrl = baseUrl;
		mRequestActionName = actionName;
		mPostData = postData;
	}

	public String getActionName() {
		return mRequestActionName;
	}

	public String getPostData() {
		return mPostData;
	}

	public String getRequestUrl() {
		return toServer(mBaseUrl + mRequestActionName);
	}

	/**
	 * The address with its scheme and host replaced by the server the setting names, e.g.
	 * https://host/api/chtn5/Action becomes http://127.0.0.1:18480/api/chtn5/Action. Unchanged
	 * while the setting is unset.
	 */
	public static String toServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		int host = url == null ? -1 : url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
