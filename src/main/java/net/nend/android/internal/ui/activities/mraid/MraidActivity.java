/*
 * Builds the launch extras for a full-screen WebView and, on create, loads a local HTML page from
 * them. createBundle is the only writer of the extra keys and onCreate reads them back, so the
 * activity must be started with that bundle as its intent extras. Every console line the page
 * writes goes, one message at a time, to the ResultReceiver carried in the bundle.
 */
package net.nend.android.internal.ui.activities.mraid;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.nend.android.Loggable;

/**
 * Shows a cached MRAID ad's index page and sends its console messages to the log receiver.
 */
public class MraidActivity extends Activity {
    private static final String DIRECTORY = "mraid_directory";
    private static final String PATH = "mraid_path";
    private static final String INDEX_NAME = "mraid_index_name";
    private static final String LOG_RECEIVER = "mraid_log_receiver";

    public static Bundle createBundle(String directory, String path, String indexName, ResultReceiver logReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString(DIRECTORY, directory);
        bundle.putString(PATH, path);
        bundle.putString(INDEX_NAME, indexName);
        bundle.putParcelable(LOG_RECEIVER, logReceiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The console callback below captures this receiver, so every page message for the
        // activity's lifetime goes to this one object.
        ResultReceiver logReceiver = extras.getParcelable(LOG_RECEIVER);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Bundle data = new Bundle();
                data.putString("console_message_level", consoleMessage.messageLevel().name());
                data.putString(Loggable.LogType.LOGGING.toString(), consoleMessage.message());
                // The result code is the LOGGING ordinal and the text sits under the LOGGING name,
                // so the receiver can tell this message type apart; returning true marks the
                // message as handled.
                logReceiver.send(Loggable.LogType.LOGGING.ordinal(), data);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl("file://" + extras.getString(DIRECTORY) + "/" + extras.getString(INDEX_NAME));
    }
}
