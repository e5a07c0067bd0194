/*
 * A video ad made either from the server's JSON or around a FullBoardAd. The second kind has no
 * video URL, so VideoCache.downloadAssets returns null for it.
 */
package model;

import org.json.JSONObject;

import net.nend.android.FullBoardAd;

public class InterstitialVideoAd extends VideoAd {
    /**
     * The full board ad shown in place of the video, when the video failed to load.
     */
    public FullBoardAd fullBoardAd;

    /**
     * Private, so ads come only from the two create methods.
     */
    private InterstitialVideoAd() {
    }

    private InterstitialVideoAd(JSONObject json) {
        super(json);
    }

    public static InterstitialVideoAd create(JSONObject json) {
        return new InterstitialVideoAd(json);
    }

    public static InterstitialVideoAd create(FullBoardAd fullBoardAd) {
        InterstitialVideoAd ad = new InterstitialVideoAd();
        ad.fullBoardAd = fullBoardAd;
        return ad;
    }
}
