/*
 * Base for the JavaScript bridges: holds the shared event queue and the source id that subclasses
 * tag events with, and posts page source as VIEW_SOURCE events.
 */
package ad.view;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

public class JsBridge {
    final BlockingQueue<BridgeEvent> queue;
    final String sourceId;

    JsBridge(BlockingQueue<BridgeEvent> queue, String sourceId) {
        this.queue = queue;
        this.sourceId = sourceId;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void viewSource(String source) {
        queue.add(new BridgeEvent(BridgeEvent.Type.VIEW_SOURCE, sourceId, source));
    }
}
