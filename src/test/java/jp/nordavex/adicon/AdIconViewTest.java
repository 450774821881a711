/*
 * Tests AdIconView, the row of ad icons and titles that loads ads, rotates them, reacts to
 * touches, and stops and restarts with the window, screen and network state. setUp grants the
 * internet and network-state permissions and writes partner id 3001 with testing off into the
 * meta-data; helpers attach a view to a resumed Activity, run the main looper in simulated time
 * and send touches. The anonymous AdDispatcher records each show or hide with its AdError in
 * heard, so a test checks the outcome by those strings, often after awaiting a background request.
 */
package jp.nordavex.adicon;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static jp.basicinc.gamefeat.android.sdk.StandIn.await;
import static jp.basicinc.gamefeat.android.sdk.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdIconViewTest {
    private Application app;
    private final List<String> heard = new ArrayList<>();
    private final AdDispatcher dispatcher = new AdDispatcher() {
        public void dispatchShow(AdError error, AdIconView view) {
            heard.add("show " + error);
        }

        public void dispatchHide(AdError error, AdIconView view) {
            heard.add("hide " + error);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        metaData(3001, false);
    }

    /**
     * A null partnerId leaves the id key out of the bundle; the testing flag is always written.
     */
    private void metaData(Integer partnerId, boolean testing) {
        Bundle bundle = new Bundle();
        if (partnerId != null) {
            bundle.putInt("i-mobile_Publisher_ID", partnerId);
        }
        bundle.putBoolean("i-mobile_Testing", testing);
        StandIn.metaData(bundle);
    }

    /** Puts the view in a resumed activity and runs the 750 ms start delay. */
    private AdIconView attach(AdIconView view) {
        view.setOnRequestListener(dispatcher);
        // setContentView attaches the view to a window; idle then runs the 750 ms wait in
        // simulated time so the start happens before returning.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        idle(750);
        return view;
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs every task due by then, so delays pass
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean touch(View icon, int action, float x) {
        // Builds a touch at (x, 28) with zero times and no meta state; the result is whether the
        // view consumed it.
        return icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 28, 0));
    }

    private AdIconView inflate(String layout) {
        // The layout id is looked up by name at run time and inflated without a parent.
        return (AdIconView) LayoutInflater.from(app).inflate(
                app.getResources().getIdentifier(layout, "layout", app.getPackageName()), null);
    }

    @Test
    public void factoriesAndXmlBuildIconsAndTitlesFittedToTheWidth() throws Exception {
        // This factory takes the media and spot ids, uses partner 3001 from the meta-data, and
        // gives four icons when no count is passed.
        AdIconView four = AdIconView.createAdIconView(app, 4001, 5001);
        assertEquals(4, four.iconNumber);
        // 99% of 320 px less the 10 px margins leaves 296: four icons of 57 justify to gaps of 22.
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) four.iconLayout.findViewById(1).getLayoutParams();
        assertEquals("57 10 22", first.width + " " + first.leftMargin + " " + first.rightMargin);
        // Icons use ids 1 to n and titles 100 plus the icon's number, so 104 is the fourth title.
        assertTrue(four.iconLayout.findViewById(4) instanceof AdTouchView);
        assertTrue(four.iconLayout.findViewById(104) instanceof TextView);
        assertTrue(four.controller instanceof IconAdController);

        // Twelve icons are capped at ten; gaps fall to 5 and icons shrink until they fit.
        AdIconView ten = AdIconView.createAdIconView(app, 3001, 4001, 5001, 12);
        assertEquals(10, ten.iconNumber);
        // With ten icons and 5 px gaps, 296 leaves 251 for icons, so each shrinks to 25: 10 × 25 +
        // 9 × 5 = 295 fits.
        assertEquals(25, ten.iconLayout.findViewById(10).getLayoutParams().width);
        // No eleventh icon is built, since the count is capped before views are made.
        assertNull(ten.iconLayout.findViewById(11));
        assertEquals(5, ((RelativeLayout.LayoutParams) ten.iconLayout.findViewById(1).getLayoutParams()).rightMargin);

        AdIconView xml = inflate("ad_icon_view");
        // The XML layout yields the same ids 3001, 4001 and 5001 that the factory builds use.
        assertEquals("3001 4001 5001", xml.controller.getPartnerId() + " " + xml.controller.getMediaId() + " "
                + xml.controller.getSpotId());
        // Two icons justify in thirds: (296 - 80) / 3 = 72 at the sides and between.
        RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) xml.iconLayout.findViewById(1).getLayoutParams();
        // The left margin of 82 is the 72 gap plus the 10 px edge margin.
        assertEquals("40 82 72", left.width + " " + left.leftMargin + " " + left.rightMargin);
        // In this layout the first title starts GONE, and a two-icon view has no third icon.
        assertEquals(View.GONE, xml.iconLayout.findViewById(101).getVisibility());
        assertNull(xml.iconLayout.findViewById(3));

        // A bad id in the XML gives an ErrorStateAdHandler controller rather than an exception.
        assertTrue(inflate("ad_icon_view_bad_id").controller instanceof ErrorStateAdHandler);
        assertTrue(AdIconView.createAdViewFromStrings(app, "3001", "4001", "5001") instanceof AdIconView);
    }

    @Test
    public void loadsIconsThenRotates() throws Exception {
        // The request path carries the partner, media and spot ids and the icon count of 3.
        int before = requests("requestIconAds/3001/4001/5001?count=3");
        AdIconView view = attach(AdIconView.createAdIconView(app, 4001, 5001, 3));
        // A start while the request runs waits for it.
        view.startByClient();
        // idle(0) runs only the tasks due now, letting the client start meet the request already
        // running.
        idle(0);
        // show NONE is a show with no error, sent once icons and titles are filled in.
        await(() -> heard.contains("show NONE"));
        assertTrue(view.isLoaded());
        assertEquals("Dragon Keeper", ((TextView) view.iconLayout.findViewById(101)).getText().toString());
        assertEquals("Neon Racer", ((TextView) view.iconLayout.findViewById(103)).getText().toString());
        AdTouchView icon = (AdTouchView) view.iconLayout.findViewById(2);
        assertEquals("102", icon.getAdItem().getAdId());
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(DisplayPage.AD_DISP.getIndex(), view.flipper.getDisplayedChild());
        // Exactly one more request shows the client start did not send a second one.
        assertEquals(before + 1, requests("requestIconAds/3001/4001/5001?count=3"));

        heard.clear();
        // After ROTATION_MILLIS the view fetches a new set, one more request than before.
        idle(AdViewCallback.ROTATION_MILLIS);
        await(() -> heard.contains("show NONE"));
        assertEquals(before + 2, requests("requestIconAds/3001/4001/5001?count=3"));
    }

    @Test
    public void pressHighlightsReleaseOpensTheAdAndReloads() throws Exception {
        AdIconView view = attach(AdIconView.createAdIconView(app, 4001, 5001));
        await(() -> heard.contains("show NONE"));
        View icon = view.iconLayout.findViewById(1);
        // Child 1 of the view is the highlight drawn over a pressed icon.
        View highlight = view.getChildAt(1);

        // A press inside the icon is consumed, lines the highlight up with the icon's left and
        // right, and stops the view while held.
        assertTrue(touch(icon, MotionEvent.ACTION_DOWN, 28));
        assertEquals(View.VISIBLE, highlight.getVisibility());
        assertEquals(icon.getLeft() + " " + icon.getRight(), highlight.getLeft() + " " + highlight.getRight());
        assertTrue(view.stopped.get());

        heard.clear();
        // A release over the icon hides the highlight, opens the ad's market link with
        // FLAG_ACTIVITY_NEW_TASK, needed to start from the Application, and loads a new set.
        touch(icon, MotionEvent.ACTION_UP, 28);
        assertEquals(View.INVISIBLE, highlight.getVisibility());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.dragon&ad_id=101", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        await(() -> heard.contains("show NONE"));

        // A release outside the icon opens nothing and restarts after 750 ms.
        touch(icon, MotionEvent.ACTION_DOWN, 28);
        int before = requests("requestIconAds/3001/4001/5001?count=4");
        // No request goes out at 700 ms; the next 50 ms reaches the 750 ms restart and one request
        // follows.
        touch(icon, MotionEvent.ACTION_UP, 56);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(700);
        assertEquals(before, requests("requestIconAds/3001/4001/5001?count=4"));
        idle(50);
        await(() -> requests("requestIconAds/3001/4001/5001?count=4") == before + 1);
    }

    @Test
    public void settingErrorsStopWithInvalidSetting() {
        // Leaves out the partner id and turns testing on.
        metaData(null, true);
        AdIconView noPartner = attach(AdIconView.createAdIconView(app, 4001, 5001));
        // Without a partner id the factory builds the error handler, and attach reports hide
        // INVALID_SETTING and leaves the view stopped.
        assertTrue(noPartner.controller instanceof ErrorStateAdHandler);
        assertEquals("[hide INVALID_SETTING]", heard.toString());
        assertTrue(noPartner.stopped.get());
        // Testing mode shows the error on the error page.
        assertEquals(DisplayPage.ERROR_DISP.getIndex(), noPartner.flipper.getDisplayedChild());
        assertTrue(noPartner.errorText.getText().toString().contains("initialization error"));

        metaData(3001, false);
        heard.clear();
        // A non-numeric media id also reports INVALID_SETTING, but with testing off the ad page
        // stays shown, and the partner id reads back as -1.
        AdIconView badIds = attach(AdIconView.createAdIconViewFromStrings(app, "3001", "media", "5001"));
        assertEquals("[hide INVALID_SETTING]", heard.toString());
        assertEquals(DisplayPage.AD_DISP.getIndex(), badIds.flipper.getDisplayedChild());
        assertEquals(-1, badIds.controller.getPartnerId());
        // Focus tells the state listener only when an ad is held.
        List<AdIconView> told = new ArrayList<>();
        badIds.setOnViewStateListener(told::add);
        badIds.onWindowFocusChanged(true);
        assertTrue(told.isEmpty());

        // Losing either permission makes the factory build the error handler; each is tried alone
        // by restoring the other.
        shadowOf(app).denyPermissions(ACCESS_NETWORK_STATE);
        assertTrue(AdIconView.createAdIconView(app, 4001, 5001).controller instanceof ErrorStateAdHandler);
        shadowOf(app).denyPermissions(INTERNET);
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE);
        assertTrue(AdIconView.createAdIconView(app, 4001, 5001).controller instanceof ErrorStateAdHandler);
    }

    @Test
    public void noNetworkAndFailedRequestsHideWithTheirErrors() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means no connection, and the view hides with NETWORK_NOT_READY.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdIconView offline = attach(AdIconView.createAdIconView(app, 4001, 5001));
        assertEquals("[hide NETWORK_NOT_READY]", heard.toString());
        assertTrue(offline.stopped.get());

        // Restores the saved NetworkInfo so the next view is online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        heard.clear();
        // Spot 9999 makes the request fail; the view reports REQUEST_FAILED, holds nothing loaded
        // and stays stopped.
        AdIconView unknownSpot = attach(AdIconView.createAdIconView(app, 4001, 9999));
        await(() -> !heard.isEmpty());
        assertEquals("[hide REQUEST_FAILED]", heard.toString());
        assertFalse(unknownSpot.isLoaded());
        assertTrue(unknownSpot.stopped.get());
    }

    @Test
    public void lifecycleStopsAndRestarts() throws Exception {
        AdIconView view = attach(AdIconView.createAdIconView(app, 4001, 5001, 2));
        await(() -> heard.contains("show NONE"));
        // getLogContents lists the ids and run state in this fixed comma-led form.
        assertEquals(",partnerId:3001,mediaId:4001,spotId:5001,run state:NORMAL", view.getLogContents());
        view.setRunState(RunState.NORMAL);
        assertEquals(RunState.NORMAL, view.getRunState());
        List<AdIconView> told = new ArrayList<>();
        view.setOnViewStateListener(told::add);

        // Screen off stops the view and a connectivity broadcast restarts it; idle(0) lets the
        // receivers run.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(view.stopped.get());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertFalse(view.stopped.get());

        view.onWindowFocusChanged(false);
        assertTrue(view.stopped.get());
        // Regaining focus with an ad loaded calls the state listener once and restarts the view.
        view.onWindowFocusChanged(true);
        assertEquals(1, told.size());
        assertFalse(view.stopped.get());

        // Window visibility GONE stops the view and VISIBLE restarts it.
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertTrue(view.stopped.get());
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertFalse(view.stopped.get());

        // A request stopped by the client never reaches the view.
        assertTrue(view.stopByClient());
        // Test mode adds test=1 to the request path, so its count is kept apart from the earlier
        // ones.
        view.setTest(true);
        int before = requests("requestIconAds/3001/4001/5001?count=2&test=1");
        int icons = requests("img/puzzle.png");
        assertTrue(view.startByClient());
        idle(0);
        // The stop comes while the load is under way; the ad request and one icon fetch still
        // reach the server, as the counts show.
        view.stopByClient();
        await(() -> requests("img/puzzle.png") == icons + 1);
        assertEquals(before + 1, requests("requestIconAds/3001/4001/5001?count=2&test=1"));
        // The sleep and idle give a late result time to arrive before checking the view is still
        // stopped.
        Thread.sleep(300);
        idle(0);
        assertTrue(view.stopped.get());

        ((android.view.ViewGroup) view.getParent()).removeView(view);
        assertTrue(view.stopped.get());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertTrue(view.stopped.get());
    }
}
