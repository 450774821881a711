/*
 * Sends one GET request on a background thread to report a batch of ad ids. The first argument is
 * read as a list of AdItem, whose ids are joined with commas onto the base URL. The request is
 * sent once with a ten second connect and read timeout and the SDK's user agent; failures are only
 * printed.
 */
package jp.basicinc.gamefeat.android.sdk.tasks;

import android.os.AsyncTask;

import java.util.List;

import jp.basicinc.gamefeat.android.sdk.core.HttpUtil;
import jp.basicinc.gamefeat.android.sdk.model.AdItem;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 広告のカウントアップを送信する.
 */
public class CountUpTask extends AsyncTask<List, Void, Void>{

	@Override
	protected Void doInBackground(List... params) {
		return sendCountUp(params);
	}

	protected Void sendCountUp(List... params) {
		List<AdItem> list = (List<AdItem>)params[0];
		if (list == null || list.size() == 0) {
		    return null;
		}

		StringBuilder url = new StringBuilder(countUpUrl);
		for (AdItem item : list) {
			url.append(item.getAdId());
			url.append(",");
		}
		// Removes the comma after the last id, so ids 3 and 7 give base plus "3,7"; the list is
		// non-empty here, so a comma is always present.
		url.deleteCharAt(url.lastIndexOf(","));

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
		httpParams.setParameter(HttpUtil.userAgentParam, HttpUtil.getUserAgent());

		HttpGet get = new HttpGet(url.toString());
		try {
			// The answer's status is not checked, and nothing is retried.
			httpClient.execute(get);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String countUpUrl = "https://api.adsdk.example/api/v1/countUpAds/";
	// タイムアウト（ミリ秒）
	private static int timeoutMillis = 10000;
}
