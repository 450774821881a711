/*
 * Redisplays the icons the manager has cached, reaching the manager through the given timer task's
 * field.
 */
package jp.basicinc.gamefeat.android.sdk.core;

class PollingRunnable implements Runnable {

    PollingRunnable(final PollingTimerTask timerTask) {
        super();
        this.task = timerTask;
    }

    @Override
    public void run() {
        task.manager.showIcons(task.manager.getCachedIcons());
    }

    final PollingTimerTask task;

}
