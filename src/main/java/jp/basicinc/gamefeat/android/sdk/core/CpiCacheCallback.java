/*
 * Keeps the JSON map stored under the "cpi" preference key in step with a request's outcome for
 * one ad id. On success that ad's entry is removed; on error an entry whose conversion time was
 * zero gets the current time. Both paths rewrite the map whole and swallow any failure.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * CPIのキャッシュを検証する.
 *
 */
class CpiCacheCallback implements StringCallback {

	CpiCacheCallback(final GameFeatManager manager, final String adId, final long cvTime) {
		this.manager = manager;
		this.adId = adId;
		this.cvTime = cvTime;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(final String response) {
		try {
			JSONObject obj = manager.getCpiJson();
			if (obj == null) {
				obj = new JSONObject();
			}
			obj.remove(adId);
			SharedPreferences.Editor editor = manager.getPrefs().edit();
			editor.putString("cpi", obj.toString());
			editor.commit();
		} catch (Exception e) {
			// No-op
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
    public void onError() {
		try {
			JSONObject cpi = manager.getCpiJson();
			if (cpi == null) {
				cpi = new JSONObject();
			}
			JSONObject obj;
			// getJSONObject throws when the map has no entry for adId, so the error path then
			// changes nothing.
			obj = cpi.getJSONObject(adId);
			if (cvTime == 0) {
				obj.put("cv_time", System.currentTimeMillis());
				cpi.remove(adId);
				cpi.put(adId, obj);
				SharedPreferences.Editor ed = manager.getPrefs().edit();
				ed.putString("cpi", cpi.toString());
				ed.commit();
			}
		} catch (Exception e) {
			// No-op
		}
	}

	final GameFeatManager manager;
	private final String adId;
	private final long cvTime;
}
