package net.nend.android;

import android.content.Context;

import org.json.JSONObject;

import app.ads.NativeAdRequest;
import loader.AdLoader;
import promise.PromiseLite;
import util.Downloader;

/**
 * Loads a regular native ad from the ad server.
 */
public class l_2 {
    private final int spotId;
    private final String apiKey;

    public l_2(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void a(a_2 listener) {
        String url = new NativeAdRequest.Builder().setSlotId(spotId).setApiKey(apiKey).build().url;
        AdLoader.JsonParser<k_2> parser = new AdLoader.JsonParser<k_2>() {
            @Override
            public k_2 parse(JSONObject json) { return new k_2(json); }
        };
        Downloader.getInstance().fetch(url, parser).handle((ad, error) -> {
            if (error == null) {
                listener.onSuccess(ad);
            } else {
                listener.onFailure(new b_2(error));
            }
            return PromiseLite.resolved(ad);
        });
    }

    public interface a_2 {
        void onSuccess(k_2 ad);

        void onFailure(b_2 error);
    }

    /**
     * Why the load failed.
     */
    public static class b_2 {
        public final Throwable cause;

        b_2(Throwable cause) {
            this.cause = cause;
        }
    }
}
