/*
 * Continues the popup chain once the app list loads: success fetches the popup JSON unless the
 * loader was cancelled, and the other events only log.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.util.Log;

class PopupAdsRequestCallback implements RequestCallback {
	final PopupAdLoader loader;

	PopupAdsRequestCallback(PopupAdLoader loader) {
		this.loader = loader;
	}

	public void onStart() {
		Log.d("GF", "GameFeatPopupAdLoader.requestPopupAds - onStart");
	}

	public void onFinish() {
		Log.d("GF", "GameFeatPopupAdLoader.requestPopupAds - onFinish");
	}

	public void onSuccess() {
		Log.d("GF", "GameFeatPopupAdLoader.requestPopupAds - onSuccess");
		if (!loader.cancelled) {
			loader.getPopupAdsJson();
		}
	}

	public void onError() {
		Log.d("GF", "GameFeatPopupAdLoader.requestPopupAds - onError");
	}
}
