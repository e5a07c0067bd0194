package net.nend.android;

/**
 * A full board ad.
 */
public class a_2 {
    public a_3 listener;

    public void a(a_3 listener) {
        this.listener = listener;
    }

    /**
     * The listener of a full board ad.
     */
    public interface a_3 {
    }
}
