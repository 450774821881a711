/*
 * Receives a bitmap load's events; BitmapLoadTask calls onStart, then onSuccess or onError, then
 * onFinish.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.graphics.Bitmap;

import java.util.EventListener;

public interface BitmapCallback extends EventListener {
	void onSuccess(Bitmap bitmap);

	void onStart();

	void onFinish();

	void onError();
}
