/*
 * Holds one ad impression's view type, size, ad id, count URL and tracker list. It is created only
 * from an AdImpressionBuilder, whose fields the constructor copies after checking the view type
 * and URL. It exposes read-only getters.
 */
package net.ad.impression;

import android.text.TextUtils;

import java.util.ArrayList;

final class AdImpression {

    private final ViewType   viewType;
    private final int        width;
    private int              height;
    private String           adId;
    private String           impressionCountUrl;
    private ArrayList        trackers;

    AdImpression(final AdImpressionBuilder builder) {
        // Only ADVIEW is accepted, so setViewType(ADVIEW) must be called on the builder first.
        // NONE (the builder's default) or any other type reaches the default branch and throws.
        switch (builder.viewType) {
            case ADVIEW:
                // An ADVIEW impression needs a non-empty count URL, and null or "" throws before
                // any field is set. Width, height, adId and trackers are not checked and may be
                // zero or null.
                if (TextUtils.isEmpty(builder.impressionCountUrl)) {
                    throw new IllegalArgumentException(
                            "ImpressionCount Url is invalid.");
                }
                viewType = ViewType.ADVIEW;
                width = builder.width;
                height = builder.height;
                adId = builder.adId;
                impressionCountUrl = builder.impressionCountUrl;
                // The builder's list reference is stored as is, so later changes to that list show
                // through getTrackers.
                trackers = builder.trackers;
                break;
            default:
                throw new IllegalArgumentException("Unknown view type.");
        }
    }

    public ViewType getViewType() { return viewType; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public String getAdId() { return adId; }

    public String getImpressionCountUrl() { return impressionCountUrl; }

    public ArrayList getTrackers() { return trackers; }

}
