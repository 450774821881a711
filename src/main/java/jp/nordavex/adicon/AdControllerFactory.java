/*
 * Builds the controllers an AdIconView drives: create returns an IconAdController for the three
 * ids with its icon count set, and createDisabled returns an ErrorStateAdHandler built from the
 * context alone.
 */
package jp.nordavex.adicon;

import android.content.Context;

final class AdControllerFactory
{
    private AdControllerFactory()
    {
    }

    static AdController create(Context context, int partnerId, int mediaId, int spotId, int iconCount,
            AdType type)
    {
        // ICON is the only type there is.
        IconAdController controller = new IconAdController(context, partnerId, mediaId, spotId);
        controller.iconCount = iconCount;
        return controller;
    }

    /** A controller whose init check always fails with SETTING_ERROR. */
    static AdController createDisabled(Context context)
    {
        return new ErrorStateAdHandler(context);
    }
}
