/*
 * Queues ad, close and information taps from page JavaScript as BridgeEvents. Ad clicks carry this
 * bridge's source id, while close and information taps add shared BridgeEvent constants that carry
 * no id from this bridge.
 */
package ad.view;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

public class AdClickBridge extends JsBridge {

    public AdClickBridge(BlockingQueue<BridgeEvent> queue, BridgeEvent.Source source) {
        super(queue, source.toString());
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onClickAd() {
        queue.add(new BridgeEvent(BridgeEvent.Type.CLICK_AD, sourceId));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onClickClose() {
        queue.add(BridgeEvent.CLOSE_CLICK);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onClickInformation() {
        queue.add(BridgeEvent.INFORMATION_CLICK);
    }
}
