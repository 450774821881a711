package jp.basicinc.gamefeat.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.android.sdk.core.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Test helpers: wait on the paused main looper, and read what the ad server stand-in received. */
public final class StandIn {
    public static final String HOST = "https://api.adsdk.example";

    private StandIn() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static JSONObject records() {
        try {
            return new JSONObject((String) HttpUtil.get(HOST + "/records").get(HttpUtil.resultKey));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
