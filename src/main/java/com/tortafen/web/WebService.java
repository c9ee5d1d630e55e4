package com.tortafen.web;

import com.tortafen.api.web.WebServiceApi;
import com.tortafen.utility.DebugHelper;

import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class WebService {
 
	private final static String TAG = "WebService";
	
	/**
	 * Default timeout, 20000 ms = 20 s, used by the overloads that take none.
	 */
	public final static int TIMEOUT_MILLISEC = 20000;

	/**
	 * BASE_API_SERVICE_URL matches the N5 path, so BASE_URL_JSON is DOMAIN_NAME_N5 followed by
	 * that path.
	 */
	protected final static String BASE_API_SERVICE_URL = "api/chtn5/", 
		API_SERVICE_URL_N5 ="api/chtn5/",
		API_SERVICE_URL_3D ="api/cht/";

	private static final String BASE_DOMAIN_NAME = "https://api-n5.service.example/";

	protected final static String BASE_URL_JSON = BASE_DOMAIN_NAME+ BASE_API_SERVICE_URL;
	
	protected final static String BASE_URL_JSON_FOR_TMC = "http://tmc.service.example/wa_tmc/api/";
	
	protected final static String DOMAIN_NAME_N5 = "https://api-n5.service.example/";
	protected final static String DOMAIN_NAME_3D = "https://api-3d.service.example/";
	
	/**
	 * 
	 * @param item
	 * @param TIMEOUT_MSEC
	 * @return
	 * @throws ConnectTimeoutException
	 */
	public static String getResponseByType(WebItem item, int TIMEOUT_MSEC) throws ConnectTimeoutException {
		// Posts the item's own data with the caller's timeout.
		return getResponseByType(item, item.getPostData(), TIMEOUT_MSEC);
	}
	
	/**
	 * 
	 * @param item
	 * @return
	 * @throws ConnectTimeoutException
	 */
	public static String getResponseByType(WebItem item) throws ConnectTimeoutException {
		// Posts the item's own data with the default timeout.
		return getResponseByType(item, item.getPostData(), TIMEOUT_MILLISEC );
	}

	/**
	 * 
	 * @param item
	 * @param POST_JSON_PAYLOAD
	 * @return
	 * @throws ConnectTimeoutException
	 */
	public static String getResponseByType(WebItem item, String POST_JSON_PAYLOAD) throws ConnectTimeoutException {
		// Posts the caller's payload with the default timeout.
		return getResponseByType(item, POST_JSON_PAYLOAD, TIMEOUT_MILLISEC );
	}
	
	
	/**
	 * 
	 * @param item
	 *            request item providing the url and action name
	 * @param POST_JSON_PAYLOAD
	 *            post json data
	 * @param TIMEOUT_MSEC
	 *            timeout in milliseconds
	 * @return result string data
	 * @throws ConnectTimeoutException
	 */
	public static String getResponseByType(WebItem item,
			String POST_JSON_PAYLOAD, int TIMEOUT_MSEC) throws ConnectTimeoutException {

		String result = null;
		// bPureJson is always true here; it is passed through to header setup.
		boolean bTimeOut = false, bPureJson = true;

		try {
			// Connect to internet
			String requestUrl = item.getRequestUrl();
			// Only a connect timeout reaches the caller, rethrown below; any other failure, such
			// as a bad URL or a status other than 200 or 204, is logged and leaves result null.
			result = fetchResultByPostData(requestUrl, POST_JSON_PAYLOAD,
					bPureJson, TIMEOUT_MSEC);

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// set connect timeout message when forward
			bTimeOut = true;
			DebugHelper.debugLog(TAG, "Service socket timeout.");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Logged for every outcome, before the timeout rethrow.
		DebugHelper.debugLog(TAG, "-action:"+item.getActionName()+"\n"+"-post:\n"+POST_JSON_PAYLOAD+"\n"+"-result:\n"+(result!=null?result:"null"));
		
			
		if (bTimeOut) {

			// The new exception carries only the action name; the original cause is not attached.
			throw new ConnectTimeoutException(item.mRequestActionName + " TimeOut.");
		}

		return result;
	}

	/** fetch data from internet
	 * @param _BASE_URL request url
	 * @param _POST_DATA json params
	 * @param bJson if pure json 
	 * @param TIMEOUT_MSEC timeout in milliseconds
	 * @return json result.
	 * @throws Exception
	 */
	static String fetchResultByPostData(String _BASE_URL, String _POST_DATA, boolean bJson,
			int TIMEOUT_MSEC) throws Exception {

		DebugHelper.debugLog(TAG, "Request-----------------------------------------\n" );
		DebugHelper.debugLog(TAG, "-url:" + _BASE_URL);
		URL url = new URL(_BASE_URL);
	
		// Make http client parameters with time out.
		HttpParams httpParameters = WebServiceApi
				.getHttpParamsWithTimeOut(TIMEOUT_MSEC);
		
		// *****ATTENTION*****
		// Create timeout http request
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {

		// A new client is built per request, so each call gets its own timeout parameters.
		HttpPost httpPost = new HttpPost(url.toURI());

		// Put the default parameters to header.
		WebServiceApi.setHttpPostHeader(httpPost, bJson);
		// Put the post data to body.
		WebServiceApi.setHttpPostEntry(httpPost, _POST_DATA);

		// *****ATTENTION*****
		// This will throw connect exception if socket time out.
		HttpResponse response = httpClient.execute(httpPost);

		// Process response function
		StatusLine statusLine = response.getStatusLine();
		String result = null;
		int statusCode = statusLine.getStatusCode();
		// 200 reads the body through getResponse, told whether the response is gzip-compressed;
		// 204 returns null; any other status throws. Upstream, a null result cannot tell 204 apart
		// from a failure.
		if (statusCode == HttpStatus.SC_OK) {

			// Handle the response here.
			HttpEntity httpEntiry = response.getEntity();
			boolean bGzipFormat = WebServiceApi.isHttpCompressHeader(response);

			result = WebServiceApi.getResponse(bGzipFormat, httpEntiry);

		} else if (statusCode == HttpStatus.SC_NO_CONTENT) {
			// No content: result stays null.
		} else {
			throw new Exception("Http status is :" + statusCode);
		}		

		DebugHelper.debugLog(TAG, "-requestStatusCode:"+statusCode);
		
		return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	
	/**
	 * 1 and 0 report verification results; errors are negative. Login sub-codes take LOGIN_ERROR's
	 * -4 as prefix: -4001 is -4 followed by 001.
	 */
	public static class ErrorCode{
		public static final int VERIFY_FAIL = 0 ;
		public static final int VERIFY_SUCCESS = 1 ;
		
		//為了與ERROR CODE能夠以負面表達為一致，故同意以(-)XX表示ERROR CODE
		public static final int FORMAT_ERROR = -1;
		public static final int PASS_CODE_ERROR = -2;
		public static final int FUNCTION_ERROR = -3;
		public static final int LOGIN_ERROR = -4;
		public static final int PARAMETER_LOST_ERROR = -5;
		public static final int NO_POWER = -6;
		public static final int RETURN_NULL = -99;
		
		public static final int LOGIN_ERROR_PHONENOCHECK = -4001;
		public static final int LOGIN_ERROR_PHONENOREGISTER = -4002;
		public static final int LOGIN_ERROR_PHONEALLDONE = -4003;
		public static final int LOGIN_ERROR_ACCOUNT_BLOCKED = -4004;
		public static final int LOGIN_ERROR_SEND_MAX = -4005;
		public static final int LOGIN_ERROR_SEND_MMS_FAIL = -4006;
		public static final int LOGIN_ERROR_NOT_LOCALKING_MAMBER = -4007;
		public static final int LOGIN_ERROR_CAPTCHA_EXPIRED = -4008;
		public static final int LOGIN_ERROR_CAPTCHA_INVAILD = -4009;
		public static final int LOGIN_ERROR_CAPTCHA_FAIL = -4010;
		public static final int LOGIN_ERROR_MODIFY_PW_FAIL = -4011;
		public static final int LOGIN_ERROR_PW_ENCODE_FAIL = -4012;
		public static final int LOGIN_ERROR_ALREADY_MEMBER = -4013;
	}
}
