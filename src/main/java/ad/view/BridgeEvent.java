/*
 * Carries one bridge call from page script: its Type, the id of the view it came from and an
 * optional data string, all fixed at construction.
 */
package ad.view;

/**
 * An event queued by a bridge when page script calls it.
 */
public class BridgeEvent {
    public enum Type {
        CLICK_AD, CLICK_CLOSE, CLICK_INFORMATION, VIEW_SOURCE, VIDEO_RECT, MRAID_CLOSE, MRAID_EXPAND,
        MRAID_OPEN, MRAID_PLAY_VIDEO, MRAID_RESIZE, MRAID_SET_ORIENTATION_PROPERTIES, MRAID_USE_CUSTOM_CLOSE
    }

    /**
     * The view that carries the bridge.
     */
    public enum Source {AD, VIDEO}

    /**
     * Shared instances with no source id or data; sharing works because events never change.
     */
    public static final BridgeEvent CLOSE_CLICK = new BridgeEvent(Type.CLICK_CLOSE, null);
    public static final BridgeEvent INFORMATION_CLICK = new BridgeEvent(Type.CLICK_INFORMATION, null);

    public final Type type;
    public final String sourceId;
    public final String data;

    /**
     * Leaves data null.
     */
    public BridgeEvent(Type type, String sourceId) {
        this(type, sourceId, null);
    }

    public BridgeEvent(Type type, String sourceId, String data) {
        this.type = type;
        this.sourceId = sourceId;
        this.data = data;
    }
}
