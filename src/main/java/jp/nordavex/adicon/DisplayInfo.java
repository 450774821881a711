/*
 * Reads the context's display metrics and network state afresh on every call, so a rotation or a
 * lost connection shows up at once.
 */
package jp.nordavex.adicon;

import android.content.Context;

import jp.basicinc.gamefeat.android.sdk.util.NetworkHelper;

/**
 * The screen and network facts the view lays itself out and starts by.
 */
final class DisplayInfo
{
    private final Context context;

    DisplayInfo(Context context)
    {
        this.context = context;
    }

    float getDensity()
    {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The display's width in pixels. */
    int getDisplayWidth()
    {
        // Pixels, not dp; divide by getDensity to get dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    boolean isNetworkAvailable()
    {
        return NetworkHelper.isNetworkConnected(context);
    }
}
