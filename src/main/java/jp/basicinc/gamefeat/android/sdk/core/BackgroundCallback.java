/*
 * Reacts to a panel's exit event by moving the given activity's whole task to the background; the
 * show, dismiss and cancel events do nothing.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.app.Activity;

import jp.basicinc.gamefeat.android.sdk.view.listener.ActivityListener;

/**
 * 終了時はタスクをバックグランドへ移す
 */
class BackgroundCallback implements ActivityListener {

	BackgroundCallback(final GameFeatManager manager, final Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onExit() {
	    // Passing true moves the task back even when this activity is not the root of its task.
	    activity.moveTaskToBack(true);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onShow() {
	}

	private final Activity activity;
	final GameFeatManager manager;
}
