package net.nend.android;

/**
 * Hears the playback of a native video ad.
 */
public interface p_2 {
    void onStartPlay(o_2 view);

    void onStopPlay(o_2 view);

    void onCompletePlay(o_2 view);

    void onError(int what, String message);
}
