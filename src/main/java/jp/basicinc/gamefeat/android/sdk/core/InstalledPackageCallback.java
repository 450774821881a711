/*
 * Takes a server reply listing package names, keeps those the manager reports as installed, and
 * hands that list to the manager to report, passing the same RequestCallback on. Parse failures
 * and transport errors both reach requestCallback.onError.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

class InstalledPackageCallback implements StringCallback {

	InstalledPackageCallback(final GameFeatManager manager, final RequestCallback requestCallback) {
		this.manager = manager;
		this.requestCallback = requestCallback;
	}

	@Override
	public void onStart() {
		requestCallback.onStart();
	}

	@Override
	public void onSuccess(final String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			// The reply must have the shape {"Items":{"packagename":[...]}}; any other shape
			// throws and lands in the catch below.
			JSONArray itemsArray = jsonObj.getJSONObject("Items").getJSONArray("packagename");

			JSONArray packageListArray = new JSONArray();
			for (int i = 0; i < itemsArray.length(); i++) {

				String packageName = itemsArray.getString(i);
				if (manager.isPackageInstalled(packageName)) {
					packageListArray.put(packageName);
				}
			}

			// インストール済みアプリをレポートする
			manager.reportInstalledApps(packageListArray, requestCallback);
		} catch (Exception e) {
			requestCallback.onError();
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError() {
		// onFinish here is empty, so the error path closes the request itself by sending onFinish
		// after onError.
		requestCallback.onError();
		requestCallback.onFinish();
	}

	final GameFeatManager manager;
	private final RequestCallback requestCallback;
}
