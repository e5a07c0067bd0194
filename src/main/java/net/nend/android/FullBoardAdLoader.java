/*
 * Fetches a full board ad from the URL that VideoAdRequest builds with the spot and api key. It
 * then reports through the Callback: onSuccess with a new FullBoardAd when the fetch succeeds,
 * onFailure with the error wrapped in LoadError otherwise.
 */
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
public class FullBoardAdLoader {
    private final int spotId;
    private final String apiKey;

    public FullBoardAdLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void load(Callback callback) {
        String url = new VideoAdRequest.Builder().setSlotId(spotId).setApiKey(apiKey).build().url;
        AdLoader.JsonParser<FullBoardAd> parser = new AdLoader.JsonParser<FullBoardAd>() {
            @Override
            public FullBoardAd parse(JSONObject json) { return new FullBoardAd(); }
        };
        // Exactly one callback method runs per load; the promise that handle returns is dropped.
        Downloader.getInstance().fetch(url, parser).handle((ad, error) -> {
            if (error == null) {
                callback.onSuccess(ad);
            } else {
                callback.onFailure(new LoadError(error));
            }
            return PromiseLite.resolved(ad);
        });
    }

    public interface Callback {
        void onSuccess(FullBoardAd ad);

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
