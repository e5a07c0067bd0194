/*
 * Receives a native video ad's impression, ad click and information click.
 */
package net.nend.android;

/**
 * Hears a native video ad's impression and clicks.
 */
public interface NativeVideoListener {
    void onImpression(NativeVideo ad);

    void onClickAd(NativeVideo ad);

    void onClickInformation(NativeVideo ad);
}
