package com.tortafen.api.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP pieces of WebService's POST: timeouts, headers, body and the answer text.
 */
public class WebServiceApi {

	static final String CHARSET = "UTF-8";

	/**
	 * Connect and read timeouts of ms milliseconds each.
	 */
	public static HttpParams getHttpParamsWithTimeOut(int ms) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, ms);
		HttpConnectionParams.setSoTimeout(params, ms);
		return params;
	}

	/**
	 * A JSON body in UTF-8 (a form body when pureJson is false); gzip answers are accepted.
	 */
	public static void setHttpPostHeader(HttpPost post, boolean pureJson) {
		post.setHeader("Content-Type", (pureJson ? "application/json" : "application/x-www-form-urlencoded")
				+ "; charset=" + CHARSET);
		post.setHeader("Accept-Encoding", "gzip");
	}

	/**
	 * A null body (a request that could not be built) is sent empty.
	 */
	public static void setHttpPostEntry(HttpPost post, String body) throws UnsupportedEncodingException {
		post.setEntity(new StringEntity(body != null ? body : "", CHARSET));
	}

	public static boolean isHttpCompressHeader(HttpResponse response) {
		Header encoding = response.getFirstHeader("Content-Encoding");
		return encoding != null && encoding.getValue().toLowerCase(Locale.US).contains("gzip");
	}

	public static String getResponse(boolean gzip, HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		if (gzip) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}
}
