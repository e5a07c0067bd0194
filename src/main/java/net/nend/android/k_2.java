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
public class k_2 {
    private final String clickUrl;
    private final String clickTrackingUrl;
    private final String impressionUrl;
    private final String informationUrl;
    private final Map<String, Bitmap> images = new ConcurrentHashMap<>();
    private boolean impressionSent;

    public k_2(JSONObject json) {
        clickUrl = json.optString("click_url");
        clickTrackingUrl = json.optString("click_tracking_url");
        impressionUrl = json.optString("impression_url");
        informationUrl = json.optString("information_url");
    }

    public String f() {
        return clickUrl;
    }

    /**
     * Sends the click beacon.
     */
    public void a() {
        send(clickTrackingUrl);
    }

    /**
     * Opens the information page.
     */
    public void a(Context context) {
        BrowserLauncher.open(context, informationUrl);
    }

    /**
     * Sends the impression beacon, once.
     */
    public synchronized void b() {
        if (!impressionSent) {
            impressionSent = true;
            send(impressionUrl);
        }
    }

    public synchronized boolean k() {
        return impressionSent;
    }

    public Bitmap a(String url) {
        return images.get(url);
    }

    public void a(String url, Bitmap bitmap) {
        images.put(url, bitmap);
    }

    private static void send(String url) {
        Downloader.getInstance().fetch(url, response -> response).onErrorReturn(error -> {
            Logger.warn("Beacon failed: " + error);
            return null;
        });
    }

    public interface b_2 {
        void onSuccess(Bitmap bitmap);

        void onFailure(NativeAdException exception);
    }
}
