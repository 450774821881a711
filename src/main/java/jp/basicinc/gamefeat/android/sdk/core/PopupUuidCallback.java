/*
 * Continues the popup chain after a UUID is registered: success loads the app list unless the
 * loader was cancelled, and an error stops the chain silently.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.util.Log;

class PopupUuidCallback implements RequestCallback {
	final PopupAdLoader loader;

	PopupUuidCallback(PopupAdLoader loader) {
		this.loader = loader;
	}

	public void onStart() {
		Log.d("GF", "GameFeatPopupAdLoader.registUuid - onStart");
	}

	public void onFinish() {
	}

	public void onSuccess() {
		Log.d("GF", "GameFeatPopupAdLoader.registUuid - onSuccess");
		if (!loader.cancelled) {
			loader.requestPopupAds();
		}
	}

	public void onError() {
	}
}
