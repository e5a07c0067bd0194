package exception;

import net.nend.android.internal.b.a.a_2;

/**
 * A failed video ad load, with its code.
 */
public class AdException extends Exception {
    public final a_2 code;

    public AdException(a_2 code) {
        super(code.name());
        this.code = code;
    }
}
