/*
 * A regular native ad's URLs, read from the server's JSON, with beacon and browser actions on them
 * and a per-ad image map. trackClick sends its beacon every time and trackImpression only once per
 * ad. Both go through send, which logs failures and does not throw them.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import exception.NativeAdException;
import util.BrowserLauncher;
import util.Downloader;
import util.Logger;

/**
 * A regular native ad, as the ad server gave it.
 */
public class RegularNativeAd {
    private final String clickUrl;
    private final String clickTrackingUrl;
    private final String impressionUrl;
    private final String informationUrl;
    /**
     * Separate from BitmapCache: images stored here stay with this ad.
     */
    private final Map<String, Bitmap> images = new ConcurrentHashMap<>();
    private boolean impressionSent;

    /**
     * Missing keys give empty strings.
     */
    public RegularNativeAd(JSONObject json) {
        clickUrl = json.optString("click_url");
        clickTrackingUrl = json.optString("click_tracking_url");
        impressionUrl = json.optString("impression_url");
        informationUrl = json.optString("information_url");
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Sends the click beacon.
     */
    public void trackClick() {
        send(clickTrackingUrl);
    }

    /**
     * Opens the information page.
     */
    public void openInformation(Context context) {
        BrowserLauncher.open(context, informationUrl);
    }

    /**
     * Sends the impression beacon, once.
     */
    public synchronized void trackImpression() {
        // Synchronized with isImpressionTracked, so two threads can't both send. The flag is set
        // first, so a failed beacon is not retried.
        if (!impressionSent) {
            impressionSent = true;
            send(impressionUrl);
        }
    }

    public synchronized boolean isImpressionTracked() {
        return impressionSent;
    }

    public Bitmap getImage(String url) {
        return images.get(url);
    }

    public void putImage(String url, Bitmap bitmap) {
        images.put(url, bitmap);
    }

    private static void send(String url) {
        // The fetched bytes and the promise are dropped; a failure is only logged.
        Downloader.getInstance().fetch(url, response -> response).onErrorReturn(error -> {
            Logger.warn("Beacon failed: " + error);
            return null;
        });
    }

    public interface ImageListener {
        void onSuccess(Bitmap bitmap);

        void onFailure(NativeAdException exception);
    }
}
