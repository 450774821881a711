/*
 * Accepts all four StringCallback events and ignores them; the stored manager is not read anywhere
 * in this class.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * NoOpListener class.<br>
 * 何もしないリスナクラス<br>
 */
class NoOpListener implements StringCallback {
	final GameFeatManager appController;

	NoOpListener(GameFeatManager appController) {
		this.appController = appController;
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String result) {
	}

	public void onError() {
	}
}
