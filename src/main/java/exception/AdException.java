/*
 * A checked load failure carrying a VideoAdErrorCode, whose name is also the message.
 */
package exception;

import net.nend.android.internal.b.a.VideoAdErrorCode;

/**
 * A failed video ad load, with its code.
 */
public class AdException extends Exception {
    public final VideoAdErrorCode code;

    public AdException(VideoAdErrorCode code) {
        super(code.name());
        this.code = code;
    }
}
