/*
 * Drives PopupAdLoader through its chain of server requests and the PopupAdActivity it starts,
 * with Robolectric supplying the app, the package manager and a plain host Activity. setUp writes
 * site id 1001 into the meta-data, installs two packages to report, and clears the loader and
 * GameFeatManager singletons so no instance carries over between tests. Requests finish off the
 * main thread, so tests wait with await, and tearDown stops the manager's polling so no repeating
 * work runs into the next test.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import static jp.basicinc.gamefeat.android.sdk.StandIn.HOST;
import static jp.basicinc.gamefeat.android.sdk.StandIn.await;
import static jp.basicinc.gamefeat.android.sdk.StandIn.metaData;
import static jp.basicinc.gamefeat.android.sdk.StandIn.records;
import static jp.basicinc.gamefeat.android.sdk.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import jp.basicinc.gamefeat.android.sdk.StandIn.Events;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppChildActivity;
import jp.basicinc.gamefeat.android.sdk.view.PopupAdActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupAdLoaderTest {
    private Application app;
    private Activity activity;
    /**
     * Reads the same "gamefeat" preferences the SDK writes, to check the saved uuid and cpi
     * entries.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putInt("site_id", 1001);
        metaData(bundle);
        for (String name : new String[] {"com.example.farm", "com.example.popupgame"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        // instance is private, so reflection sets it to null; otherwise getInstance could return a
        // loader left by an earlier test.
        Field loader = PopupAdLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        GameFeatManager.instance = null;
        prefs = app.getSharedPreferences("gamefeat", 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GameFeatManager.instance.stopPolling();
    }

    /**
     * Waits until the host Activity has a started intent, then consumes it, so the next call waits
     * for a new one.
     */
    private Intent awaitPopup() {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the root view the Activity set as content, the first child of the
     * android.R.id.content frame.
     */
    private static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showPopupRegistersReportsAndStartsThePopupOrStopsWhenCancelled() throws Exception {
        // The server's counts may already include other tests' requests, so these baselines are
        // read first and later asserts compare against them.
        int registered = requests("registUuid/1001");
        int lists = requests("requestAppList/1001");
        int reports = records().getJSONArray("installedApps").length();
        PopupAdLoader loader = PopupAdLoader.getInstance(activity);
        loader.showPopup(activity, 0, 24);
        // The intent only appears after registration, the package report and the popup fetch have
        // run, so waiting for it waits for the whole chain.
        Intent popup = awaitPopup();
        assertEquals(PopupAdActivity.class.getName(), popup.getComponent().getClassName());
        // display_mode echoes the 0 passed to showPopup; the other extras carry the popup ad's
        // fields for ad 201.
        assertEquals("0 market://details?id=com.example.popupgame&ad_id=201 1 com.example.popupgame 201 "
                + HOST + "/img/popup_banner.png", popup.getIntExtra("display_mode", -1) + " "
                + popup.getStringExtra("redirect_url") + " " + popup.getStringExtra("link_type") + " "
                + popup.getStringExtra("package_name") + " " + popup.getStringExtra("ad_id") + " "
                + popup.getStringExtra("banner_url"));
        String uuid = prefs.getString("uuid", null);
        assertNotNull(uuid);
        // This run's report sits at the index that was the array's length beforehand, and lists
        // both packages installed in setUp.
        JSONObject report = records().getJSONArray("installedApps").getJSONObject(reports);
        assertEquals(uuid + " [\"com.example.farm\",\"com.example.popupgame\"]",
                report.getString("uuid") + " " + report.getJSONArray("packages"));
        // The popup request path ends in the saved uuid, tying the fetch to the registration.
        assertEquals(1, requests("requestPopupIconAds/1001/" + uuid));

        // With the uuid saved, it goes straight to the popup JSON.
        loader.showPopup(activity, 1, 24);
        assertEquals(1, awaitPopup().getIntExtra("display_mode", -1));
        // Both counts grew by one across two runs, so the second showPopup skipped registration
        // and the app list.
        assertEquals(registered + 1, requests("registUuid/1001"));
        assertEquals(lists + 1, requests("requestAppList/1001"));

        loader.showPopup(activity, 0, 24);
        // cancel follows showPopup while the popup request is still out; the request still reaches
        // the server, as the count of 3 shows, but no Activity may start.
        loader.cancel();
        await(() -> requests("requestPopupIconAds/1001/" + uuid) == 3);
        // The sleep and main-looper idle give a late callback time to post and run before checking
        // that nothing started.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void popupShowsBannerAndIconsAndOpensThem() {
        PopupAdLoader.getInstance(activity).showPopup(activity, 0, 24);
        // Builds the popup from the intent the loader sent, so it reads the extras the loader set.
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, awaitPopup()).setup().get();
        // The layout is expected to hold the banner at 0, four icon panels at 1 and a button row
        // at 2.
        ViewGroup layout = content(popup);
        ImageView banner = (ImageView) layout.getChildAt(0);
        ViewGroup panels = (ViewGroup) layout.getChildAt(1);
        // Images load in the background, so each drawable is awaited before any click.
        await(() -> banner.getDrawable() != null);
        for (int i = 0; i < 4; i++) {
            ImageView panel = (ImageView) panels.getChildAt(i);
            await(() -> panel.getDrawable() != null);
        }

        // The banner click opens the store link and records the ad in the cpi preference, keyed by
        // ad id 201 with its package.
        banner.performClick();
        Intent store = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.popupgame&ad_id=201",
                store.getAction() + " " + store.getDataString());
        assertTrue(prefs.getString("cpi", "").contains("\"201\":{\"package\":\"com.example.popupgame\""));

        // Panel 1 is ad 103; an icon opens GameFeatAppChildActivity on the ad's detail URL rather
        // than the store.
        panels.getChildAt(1).performClick();
        Intent page = shadowOf(popup).getNextStartedActivity();
        assertEquals(GameFeatAppChildActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HOST + "/api/v1/adDetail/1001/103", page.getStringExtra("url"));

        ViewGroup buttons = (ViewGroup) layout.getChildAt(2);
        // In display mode 0 the row has one button, and it finishes the popup.
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void bannerBytesShowAtOnceBackCancelsAndExitMovesTheTaskBack() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG passed as banner_image bytes lets the banner show with no download, so its
        // drawable is set as soon as setup returns.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(app, PopupAdActivity.class).putExtra("banner_image", png.toByteArray());
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
        assertNotNull(((ImageView) content(popup).getChildAt(0)).getDrawable());
        // Back finishes the popup without moving the task back, unlike the exit button checked
        // below.
        popup.onBackPressed();
        assertTrue(popup.isFinishing());
        assertFalse(shadowOf(popup).isTaskMovedToBack());

        PopupAdActivity exitPopup = Robolectric.buildActivity(PopupAdActivity.class,
                new Intent(intent).putExtra("display_mode", 1)).setup().get();
        ViewGroup buttons = (ViewGroup) content(exitPopup).getChildAt(2);
        assertEquals(2, buttons.getChildCount());
        // The second button moves the whole task to the back.
        buttons.getChildAt(1).performClick();
        assertTrue(shadowOf(exitPopup).isTaskMovedToBack());
    }

    @Test
    public void brokenAnswersStopTheChain() {
        PopupAdLoader loader = PopupAdLoader.getInstance(activity);
        // The callbacks below are fed answers directly, with no showPopup run, so the loader is
        // given its controller here.
        loader.appController = GameFeatManager.getInstance(activity);
        // This popup lacks banner_url, package_name and ad_id, and no Activity starts.
        new PopupAdsJsonCallback(loader).onSuccess(
                "{\"Items\":{\"Popup\":{\"redirect_url\":\"market://details?id=p\",\"link_type\":\"1\"},\"Icon\":[]}}");
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // After a good answer, a broken one starts no popup with the old ad.
        String good = "{\"Items\":{\"Popup\":{\"redirect_url\":\"r\",\"banner_url\":\"b\",\"link_type\":\"1\","
                + "\"package_name\":\"p\",\"ad_id\":\"1\"},\"Icon\":[]}}";
        new PopupAdsJsonCallback(loader).onSuccess(good);
        assertEquals("b", shadowOf(activity).getNextStartedActivity().getStringExtra("banner_url"));
        // Only ad_id is dropped; reusing the earlier ad's fields would start a popup here, so the
        // null shows the whole answer is discarded.
        new PopupAdsJsonCallback(loader).onSuccess(good.replace(",\"ad_id\":\"1\"", ""));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        Events events = new Events();
        // This answer is treated as a failure: the callback reports error and saves nothing, so
        // hasUuid stays false.
        new UuidSaveCallback(loader.appController, events).onSuccess("{\"uuid\":\"u\"}");
        assertEquals("[error]", events.toString());
        assertFalse(loader.appController.hasUuid());
    }
}
