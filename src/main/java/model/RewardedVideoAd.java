/*
 * A video ad from the server's JSON, made only through create.
 */
package model;

import org.json.JSONObject;

public class RewardedVideoAd extends VideoAd {
    private RewardedVideoAd(JSONObject json) {
        super(json);
    }

    public static RewardedVideoAd create(JSONObject json) {
        return new RewardedVideoAd(json);
    }
}
