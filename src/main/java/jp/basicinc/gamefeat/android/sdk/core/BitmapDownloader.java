/*
 * Fetches an image by HTTP GET and decodes the body into a Bitmap. Each call uses a new client
 * with a 10-second connect and read timeout and HttpUtil's user agent. Any exception, or any other
 * status, yields null.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 画像取得処理クラス<br>
 * 
 */
public class BitmapDownloader {
	private static int timeoutMillis = 10 * 1000;

	/**
	 * GETリクエストで画像を取得する
	 * 
	 * @param url
	 *            リクエストURL
	 * @return 取得したBitmap、失敗時はnull
	 */
	public static Bitmap download(String url) {
		Bitmap resultBitmap = null;

		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);

		// HttpUtil.getUserAgent stays null until setUserAgent has run.
		httpParams.setParameter(HttpUtil.userAgentParam, HttpUtil.getUserAgent());

		try {
			HttpGet httpGet = new HttpGet(url);

			// レスポンス
			HttpResponse response = httpClient.execute(httpGet);

			switch (response.getStatusLine().getStatusCode()) {
			// 200 and 304 both decode the body; decodeStream returns null for data it cannot
			// decode, and BitmapLoadTask treats that null as an error.
			case HttpStatus.SC_OK:
			case HttpStatus.SC_NOT_MODIFIED:
				// レスポンスのエンティティを取得する
				InputStream is = response.getEntity().getContent();
				resultBitmap = BitmapFactory.decodeStream(is);
				is.close();

				break;

			default:
				break;
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultBitmap;
	}
}
