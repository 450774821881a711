/*
 * Applies a controller's results to an AdIconView. On success it fills every icon slot, marks the
 * view loaded, flips to the ad page and schedules the next load. On failure it stops the view with
 * REQUEST_FAILED.
 */
package jp.nordavex.adicon;

import android.widget.TextView;

import java.util.List;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;

/**
 * The view's side of a request: fills icon i (id i) and title i (id i + 100) with ad i.
 */
final class AdViewCallback implements AdConfig
{
    /** How long the icons stay before the next ads are loaded. */
    static final long ROTATION_MILLIS = 30000;

    final AdIconView adIconView;

    AdViewCallback(AdIconView adIconView)
    {
        this.adIconView = adIconView;
    }

    @Override
    public void showAds(List ads)
    {
        // Slots run from 1 to iconNumber; with fewer ads than slots, e.g. 2 ads and 4 icons, slots
        // 3 and 4 are cleared: no image, no touch listener, empty title.
        for(int i = 1; i <= adIconView.iconNumber; i++)
        {
            AdTouchView icon = (AdTouchView) adIconView.iconLayout.findViewById(i);
            TextView title = (TextView) adIconView.iconLayout.findViewById(i + 100);
            AdItem ad = i <= ads.size() ? (AdItem) ads.get(i - 1) : null;
            icon.setAdItem(ad);
            icon.setImageDrawable(ad == null ? null : ad.getIcon());
            icon.setOnTouchListener(ad == null ? null : new ViewTouchListener(this));
            title.setText(ad == null ? "" : ad.getTitle());
        }
        adIconView.loadState.set(AdLoadState.LOADED);
        adIconView.flipper.setDisplayedChild(DisplayPage.AD_DISP.getIndex());
        adIconView.startDelayed(ROTATION_MILLIS);
    }

    @Override
    public void onRequestFailed()
    {
        adIconView.stopAdViewWithError(AdError.REQUEST_FAILED);
    }

    @Override
    public AdItem getTouchedAd()
    {
        return adIconView.touchedAdItem.get();
    }
}
