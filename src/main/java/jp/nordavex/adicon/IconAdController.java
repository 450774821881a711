/*
 * Fetches icon ads for one partner, media and spot id and hands them to an AdConfig. startRequest
 * reuses the last list unless a reload was asked for; otherwise a new thread loads the list and
 * every icon, then posts the result to the main looper. Each request takes the next generation
 * number, and deliver drops any result whose number is no longer current. Only the latest request
 * therefore reaches the view and clears requesting.
 */
package jp.nordavex.adicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.core.BitmapDownloader;
import jp.basicinc.gamefeat.android.sdk.core.HttpUtil;
import jp.basicinc.gamefeat.android.sdk.model.AdItem;
import jp.basicinc.gamefeat.android.sdk.util.BitmapHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads iconCount icon ads and their icons in the background, and shows them on the main thread.
 */
final class IconAdController extends AdController
{
    private static final String ICON_ADS_URL = "https://api.adsdk.example/api/v1/requestIconAds/";

    /** How many icons the view shows; the view sets it before each refresh. */
    volatile int iconCount;
    private volatile List ads;
    private final Handler handler = new Handler(Looper.getMainLooper());

    IconAdController(Context context, int partnerId, int mediaId, int spotId)
    {
        super(context, partnerId, mediaId, spotId);
    }

    @Override
    protected ReadyState checkState(AdConfig adConfig)
    {
        // Any id of zero or below fails; otherwise the controller reports ready without checking
        // the network here.
        if(getPartnerId() <= 0 || getMediaId() <= 0 || getSpotId() <= 0)
        {
            return ReadyState.SETTING_ERROR;
        }
        return ReadyState.ALL_READY;
    }

    @Override
    List getViews()
    {
        return ads;
    }

    @Override
    void startRequest(final AdConfig adConfig)
    {
        super.startRequest(adConfig);
        // Taken before the cache check, so even a cached delivery outdates any load still running.
        final int request = generation.incrementAndGet();
        // getAndSet clears the reload flag in one step, so one request uses it up; with no list
        // yet, a load happens either way.
        if(!reloadRequested.getAndSet(false) && ads != null)
        {
            deliver(request, adConfig, ads);
            return;
        }
        requesting.set(true);
        // For example, ids 3, 7 and 9 with four icons in test mode give .../3/7/9?count=4&test=1.
        final String url = ICON_ADS_URL + getPartnerId() + "/" + getMediaId() + "/" + getSpotId()
                + "?count=" + iconCount + (test ? "&test=1" : "");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final List loaded = load(url);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deliver(request, adConfig, loaded);
                    }
                });
            }
        }).start();
    }

    private void deliver(int request, AdConfig adConfig, List loaded)
    {
        if(request != generation.get())
        {
            return;
        }
        requesting.set(false);
        // Null means the status check or JSON parsing failed; an empty array is still a success,
        // with no ads.
        if(loaded == null)
        {
            adConfig.onRequestFailed();
            return;
        }
        ads = loaded;
        adConfig.showAds(loaded);
        notifyListeners(AdError.NONE);
    }

    /** The ads with their icons, or null when the request fails. */
    private List load(String url)
    {
        HashMap result = HttpUtil.get(url);
        // The result map's status is matched against the success code as text; any other status
        // fails the whole load.
        if(!String.valueOf(HttpUtil.successCode).equals(result.get(HttpUtil.statusCodeKey)))
        {
            return null;
        }
        try
        {
            JSONArray array = new JSONArray((String) result.get(HttpUtil.resultKey));
            List<AdItem> loaded = new ArrayList<AdItem>(array.length());
            for(int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.getJSONObject(i);
                AdItem item = new AdItem();
                item.setAdId(object.getString("ad_id"));
                item.setTitle(object.getString("title"));
                item.setIconUrl(object.getString("app_icon_url"));
                item.setUrl(object.getString("url"));
                // Icons download one by one on this background thread; a failed icon leaves its
                // item without a drawable rather than failing the list.
                Bitmap icon = BitmapDownloader.download(item.getIconUrl());
                if(icon != null)
                {
                    item.setIcon(BitmapHelper.createDrawable(context, icon));
                }
                loaded.add(item);
            }
            return loaded;
        }
        catch(JSONException e)
        {
            AdLog.error("(IM)AdIconView: bad icon ads", e);
            return null;
        }
    }
}
