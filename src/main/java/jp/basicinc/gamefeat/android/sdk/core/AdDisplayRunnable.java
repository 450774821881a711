/*
 * Captures one ad's identifiers and URLs at construction and, when run, hands all six strings to
 * the panel's setAd in a single call.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import jp.basicinc.gamefeat.android.sdk.view.AdPanel;

/**
 * 広告をキャッシュからパネルに設定
 */
class AdDisplayRunnable implements Runnable {

	AdDisplayRunnable(final GameFeatManager manager, final AdPanel panel,
	        final String adId, final String appId, final String launchUrl, final String iconUrl, final String downloadType,
	        final String scheme) {
		super();
		this.manager = manager;
		this.panel = panel;
		this.adId = adId;
		this.appId = appId;
		this.launchUrl = launchUrl;
		this.iconUrl = iconUrl;
		this.downloadType = downloadType;
		this.scheme = scheme;
	}

	@Override
	public void run() {
		// The strings go to setAd in the constructor's order, so changing either parameter list
		// means keeping the two in step.
		panel.setAd(adId, appId, launchUrl, iconUrl, downloadType, scheme);
	}

	private final AdPanel panel;
	final GameFeatManager manager;
	private final String adId;
	private final String appId;
	private final String launchUrl;
	private final String iconUrl;
	private final String downloadType;
	private final String scheme;
}
