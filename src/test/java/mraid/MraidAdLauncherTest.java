/*
 * Tests that CachedMraidAd builds an intent for MraidActivity that carries its action receiver,
 * ad, spot id and execution type. It then starts that activity under Robolectric to check which
 * page the WebView loads and how WebView console messages reach the launcher's logger. The second
 * test checks the extras when the receiver or the ad is null.
 */
package mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.RewardedVideoAd;
import net.nend.android.internal.ui.activities.mraid.MraidActivity;

@RunWith(RobolectricTestRunner.class)
public class MraidAdLauncherTest {
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Only this file's parent directory matters to the tests. The file is never written, and the
     * loaded URL is built from that directory plus the index name.
     */
    private final File file = new File(context.getCacheDir(), "ad/creative.html");
    private final RewardedVideoAd ad = RewardedVideoAd.create(new JSONObject());

    @Test
    public void mraidActivityShowsTheIndexAndLogsItsConsole() {
        ResultReceiver actions = new ResultReceiver(null);
        CachedMraidAd launcher = new CachedMraidAd(file, "my index.html", actions);
        List<String> logs = new ArrayList<>();
        launcher.setLogger((level, message) -> logs.add(level + " " + message));
        Intent intent = launcher.buildIntent(context, ad, 7);

        assertEquals(MraidActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertSame(actions, extras.getParcelable("mraid_action_receiver"));
        assertSame(ad, extras.getParcelable("nend2Ad"));
        assertEquals(7, extras.getInt("spotId"));
        // The execution type travels as the enum's ordinal rather than the enum, so reordering
        // MraidAdLauncher.ExecutionType changes the expected int.
        assertEquals(MraidAdLauncher.ExecutionType.NORMAL.ordinal(), extras.getInt("execution_type"));

        Activity activity = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + file.getParent() + "/my%20index.html", shadowOf(webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onConsoleMessage(new ConsoleMessage("failed", "index", 1, ConsoleMessage.MessageLevel.ERROR));
        chrome.onConsoleMessage(new ConsoleMessage("careful", "index", 2, ConsoleMessage.MessageLevel.WARNING));
        // Runs pending main-looper tasks before the list is read, so logging queued there is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // An ERROR message keeps its level name, while a WARNING reaches the logger at level LOG.
        assertEquals(List.of("ERROR failed", "LOG careful"), logs);
    }

    @Test
    public void intentWithoutReceiverOrAdCarriesAStandInReceiverOnly() {
        Bundle extras = new CachedMraidAd(file, "index.html", null).buildIntent(context, ad, 7).getExtras();
        // With a null receiver the intent still holds a non-null receiver. The ad and spot id are
        // left out even though both were passed.
        assertNotNull(extras.getParcelable("mraid_action_receiver"));
        assertFalse(extras.containsKey("nend2Ad"));
        assertFalse(extras.containsKey("spotId"));

        extras = new CachedMraidAd(file, "index.html", new ResultReceiver(null)).buildIntent(context, null, 7).getExtras();
        // A null ad also drops the spot id, although the receiver is given.
        assertFalse(extras.containsKey("spotId"));
    }
}
