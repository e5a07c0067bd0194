package exception;

import net.nend.android.internal.b.d_2;

/**
 * A failed native ad step, with its code.
 */
public class NativeAdException extends Exception {
    public final d_2 code;

    public NativeAdException(d_2 code) {
        super(code.name());
        this.code = code;
    }
}
