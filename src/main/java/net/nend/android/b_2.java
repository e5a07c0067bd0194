package net.nend.android;

import android.content.Context;

import org.json.JSONObject;

import app.ads.VideoAdRequest;
import loader.AdLoader;
import promise.PromiseLite;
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
        Downloader.getInstance().fetch(url, parser).handle((ad, error) -> {
            if (error == null) {
                callback.a(ad);
            } else {
                callback.a(new b_3(error));
            }
            return PromiseLite.resolved(ad);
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
        public final Throwable cause;

        b_3(Throwable cause) {
            this.cause = cause;
        }
    }
}
