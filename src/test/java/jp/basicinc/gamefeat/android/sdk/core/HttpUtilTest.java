/*
 * Exercises HttpUtil's GET and POST helpers and BitmapLoadTask against the server at HOST. Each
 * helper returns a map with the status under statusCodeKey, compared as the string form of
 * successCode, errorCode or ioErrorCode, and the body under resultKey. Each test builds its own
 * requests, so the tests share only the data the server records and can run in any order.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import static jp.basicinc.gamefeat.android.sdk.StandIn.HOST;
import static jp.basicinc.gamefeat.android.sdk.StandIn.await;
import static jp.basicinc.gamefeat.android.sdk.StandIn.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import jp.basicinc.gamefeat.android.sdk.StandIn.Events;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpUtil's requests against the ad server stand-in, over TLS with the test hosts file. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void getReadsTheBodyAndReportsOtherStatusesAsErrors() throws Exception {
        // The body is expected to parse as a JSON array of exactly three entries, matching
        // limit=3, which shows the whole body was read.
        HashMap ok = HttpUtil.get(HOST + "/api/v1/requestAds/1001?limit=3");
        assertEquals(HttpUtil.successCode + "", ok.get(HttpUtil.statusCodeKey));
        assertEquals(3, new JSONArray((String) ok.get(HttpUtil.resultKey)).length());

        // Site 999 is expected to get a non-success answer; HttpUtil then reports errorCode with
        // an empty body instead of throwing.
        HashMap missing = HttpUtil.get(HOST + "/api/v1/requestAds/999");
        assertEquals(HttpUtil.errorCode + "", missing.get(HttpUtil.statusCodeKey));
        assertEquals("", missing.get(HttpUtil.resultKey));

        // Nothing is expected to listen on port 1, so the failure is an I/O one and maps to
        // ioErrorCode, kept apart from errorCode for a bad status.
        HashMap unreachable = HttpUtil.get("https://localhost:1/");
        assertEquals(HttpUtil.ioErrorCode + "", unreachable.get(HttpUtil.statusCodeKey));
    }

    @Test
    public void postSendsEachJsonKeyAsAFormField() throws Exception {
        // A fresh uuid per run lets the later search of the recorded installedApps find this
        // report and not one from an earlier run.
        String uuid = "post-" + System.nanoTime();
        HashMap result = HttpUtil.post(HOST + "/api/v1/reportInstalledApps/",
                "{\"site_id\":\"1001\",\"uuid\":\"" + uuid + "\",\"packages\":[\"com.example.dragon\"]}");
        assertEquals(HttpUtil.successCode + "", result.get(HttpUtil.statusCodeKey));
        assertEquals("{\"Items\":{}}", result.get(HttpUtil.resultKey));
        // The substring check confirms that uuid and packages were stored as separate fields, with
        // the packages array kept as JSON.
        assertTrue(records().getJSONArray("installedApps").toString()
                .contains("\"uuid\":\"" + uuid + "\",\"packages\":[\"com.example.dragon\"]"));

        // Text that is not JSON posts an empty form, which the server refuses.
        HashMap empty = HttpUtil.post(HOST + "/api/v1/reportInstalledApps/", "not json");
        assertEquals(HttpUtil.errorCode + "", empty.get(HttpUtil.statusCodeKey));
    }

    @Test
    public void bitmapLoadTaskDownloadsOrReportsAnError() {
        // Events collects the task's callbacks as strings in order, so one toString comparison
        // checks both what happened and its sequence.
        Events events = new Events();
        // load returns before the download ends; await polls until finish, which comes last on
        // success and on failure alike.
        new BitmapLoadTask(events).load(HOST + "/img/icon.png");
        await(() -> events.contains("finish"));
        // 64x64 is the decoded bitmap's size, reported between start and finish.
        assertEquals("[start, 64x64, finish]", events.toString());

        // Clearing lets the same Events record the second run from an empty list.
        events.clear();
        new BitmapLoadTask(events).load(HOST + "/img/missing.gif");
        await(() -> events.contains("finish"));
        assertEquals("[start, error, finish]", events.toString());
    }
}
