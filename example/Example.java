/*
 * Runs the ad loaders end to end under Robolectric. An AdServer is started and its URL is
 * published as the system property that every AdRequest reads. A rewarded video, a native video
 * and a rewarded video with a wrong key are then loaded in turn. Each load returns a Promise, and
 * settle blocks on it so the steps read in order. The native result is wrapped by
 * NativeVideoAd.Builder before its fields are printed.
 */
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.ads.NativeVideoLoader;
import app.ads.RewardedVideoLoader;
import model.NativeVideoAdData;
import model.RewardedVideoAd;
import nativevideo.NativeVideoAd;
import net.nend.android.NativeVideo;
import promise.Promise;
import promise.PromiseLite;
import stubs.AdServer;

/**
 * The library's example: the host app's part, run under Robolectric against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Blocks until the promise settles and returns its value, or its Throwable if it failed, so
     * callers cast or print the one result. Waiting more than 10 seconds throws TimeoutException
     * from get.
     */
    private static Object settle(Promise<?> promise) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        promise.handle((value, error) -> {
            result.complete(error != null ? error : value);
            return PromiseLite.resolved(null);
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        // Must come before any loader builds a request, since AdRequest.Builder reads this
        // property when it makes the URL.
        System.setProperty("ad.server.url", server.url);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RewardedVideoAd rewarded = (RewardedVideoAd) settle(
                new RewardedVideoLoader(activity).loadRewardedVideo(1, "key-rewarded", null, null));
        System.out.println("Rewarded video cached in " + rewarded.cacheDirectoryPath);

        NativeVideoLoader loader = new NativeVideoLoader(activity, 3, "key-native-video", NativeVideo.VideoClickOption.LP);
        NativeVideoAdData data = (NativeVideoAdData) settle(loader.loadNativeVideo());
        NativeVideoAd ad = (NativeVideoAd) new NativeVideoAd.Builder()
                .setAd(data).setAdType(NativeVideo.VideoClickOption.LP).setSpotId(3).build();
        System.out.println("Native video ad: " + ad.getDescription() + " / " + ad.getSubtitle() + " / " + ad.getAdLabel());
        System.out.println("Image " + ad.getImage().getWidth() + "x" + ad.getImage().getHeight() + ", click URL " + ad.getClickUrl());

        Object error = settle(new RewardedVideoLoader(activity).loadRewardedVideo(1, "wrong-key", null, null));
        System.out.println("With a wrong api key: " + error);
        server.stop();
    }
}
