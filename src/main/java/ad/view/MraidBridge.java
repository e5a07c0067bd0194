/*
 * Turns each MRAID call from page JavaScript into a BridgeEvent carrying this bridge's source id
 * and, where given, the raw argument string, and adds it to the shared queue; nothing is parsed or
 * validated here. Bridge methods run on the WebView's background thread, so the queue hands the
 * calls off to whichever thread drains it.
 */
package ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

public class MraidBridge extends JsBridge {

    public MraidBridge(BlockingQueue<BridgeEvent> queue, String sourceId) {
        super(queue, sourceId);
    }

    /**
     * Accepts exactly "none", "portrait" or "landscape"; null, empty or any other string,
     * including different casing, gives false.
     */
    public static boolean isValidOrientation(String properties) {
        return (!TextUtils.isEmpty(properties)
                && (properties.equals("none")
                || properties.equals("portrait")
                || properties.equals("landscape")));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void close() {
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_CLOSE, sourceId));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void expand(String properties) {
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_EXPAND, sourceId, properties));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void open(String url) {
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_OPEN, sourceId, url));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void playVideo(String properties) {
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_PLAY_VIDEO, sourceId, properties));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void resize(String properties) {
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_RESIZE, sourceId, properties));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setOrientationProperties(String properties) {
        // The properties string is queued unchecked, even when isValidOrientation would reject it.
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_SET_ORIENTATION_PROPERTIES, sourceId, properties));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void useCustomClose(String properties) {
        queue.add(new BridgeEvent(BridgeEvent.Type.MRAID_USE_CUSTOM_CLOSE, sourceId, properties));
    }

    public static void injectMraidScript(Context context, String html) {
        net.nend.android.internal.b.CacheFileWriter.write(context, "mraid.js", html);
    }

}
