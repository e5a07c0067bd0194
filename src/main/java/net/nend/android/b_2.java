package net.nend.android;

import android.content.Context;

import org.json.JSONObject;

import app.ads.VideoAdRequest;
import loader.AdLoader;
import util.Downloader;

/**
 * Loads a full board ad from the ad server.
 */
public class b_2 {
    private final int spotId;
    private final String apiKey;

    public b_2(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void a(a_2 callback) {
        String url = new VideoAdRequest.Builder().setSlotId(spotId).setApiKey(apiKey).build().url;
        AdLoader.JsonParser<net.nend.android.a_2> parser = new AdLoader.JsonParser<net.nend.android.a_2>() {
            @Override
            public net.nend.android.a_2 parse(JSONObject json) { return new net.nend.android.a_2(); }
        };
        Downloader.getInstance().download(new Downloader.Request<net.nend.android.a_2>(new Downloader.ResponseParser() {
            @Override
            public Object parse(byte[] response) { return parser.parse(response); }

            @Override
            public String getRequestUrl() { return url; }
        }), (ad, exception) -> {
            if (exception == null) {
                callback.a(ad);
            } else {
                callback.a(new b_3(exception));
            }
        });
    }

    public interface a_2 {
        void a(net.nend.android.a_2 ad);

        void a(b_3 error);
    }

    /**
     * Why the load failed.
     */
    public static class b_3 {
        public final Exception cause;

        b_3(Exception cause) {
            this.cause = cause;
        }
    }
}
