package net.nend.android;

/**
 * Hears full-screen playback too.
 */
public interface n_2 extends p_2 {
    void onStartFullScreenPlay(o_2 view);

    void onStopFullScreenPlay(o_2 view);
}
