/*
 * Broadcast receiver that stops its AdIconView on every broadcast it receives, whatever the
 * action, which is only logged; exceptions are logged instead of propagating.
 */
package jp.nordavex.adicon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver
{
    final AdIconView view;

    ScreenReceiver(AdIconView view)
    {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            AdLog.debug("adview stop screen on or off", view, ",action:", intent.getAction());
            view.stopAdView();
        }
        catch(Exception ex)
        {
            AdLog.error("(IM)AdIconView:", ex);
        }
    }
}
