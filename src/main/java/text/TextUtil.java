/*
 * Percent-encodes text with Android's Uri.encode so it can sit inside a URL.
 */
package text;

import android.net.Uri;

public class TextUtil {
    /**
     * Encodes a file name for use in a file URL.
     */
    public static String convert(String name) {
        return Uri.encode(name);
    }
}
