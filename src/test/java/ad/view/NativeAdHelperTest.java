/*
 * Robolectric tests of NativeAdHelper against a local stub ad server, covering image loading with
 * its per-ad cache, click and information handling, impression beacons and the visible-area check.
 * setUp builds a RegularNativeAd from stub JSON whose {server} placeholder points at the stub
 * server. It also lays out a fixed 200 x 60 frame so that view geometry is known. Server request
 * counts show whether a request was made at all.
 */
package ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import exception.NativeAdException;
import net.nend.android.internal.b.NativeAdErrorCode;
import net.nend.android.RegularNativeAd;
import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout frame;
    private View adView;
    private TextView infoView;
    private RegularNativeAd ad;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // The replace happens before parsing, so every URL in the ad targets this test's server
        // instance.
        ad = new RegularNativeAd(new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/ads/4.json")), "UTF-8")
                .replace("{server}", server.url)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        adView = new View(activity);
        infoView = new TextView(activity);
        frame.addView(adView, new FrameLayout.LayoutParams(100, 100));
        frame.addView(infoView);
        activity.setContentView(frame, new FrameLayout.LayoutParams(200, 60));
        // Measuring and laying out by hand gives adView real bounds of 0,0 to 100,100 inside a 60
        // px tall frame, and the visibility checks depend on those bounds.
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 60);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CompletableFuture<Object> loadImage(String url) {
        // The future always completes normally, holding either the Bitmap or the
        // NativeAdException, so callers cast the result to tell them apart.
        CompletableFuture<Object> result = new CompletableFuture<>();
        new NativeAdHelper().loadImage(url, ad, new RegularNativeAd.ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap) { result.complete(bitmap); }

            @Override
            public void onFailure(NativeAdException exception) { result.complete(exception); }
        });
        return result;
    }

    @Test
    public void loadImageDownloadsThenAnswersFromTheAdsCache() throws Exception {
        String url = server.url + "/image.png";
        Bitmap bitmap = (Bitmap) loadImage(url).get(5, TimeUnit.SECONDS);
        assertEquals(16, bitmap.getWidth());
        // The helper caches the bitmap just after telling the listener.
        for (int i = 0; i < 100 && ad.getImage(url) == null; i++) { Thread.sleep(10); }
        // The loop above waits up to 100 x 10 ms, about one second, for the cache to fill before
        // this identity check.
        assertSame(bitmap, ad.getImage(url));

        CompletableFuture<Object> cached = loadImage(url);
        // A cached image is answered synchronously, so the future is already done without waiting,
        // and the server count of 1 shows there was no second download.
        assertTrue(cached.isDone());
        assertSame(bitmap, cached.get());
        assertEquals(1, server.count("/image.png"));
    }

    @Test
    public void loadImageReportsAFailedDownloadAsUnexpected() throws Exception {
        Object result = loadImage(server.url + "/ad?spot=0").get(5, TimeUnit.SECONDS);
        // A download that yields no bitmap surfaces as ERR_UNEXPECTED rather than as a more
        // specific code.
        assertEquals(NativeAdErrorCode.ERR_UNEXPECTED, ((NativeAdException) result).code);
    }

    @Test
    public void activatedAdOpensItsPagesAndSendsItsBeacons() throws Exception {
        new NativeAdHelper().activateAd(adView, infoView, ad);

        adView.performClick();
        // Robolectric records started activities instead of launching them, so the click's intent
        // can be read back here.
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals(server.url + "/click/native", click.getDataString());
        // The beacon goes out asynchronously, so the test waits on the server for it instead of
        // counting at once.
        assertTrue(server.await("/beacon/native/click"));

        infoView.performClick();
        assertEquals(server.url + "/information", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(ad.isImpressionTracked());
        // The impression check runs from pre-draw callbacks, and after two passes with the view 60
        // % visible the ad counts as seen.
        adView.getViewTreeObserver().dispatchOnPreDraw();
        adView.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(ad.isImpressionTracked());
        assertTrue(server.await("/beacon/native/impression"));
        // The pause gives a duplicate beacon time to arrive, so a count of 1 shows the beacon was
        // sent only once.
        Thread.sleep(200);
        assertEquals(1, server.count("/beacon/native/impression"));
    }

    @Test
    public void activateAdRegistersNoImpressionCheckForAnAdAlreadySeen() {
        int[] impressions = {0};
        RegularNativeAd seen = new RegularNativeAd(new JSONObject()) {
            @Override
            public boolean isImpressionTracked() { return true; }

            @Override
            public void trackImpression() { impressions[0]++; }
        };
        // An ad already marked as tracked still gets its click listener, but pre-draw never calls
        // trackImpression.
        new NativeAdHelper().activateAd(adView, infoView, seen);
        adView.getViewTreeObserver().dispatchOnPreDraw();

        assertTrue(adView.hasOnClickListeners());
        assertEquals(0, impressions[0]);
    }

    @Test
    public void activateAdWithANullArgumentRegistersNothing() {
        // A null in any of the three arguments returns before anything is wired, leaving both
        // views without click listeners.
        new NativeAdHelper().activateAd(adView, null, ad);
        new NativeAdHelper().activateAd(null, infoView, ad);
        new NativeAdHelper().activateAd(adView, infoView, null);

        assertFalse(adView.hasOnClickListeners());
        assertFalse(infoView.hasOnClickListeners());
    }

    @Test
    public void isVisiblePercentComparesTheVisibleArea() {
        View root = adView.getRootView();
        // 100 x 100 view in a 60 px high frame: 60 % on screen.
        assertTrue(NativeAdHelper.isVisiblePercent(root, adView, 60));
        assertFalse(NativeAdHelper.isVisiblePercent(root, adView, 61));
        // A null root counts as visible, while a root the view is not under gives false.
        assertTrue(NativeAdHelper.isVisiblePercent(null, adView, 60));
        assertFalse(NativeAdHelper.isVisiblePercent(new FrameLayout(activity), adView, 60));

        adView.setVisibility(View.INVISIBLE);
        assertFalse(NativeAdHelper.isVisiblePercent(root, adView, 60));
        adView.setVisibility(View.VISIBLE);
        adView.layout(0, 0, 0, 0);
        // A zero-sized view fails even at a 0 % threshold, so an empty area never counts as
        // visible.
        assertFalse(NativeAdHelper.isVisiblePercent(root, adView, 0));
    }
}
