package model;

import org.json.JSONObject;

import net.nend.android.a_2;

public class InterstitialVideoAd extends VideoAd {
    /**
     * The full board ad shown in place of the video, when the video failed to load.
     */
    public a_2 fullBoardAd;

    private InterstitialVideoAd() {
    }

    private InterstitialVideoAd(JSONObject json) {
        super(json);
    }

    public static InterstitialVideoAd create(JSONObject json) {
        return new InterstitialVideoAd(json);
    }

    public static InterstitialVideoAd create(a_2 fullBoardAd) {
        InterstitialVideoAd ad = new InterstitialVideoAd();
        ad.fullBoardAd = fullBoardAd;
        return ad;
    }
}
