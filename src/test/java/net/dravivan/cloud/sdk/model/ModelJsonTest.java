package net.dravivan.cloud.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private static JSONArray array(String text) throws Exception {
        return new JSONArray(text);
    }

    @Test
    public void messageParsesSwitchedOnAndFailsPerEntry() throws Exception {
        Message m = Message.fromJson(json(
                "{msg_id:\"7\",msg:\"hi\",skin_color:\"#fff\",text_color:\"#000\",duration:3}"));
        assertEquals(7, m.msgId);
        assertEquals("hi #fff #000 3 1", m.msg + " " + m.skinColor + " " + m.textColor + " " + m.duration + " " + m.state);
        assertNull(Message.fromJson(json("{msg_id:1,msg:\"x\",skin_color:\"a\",text_color:\"b\"}")));

        ArrayList list = Message.fromJsonArray(array("[{msg_id:1}]"));
        assertEquals(1, list.size());
        assertNull(list.get(0));
        assertNull(Message.fromJsonArray(array("[1]")));
    }

    @Test
    public void dataStoreRoundTripsWithOptionalIntVal() throws Exception {
        String text = "{data_id:\"d1\",val_type:\"1\",store_type:\"2\",int_val:5,text_val:\"t\",store_time:\"2026\"}";
        DataStore d = DataStore.fromJson(json(text));
        assertEquals(DataStore.SEND_PENDING, d.sendStatus);
        JSONObject back = DataStore.toJson(d);
        assertEquals("d1 5 t 2026 0", back.getString("data_id") + " " + back.getInt("int_val") + " "
                + back.getString("text_val") + " " + back.getString("store_time") + " " + back.getString("send_status"));
        assertEquals(false, back.has("id"));

        assertNull(DataStore.fromJson(json(text.replace("int_val:5,", ""))).intVal);
        assertNull(DataStore.fromJson(json(text.replace("text_val:\"t\",", ""))));
        assertNull(DataStore.fromJsonArray(null));
        assertEquals(1, DataStore.toJsonArray(DataStore.fromJsonArray(array("[" + text + "]"))).length());
    }

    @Test
    public void leaderBoardRoundTripsWithoutDispFlag() throws Exception {
        LeaderBoard lb = LeaderBoard.fromJson(json(
                "{lb_id:\"4\",lb_type:\"a\",lb_name:\"Top\",score:\"12.7\",score_sort:\"desc\"}"));
        assertEquals(12, lb.score);
        assertEquals(LeaderBoard.DISP_NO, lb.dispFlag);
        JSONObject back = LeaderBoard.toJson(lb);
        assertEquals("{\"lb_id\":4,\"lb_type\":\"a\",\"lb_name\":\"Top\",\"score\":12,\"score_sort\":\"desc\",\"upd_flag\":\"0\"}",
                back.toString());
        assertNull(LeaderBoard.fromJson(json("{lb_id:4}")));
        assertNull(LeaderBoard.fromJsonArray(array("[\"x\"]")));
    }

    @Test
    public void rewardInfoKeepsInitStateAndSkipsMissingKeys() throws Exception {
        RewardInfo r = RewardInfo.fromJson(json("{reward_id:\"r1\",redirect_url:\"https://x\"}"));
        assertEquals("{\"reward_id\":\"r1\",\"redirect_url\":\"https:\\/\\/x\"}", RewardInfo.toJson(r).toString());
        assertEquals(RewardInfo.STATE_INIT, r.state);

        RewardInfo empty = RewardInfo.fromJson(json("{redirect_url:\"https://x\"}"));
        assertNull(empty.rewardId);
        assertNull(empty.redirectUrl);
        assertEquals("{}", RewardInfo.toJson(empty).toString());
    }

    @Test
    public void mediaAppInfoNeedsEveryKey() throws Exception {
        String text = "{app_id:\"1\",package:\"p\",media_name:\"m\",icon_url:\"i\",max_count:3,"
                + "incentive_id:\"c\",incentive_type:\"t\",media_apps_id:\"ma\",redirect_url:\"r\"}";
        MediaAppInfo info = MediaAppInfo.fromJson(json(text));
        assertEquals("3", info.maxCount);
        assertNull(info.redirectUrl);
        JSONObject back = MediaAppInfo.toJson(info);
        assertEquals("p ma false true", back.getString("package") + " " + back.getString("media_apps_id")
                + " " + back.has("redirect_url") + " " + back.has("max_count"));
        assertEquals("3", MediaAppInfo.fromJson(back).maxCount);
        assertNull(MediaAppInfo.fromJson(json(text.replace("package:\"p\",", ""))));
    }

    @Test
    public void purchaseItemParsesLikeDataStore() throws Exception {
        String text = "{id:\"9\",key:\"coin\",name:\"Coins\",count:\"30\",store_time:\"2026-12-01\"}";
        PurchaseItem item = PurchaseItem.fromJson(json(text));
        assertEquals("EntPurchaseItem [id=9, key=coin, name=Coins, count=30, storeTime=2026-12-01, sendStatus=init]",
                item.toString());
        assertNull(PurchaseItem.fromJson(json(text.replace("name:\"Coins\",", ""))));
        assertNull(PurchaseItem.fromJson(json(text.replace("\"30\"", "\"many\""))));

        ArrayList list = PurchaseItem.fromJsonArray(array("[" + text + ",{id:\"1\"}]"));
        assertEquals(2, list.size());
        assertEquals("coin", ((PurchaseItem) list.get(0)).key);
        assertNull(list.get(1));
        assertNull(PurchaseItem.fromJsonArray(array("[" + text + ",5]")));
        assertNull(PurchaseItem.fromJsonArray(null));
        assertEquals(0, PurchaseItem.fromJsonArray(array("[]")).size());
    }
}
