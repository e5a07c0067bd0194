/*
 * A native ad, either parsed from JSON, which always gives the NativeVideoAdData subclass, or
 * wrapping a RegularNativeAd with its other fields left null.
 */
package model;

import org.json.JSONObject;

import base.BaseAd;
import net.nend.android.RegularNativeAd;

public class NativeAd extends BaseAd {
    public String imageUrl;
    /**
     * The regular native ad, when it stands in for a native video ad.
     */
    public RegularNativeAd regularAd;

    /**
     * Package-private, so NativeVideoAdData can extend it.
     */
    NativeAd() {
    }

    /**
     * A native video ad from the ad server's answer.
     */
    public static NativeAd create(JSONObject json) {
        return new NativeVideoAdData(json);
    }

    public static NativeAd create(RegularNativeAd regularAd) {
        NativeAd ad = new NativeAd();
        ad.regularAd = regularAd;
        return ad;
    }
}
