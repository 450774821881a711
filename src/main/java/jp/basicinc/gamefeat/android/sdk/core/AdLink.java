/*
 * A plain holder, filled by the manager's URL parsers and by click handlers, then passed to the
 * open methods.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * 広告リンク. An ad's id, its app's package and the URL to open; any of them may be null.
 */
public class AdLink {
	public String adId;
	public String packageName;
	public String url;
}
