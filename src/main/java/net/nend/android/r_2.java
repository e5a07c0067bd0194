package net.nend.android;

/**
 * Hears a native video ad's impression and clicks.
 */
public interface r_2 {
    void onImpression(q_2 ad);

    void onClickAd(q_2 ad);

    void onClickInformation(q_2 ad);
}
