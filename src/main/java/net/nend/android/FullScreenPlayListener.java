/*
 * Adds the start and stop of full-screen play to the playback callbacks.
 */
package net.nend.android;

/**
 * Hears full-screen playback too.
 */
public interface FullScreenPlayListener extends VideoPlayListener {
    void onStartFullScreenPlay(NativeVideoView view);

    void onStopFullScreenPlay(NativeVideoView view);
}
