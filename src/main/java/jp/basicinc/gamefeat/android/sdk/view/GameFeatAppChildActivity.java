/*
 * A minimal in-app browser: a single WebView fills the screen and loads the URL from the "url"
 * extra, which openAdsActivity fills from the ad link.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 広告ページを表示するブラウザ. Loads the "url" extra; links open inside it.
 */
public class GameFeatAppChildActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView webView = new WebView(this);
		// The default client keeps every link in this WebView instead of handing it to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
