/*
 * Holds the listener given to it; that listener declares no callbacks.
 */
package net.nend.android;

/**
 * A full board ad.
 */
public class FullBoardAd {
    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The listener of a full board ad.
     */
    public interface Listener {
    }
}
