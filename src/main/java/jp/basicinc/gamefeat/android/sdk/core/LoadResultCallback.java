/*
 * Passes an ad list reply to the manager's parser before telling the RequestCallback of success;
 * start, finish and error go through unchanged.
 */
package jp.basicinc.gamefeat.android.sdk.core;

class LoadResultCallback implements StringCallback {

	LoadResultCallback(final GameFeatManager manager, final RequestCallback requestCallback) {
		super();
		this.manager = manager;
		this.requestCallback = requestCallback;
	}

	@Override
    public void onStart() {
		requestCallback.onStart();
    }

	@Override
    public void onSuccess(final String response) {
		// Parsing comes first, so the new ads are already stored when onSuccess reaches the
		// caller.
		manager.parseAdsResponse(response);
		requestCallback.onSuccess();
    }

	@Override
    public void onFinish() {
		requestCallback.onFinish();
    }

	@Override
    public void onError() {
		requestCallback.onError();
    }

	final GameFeatManager manager;
	private final RequestCallback requestCallback;
}
