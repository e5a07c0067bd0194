/*
 * Plays a native video ad's cached file and reports its playback. play sets listeners that report
 * start, progress each second, completion and errors to the NativeVideoAd. A tap either starts
 * full-screen playback or opens the click URL. fullScreenReceiver gets back the position that
 * full-screen playback reached, so the next prepare resumes from there.
 */
package net.nend.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.VideoView;

import java.io.File;

import model.NativeVideoAdData;
import nativevideo.NativeVideoAd;
import util.UrlHasher;

/**
 * The native video view: plays a NativeVideo's cached video and reports its playback.
 */
public class NativeVideoView extends VideoView {
    /**
     * True while the ad plays full screen.
     */
    public boolean playingFullScreen;
    private NativeVideoAd ad;
    private VideoPlayListener listener;
    /**
     * Reschedules itself only while playing, so the loop ends once playback stops; the listeners
     * also remove it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                ad.updateProgress(getContext(), getCurrentPosition(), getDuration());
                postDelayed(this, 1000);
            }
        }
    };
    /**
     * Hears where the full-screen playback stopped, to go on from there.
     */
    private final ResultReceiver fullScreenReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Runs on the main thread, since its Handler uses the main looper. The position is
            // what FullscreenVideoPlayingActivity sends under "position" as it finishes.
            playingFullScreen = false;
            ad.setPlayPosition(resultData.getInt("position"));
        }
    };

    public NativeVideoView(Context context) {
        super(context);
    }

    /**
     * Plays the ad from its play position and reports to listener.
     */
    public void play(NativeVideo nativeVideoAd, VideoPlayListener listener) {
        this.ad = (NativeVideoAd) nativeVideoAd;
        this.listener = listener;
        setOnPreparedListener(player -> {
            // Resumes where the last playback left off, for example at 12000 ms after returning
            // from full screen.
            seekTo(ad.getPlayPosition());
            start();
            ad.notifyPlayStart(getCurrentPosition(), getDuration(), this, listener);
            postDelayed(progress, 1000);
        });
        setOnCompletionListener(player -> {
            removeCallbacks(progress);
            // Reports the full duration as the end position, with completed true.
            ad.notifyPlayEnd(getContext(), getDuration(), true, this, listener, playingFullScreen);
        });
        setOnErrorListener((player, what, extra) -> {
            removeCallbacks(progress);
            ad.onPlayError(what, "extra " + extra, listener);
            // Returning true marks the error as handled here.
            return true;
        });
        setOnClickListener(view -> {
            // FullScreen sets the flag that the playback callbacks receive; LP opens the click
            // URL.
            if (ad.getAdType() == NativeVideo.VideoClickOption.FullScreen) {
                playingFullScreen = true;
                ad.startFullscreenPlayback(getContext(), fullScreenReceiver);
            } else {
                ad.openClickUrl(getContext(), ad.getClickUrl());
            }
        });
        NativeVideoAdData data = ad.getAdData();
        // Set last, with the listeners already in place. The path must match VideoCache's naming:
        // cacheDirectoryPath plus the URL hash.
        setVideoPath(new File(data.cacheDirectoryPath, UrlHasher.hash(data.videoUrl)).getPath());
    }

    /**
     * A pause while playing ends the playback, not completed.
     */
    @Override
    public void pause() {
        // Read before super.pause, after which isPlaying would be false; ad stays null until play
        // is called.
        boolean playing = ad != null && isPlaying();
        super.pause();
        if (playing) {
            removeCallbacks(progress);
            ad.notifyPlayEnd(getContext(), getCurrentPosition(), false, this, listener, playingFullScreen);
        }
    }
}
