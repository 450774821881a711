/*
 * Handles the popup JSON. It reads the Popup fields into the shared loader and passes the Icon
 * array to the manager. Then, if both URLs are set and the loader is not cancelled, it starts
 * PopupAdActivity with those fields as extras.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Intent;
import android.util.Log;

import jp.basicinc.gamefeat.android.sdk.view.PopupAdActivity;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupAdsJsonCallback implements StringCallback {
	final PopupAdLoader loader;

	PopupAdsJsonCallback(PopupAdLoader loader) {
		this.loader = loader;
	}

	public void onStart() {
		Log.d("GF", "GameFeatPopupAdLoader.getPopupAdsJson - onStart");
	}

	public void onFinish() {
	}

	public void onSuccess(String result) {
		Log.d("GF", "GameFeatPopupAdLoader.getPopupAdsJson - onSuccess");
		// A parse error ends the chain here, so that values kept from an earlier answer start no
		// popup. Fields are assigned one by one, so a failure part way keeps earlier values on the
		// shared loader.
		try {
			JSONObject jobj = new JSONObject(result);

			// Expects the shape {"Items": {"Popup": {...}, "Icon": [...]}}; a missing key throws
			// and ends the handler.
			JSONObject resultsJson = jobj.getJSONObject("Items");
			JSONObject popupJson = resultsJson.getJSONObject("Popup");
			this.loader.redirectUrl = popupJson.getString("redirect_url");
			this.loader.bannerUrl = popupJson.getString("banner_url");
			this.loader.linkType = popupJson.getString("link_type");
			this.loader.packageName = popupJson.getString("package_name");
			this.loader.adId = popupJson.getString("ad_id");

			JSONArray iconAdsJson = resultsJson.getJSONArray("Icon");
			// Icons are stored only if all Popup fields parsed, because the array is read after
			// them.
			this.loader.appController.setIconsJson(iconAdsJson);

		} catch (Exception e) {
			return;
		}

		if (this.loader.redirectUrl != null && this.loader.bannerUrl != null) {
			if (!this.loader.cancelled) {
				// The intent carries the banner URL rather than image bytes, and it uses the
				// loader's stored context.
				Intent intent = new Intent(this.loader.context, PopupAdActivity.class);
				intent.putExtra("display_mode", this.loader.displayMode);
				intent.putExtra("redirect_url", this.loader.redirectUrl);
				intent.putExtra("link_type", this.loader.linkType);
				intent.putExtra("package_name", this.loader.packageName);
				intent.putExtra("ad_id", this.loader.adId);
				intent.putExtra("banner_url", this.loader.bannerUrl);

				this.loader.context.startActivity(intent);
			}
		}
	}

	public void onError() {
	}
}
