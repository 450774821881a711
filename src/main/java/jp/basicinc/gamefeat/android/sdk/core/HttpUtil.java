/*
 * Performs blocking HTTP GET and form POST requests and returns the outcome as a map instead of
 * throwing. Each request uses a new client, a 10-second connect and read timeout, and a shared
 * static user agent. The map always holds statusCodeKey, a code written as a string such as "1" or
 * "-2", and resultKey, the body text or an empty string. JsonRequestTask parses the code back to
 * an int and compares it with successCode.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HttpUtil class.<br>
 * HTTPリクエスト処理サポートクラス<br>
 * 
 * 
 */
public class HttpUtil {
	public static String statusCodeKey = "status_code";
	public static String resultKey = "result";
	/**
	 * These codes are stored as strings under statusCodeKey: 1 for HTTP 200, -1 for any other
	 * status or an unexpected exception, -2 for a socket timeout, and -3 for other I/O errors.
	 */
	public static int successCode = 1;
	public static int errorCode = -1;
	public static int timeoutCode = -2;
	public static int ioErrorCode = -3;

	private static int timeoutMillis = 10 * 1000;

	/**
	 * Static and shared by every request; it stays null until setUserAgent runs, and
	 * JsonRequestTask sets it before each request.
	 */
	private static String userAgent;

	public static String userAgentParam = "http.useragent";

	/**
	 * POSTリクエスト処理
	 * 
	 * @param url
	 *            リクエストURL
	 * @param param
	 *            JSON形式のリクエストパラメータ
	 * @return 処理結果HashMap
	 */
	public static HashMap post(String url, String param) {
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);

		httpParams.setParameter(userAgentParam, userAgent);

		HashMap resultMap = new HashMap();
		String resultStr = "";

		try {
			HttpPost httpPost = new HttpPost(url);

			// JSONオブジェクト
			JSONObject json;

			// Entityオブジェクト
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

			// A param that is not valid JSON becomes an empty object, so the POST is sent with an
			// empty form instead of failing.
			try {
				json = new JSONObject(param);

			} catch (Exception e) {
				json = new JSONObject();
			}
			@SuppressWarnings("unchecked")
			Iterator<String> ite = json.keys();
			while (ite.hasNext()) {
				String key = ite.next();
				Object val = json.get(key);

				// Array values are sent as their JSON text, so a key "ids" holding [1,2] sends
				// ids=[1,2] before URL encoding; other values use toString.
				if (val instanceof JSONArray) {
					nvps.add(new BasicNameValuePair(key, ((JSONArray) val).toString()));

				} else {
					nvps.add(new BasicNameValuePair(key, val.toString()));
				}
			}

			// Form fields are URL-encoded as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			// レスポンス
			HttpResponse response = httpClient.execute(httpPost);

			// Only 200 counts as success; any other status gives -1 and an empty body.
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				resultMap.put(statusCodeKey, successCode + "");

				// レスポンスのエンティティを取得する
				InputStream is = response.getEntity().getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				resultStr = sb.toString();

				is.close();

				break;

			default:
				resultMap.put(statusCodeKey, errorCode + "");
				break;
			}

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this catch must stay before
			// the IOException one for timeouts to map to -2.
			e.printStackTrace();
			resultMap.put(statusCodeKey, timeoutCode + "");

		} catch (IOException e) {
			e.printStackTrace();
			resultMap.put(statusCodeKey, ioErrorCode + "");

		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put(statusCodeKey, errorCode + "");
		}
		// The result key is set on every path, and it is empty when no 200 body was read.
		resultMap.put(resultKey, resultStr);
		return resultMap;
	}

	/**
	 * @param ua
	 *            User-Agent
	 */
	public static void setUserAgent(String ua) {
		// Affects every later request from any thread, since the field is static.
		userAgent = ua;
	}

	/**
	 * @return the User-Agent that setUserAgent last set
	 */
	public static String getUserAgent() {
		return userAgent;
	}

	/**
	 * GETリクエスト処理
	 * 
	 * @param url
	 *            リクエストURL
	 * @return 処理結果HashMap
	 */
	public static HashMap get(String url) {
		// Same timeout, user agent, status mapping and body reading as post, but sends no request
		// body.
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);

		httpParams.setParameter(userAgentParam, userAgent);

		String resultStr = "";
		HashMap resultMap = new HashMap();

		try {
			HttpGet httpGet = new HttpGet(url);

			// レスポンス
			HttpResponse response = httpClient.execute(httpGet);

			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				resultMap.put(statusCodeKey, successCode + "");

				// レスポンスのエンティティを取得する
				InputStream is = response.getEntity().getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				resultStr = sb.toString();

				is.close();

				break;

			default:
				resultMap.put(statusCodeKey, errorCode + "");
				break;
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			resultMap.put(statusCodeKey, timeoutCode + "");

		} catch (IOException e) {
			e.printStackTrace();
			resultMap.put(statusCodeKey, ioErrorCode + "");

		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put(statusCodeKey, errorCode + "");
		}

		resultMap.put(resultKey, resultStr);
		return resultMap;
	}
}
