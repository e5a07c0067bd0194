/*
 * Exercises NativeVideoAd against AdServer on a local port. setUp starts the server, points the
 * ad.server.url property at it and loads one NativeVideoAdData for spot 3, which every test wraps
 * with build. build ties the ad to the activity and loader through weak references and records
 * listener calls in events. play attaches a NativeVideoView, starts it with a listener that writes
 * to the same list and fakes a prepared ten-second video. Tests compare events with an expected
 * order and read the beacons the ad sent from the server's request log.
 */
package nativevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.LoaderTest;
import app.ads.NativeVideoLoader;
import app.ads.VideoTracker;
import model.NativeVideoAdData;
import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.FullScreenPlayListener;
import net.nend.android.NativeVideo;
import net.nend.android.NativeVideoListener;
import net.nend.android.NativeVideoView;
import stubs.AdServer;
import util.UrlHasher;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoAdTest {
    /**
     * Shared by the ad listener and the playback listener, so one list shows the order of calls
     * across both.
     */
    private final List<String> events = new ArrayList<>();
    private AdServer server;
    private Activity activity;
    private NativeVideoLoader loader;
    private NativeVideoAdData data;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // Set before the loader is built, so the property holds the local server's address when
        // the load below runs.
        System.setProperty("ad.server.url", server.url);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new NativeVideoLoader(activity, 3, "key-native-video", NativeVideo.VideoClickOption.LP);
        data = (NativeVideoAdData) LoaderTest.settle(loader.loadNativeVideo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NativeVideoAd build(NativeVideo.VideoClickOption type) {
        // Weak references let the activity and loader be collected while the ad lives; the test
        // keeps both in fields, so they stay reachable.
        NativeVideoAd ad = (NativeVideoAd) new NativeVideoAd.Builder().setAd(data).setAdType(type).setSpotId(3).build();
        ad.setContextRef(new WeakReference<>(activity));
        ad.setCallbackRef(new WeakReference<>(loader));
        ad.setListener(new NativeVideoListener() {
            @Override
            public void onImpression(NativeVideo ad) { events.add("impression"); }

            @Override
            public void onClickAd(NativeVideo ad) { events.add("click"); }

            @Override
            public void onClickInformation(NativeVideo ad) { events.add("information"); }
        });
        return ad;
    }

    /**
     * Robolectric's VideoView plays no media, so the duration is set by hand and onPrepared is
     * fired directly. 10000 ms gives the ten-second video the seeks rely on. Setting the content
     * view first attaches the view to the activity.
     */
    private ShadowVideoView play(NativeVideoAd ad, NativeVideoView view) {
        activity.setContentView(view);
        view.play(ad, new FullScreenPlayListener() {
            @Override
            public void onStartFullScreenPlay(NativeVideoView view) { events.add("start full screen"); }

            @Override
            public void onStopFullScreenPlay(NativeVideoView view) { events.add("stop full screen"); }

            @Override
            public void onStartPlay(NativeVideoView view) { events.add("start"); }

            @Override
            public void onStopPlay(NativeVideoView view) { events.add("stop"); }

            @Override
            public void onCompletePlay(NativeVideoView view) { events.add("complete"); }

            @Override
            public void onError(int what, String message) { events.add("error " + what); }
        });
        ShadowVideoView video = shadowOf((VideoView) view);
        video.setDuration(10000);
        video.getOnPreparedListener().onPrepared(null);
        return video;
    }

    /**
     * await passes as soon as one request matches. The 200 ms sleep gives a duplicate send time to
     * arrive before the count must be exactly one.
     */
    private void assertSentOnce(String beacon) throws InterruptedException {
        assertTrue(server.await(beacon));
        Thread.sleep(200);
        assertEquals(1, server.count(beacon));
    }

    @Test
    public void builtAdGivesItsDataAndReleasesItOnDestroy() {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.LP);
        assertEquals("A short film about the sea", ad.getDescription());
        assertEquals("Ocean Films", ad.getSubtitle());
        assertEquals(server.url + "/landing", ad.getLinkUrl());
        assertEquals("Sponsored", ad.getAdLabel());
        assertEquals(10, ad.getDuration());
        assertEquals(1.78f, ad.getAspectRatio(), 0f);
        assertEquals(server.url + "/image.png", ad.getImageUrl());
        // The same Bitmap comes back on each call, so the image is not decoded per call; its width
        // of 16 comes from the image served at /image.png.
        assertSame(ad.getImage(), ad.getImage());
        assertEquals(16, ad.getImage().getWidth());

        View button = new View(activity);
        NativeVideoView video = new NativeVideoView(activity);
        ArrayList<View> views = new ArrayList<>(List.of(button, video));
        ad.registerClickableViews(views);
        assertTrue(button.hasOnClickListeners());
        // Of the registered views only the plain View gets a click listener; the NativeVideoView
        // in the same list gets none.
        assertFalse(video.hasOnClickListeners());
        boolean[] destroyed = {false};
        ad.addDestroyListener(() -> destroyed[0] = true);

        ad.destroy();
        assertTrue(destroyed[0]);
        assertFalse(ad.isLoaded());
        // destroy runs the added destroy listener, marks the ad unloaded and removes the click
        // listener it set on the button.
        assertFalse(button.hasOnClickListeners());
    }

    @Test
    public void adSurvivesAParcelRoundTrip() {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.FullScreen);
        ad.setPlayPosition(4000);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ad, 0);
        byte[] bytes = parcel.marshall();
        // The parcel must be rewound to 0 after writing, or readParcelable would start past the
        // written data.
        parcel.setDataPosition(0);
        NativeVideoAd back = parcel.readParcelable(getClass().getClassLoader());

        assertEquals(data.description, back.getDescription());
        assertEquals(NativeVideo.VideoClickOption.FullScreen, back.getAdType());
        assertEquals(4000, back.getPlayPosition());
        Parcel again = Parcel.obtain();
        again.writeParcelable(back, 0);
        // Writing the copy back gives the same bytes, which holds only if every field is read back
        // in the order it was written.
        assertArrayEquals(bytes, again.marshall());
    }

    @Test
    public void playbackSendsEachBeaconOnceInOrder() throws Exception {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.LP);
        NativeVideoView view = new NativeVideoView(activity);
        play(ad, view);
        // Seeks to 6000 of 10000 ms, then advances main-looper time by three seconds so that
        // delayed tasks the view posted run; the viewed beacon is awaited before pausing.
        view.seekTo(6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(server.await("/beacon/video/viewed"));
        view.pause();
        // Playing the same ad again after a pause adds a second "start" but no second impression,
        // as the events checked below show.
        play(ad, view);
        shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);

        assertSentOnce("/beacon/video/impression");
        assertSentOnce("/beacon/video/viewed");
        assertSentOnce("/beacon/video/stop");
        assertSentOnce("/beacon/video/completion");
        assertEquals(List.of("impression", "start", "stop", "start", "complete"), events);
        assertEquals(VideoTracker.State.COMPLETED, ad.getPlaybackState());
    }

    @Test
    public void fullScreenPlaybackIsHeardAsSuch() {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.LP);
        NativeVideoView view = new NativeVideoView(activity);
        // Setting playingFullScreen before play makes start and stop arrive as the full-screen
        // callbacks instead of onStartPlay and onStopPlay.
        view.playingFullScreen = true;
        play(ad, view);
        view.pause();
        assertEquals(List.of("impression", "start full screen", "stop full screen"), events);
    }

    @Test
    public void errorSendsTheErrorUrlWithItsCode() throws Exception {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.LP);
        NativeVideoView view = new NativeVideoView(activity);
        play(ad, view);
        // The listener gets what, 1, as "error 1". The beacon carries code=405 for the extra value
        // -1004 rather than either raw value.
        shadowOf((VideoView) view).getOnErrorListener().onError(null, 1, -1004);

        assertTrue(server.await("/beacon/video/error?code=405"));
        assertEquals(List.of("impression", "start", "error 1"), events);
    }

    @Test
    public void tapOpensTheClickUrlAfterItsBeacon() throws Exception {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.LP);
        NativeVideoView view = new NativeVideoView(activity);
        // Before play, openClickUrl starts no activity, so the click below is the only launch
        // checked.
        ad.openClickUrl(activity, ad.getClickUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        play(ad, view);
        view.performClick();
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals(server.url + "/click/landing", click.getDataString());
        assertSentOnce("/beacon/video/click");
        assertEquals(List.of("impression", "start", "click"), events);
    }

    @Test
    public void tapOnAFullScreenAdPlaysItFullScreenFromItsPosition() {
        NativeVideoAd ad = build(NativeVideo.VideoClickOption.FullScreen);
        NativeVideoView view = new NativeVideoView(activity);
        play(ad, view);
        view.seekTo(3000);
        // The position is set on both the view and the ad, so the full-screen activity starts from
        // 3000 ms whichever one it reads.
        ad.setPlayPosition(3000);
        view.performClick();
        assertTrue(view.playingFullScreen);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<FullscreenVideoPlayingActivity> fullScreen =
                Robolectric.buildActivity(FullscreenVideoPlayingActivity.class, intent).setup();
        VideoView video = (VideoView) ((ViewGroup) fullScreen.get().findViewById(android.R.id.content)).getChildAt(0);
        // The full-screen player uses the cached video file, named by UrlHasher.hash of the video
        // URL inside the data's cache directory, not the URL itself.
        assertEquals(new File(data.cacheDirectoryPath, UrlHasher.hash(data.videoUrl)).getPath(), shadowOf(video).getVideoPath());
        assertEquals(3000, video.getCurrentPosition());
        video.seekTo(5000);
        fullScreen.get().finish();
        // Robolectric moves an activity through its lifecycle only when the controller is called.
        // So pause is driven here after finish, and the main looper is idled before the flag and
        // position are read.
        fullScreen.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(view.playingFullScreen);
        // The 5000 ms position reached in full screen is written back into the ad, and the inline
        // view has left full-screen mode.
        assertEquals(5000, ad.getPlayPosition());
    }
}
