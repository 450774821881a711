/*
 * Base of the icon ad controllers, holding the partner, media and spot ids, a set of AdCallback
 * listeners and the request state flags. getInitState decides whether a request may start: it
 * checks the network, then a running request, then the subclass's checkState on the last AdConfig.
 * Subclasses supply getViews, from which hasAd and isLoaded are derived. apply handles a LOADED
 * touch by opening the ad's URL and requesting again. stop bumps the generation so that older
 * results are dropped.
 */
package jp.nordavex.adicon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.basicinc.gamefeat.android.sdk.util.NetworkHelper;

/**
 * Loads ads for one partner, media and spot, and tells its listeners of each result.
 */
abstract class AdController
{
    /** Raised before a refresh: the next request loads anew instead of reusing its ads. */
    final AtomicBoolean reloadRequested = new AtomicBoolean(false);
    /** True while a request runs. */
    final AtomicBoolean requesting = new AtomicBoolean(false);
    /** Counts requests and stops; a result that is not of the newest request is dropped. */
    final AtomicInteger generation = new AtomicInteger();
    final Context context;
    private final int partnerId;
    private final int mediaId;
    private final int spotId;
    /**
     * A copy-on-write set: duplicates are ignored, and listeners may be added or cleared while
     * notifyListeners iterates.
     */
    private final Set<AdCallback> listeners = new CopyOnWriteArraySet<AdCallback>();
    volatile boolean test;
    /** The view's callback of the last request. */
    AdConfig config;

    AdController(Context context, int partnerId, int mediaId, int spotId)
    {
        this.context = context;
        this.partnerId = partnerId;
        this.mediaId = mediaId;
        this.spotId = spotId;
    }

    int getPartnerId()
    {
        return partnerId;
    }

    int getMediaId()
    {
        return mediaId;
    }

    int getSpotId()
    {
        return spotId;
    }

    void setTest(boolean test)
    {
        this.test = test;
    }

    void addListener(AdCallback listener)
    {
        listeners.add(listener);
    }

    void removeListeners()
    {
        listeners.clear();
    }

    void notifyListeners(AdError error)
    {
        for(AdCallback listener : listeners)
        {
            // Each listener gets its own RequestResult for the same error.
            listener.onRequestResult(new RequestResult(error));
        }
    }

    /** The controller's own settings check. */
    protected abstract ReadyState checkState(AdConfig adConfig);

    /** Whether a request may start now. */
    ReadyState getInitState()
    {
        // The order decides the answer: no network outranks a running request, which outranks the
        // subclass check. For example, being offline while a request runs reports
        // NETWORK_NOT_READY.
        if(!NetworkHelper.isNetworkConnected(context))
        {
            return ReadyState.NETWORK_NOT_READY;
        }
        if(requesting.get())
        {
            return ReadyState.ASYNC_EXECUTING;
        }
        // config is still null here when no request has started yet.
        return checkState(config);
    }

    /** The loaded ads (AdItem), or null when none are loaded. */
    abstract List getViews();

    boolean hasAd()
    {
        List views = getViews();
        // Separates loaded but empty (isLoaded true, hasAd false) from not loaded (both false).
        return views != null && !views.isEmpty();
    }

    boolean isLoaded()
    {
        return getViews() != null;
    }

    void startRequest(AdConfig adConfig)
    {
        // The base only records the config that getInitState and apply use later.
        config = adConfig;
    }

    /** LOADED opens the touched ad's URL, then loads anew so that the listeners hear the result. */
    void apply(AdLoadState state)
    {
        if(state == AdLoadState.LOADED)
        {
            // Needs an earlier startRequest and a touched ad with a URL. NEW_TASK lets the start
            // work from a context that is not an activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getTouchedAd().getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Set before the new request, so that request loads fresh ads instead of reusing the
            // current ones.
            reloadRequested.set(true);
            startRequest(config);
        }
    }

    /** A request that runs now no longer reaches the view. */
    void stop()
    {
        // Bumping the generation makes any result still in flight stale. Clearing requesting lets
        // getInitState allow a new request at once.
        generation.incrementAndGet();
        requesting.set(false);
    }
}
