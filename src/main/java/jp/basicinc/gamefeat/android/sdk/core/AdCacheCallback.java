/*
 * Turns the ad list response into the static cache of GameFeatManager. onSuccess parses a JSON
 * array of ad objects into AdItems, sets loaded and loadTime, and calls startInit to fetch icons
 * and send CPIs. onError marks the cache not loaded, and onFinish clears the manager's in-flight
 * request. parseAdsResponse reuses onSuccess directly for a response that did not come through
 * this callback's request.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;

/**
 * 広告リストを取得
 */
class AdCacheCallback implements StringCallback {

	AdCacheCallback(GameFeatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(final String response) {
        try {
            // A response that is not a JSON array throws here, before the cache is replaced. The
            // catch then only resets loaded, so the previous list stays in cachedAds.
            JSONArray jsonArray = new JSONArray(response);
            // The cache is replaced before parsing, so an error partway through leaves it partly
            // filled; the catch below marks it not loaded.
            manager.cachedAds = new ArrayList<AdItem>(jsonArray.length());
            String appId = null;
            String adId = null;
            String url = null;
            String launchUrl = null;
            String iconUrl = null;
            String title = null;
            String description = null;
            String downloadType = null;
            Boolean hasEntry = null;
            String scheme = null;
            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every key below is required: getString throws on a missing key and aborts the
                // whole list. hasEntry is true only for the exact string "1", and the launch URL
                // is built from siteId and adId, not read from the response.
                object = jsonArray.getJSONObject(i);
                // 広告IDを取得する
                adId = object.getString("ad_id");
                // アプリIDを取得する
                appId = object.getString("app_id");
                // アイコンURLを取得する
                iconUrl = object.getString("app_icon_url");
                // 説明文を取得する
                description = object.getString("description");
                // 広告詳細へのURLを作成する
                launchUrl = manager.buildAdDetailUrl(manager.siteId, adId);
                // ダウンロードタイプを取得する
                downloadType = object.getString("dl_type");
                // エントリーがあるかどうか
                hasEntry = "1".equals(object.getString("has_entry"));
                // スキームを取得する
                scheme = object.getString("scheme");
                // アプリ名を取得する
                title = object.getString("title");
                // アプリURLを取得する
                url = object.getString("url");

                // Each entry gets a fresh AdItem. An empty array leaves an empty cache that is
                // still marked loaded.
                AdItem item = new AdItem();
                item.setAdId(adId);
                item.setAppId(appId);
                item.setIconUrl(iconUrl);
                item.setDescription(description);
                item.setLaunchUrl(launchUrl);
                item.setDownloadType(downloadType);
                item.setHasEntry(hasEntry);
                item.setScheme(scheme);
                item.setTitle(title);
                item.setUrl(url);
                manager.cachedAds.add(item);
            }
            // loaded and loadTime are set only after every item parsed, and startInit runs after
            // both.
            manager.loaded = true;
            manager.loadTime = Calendar.getInstance();
            manager.startInit();
        } catch (final Exception e) {
            e.printStackTrace();
            manager.loaded = false;
        }
	}

	@Override
	public void onFinish() {
		// Clears the in-flight request whichever way the call ended.
		manager.currentRequest = null;
	}

	@Override
	public void onError() {
		// A failed request marks the cache as not loaded.
		manager.loaded = false;
	}

	/**
	 * The manager whose static cache fields and in-flight request this callback writes.
	 */
	final GameFeatManager manager;
}
