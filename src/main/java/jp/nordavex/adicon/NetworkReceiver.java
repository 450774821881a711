/*
 * Broadcast receiver that follows network changes for an AdIconView. Each broadcast checks the
 * device's current availability, not the intent contents. The view is restarted when the network
 * is up and stopped otherwise.
 */
package jp.nordavex.adicon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkReceiver extends BroadcastReceiver
{
    final AdIconView view;

    NetworkReceiver(AdIconView view)
    {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            if(view.deviceInfo.isNetworkAvailable())
            {
                AdLog.debug("adview start enable network", view, ",action:", intent.getAction());
                view.startByClient();
            }
            else
            {
                AdLog.debug("adview stop disable network", view, ",action:", intent.getAction());
                view.stopAdView();
            }
        }
        catch(Exception ex)
        {
            AdLog.error("(IM)AdIconView:", ex);
        }
    }
}
