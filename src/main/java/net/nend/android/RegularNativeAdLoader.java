/*
 * Fetches a regular native ad from the NativeAdRequest URL for the spot and api key. It parses the
 * answer as JSON into a RegularNativeAd and reports through the Listener.
 */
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
public class RegularNativeAdLoader {
    private final int spotId;
    private final String apiKey;

    public RegularNativeAdLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void load(Listener listener) {
        // No history or click option is set, so neither parameter is sent.
        String url = new NativeAdRequest.Builder().setSlotId(spotId).setApiKey(apiKey).build().url;
        AdLoader.JsonParser<RegularNativeAd> parser = new AdLoader.JsonParser<RegularNativeAd>() {
            @Override
            public RegularNativeAd parse(JSONObject json) { return new RegularNativeAd(json); }
        };
        // Exactly one of onSuccess or onFailure runs, with the error wrapped in LoadError; the
        // promise that handle returns is dropped.
        Downloader.getInstance().fetch(url, parser).handle((ad, error) -> {
            if (error == null) {
                listener.onSuccess(ad);
            } else {
                listener.onFailure(new LoadError(error));
            }
            return PromiseLite.resolved(ad);
        });
    }

    public interface Listener {
        void onSuccess(RegularNativeAd ad);

        void onFailure(LoadError error);
    }

    /**
     * Why the load failed.
     */
    public static class LoadError {
        public final Throwable cause;

        LoadError(Throwable cause) {
            this.cause = cause;
        }
    }
}
