/*
 * A checked native ad failure carrying a NativeAdErrorCode, whose name is also the message.
 */
package exception;

import net.nend.android.internal.b.NativeAdErrorCode;

/**
 * A failed native ad step, with its code.
 */
public class NativeAdException extends Exception {
    public final NativeAdErrorCode code;

    public NativeAdException(NativeAdErrorCode code) {
        super(code.name());
        this.code = code;
    }
}
