/*
 * Runs the popup ad chain on one shared loader. showPopup fetches the popup JSON directly if a
 * UUID exists. Otherwise it registers one, loads the app list and then fetches the JSON, and each
 * callback stores its results back on this loader. cancel sets a flag that the callbacks check
 * before the next step or before starting the popup activity; showPopup clears it.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * GameFeatPopupAdLoader class.<br>
 * ポップアップ広告表示クラス<br>
 * 
 */
public class PopupAdLoader {

	private static PopupAdLoader instance;
	Context context;

	String redirectUrl = null;
	String bannerUrl = null;
	String linkType = null;
	Bitmap banner = null;

	String packageName = null;
	String adId = null;

	GameFeatManager appController;

	int displayMode = 0;

	boolean cancelled = false;

	/**
	 * The context from the first call is kept and used to start the popup activity; contexts
	 * passed later are ignored here, though showPopup uses its own context for the manager.
	 */
	public static PopupAdLoader getInstance(Context context) {
		if (PopupAdLoader.instance == null) {
			PopupAdLoader.instance = new PopupAdLoader();
			PopupAdLoader.instance.context = context;
		}
		return PopupAdLoader.instance;
	}

	private void registerUuid() {
		Log.d("GF", "GameFeatPopupAdLoader.registUuid");
		appController.fetchUuid(new PopupUuidCallback(this));
	}

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * メイン処理
	 * 
	 * @param context
	 * @param displayMode
	 * @param intervalHour
	 */
	public void showPopup(Context context, int displayMode, int intervalHour) {
		Log.d("GF", "GameFeatPopupAdLoader.showPopup");
		this.displayMode = displayMode;
		// Clears an earlier cancel so a new request can complete.
		this.cancelled = false;
		appController = GameFeatManager.getInstance(context);
		if (appController.hasUuid()) {
			Log.d("GF", "GameFeatPopupAdLoader.showPopup - appController.isUuid() = true");
			Log.d("GF", "GameFeatPopupAdLoader.showPopup - next getPopupAdsJson");
			getPopupAdsJson();
		} else {
			Log.d("GF", "GameFeatPopupAdLoader.showPopup - appController.isUuid() = false");
			registerUuid();
		}
	}

	protected void loadPopupImage(String bannerUrl) {
		Log.d("GF", "GameFeatPopupAdLoader.loadPopupImage = " + this.bannerUrl);
		new BitmapLoadTask(new PopupImageCallback(this)).load(bannerUrl);
	}

	public void requestPopupAds() {
		Log.d("GF", "GameFeatPopupAdLoader.requestPopupAds");
		appController.loadAppList(new PopupAdsRequestCallback(this));
	}

	protected void getPopupAdsJson() {
		Log.d("GF", "GameFeatPopupAdLoader.getPopupAdsJson = " + appController.getPopupIconAdsUrl());
		new JsonRequestTask(new PopupAdsJsonCallback(this)).get(appController.getPopupIconAdsUrl());
	}
}
