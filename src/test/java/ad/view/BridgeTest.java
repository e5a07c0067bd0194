/*
 * Robolectric tests that call each bridge's page-script methods and read back, in order, the
 * BridgeEvent objects the bridges put on a shared queue. Each event is checked for its type,
 * source id and data. MraidBridge's static orientation check and its script writer are tested as
 * well.
 */
package ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Every bridge in a test shares one queue, so the assertions also check the order of events
     * across calls.
     */
    private final LinkedBlockingQueue<BridgeEvent> queue = new LinkedBlockingQueue<>();

    private void assertEvent(BridgeEvent.Type type, String sourceId, String data) {
        // remove takes the head and throws if the queue is empty, so a call that queued nothing
        // fails the test here.
        BridgeEvent event = queue.remove();
        assertEquals(type, event.type);
        assertEquals(sourceId, event.sourceId);
        assertEquals(data, event.data);
    }

    @Test
    public void adClickBridgeQueuesPageScriptCalls() {
        AdClickBridge bridge = new AdClickBridge(queue, BridgeEvent.Source.AD);
        bridge.onClickAd();
        bridge.onClickClose();
        bridge.onClickInformation();
        bridge.viewSource("<html/>");

        assertEvent(BridgeEvent.Type.CLICK_AD, "AD", null);
        // Close and information clicks queue the shared BridgeEvent constants themselves, so
        // identity is checked, and the close constant carries no source id.
        assertSame(BridgeEvent.CLOSE_CLICK, queue.remove());
        assertSame(BridgeEvent.INFORMATION_CLICK, queue.remove());
        assertNull(BridgeEvent.CLOSE_CLICK.sourceId);
        assertEquals(BridgeEvent.Type.CLICK_INFORMATION, BridgeEvent.INFORMATION_CLICK.type);
        assertEvent(BridgeEvent.Type.VIEW_SOURCE, "AD", "<html/>");
    }

    @Test
    public void videoBridgeQueuesClickAndRect() {
        VideoBridge bridge = new VideoBridge(queue, BridgeEvent.Source.VIDEO);
        bridge.onClickAd();
        bridge.setVideoRect("{\"x\":1}");

        assertEvent(BridgeEvent.Type.CLICK_AD, "VIDEO", null);
        assertEvent(BridgeEvent.Type.VIDEO_RECT, "VIDEO", "{\"x\":1}");
    }

    @Test
    public void mraidBridgeQueuesEachCall() {
        // MraidBridge takes a free-form id string, which becomes each event's source id, while the
        // other bridges use a Source constant's name.
        MraidBridge bridge = new MraidBridge(queue, "ad-1");
        bridge.close();
        bridge.expand("e");
        bridge.open("https://example.com/");
        bridge.playVideo("p");
        bridge.resize("r");
        bridge.setOrientationProperties("o");
        bridge.useCustomClose("u");

        assertEvent(BridgeEvent.Type.MRAID_CLOSE, "ad-1", null);
        assertEvent(BridgeEvent.Type.MRAID_EXPAND, "ad-1", "e");
        assertEvent(BridgeEvent.Type.MRAID_OPEN, "ad-1", "https://example.com/");
        assertEvent(BridgeEvent.Type.MRAID_PLAY_VIDEO, "ad-1", "p");
        assertEvent(BridgeEvent.Type.MRAID_RESIZE, "ad-1", "r");
        assertEvent(BridgeEvent.Type.MRAID_SET_ORIENTATION_PROPERTIES, "ad-1", "o");
        assertEvent(BridgeEvent.Type.MRAID_USE_CUSTOM_CLOSE, "ad-1", "u");
    }

    @Test
    public void isValidOrientationTakesOnlyTheThreeExactValues() {
        // Matching is exact and case-sensitive: only three lowercase words pass, and null or empty
        // strings give false rather than throwing.
        assertTrue(MraidBridge.isValidOrientation("none"));
        assertTrue(MraidBridge.isValidOrientation("portrait"));
        assertTrue(MraidBridge.isValidOrientation("landscape"));
        assertFalse(MraidBridge.isValidOrientation("Portrait"));
        assertFalse(MraidBridge.isValidOrientation(""));
        assertFalse(MraidBridge.isValidOrientation(null));
    }

    @Test
    public void injectMraidScriptWritesItIntoTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MraidBridge.injectMraidScript(context, "window.mraid = {};");

        // The script lands in the app cache directory as mraid.js, and its bytes are compared as
        // UTF-8 text.
        File script = new File(context.getCacheDir(), "mraid.js");
        assertEquals("window.mraid = {};", new String(Files.readAllBytes(script.toPath()), "UTF-8"));
    }
}
