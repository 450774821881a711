/*
 * On each timer tick, posts a PollingRunnable to the manager's main handler, so icons are redrawn
 * on that handler's thread rather than the timer's.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import java.util.TimerTask;

/**
 * 広告をポーリング表示
 */
class PollingTimerTask extends TimerTask {

	PollingTimerTask(final GameFeatManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
	    manager.mainHandler.post(new PollingRunnable(this));
	}

	final GameFeatManager manager;
}
