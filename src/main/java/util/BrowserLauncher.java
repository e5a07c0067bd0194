/*
 * Starts an ACTION_VIEW intent for a URL; NEW_TASK lets a context that is not an activity, such as
 * the application, start it.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {
    /**
     * Opens url in the browser, in a new task.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
