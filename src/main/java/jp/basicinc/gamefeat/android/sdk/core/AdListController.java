/*
 * Shows cached ads in a caller's ListView and sends clicks to each ad's target. start stores the
 * context and list, creates the manager and loading dialog, and refreshes or initializes the ad
 * cache. It then waits in a background task whose callback either fills the list and counts
 * impressions or shows a retry screen. The style setters only take effect if they are called
 * before populateList builds the rows.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;
import jp.basicinc.gamefeat.android.sdk.tasks.CountUpTask;
import jp.basicinc.gamefeat.android.sdk.tasks.WaitForReadyTask;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppChildActivity;
import jp.basicinc.gamefeat.android.sdk.view.adapter.ItemListAdapter;
import jp.basicinc.gamefeat.android.sdk.view.adapter.NetworkErrorAdapter;
import jp.basicinc.gamefeat.android.sdk.view.model.ListItem;
import jp.basicinc.gamefeat.android.sdk.view.loading.LoadingDialog;

/**
 * GameFeatAdListController class.<br>
 * 広告をリスト形式で表示するコントローラクラス。<br>
 * 表示したいListViewを引数としてstart(Context context, ListView listView)メソッドを実行してください。<br>
 * テキストサイズや色、行の背景色などはsetterで変更する事ができます。
 * 
 * 
 */
public class AdListController {
	/**
	 * Maximum age of the cached ads before start forces a reload: 86,400,000 ms is 24 hours.
	 */
	private static long refreshIntervalMs = 86400000; // one day

	private GameFeatManager manager;
	private boolean enabled = true;

	ListView listView = null;
	private BaseAdapter adapter = null;
	Context context = null;

	private float titleSize = 9;
	private int titleColor = Color.rgb(30, 30, 30);

	private float subtitleSize = 9;
	private int subtitleColor = Color.rgb(180, 180, 180);

	private boolean showHeader = false;

	private int evenRowColor = Color.WHITE;
	private int oddRowColor = Color.rgb(255, 255, 240);

	/**
	 * Created in start; AdListCallback and hideLoading both use it, so start must run first.
	 */
	LoadingDialog loadingDialog = null;

	/**
	 * Set from the manager's cache in populateList and built into rows in the same order, so the
	 * click listeners can look an ad up here by its index.
	 */
	List<AdItem> items;

	/**
	 * 取得済みの広告をListViewに表示します。
	 */
	final void populateList() {
		// The header is added before the empty check, so it appears even when no ads are cached.
		if (showHeader) {
			listView.addHeaderView(createHeaderView());
		}

		items = manager.getCachedAds();
		// With no cached ads the method returns without setting an adapter or an item click
		// listener.
		if (items == null || items.size() == 0) {
			return;
		} else {
			List<ListItem> listItems = new ArrayList<ListItem>();
			int index = 0;
			for (AdItem item : items) {
				ListItem row = new ListItem();
				row.addText(item.getTitle(), titleSize, titleColor);
				row.addText(item.getDescription(), subtitleSize, subtitleColor);
				row.setPrefixImage(item.getIcon());
				// Only ads with an entry are marked reviewable; for these ads the item click
				// listener opens the launch URL instead of the ad URL.
				if (item.getHasEntry()) {
					row.setReviewable(true);
				}
				row.setShowIcon(enabled);

				// Rows alternate colors starting from the first: indexes 0 and 2 use evenRowColor,
				// and indexes 1 and 3 use oddRowColor.
				if (index % 2 == 0) {
					row.setBackgroundColor(evenRowColor);
				} else {
					row.setBackgroundColor(oddRowColor);
				}
				listItems.add(row);
				index++;
			}
			AdItemClickListener itemListener = new AdItemClickListener(this, this.context);
			AdButtonClickListener buttonListener = new AdButtonClickListener(this, this.context);
			AdClickListener clickListener = new AdClickListener(this, this.context);

			// 生成したリストのIDをAdapterに登録
			adapter = new ItemListAdapter(context, listItems, buttonListener, clickListener);

			// AdapterをListViewに登録
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemListener);
		}
	}

	/**
	 * 再取得ボタンのあるリスト画面を表示します。
	 */
	final void showRetryList() {
		// Replaces the list's adapter with the error adapter and connects its retry and finish
		// buttons to these listeners.
		RetryClickListener retryListener = new RetryClickListener(this, this.context);
		FinishClickListener finishListener = new FinishClickListener(this, this.context);

		adapter = new NetworkErrorAdapter(context, retryListener, finishListener);
		listView.setAdapter(adapter);
	}

	/*
	 * ListView用のヘッダを作成します。
	 */
	private View createHeaderView() {
		// Builds a black bar holding white title text; setTextSize with a single float argument is
		// in sp units.
		LinearLayout outerLayout = new LinearLayout(context);

		// テキストビュー作成
		TextView gameFeatTextView = new TextView(context);
		gameFeatTextView.setText("GameFeat");
		gameFeatTextView.setTextColor(Color.WHITE);
		gameFeatTextView.setTextSize(10f);

		outerLayout.setBackgroundColor(Color.BLACK);
		outerLayout.addView(gameFeatTextView, 0);

		return outerLayout;
	}

	/**
	 * 表示した広告のカウントアップを実行します。
	 */
	final void reportImpressions() {
		// Sends the whole items list set by populateList to the background count-up task.
		CountUpTask countUpTask = new CountUpTask();
		countUpTask.execute(items);
	}

	/**
	 * True only when the manager has a load time and at least refreshIntervalMs has passed. A load
	 * 25 hours ago gives 90,000,000 ms, which is due; with no load time it is never due.
	 */
	private boolean isRefreshDue() {
		Calendar updateTime = Calendar.getInstance();

		Calendar loadTime = manager.getLoadTime();

		if (loadTime != null) {
			long ms = updateTime.getTimeInMillis() - loadTime.getTimeInMillis();
			return ms >= refreshIntervalMs;
		} else {
			return false;
		}
	}

	/**
	 * ローディングダイアログ閉じる
	 */
	public void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * リストに表示するテキストのサイズを設定する
	 * 
	 * @param size
	 *            テキストサイズ
	 */
	public void setSubtitleSize(float size) {
		this.subtitleSize = size;
	}

	/**
	 * リストに表示するテキストの色を設定する
	 * 
	 * @param color
	 *            テキストカラー
	 */
	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	/**
	 * コントローラを開始する。広告リストが読み込まれた時点で、引数のListViewに広告がリスト形式で表示されます。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param listView
	 *            広告を表示するListViewクラス
	 */
	public void start(Context context, ListView listView) {
		// Context and list are stored first because the callbacks and listeners read them later
		// from this object.
		this.context = context;
		this.listView = listView;
		manager = new GameFeatManager();
		manager.attachContext(context);

		this.loadingDialog = new LoadingDialog(context);

		// Refresh the ad list if one-day too old
		if (isRefreshDue()) {
			// A stale cache is reloaded even when ads are loaded. Otherwise initialization starts
			// only when nothing is loaded and no request is pending, so a fresh cache or an
			// in-flight request is reused.
			manager.reinitialize();
		} else if (!manager.isLoaded() && !manager.isRequestPending()) {
			manager.ensureInitialized();
		}

		// The wait task receives the manager and reports to AdListCallback, which fills the list
		// or shows the retry screen.
		new WaitForReadyTask(new AdListCallback(this)).execute(manager);
	}

	/**
	 * 引数で渡されたURLの種類に応じて遷移先を開く
	 * 
	 * @param context
	 *            コンテキスト
	 * @param urlString
	 *            遷移先URL
	 */
	public void handleUrl(Context context, String urlString) {
		// Matching is by substring and in this order, so a URL containing both "market" and
		// "gfbrowser" takes the market branch; urlString must not be null.
		if (urlString.indexOf("market") >= 0) {
			AdLink item = manager.parseAdParams(urlString);
			manager.openAdUrl(context, item, urlString);

		} else if (urlString.indexOf("gfbrowser") >= 0) {
			String retUrl = manager.extractUrlParam(urlString);
			// An empty extracted URL opens nothing.
			if (retUrl.length() > 0) {
				AdLink item = manager.parseAdParams(urlString);
				manager.openAdUrl(context, item, retUrl);
			}
		} else {
			// External URLs open in GameFeatAppChildActivity with the URL as the "url" extra; any
			// other URL is parsed into an ad link and opened through the manager.
			if (manager.isExternalUrl(urlString)) {
				Intent intent = new Intent(context, GameFeatAppChildActivity.class);
				intent.putExtra("url", urlString);
				context.startActivity(intent);
			} else {
				AdLink item = manager.parseAdFromUri(urlString);
				manager.openAdsActivity(context, item);
			}
		}
	}

	/**
	 * リストの各行に渡す表示フラグを設定します。
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * リストに表示するテキストのサイズを設定します。
	 * 
	 * @param titleSize
	 *            テキストサイズ
	 */
	public void setTitleSize(float titleSize) {
		this.titleSize = titleSize;
	}

	/**
	 * リストに表示するテキストの色を設定します。
	 * 
	 * @param subtitleColor
	 */
	public void setSubtitleColor(int subtitleColor) {
		this.subtitleColor = subtitleColor;
	}

	/**
	 * リストの上部にGameFeatのヘッダを表示するかを設定します。
	 * 
	 * @param showHeader
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	/**
	 * リストの各行に渡す表示フラグを取得します。
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public float getSubtitleSize() {
		return subtitleSize;
	}

	/**
	 * 偶数列の背景色を設定します。
	 * 
	 * @param evenColor
	 *            偶数列背景色
	 */
	public void setEvenRowColor(int evenColor) {
		this.evenRowColor = evenColor;
	}

	public float getTitleSize() {
		return titleSize;
	}

	/**
	 * 奇数列の背景色を設定します。
	 * 
	 * @param oddRowColor
	 *            奇数列背景色
	 */
	public void setOddRowColor(int oddRowColor) {
		this.oddRowColor = oddRowColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getSubtitleColor() {
		return subtitleColor;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public int getEvenRowColor() {
		return evenRowColor;
	}

	public int getOddRowColor() {
		return oddRowColor;
	}

}
