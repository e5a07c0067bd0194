package net.nend.android;

import android.content.Context;

import org.json.JSONObject;

import app.ads.NativeAdRequest;
import loader.AdLoader;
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
        Downloader.getInstance().download(new Downloader.Request<k_2>(new Downloader.ResponseParser() {
            @Override
            public Object parse(byte[] response) { return parser.parse(response); }

            @Override
            public String getRequestUrl() { return url; }
        }), (ad, exception) -> {
            if (exception == null) {
                listener.onSuccess(ad);
            } else {
                listener.onFailure(new b_2(exception));
            }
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
        public final Exception cause;

        b_2(Exception cause) {
            this.cause = cause;
        }
    }
}
