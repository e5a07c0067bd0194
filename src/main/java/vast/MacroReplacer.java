/*
 * Replaces every bracketed macro token in a URL: "e?c=[ERRORCODE]" with "405" gives "e?c=405", and
 * a null URL stays null.
 */
package vast;

public class MacroReplacer {
    public enum Macro {ERRORCODE}

    /**
     * Replaces "[MACRO]" in url with value.
     */
    public static String replace(Macro macro, String url, String value) {
        return url == null ? null : url.replace("[" + macro.name() + "]", value);
    }
}
