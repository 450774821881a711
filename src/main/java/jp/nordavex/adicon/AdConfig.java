package jp.nordavex.adicon;

import java.util.List;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;

/**
 * What a controller calls back on its view, always on the main thread.
 */
interface AdConfig
{
    /** Shows the loaded ads, one an icon, and schedules the next rotation. */
    void showAds(List ads);

    /** The request failed: the view stops until its next start. */
    void onRequestFailed();

    /** The ad of the icon touched last. */
    AdItem getTouchedAd();
}
