/*
 * Helpers shared by the SDK's Robolectric tests. await drives the paused main looper while
 * background threads work. records and requests read the server's /records JSON through the same
 * HttpUtil.get the SDK uses, to count what the server received. metaData sets up inputs, and
 * Events captures callbacks.
 */
package jp.basicinc.gamefeat.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.android.sdk.core.BitmapCallback;
import jp.basicinc.gamefeat.android.sdk.core.HttpUtil;
import jp.basicinc.gamefeat.android.sdk.core.RequestCallback;
import jp.basicinc.gamefeat.android.sdk.core.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: wait on the paused main looper, and read what the ad server stand-in received. */
public final class StandIn {
    public static final String HOST = "https://api.adsdk.example";

    private StandIn() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline, not looper time, because the work being waited on runs on real
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs every main-looper task already posted, such as a handler.post from a
            // finished download.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to make progress before the next
                // check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static JSONObject records() {
        try {
            // A body that is not a JSON object fails the test with an AssertionError.
            return new JSONObject((String) HttpUtil.get(HOST + "/records").get(HttpUtil.resultKey));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** How many requests the stand-in received whose method, path and query contain the text. */
    public static int requests(String fragment) {
        JSONArray requests = records().optJSONArray("requests");
        int n = 0;
        for (int i = 0; i < requests.length(); i++) {
            // A substring test, so a request counts once however often the fragment occurs in it.
            n += requests.optString(i).contains(fragment) ? 1 : 0;
        }
        return n;
    }

    /** Sets the application's manifest meta-data. */
    public static void metaData(Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into Robolectric's package record, so later reads of the application's meta-data
        // see this bundle, replacing any earlier one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = bundle;
    }

    /** Records the callbacks it hears, a bitmap as its size. */
    public static final class Events extends ArrayList<String>
            implements StringCallback, BitmapCallback, RequestCallback {
        public void onSuccess(String result) {
            add(result);
        }

        public void onSuccess(Bitmap bitmap) {
            // Only the size is kept, e.g. "57x57", so tests compare strings rather than bitmaps.
            add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        public void onSuccess() {
            add("success");
        }

        public void onStart() {
            add("start");
        }

        public void onFinish() {
            add("finish");
        }

        public void onError() {
            add("error");
        }
    }
}
