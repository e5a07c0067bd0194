/*
 * Receives the start, stop and completion of playback with the playing view, and errors with their
 * code and message.
 */
package net.nend.android;

/**
 * Hears the playback of a native video ad.
 */
public interface VideoPlayListener {
    void onStartPlay(NativeVideoView view);

    void onStopPlay(NativeVideoView view);

    void onCompletePlay(NativeVideoView view);

    void onError(int what, String message);
}
