/*
 * Runs the first state check for an AdIconView unless the view has already been stopped. It then
 * acts on the controller's answer. When all is ready, it attaches the request callback and then
 * starts the request. A network or setting problem stops the view with the matching error. An
 * async-in-progress answer only logs, and any other state does nothing.
 */
package jp.nordavex.adicon;

final class InitCheckRunnable implements Runnable
{
    final AdIconView view;

    InitCheckRunnable(AdIconView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        try
        {
            if(!view.stopped.get())
            {
                ReadyState state = view.controller.getInitState();
                if(state == ReadyState.ALL_READY)
                {
                    view.attachRequestCallback();
                    view.controller.startRequest(view.controllerCallback);
                }
                else if(state == ReadyState.NETWORK_NOT_READY) //Network不可
                {
                    AdLog.warn("stop view for disable network", view);
                    view.stopAdViewWithError(AdError.NETWORK_NOT_READY);
                }
                else if(state == ReadyState.ASYNC_EXECUTING) //非同期処理中
                {
                    AdLog.debug("wait for async executing", view);
                }
                else if(state == ReadyState.SETTING_ERROR && AdLog.isDebug())
                {
                    AdLog.error("It is an initialization error. Please review setting.", view);
                    view.showError("(IM)It is an initialization error. Please review setting.");
                    view.stopAdViewWithError(AdError.INVALID_SETTING);
                }
                else if(state == ReadyState.SETTING_ERROR && !AdLog.isDebug())
                {
                    AdLog.error("It is an initialization error. Please review setting.", view);
                    view.stopAdViewWithError(AdError.INVALID_SETTING);
                }
            }
        }
        catch(Exception ex)
        {
            AdLog.error("(IM)AdIconView:", ex);
        }
    }
}
