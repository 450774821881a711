/*
 * Fluent builder that collects impression fields, with each setter returning this so calls can be
 * chained. build() passes the builder to the AdImpression constructor, which does all the
 * validation.
 */
package net.ad.impression;

import java.util.ArrayList;

final class AdImpressionBuilder {
    /**
     * NONE is rejected by AdImpression, so callers must set a real view type before build.
     */
    ViewType   viewType = ViewType.NONE;
    int        width;
    int        height;
    String     adId;
    String     impressionCountUrl;
    ArrayList  trackers;

    AdImpression build() { return new AdImpression(this); }

    AdImpressionBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    AdImpressionBuilder setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    AdImpressionBuilder setTrackers(ArrayList trackers) {
        this.trackers = trackers;
        return this;
    }

    AdImpressionBuilder setViewType(ViewType viewType) {
        // This is checked only when assertions are enabled. Otherwise null is stored, and the
        // switch in AdImpression throws NullPointerException.
        assert viewType != null;
        this.viewType = viewType;
        return this;
    }

    AdImpressionBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    AdImpressionBuilder setImpressionCountUrl(final String impressionCountUrl) {
        // Spaces become %20, so "a b c" yields "a%20b%20c". Other characters are left as they are,
        // and null stays null, so build later rejects it.
        if (impressionCountUrl != null)
            this.impressionCountUrl = impressionCountUrl.replaceAll(" ", "%20");
        else
            this.impressionCountUrl = null;

        return this;
    }
}
