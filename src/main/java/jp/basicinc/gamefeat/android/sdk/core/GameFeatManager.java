/*
 * Central manager of the ad SDK. It loads the ad list into static, process-wide fields through
 * JsonRequestTask and AdCacheCallback, then starts an ImageLoadTask and sends pending CPIs. When
 * an ad URL is opened, the click is stored as JSON under "cpi" in private preferences, and
 * sendCpis later posts one conversion for each recorded ad whose package is now installed. For the
 * popup, the shared instance holds the icon ads and the panels they fill, refreshed by a daemon
 * timer between startPolling and stopPolling. The remaining methods build API URLs, parse ad links
 * and start the uuid, app list and install report requests.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import jp.basicinc.gamefeat.android.sdk.endpoints.Endpoint;
import jp.basicinc.gamefeat.android.sdk.model.AdItem;
import jp.basicinc.gamefeat.android.sdk.tasks.ImageLoadTask;
import jp.basicinc.gamefeat.android.sdk.view.AdPanel;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppChildActivity;
import jp.basicinc.gamefeat.android.sdk.view.listener.ActivityListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameFeatManager class.<br>
 * 広告の取得とキャッシュ、クリックとCPIを管理するクラス<br>
 * The site id comes from the manifest meta-data "site_id", and the uuid from the preferences.
 */
public class GameFeatManager {
	private static final String API_HOST = "api.adsdk.example";
	private static final String API_URL = "https://" + API_HOST + "/api/v1/";
	private static final String PREFS_NAME = "gamefeat";
	private static final long POLLING_MILLIS = 30000;

	/** The shared manager of the popup. */
	static GameFeatManager instance;

	/**
	 * The ad cache is static: AdListController makes a new manager at each start, and the
	 * once-a-day refresh needs a load time that outlives one manager.
	 */
	static volatile List<AdItem> cachedAds;
	static volatile boolean loaded = false;
	static volatile Calendar loadTime;
	static volatile JsonRequestTask currentRequest;
	static volatile ImageLoadTask imageLoadTask;

	Context context;
	String siteId;
	String uuid;

	/** The popup's icon ads, and the panels that show them. */
	private volatile List<AdItem> cachedIcons;
	private List<AdPanel> panels;
	private Timer pollingTimer;
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	public GameFeatManager() {
	}

	/**
	 * Synchronized so that only one instance is ever created. The first caller's context decides
	 * the site id and uuid; the contexts of later calls are ignored.
	 */
	public static synchronized GameFeatManager getInstance(final Context context) {
		if (instance == null) {
			instance = new GameFeatManager();
			instance.attachContext(context);
		}
		return instance;
	}

	/**
	 * Keeps the application context, and reads the site id and the saved uuid.
	 */
	public void attachContext(final Context context) {
		// Keeps the application context, so a manager held in a static field does not keep an
		// activity alive.
		this.context = context.getApplicationContext();
		try {
			ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(
					this.context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A non-string meta-data value, such as an integer site id, is turned into its string
			// form. A missing bundle or key leaves siteId null.
			Object site = metaData == null ? null : metaData.get("site_id");
			siteId = site == null ? null : String.valueOf(site);
		} catch (PackageManager.NameNotFoundException e) {
			siteId = null;
		}
		// Null until a uuid has been saved to the preferences.
		uuid = getPrefs().getString("uuid", null);
	}

	/**
	 * 広告リストを取得する
	 */
	public void ensureInitialized() {
		// Site id 123 gives the endpoint URL followed by 123, and then "?limit=" with the limit
		// only when the endpoint defines one.
		String url = Endpoint.DEFAULT.getUrl() + siteId;
		if (Endpoint.DEFAULT.getLimit() != null) {
			url += "?limit=" + Endpoint.DEFAULT.getLimit();
		}
		// Stored in the static field before the request starts, so isRequestPending stays true
		// until AdCacheCallback.onFinish clears it. A second call replaces the field without
		// cancelling the earlier request.
		currentRequest = new JsonRequestTask(new AdCacheCallback(this));
		currentRequest.get(url);
	}

	/**
	 * キャッシュを破棄して広告リストを取得し直す
	 */
	public void reinitialize() {
		// Clears the cache and its icon task first, so isLoaded is false and getCachedAds returns
		// null until the new response is parsed.
		cachedAds = null;
		loaded = false;
		loadTime = null;
		imageLoadTask = null;
		ensureInitialized();
	}

	public boolean isRequestPending() {
		return currentRequest != null;
	}

	/**
	 * True once the list has loaded and its icons have been fetched.
	 */
	public boolean isLoaded() {
		// Read once into a local, so a concurrent reinitialize cannot null the field between the
		// null check and isDone.
		final ImageLoadTask task = imageLoadTask;
		return loaded && task != null && task.isDone();
	}

	public List<AdItem> getCachedAds() {
		return cachedAds;
	}

	public Calendar getLoadTime() {
		return loadTime;
	}

	/**
	 * After a load: fetches the icons, and sends the CPIs of recorded clicks whose app is now
	 * installed.
	 */
	void startInit() {
		// Runs after every successful parse, so each reload starts a new icon task and sends the
		// pending CPIs again.
		imageLoadTask = new ImageLoadTask(context, this);
		// Beside the serial executor, where WaitForReadyTask waits for this very task.
		imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		sendCpis();
	}

	/**
	 * Parses an ad list answer into the cache, as the list request does.
	 */
	void parseAdsResponse(final String response) {
		// Goes through the same parsing, cache replacement and startInit as a network response.
		// onFinish is not called, so currentRequest is left as it is.
		new AdCacheCallback(this).onSuccess(response);
	}

	String buildAdDetailUrl(final String siteId, final String adId) {
		// Site 123 and ad 45 give API_URL followed by "adDetail/123/45".
		return API_URL + "adDetail/" + siteId + "/" + adId;
	}

	boolean isExternalUrl(final String url) {
		// Any URL whose host differs from the API host counts as external. This includes a URL
		// with no host, since getHost then returns null.
		return !API_HOST.equals(Uri.parse(url).getHost());
	}

	/**
	 * An ad page URL: the ad id is its last path segment.
	 */
	AdLink parseAdFromUri(final String url) {
		AdLink link = new AdLink();
		// For a URL ending in adDetail/123/45 the ad id is 45. A URL with no path gives null.
		link.adId = Uri.parse(url).getLastPathSegment();
		link.url = url;
		return link;
	}

	/**
	 * A market or gfbrowser URL: the ad id and the package come from its query.
	 */
	AdLink parseAdParams(final String url) {
		Uri uri = Uri.parse(url);
		AdLink link = new AdLink();
		// A query of ad_id=45&id=com.example.app gives ad 45 and package com.example.app, both
		// decoded. A missing parameter stays null.
		link.adId = uri.getQueryParameter("ad_id");
		link.packageName = uri.getQueryParameter("id");
		link.url = url;
		return link;
	}

	/**
	 * The decoded "url" of the query, or "".
	 */
	String extractUrlParam(final String url) {
		String target = Uri.parse(url).getQueryParameter("url");
		return target == null ? "" : target;
	}

	/**
	 * Records the click for CPI when the link names an ad and a package, then opens the URL.
	 */
	public void openAdUrl(final Context context, final AdLink link, final String url) {
		// Both the ad id and the package are needed to match a later install; otherwise only the
		// URL is opened.
		if (link.adId != null && link.packageName != null) {
			try {
				JSONObject cpi = getCpiJson();
				if (cpi == null) {
					cpi = new JSONObject();
				}
				JSONObject click = new JSONObject();
				click.put("package", link.packageName);
				// A cv_time of 0 marks a click whose conversion has not been stamped yet. A later
				// click on the same ad overwrites its entry.
				click.put("cv_time", 0);
				cpi.put(link.adId, click);
				// commit writes synchronously, so the click is stored before the activity starts.
				// A stored value that does not parse reads as null and is replaced by an object
				// holding only this click.
				getPrefs().edit().putString("cpi", cpi.toString()).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The URL is opened whether or not the recording succeeded. No FLAG_ACTIVITY_NEW_TASK is
		// added, so the context passed in needs to be an activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the link's page in the in-app browser.
	 */
	public void openAdsActivity(final Context context, final AdLink link) {
		Intent intent = new Intent(context, GameFeatAppChildActivity.class);
		// GameFeatAppChildActivity reads this "url" extra in its onCreate.
		intent.putExtra("url", link.url);
		context.startActivity(intent);
	}

	SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The recorded clicks, {adId: {"package": ..., "cv_time": ...}}, or null.
	 */
	JSONObject getCpiJson() {
		try {
			// JSON that does not parse also yields null, the same as having no clicks yet.
			String cpi = getPrefs().getString("cpi", null);
			return cpi == null ? null : new JSONObject(cpi);
		} catch (Exception e) {
			return null;
		}
	}

	boolean isPackageInstalled(final String packageName) {
		try {
			// Flags 0 check only that the package exists; NameNotFoundException means it is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Skips entries that are not objects and entries whose package is not installed. Each
	 * installed package gets its own POST. CpiCacheCallback receives the ad id and the stored
	 * cv_time, and nothing is removed from the preferences here.
	 */
	private void sendCpis() {
		JSONObject cpi = getCpiJson();
		if (cpi == null) {
			return;
		}
		// The loop walks keys of the parsed object, so changes written to the preferences during
		// the loop do not alter it.
		Iterator<String> adIds = cpi.keys();
		while (adIds.hasNext()) {
			String adId = adIds.next();
			JSONObject click = cpi.optJSONObject(adId);
			if (click == null || !isPackageInstalled(click.optString("package"))) {
				continue;
			}
			long cvTime = click.optLong("cv_time");
			try {
				JSONObject params = new JSONObject();
				params.put("site_id", siteId);
				params.put("uuid", uuid);
				params.put("ad_id", adId);
				// The first try stamps now; a retry sends the time its failure kept.
				params.put("cv_time", cvTime == 0 ? System.currentTimeMillis() : cvTime);
				new JsonRequestTask(new CpiCacheCallback(this, adId, cvTime)).post(API_URL + "sendCpi/",
						params.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	boolean hasUuid() {
		return uuid != null;
	}

	/**
	 * Registers a new uuid and saves it (UuidSaveCallback).
	 */
	void fetchUuid(final RequestCallback callback) {
		new JsonRequestTask(new UuidSaveCallback(this, callback)).get(API_URL + "registUuid/" + siteId);
	}

	/**
	 * Fetches the app list and reports the apps of it that are installed.
	 */
	void loadAppList(final RequestCallback callback) {
		new JsonRequestTask(new InstalledPackageCallback(this, callback)).get(API_URL + "requestAppList/" + siteId);
	}

	void reportInstalledApps(final JSONArray packages, final RequestCallback callback) throws JSONException {
		// The body is {site_id, uuid, packages}. With the org.json on Android, putting a null uuid
		// or site id removes the key, so it is then absent from the body; the same holds in
		// sendCpis.
		JSONObject params = new JSONObject();
		params.put("site_id", siteId);
		params.put("uuid", uuid);
		params.put("packages", packages);
		new JsonRequestTask(new CompletionCallback(this, callback)).post(API_URL + "reportInstalledApps/",
				params.toString());
	}

	String getPopupIconAdsUrl() {
		// Site 123 and uuid u give API_URL followed by "requestPopupIconAds/123/u". With no uuid
		// yet, the last segment is the text "null".
		return API_URL + "requestPopupIconAds/" + siteId + "/" + uuid;
	}

	/**
	 * Keeps the popup's icon ads.
	 */
	void setIconsJson(final JSONArray icons) throws JSONException {
		// The whole list is built before it is assigned, so readers of cachedIcons see either the
		// old list or the new one. A missing key throws and leaves the old list in place.
		List<AdItem> items = new ArrayList<AdItem>(icons.length());
		for (int i = 0; i < icons.length(); i++) {
			JSONObject object = icons.getJSONObject(i);
			AdItem item = new AdItem();
			item.setAdId(object.getString("ad_id"));
			item.setAppId(object.getString("app_id"));
			item.setIconUrl(object.getString("app_icon_url"));
			// Title, description, URL and entry flag are not read for icons.
			item.setLaunchUrl(buildAdDetailUrl(siteId, item.getAdId()));
			item.setDownloadType(object.getString("dl_type"));
			item.setScheme(object.getString("scheme"));
			items.add(item);
		}
		cachedIcons = items;
	}

	List<AdItem> getCachedIcons() {
		return cachedIcons;
	}

	/**
	 * Puts icon i on panel i, one AdDisplayRunnable a panel.
	 */
	void showIcons(final List<AdItem> icons) {
		// Does nothing before startPolling has set the panels or before any icons exist.
		if (icons == null || panels == null) {
			return;
		}
		// Stops at the shorter list. Four panels and six icons fill all four panels; two icons
		// leave the last two panels as they were.
		for (int i = 0; i < panels.size() && i < icons.size(); i++) {
			AdItem icon = icons.get(i);
			// Posted to the main looper, so the panels are changed on the main thread whatever
			// thread calls this.
			mainHandler.post(new AdDisplayRunnable(this, panels.get(i), icon.getAdId(), icon.getAppId(),
					icon.getLaunchUrl(), icon.getIconUrl(), icon.getDownloadType(), icon.getScheme()));
		}
	}

	/**
	 * Fills the panels with the icon ads now and then every POLLING_MILLIS, until stopPolling.
	 */
	public synchronized void startPolling(final List<AdPanel> panels) {
		// Cancels any earlier timer first, so a later call takes over the panels and only one
		// timer runs.
		stopPolling();
		this.panels = panels;
		// A daemon timer does not keep the process alive. The first run is immediate with delay 0,
		// then one follows every 30 s.
		pollingTimer = new Timer(true);
		pollingTimer.schedule(new PollingTimerTask(this), 0, POLLING_MILLIS);
	}

	public synchronized void stopPolling() {
		if (pollingTimer != null) {
			// A cancelled Timer cannot be scheduled again, so startPolling always makes a new one.
			pollingTimer.cancel();
			pollingTimer = null;
		}
	}

	/**
	 * The listener of a popup activity: exit moves the app's task to the back.
	 */
	public ActivityListener createActivityListener(final Activity activity) {
		// Each call makes a new listener bound to the given activity.
		return new BackgroundCallback(this, activity);
	}
}
