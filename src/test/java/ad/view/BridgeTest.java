package ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final LinkedBlockingQueue<BridgeEvent> queue = new LinkedBlockingQueue<>();

    @Test
    public void adClickBridgeQueuesPageScriptCalls() {
        AdClickBridge bridge = new AdClickBridge(queue, BridgeEvent.Source.AD);
        bridge.onClickAd();
        bridge.onClickClose();
        bridge.onClickInformation();
        bridge.viewSource("<html/>");

        BridgeEvent click = queue.remove();
        assertEquals(BridgeEvent.Type.CLICK_AD, click.type);
        assertEquals("AD", click.sourceId);
        assertSame(BridgeEvent.CLOSE_CLICK, queue.remove());
        assertSame(BridgeEvent.INFORMATION_CLICK, queue.remove());
        BridgeEvent source = queue.remove();
        assertEquals(BridgeEvent.Type.VIEW_SOURCE, source.type);
        assertEquals("<html/>", source.data);
    }
}
