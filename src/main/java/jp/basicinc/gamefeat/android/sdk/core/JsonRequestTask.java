/*
 * Runs an HttpUtil GET or POST in the background and passes the body string to a StringCallback on
 * the main thread. It calls onStart, then onSuccess with the body or onError, then onFinish. A
 * non-success status or an unknown method becomes onError.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * JsonRequestTask class.<br>
 * 
 * 
 */
public class JsonRequestTask extends AsyncTask {
	private StringCallback callback;
	private String getMethod = "GET";
	private String postMethod = "POST";

	/**
	 * Static, so a user agent given to getWithUserAgent is reused by later requests from every
	 * instance.
	 */
	private static String userAgent;

	public JsonRequestTask(StringCallback callback) {
		this.callback = callback;
	}

	protected HashMap executeRequest(String... params) {
		HttpUtil.setUserAgent(userAgent);

		String method = params[0];
		String url = params[1];
		String param = "";

		if (params.length >= 3) {
			param = params[2];
		}

		HashMap result = null;
		// The method is matched by substring, so any string containing "GET" is treated as a GET.
		if (method.indexOf(getMethod) >= 0) {
			result = HttpUtil.get(url);
		} else if (method.indexOf(postMethod) >= 0) {
			result = HttpUtil.post(url, param);
		} else {
			return null;
		}

		// A non-success code discards the body, so handleResult reports onError.
		if (Integer.parseInt((String) result.get(HttpUtil.statusCodeKey)) != HttpUtil.successCode) {
			result = null;
		}
		return result;
	}

	public void get(String url) {
		this.execute(new String[] { getMethod, url });
	}

	public void getWithUserAgent(String url, String ua) {
		userAgent = ua;
		this.execute(new String[] { getMethod, url });
	}

	protected void handleResult(HashMap results) {
		if (results == null) {
			callback.onError();
		} else {
			String jsonStr = (String) results.get(HttpUtil.resultKey);
			callback.onSuccess(jsonStr);
		}
		callback.onFinish();
	}

	public void post(String url, String jsonParams) {
		this.execute(new String[] { postMethod, url, jsonParams });
	}

	@Override
	protected Object doInBackground(Object... params) {
		return executeRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((HashMap) result);
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}
}
