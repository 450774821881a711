/*
 * An image view that shows one icon ad. setAd keeps the ad id and launch URL for the tap handler
 * and starts an asynchronous icon load, which ShowBitmapCallback puts into this view when it
 * arrives. A tap builds an AdLink from those two fields and asks the manager to open it in the
 * in-app browser.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import jp.basicinc.gamefeat.android.sdk.core.AdLink;
import jp.basicinc.gamefeat.android.sdk.core.BitmapLoadTask;
import jp.basicinc.gamefeat.android.sdk.core.GameFeatManager;

/**
 * アイコン広告パネル. Shows one icon ad; a tap opens its page in the in-app browser.
 */
public class AdPanel extends ImageView {

	public AdPanel(final Context context, final GameFeatManager manager) {
		super(context);
		this.manager = manager;
		// FIT_CENTER with adjusted bounds keeps the icon's aspect ratio inside the panel's fixed
		// height.
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	/**
	 * Takes the ad and loads its icon. Only the ad id and the launch URL are kept, for the tap.
	 */
	public void setAd(final String adId, final String appId, final String launchUrl, final String iconUrl,
			final String downloadType, final String scheme) {
		this.adId = adId;
		this.launchUrl = launchUrl;
		// The handler reads the fields at tap time, so after a later setAd a tap opens the newest
		// ad. Each call also replaces the listener.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				AdLink link = new AdLink();
				link.adId = AdPanel.this.adId;
				link.url = AdPanel.this.launchUrl;
				manager.openAdsActivity(getContext(), link);
			}
		});
		// Each call starts a new load. When loads overlap, the one that finishes last sets the
		// image.
		new BitmapLoadTask(new ShowBitmapCallback(this)).load(iconUrl);
	}

	private final GameFeatManager manager;
	private String adId;
	private String launchUrl;
}
