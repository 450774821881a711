/*
 * Receives the start, finish, success and error events of a request that returns no value.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import java.util.EventListener;

public interface RequestCallback extends EventListener {
	void onStart();

	void onFinish();

	void onSuccess();

	void onError();
}
