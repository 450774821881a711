/*
 * Receives the start, finish, success and error events of a request; success carries the result
 * text.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import java.util.EventListener;

public interface StringCallback extends EventListener {
	void onSuccess(String result);

	void onStart();

	void onFinish();

	void onError();
}
