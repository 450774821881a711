/*
 * Forwards each request event one to one to the given RequestCallback, dropping the response body
 * on success, so the caller learns only how the request ended.
 */
package jp.basicinc.gamefeat.android.sdk.core;

class CompletionCallback implements StringCallback {

	CompletionCallback(final GameFeatManager manager, final RequestCallback requestCallback) {
		this.manager = manager;
		this.requestCallback = requestCallback;
	}

	@Override
    public void onStart() {
		requestCallback.onStart();
    }

	@Override
    public void onSuccess(final String response) {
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
