/*
 * Pairs each ad request URL with an optional limit string: null for the default list and "10" for
 * the ranking list.
 */
package jp.basicinc.gamefeat.android.sdk.endpoints;

/**
 * 取得先の選択.
 */
public enum Endpoint {
	DEFAULT("https://api.adsdk.example/api/v1/requestAds/", null),
	RANKING("https://api.adsdk.example/api/v1/requestAdsRanking/", "10");
	;

	private Endpoint(final String url, final String limit) {
		this.url = url;
		this.limit = limit;
	}

	public String getUrl() {
		return url;
	}

	public String getLimit() {
		return limit;
	}

	private String url;
	private String limit;
}
