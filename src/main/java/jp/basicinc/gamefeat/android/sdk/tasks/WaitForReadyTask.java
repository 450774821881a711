/*
 * Waits in the background for the manager to finish loading, then reports to a StringCallback on
 * the main thread. onStart fires before the wait; afterwards either onError or onSuccess(null)
 * fires, followed by onFinish. The manager is checked once a second for about ten seconds.
 */
package jp.basicinc.gamefeat.android.sdk.tasks;

import android.os.AsyncTask;

import jp.basicinc.gamefeat.android.sdk.core.GameFeatManager;
import jp.basicinc.gamefeat.android.sdk.core.StringCallback;

public class WaitForReadyTask extends AsyncTask<GameFeatManager, Void, Void> {

	public WaitForReadyTask(final StringCallback listener) {
	    this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
	    listener.onStart();
	}

    @Override
    protected Void doInBackground(GameFeatManager... params) {
        return waitUntilReady(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finish(result);
    }

    protected Void waitUntilReady(GameFeatManager... params) {
        try {
            this.manager = params[0];
            long startTime = System.currentTimeMillis();
            while (!manager.isLoaded()) {
                long currentTime = System.currentTimeMillis();
                // The elapsed time must exceed the limit, and it is checked only once a second, so
                // the task gives up about one sleep after the ten seconds have passed.
                if (currentTime - startTime > timeoutMillis) {
                    timedOut = true;
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is treated as a timeout, so the listener receives onError.
                    timedOut = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            timedOut = true;
        }
        return null;
    }

    protected void finish(Void result) {
        if (timedOut) {
            listener.onError();
        } else {
            listener.onSuccess(null);
        }
        listener.onFinish();
    }

    private static long timeoutMillis = 10000;
    private StringCallback listener;
    private GameFeatManager manager;
    private boolean timedOut = false;
}
