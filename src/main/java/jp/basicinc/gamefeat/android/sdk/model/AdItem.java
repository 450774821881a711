/*
 * Mutable holder for one ad: string fields from the server, an entry flag and an icon drawable
 * that is filled in after download. Every field starts as null, including hasEntry, so a caller
 * that unboxes it must check for null first.
 */
package jp.basicinc.gamefeat.android.sdk.model;

import android.graphics.drawable.Drawable;

public class AdItem {

	public String getTitle() {
		return title;
	}

	public void setIcon(final Drawable icon) {
		this.icon = icon;
	}

	public void setHasEntry(final Boolean hasEntry) {
		this.hasEntry = hasEntry;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setAdId(final String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}

	public void setDownloadType(final String downloadType) {
		this.downloadType = downloadType;
	}

	public Boolean getHasEntry() {
		return hasEntry;
	}

	public void setAppId( final String appId) {
		this.appId = appId;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setScheme(final String scheme) {
		this.scheme = scheme;
	}

	public String getAppId() {
		return appId;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getScheme() {
		return scheme;
	}

	public void setLaunchUrl(final String launchUrl) {
		this.launchUrl = launchUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getLaunchUrl() {
		return launchUrl;
	}

	public void setIconUrl(final String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	
	private String adId;
	private String appId;
	private String iconUrl;
	private String description;
	/**
	 * The URL that AdClickListener passes to handleUrl when the ad's view is clicked.
	 */
	private String launchUrl;
	private String downloadType;
	/**
	 * Boxed, so it can hold null as well as true or false.
	 */
	private Boolean hasEntry;
	private String scheme;
	private String title;
	private String url;
	/**
	 * Set by ImageLoadTask; it stays null until then and becomes null when the image could not be
	 * fetched or decoded.
	 */
	private Drawable icon;
}
