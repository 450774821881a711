/*
 * An icon ImageView that carries the AdItem it shows; AdViewCallback sets it, or null, on each
 * load, so a touch can find its ad.
 */
package jp.nordavex.adicon;

import android.content.Context;
import android.widget.ImageView;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;

/**
 * An icon of the view, holding the ad it shows.
 */
final class AdTouchView extends ImageView
{
    private AdItem adItem;

    AdTouchView(Context context)
    {
        super(context);
    }

    AdItem getAdItem()
    {
        return adItem;
    }

    void setAdItem(AdItem adItem)
    {
        this.adItem = adItem;
    }
}
