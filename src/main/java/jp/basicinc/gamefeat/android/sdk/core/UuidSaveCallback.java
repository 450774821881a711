/*
 * Turns a UUID registration response into a stored UUID. It sets the manager's uuid field, saves
 * it to preferences under "uuid", and then reports success to the wrapped RequestCallback. Start,
 * finish and error pass straight through.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.SharedPreferences;

import org.json.JSONObject;

class UuidSaveCallback implements StringCallback {
	private final RequestCallback callback;
	final GameFeatManager appController;

	UuidSaveCallback(GameFeatManager appController, final RequestCallback callback) {
		this.appController = appController;
		this.callback = callback;
	}

	public void onFinish() {
		callback.onFinish();
	}

	public void onError() {
		callback.onError();
	}

	public void onSuccess(String result) {
		try {
			JSONObject jobj = new JSONObject(result);
			this.appController.uuid = jobj.getJSONObject("Items").getString("uuid");
			SharedPreferences.Editor editor = appController.getPrefs().edit();
			editor.putString("uuid", this.appController.uuid);
			editor.commit();
			// This call is inside the try, so an exception thrown by the wrapped callback's
			// onSuccess also leads to its onError.
			callback.onSuccess();
			
		} catch (Exception e) {
			callback.onError();
		}
	}

	public void onStart() {
		callback.onStart();
	}
}
