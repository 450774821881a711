/*
 * Checks that AdImpressionBuilder copies its settings into the AdImpression it builds, and refuses
 * to build without a known view type or with an empty or null impression count URL.
 */
package net.ad.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdImpressionBuilderTest {

    @Test
    public void buildKeepsAnAdViewWithItsEncodedUrl() {
        ArrayList trackers = new ArrayList();
        // The URL holds a space, which build encodes as %20 in the returned impression count URL.
        AdImpression impression = new AdImpressionBuilder().setViewType(ViewType.ADVIEW).setWidth(320)
                .setHeight(50).setAdId("a1").setTrackers(trackers)
                .setImpressionCountUrl("https://api.adsdk.example/imp/a b.gif").build();
        assertEquals(ViewType.ADVIEW, impression.getViewType());
        assertEquals("320x50 a1", impression.getWidth() + "x" + impression.getHeight() + " " + impression.getAdId());
        assertEquals("https://api.adsdk.example/imp/a%20b.gif", impression.getImpressionCountUrl());
        // assertSame shows the trackers list is kept as the same object.
        assertSame(trackers, impression.getTrackers());
    }

    @Test
    public void buildRejectsNoneTypeAndMissingUrl() {
        // No view type is set, so the builder's default type is refused as unknown with this
        // message.
        assertEquals("Unknown view type.", assertThrows(IllegalArgumentException.class,
                () -> new AdImpressionBuilder().setImpressionCountUrl("https://x/i.gif").build()).getMessage());
        // An empty URL and a null URL are both refused; only the empty case's message is checked.
        assertEquals("ImpressionCount Url is invalid.", assertThrows(IllegalArgumentException.class,
                () -> new AdImpressionBuilder().setViewType(ViewType.ADVIEW).setImpressionCountUrl("").build())
                .getMessage());
        assertThrows(IllegalArgumentException.class,
                () -> new AdImpressionBuilder().setViewType(ViewType.ADVIEW).setImpressionCountUrl(null).build());
    }
}
