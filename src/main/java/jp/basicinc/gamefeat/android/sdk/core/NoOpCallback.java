/*
 * Ignores all four request events, so a request given this callback reports its outcome to no one.
 */
package jp.basicinc.gamefeat.android.sdk.core;

class NoOpCallback implements StringCallback {

	NoOpCallback(final GameFeatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(final String response) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError() {
	}

	final GameFeatManager manager;
}
