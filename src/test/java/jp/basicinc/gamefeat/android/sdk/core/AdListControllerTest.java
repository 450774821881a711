/*
 * Robolectric tests of AdListController against the server at HOST: what the list shows, where
 * taps lead, how CPI clicks are sent, and JsonRequestTask's callback order. setUp clears
 * GameFeatManager's static cache fields so no test starts with a loaded list, then gives each test
 * a fresh activity hosting one ListView. Counts read from the server before acting are compared
 * with counts read afterward, so each test checks only its own increase.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import static jp.basicinc.gamefeat.android.sdk.StandIn.HOST;
import static jp.basicinc.gamefeat.android.sdk.StandIn.await;
import static jp.basicinc.gamefeat.android.sdk.StandIn.metaData;
import static jp.basicinc.gamefeat.android.sdk.StandIn.records;
import static jp.basicinc.gamefeat.android.sdk.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.StandIn.Events;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppChildActivity;
import jp.basicinc.gamefeat.android.sdk.view.adapter.ItemListAdapter;
import jp.basicinc.gamefeat.android.sdk.view.adapter.NetworkErrorAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdListControllerTest {
    private Application app;
    private Activity activity;
    private ListView listView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Site 1001 is the id the server answers with ads; tests that need a failure switch to 999
        // before starting.
        site("1001");
        // These statics outlive a test; without clearing them, a list cached by an earlier test
        // would skip the request being counted.
        GameFeatManager.cachedAds = null;
        GameFeatManager.loaded = false;
        GameFeatManager.loadTime = null;
        GameFeatManager.currentRequest = null;
        GameFeatManager.imageLoadTask = null;
        // setup() drives the activity to resumed, so dialogs and started intents can be observed
        // through its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new ListView(activity);
        activity.setContentView(listView);
    }

    private static void site(String siteId) {
        Bundle bundle = new Bundle();
        bundle.putString("site_id", siteId);
        metaData(bundle);
    }

    /** The texts of a row, and "img" for each image view that holds an image. */
    private static List<String> shown(View view, List<String> into) {
        // Walks the tree depth first, so entries follow child order; buttons are TextViews, so
        // their labels appear, and empty text still adds "", which is why rows show blank entries.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            into.add("img");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private JSONObject cpiPrefs() {
        try {
            // A missing or malformed cpi entry makes the constructor throw, which becomes an
            // AssertionError.
            return new JSONObject(app.getSharedPreferences("gamefeat", 0).getString("cpi", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private AdListController startAndWait() {
        AdListController controller = new AdListController();
        controller.start(activity, listView);
        // The adapter is set only once the load has been delivered on the main looper, so waiting
        // for it waits for the request.
        await(() -> listView.getAdapter() != null);
        return controller;
    }

    private View row(int position) {
        // A null convertView forces a fresh row on every call, so reads and clicks act on a new
        // view, not the one the ListView displays.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static Button button(View row, int fromEnd) {
        // The row's child 1, then that child's child 2, holds the buttons; fromEnd 1 is the last
        // button, 3 the third from the end.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(2);
        return (Button) buttons.getChildAt(buttons.getChildCount() - fromEnd);
    }

    @Test
    public void startShowsTheAdsCountsThemAndCachesThemForADay() {
        int lists = requests("requestAds/1001");
        int counted = records().optJSONObject("countUps").optInt("107");
        AdListController controller = new AdListController();
        controller.setShowHeader(true);
        controller.start(activity, listView);
        // The loading dialog is up right after start returns, before any result arrives.
        assertTrue(controller.loadingDialog.isShowing());
        await(() -> listView.getAdapter() != null);
        assertFalse(controller.loadingDialog.isShowing());

        assertEquals(1, listView.getHeaderViewsCount());
        // Seven ads plus the header make eight entries; the later starts, without a header, show
        // seven.
        assertEquals(8, listView.getAdapter().getCount());
        assertEquals("[GameFeat]", shown(listView.getAdapter().getView(0, null, listView), new ArrayList<>()).toString());
        listView.performItemClick(row(0), 0, listView.getAdapter().getItemId(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[img, Dragon Keeper, Raise dragons and battle friends., レビューを見る, , ダウンロードへ]",
                shown(row(1), new ArrayList<>()).toString());
        assertEquals("[img, Tile Puzzle, Slide tiles, clear the board., , ダウンロードへ]",
                shown(row(2), new ArrayList<>()).toString());
        // Neighbouring rows get different backgrounds: white, then rgb(255, 255, 240).
        assertEquals(Color.WHITE, ((ColorDrawable) row(1).getBackground()).getColor());
        assertEquals(Color.rgb(255, 255, 240), ((ColorDrawable) row(2).getBackground()).getColor());
        assertEquals(lists + 1, requests("requestAds/1001"));
        // This count arrives asynchronously, so it is awaited rather than asserted at once.
        await(() -> records().optJSONObject("countUps").optInt("107") == counted + 1);

        // A second start shows the cached list; a list a day old is loaded again.
        listView = new ListView(activity);
        startAndWait();
        assertEquals(7, listView.getAdapter().getCount());
        assertEquals(lists + 1, requests("requestAds/1001"));
        Calendar dayOld = Calendar.getInstance();
        dayOld.add(Calendar.DAY_OF_MONTH, -1);
        // Backdating loadTime by a day makes the cache stale, so the next start requests again and
        // stamps a newer loadTime.
        GameFeatManager.loadTime = dayOld;
        listView = new ListView(activity);
        startAndWait();
        assertEquals(lists + 2, requests("requestAds/1001"));
        assertTrue(GameFeatManager.loadTime.after(dayOld));
    }

    @Test
    public void clicksOpenTheirTargets() throws Exception {
        startAndWait();

        // A row with an entry opens its detail page in the in-app browser.
        listView.performItemClick(row(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameFeatAppChildActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(HOST + "/api/v1/adDetail/1001/101", detail.getStringExtra("url"));
        // The third button from the end opens the same detail page that tapping the row does.
        button(row(0), 3).performClick();
        assertEquals(detail.getStringExtra("url"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Without an entry, the row opens its URL: a gfbrowser link opens its decoded url.
        listView.performItemClick(row(1), 1, 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // ACTION_VIEW with the plain URL hands the link to the system rather than to
        // GameFeatAppChildActivity.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/puzzle?ref=ad", browser.getDataString());

        // A market link opens the store and records the click for CPI.
        button(row(0), 1).performClick();
        assertEquals("market://details?id=com.example.dragon&ad_id=101",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The click is stored under its ad id with cv_time 0, which stays 0 until a send is
        // attempted.
        assertEquals("{\"101\":{\"package\":\"com.example.dragon\",\"cv_time\":0}}",
                app.getSharedPreferences("gamefeat", 0).getString("cpi", null));

        // An outside page opens in the in-app browser, which keeps its links inside.
        button(row(2), 1).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/racer", outside.getStringExtra("url"));
        // Builds the browser activity from the captured intent and takes its content view's first
        // child as the WebView.
        WebView web = (WebView) ((ViewGroup) Robolectric.buildActivity(GameFeatAppChildActivity.class, outside)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/racer", shadowOf(web).getLastLoadedUrl());
        // false means the WebView loads the link itself instead of handing it to another app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/x"));
    }

    @Test
    public void networkErrorShowsRetryThatLoadsAgainAndBackFinishes() {
        // The server fails for site 999, which the controller shows as a network error with a
        // retry row.
        site("999");
        AdListController controller = startAndWait();
        assertTrue(listView.getAdapter() instanceof NetworkErrorAdapter);
        View retry = row(0);
        assertEquals("[img, インターネットに接続できません。\n通信状況を確認してください。, img, img]",
                shown(retry, new ArrayList<>()).toString());
        assertFalse(controller.loadingDialog.isShowing());

        // Switching back to 1001 before tapping retry lets the second request succeed.
        site("1001");
        // The retry row's first child holds the buttons: index 1 retries, index 0 finishes the
        // activity.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) retry).getChildAt(0)).getChildAt(2);
        buttons.getChildAt(1).performClick();
        await(() -> listView.getAdapter() instanceof ItemListAdapter);
        assertEquals(7, listView.getAdapter().getCount());

        buttons.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedClicksSendTheirCpiAndFailedSendsKeepTheirTime() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.farm";
        // Only com.example.farm is installed, so 104 and 999 qualify for sending while 105 waits.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.getSharedPreferences("gamefeat", 0).edit().putString("cpi",
                "{\"104\":{\"package\":\"com.example.farm\",\"cv_time\":0},"
                + "\"999\":{\"package\":\"com.example.farm\",\"cv_time\":0},"
                + "\"105\":{\"package\":\"com.example.quiz\",\"cv_time\":0}}").commit();
        int sent = records().getJSONArray("cpis").length();
        startAndWait();
        // Exactly one new record, for 104; the attempt for 999 adds none.
        await(() -> records().optJSONArray("cpis").length() == sent + 1);
        JSONObject cpi = records().getJSONArray("cpis").getJSONObject(sent);
        assertEquals("1001 104", cpi.getString("site_id") + " " + cpi.getString("ad_id"));
        // cv_time is stamped at send time, so it must be a real time rather than the stored 0.
        assertTrue(cpi.getLong("cv_time") > 0);

        // 104 is sent and dropped; 999 is refused and stamped; 105 is not installed and waits.
        await(() -> !cpiPrefs().has("104") && cpiPrefs().optJSONObject("999").optLong("cv_time") > 0);
        JSONObject left = cpiPrefs();
        assertEquals(0, left.getJSONObject("105").getLong("cv_time"));
        // Only 105 and 999 remain, since a successful send removes its entry.
        assertEquals(2, left.length());
    }

    @Test
    public void jsonRequestTaskReportsInOrderWithErrorsOnNon200() {
        Events events = new Events();
        // The app list answers with JSON text, which reaches onSuccess(String) between start and
        // finish.
        new JsonRequestTask(events).get(HOST + "/api/v1/requestAppList/1001");
        await(() -> events.contains("finish"));
        assertEquals("[start, {\"Items\":{\"packagename\":[\"com.example.dragon\",\"com.example.farm\","
                + "\"com.example.quiz\",\"com.example.popupgame\"]}}, finish]", events.toString());
        events.clear();
        // Site 999 gets a non-200 answer, so onError fires and no result string is recorded;
        // finish still follows.
        new JsonRequestTask(events).post(HOST + "/api/v1/sendCpi/", "{\"site_id\":\"999\"}");
        await(() -> events.contains("finish"));
        assertEquals("[start, error, finish]", events.toString());
    }
}
