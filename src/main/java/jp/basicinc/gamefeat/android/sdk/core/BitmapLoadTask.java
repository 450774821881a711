/*
 * Runs BitmapDownloader.download off the main thread and reports the outcome to a BitmapCallback
 * on the main thread. It calls onStart first, then onError for a null result or onSuccess with the
 * bitmap, then onFinish.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * BitmapLoadTask class.<br>
 * 
 * 
 */
public class BitmapLoadTask extends AsyncTask {
	private BitmapCallback callback;

	public BitmapLoadTask(BitmapCallback callback) {
		this.callback = callback;
	}

	protected Bitmap downloadBitmap(String... params) {
		String url = params[0];
		return BitmapDownloader.download(url);
	}

	protected void handleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			callback.onError();
		} else {
			callback.onSuccess(bitmap);
		}
		callback.onFinish();
	}

	public void load(String url) {
		// An AsyncTask can execute only once, so each load needs a new instance.
		this.execute(new String[] { url });
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		handleBitmap((Bitmap) bitmap);
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}
}
