/*
 * Queues ad clicks and the video's rectangle from page JavaScript as BridgeEvents tagged with the
 * Source's toString() as source id; the rectangle JSON is passed through as an unparsed string.
 */
package ad.view;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

/**
 * JavaScriptのコードから呼び出されるJavaコードをまとめたクラス
 * Webviewを拡張したclassにこのclassを何かの形をもってセットすれば使えるようになる
 *
 */
public class VideoBridge extends JsBridge {

    public VideoBridge(BlockingQueue<BridgeEvent> queue, BridgeEvent.Source source) {
        super(queue, source.toString());
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onClickAd() {
        queue.add(new BridgeEvent(BridgeEvent.Type.CLICK_AD, sourceId));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setVideoRect(String json) {
        queue.add(new BridgeEvent(BridgeEvent.Type.VIDEO_RECT, sourceId, json));
    }

}
