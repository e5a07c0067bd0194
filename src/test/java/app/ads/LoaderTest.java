/*
 * Robolectric tests that run the rewarded, interstitial and native video loaders against a stub ad
 * server. They check the ad, the cached video files, the logged events and the exact requests
 * made. settle turns each loader's promise into a blocking result, so tests read success and
 * failure the same way. Request counts on the server show whether a download was skipped.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import bitmap.BitmapCache;
import exception.AdException;
import model.InterstitialVideoAd;
import model.NativeAd;
import model.NativeVideoAdData;
import model.RewardedVideoAd;
import net.nend.android.FullBoardAd;
import net.nend.android.NativeVideo;
import promise.Promise;
import promise.PromiseLite;
import stubs.AdServer;
import util.Logger;
import util.UrlHasher;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private AdServer server;
    private Activity activity;

    /**
     * The value a promise settles with, or its error.
     */
    public static Object settle(Promise<?> promise) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // handle receives either the value or the unwrapped error and completes the future with
        // whichever arrives, so failures are returned rather than thrown; the handler must still
        // return a promise.
        promise.handle((value, error) -> {
            result.complete(error != null ? error : value);
            return PromiseLite.resolved(null);
        });
        // Waits at most ten seconds, after which get throws TimeoutException and the test fails.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        System.setProperty("ad.server.url", server.url);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardedVideoIsDownloadedIntoTheCache() throws Exception {
        RewardedVideoAd ad = (RewardedVideoAd) settle(new RewardedVideoLoader(activity).loadRewardedVideo(1, "key-rewarded", null, null));

        assertEquals(activity.getCacheDir().getPath(), ad.cacheDirectoryPath);
        // The cached file is named by the SHA-256 hash of the video URL and must match the stub
        // video byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/video.mp4")),
                Files.readAllBytes(new File(ad.cacheDirectoryPath, UrlHasher.hash(ad.videoUrl)).toPath()));
        // EventTracker logs through Logger under TAG, so the Robolectric log shadow shows which
        // events the load recorded.
        String logs = ShadowLog.getLogsForTag(Logger.TAG).toString();
        assertTrue(logs.contains("ApiResponseTimeEvent"));
        assertTrue(logs.contains("JsonResponseEvent"));
    }

    @Test
    public void streamedVideoIsNotDownloaded() throws Exception {
        RewardedVideoAd ad = (RewardedVideoAd) settle(new RewardedVideoLoader(activity).loadRewardedVideo(6, "key-rewarded", null, null));

        assertEquals(server.url + "/stream/video.mp4", ad.streamingUrl);
        // Spot 6 gives a streaming URL, and the absence of any request for the video file shows
        // nothing was downloaded.
        assertEquals(0, server.count("video.mp4"));
    }

    @Test
    public void aCachedAdLendsItsVideoToTheNextLoad() throws Exception {
        RewardedVideoLoader loader = new RewardedVideoLoader(activity);
        RewardedVideoAd kept = (RewardedVideoAd) settle(loader.loadRewardedVideo(1, "key-rewarded", null, null));
        File directory = new File(activity.getFilesDir(), "kept");
        directory.mkdirs();
        // The file moves out of the cache directory into files/kept, and cacheDirectoryPath is
        // updated to match before the ad is handed to cacheAd.
        Files.move(new File(kept.cacheDirectoryPath, UrlHasher.hash(kept.videoUrl)).toPath(),
                new File(directory, UrlHasher.hash(kept.videoUrl)).toPath());
        kept.cacheDirectoryPath = directory.getPath();
        loader.cacheAd(kept);

        RewardedVideoAd next = (RewardedVideoAd) settle(new RewardedVideoLoader(activity).loadRewardedVideo(1, "key-rewarded", null, null));
        assertEquals(directory.getPath(), next.cacheDirectoryPath);
        // A fresh loader picks up the kept directory and the video count stays at 1, so the cached
        // ad is shared across loader instances.
        assertEquals(1, server.count("/video.mp4"));
    }

    @Test
    public void interstitialLoadsOrFailsWithTheServersAnswer() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        InterstitialVideoAd ad = (InterstitialVideoAd) settle(loader.loadAd(2, "key-interstitial", null, null));
        assertEquals(activity.getCacheDir().getPath(), ad.cacheDirectoryPath);

        // Downloader.get turns a 400 or 404 status into an IOException reading "HTTP <status> from
        // <url>", and settle returns it unwrapped.
        assertTrue(((IOException) settle(loader.loadAd(2, "wrong", null, null))).getMessage().startsWith("HTTP 400"));
        assertTrue(((IOException) settle(loader.loadAd(99, "key-interstitial", null, null))).getMessage().startsWith("HTTP 404"));
    }

    @Test
    public void interstitialFallsBackToAFullBoardAd() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        FullBoardAd.Listener listener = new FullBoardAd.Listener() { };
        // Spot 99 fails, so the load falls back to full board spot 5 with its key, and the ad
        // keeps the given listener.
        InterstitialVideoAd ad = (InterstitialVideoAd) settle(loader.loadWithFallback(99, "k", null, null, 5, "key-full-board", listener));
        assertSame(listener, ad.fullBoardAd.listener);

        AdException error = (AdException) settle(loader.loadWithFallback(99, "k", null, null, 5, "wrong", listener));
        // When the fallback fails too, the error becomes an AdException with FAILED_AD_FALLBACK
        // rather than the server's IOException.
        assertEquals(net.nend.android.internal.b.a.VideoAdErrorCode.FAILED_AD_FALLBACK, error.code);
    }

    @Test
    public void nativeVideoLoadsItsVideoAndImageAndSendsItsHistory() throws Exception {
        NativeVideoLoader loader = new NativeVideoLoader(activity, 3, "key-native-video", NativeVideo.VideoClickOption.LP);
        // Five slots are added, but the request checked below carries only 2 to 5, so the oldest
        // slot drops out; the commas are URL-encoded as %2C.
        for (int slot = 1; slot <= 5; slot++) { loader.addHistory(slot); }
        NativeVideoAdData ad = (NativeVideoAdData) settle(loader.loadNativeVideo());

        assertTrue(new File(ad.cacheDirectoryPath, UrlHasher.hash(ad.videoUrl)).isFile());
        assertNotNull(BitmapCache.get(ad.imageUrl));
        assertEquals(1, server.count("history=2%2C3%2C4%2C5&video_click_option=2"));
    }

    @Test
    public void nativeVideoFallsBackToARegularNativeAdOnlyWhenSet() throws Exception {
        NativeVideoLoader loader = new NativeVideoLoader(activity, 99, "k", NativeVideo.VideoClickOption.FullScreen);
        // With no fallback set, the failure of spot 99 comes back as the raw IOException.
        assertTrue(settle(loader.loadNativeVideo()) instanceof IOException);

        loader.setFallbackOrder(4);
        loader.setFallbackName("key-native");
        NativeAd ad = (NativeAd) settle(loader.loadNativeVideo());
        // Once both the fallback order and the name are set, the result is a NativeAd wrapping a
        // regular ad from spot 4.
        assertEquals(server.url + "/click/native", ad.regularAd.getClickUrl());
    }

    @Test
    public void loadBitmapOfNoAdFails() throws Exception {
        // A null ad gives a rejected promise carrying an AdException with FAILED_AD_DOWNLOAD.
        AdException error = (AdException) settle(NativeVideoLoader.loadBitmap(null));
        assertEquals(net.nend.android.internal.b.a.VideoAdErrorCode.FAILED_AD_DOWNLOAD, error.code);
    }
}
