/*
 * Base of the ad loaders. A subclass supplies the request builder, and request turns it into a
 * URL, adds the custom parameter and fetches it through Downloader. A ResponseParser then turns
 * the bytes into the value of the returned promise. JsonParser is the shared parser, decoding the
 * body as one JSON object.
 */
package loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import app.ads.VideoCache;
import promise.Promise;
import util.Downloader;
import util.NendAdExecutor;

/**
 * Asks the ad server for an ad and parses its answer.
 */
public abstract class AdLoader {
    /**
     * Weak, so the loader does not keep the Context alive.
     */
    protected final WeakReference<Context> contextRef;
    protected final VideoCache cache;
    /**
     * When the last request was sent, in milliseconds.
     */
    protected long startTime;

    public AdLoader(Context context) {
        contextRef = new WeakReference<>(context);
        cache = new VideoCache(context);
    }

    protected abstract AdRequest.Builder<?> buildRequest(int slotId, String apiKey, String mediationName);

    protected <V> Promise<V> request(int slotId, String apiKey, String mediationName, String customParam,
                                     NendAdExecutor.ResponseParser<V> parser) {
        String requestUrl = buildRequest(slotId, apiKey, mediationName).build().url;
        // A null or empty customParam adds nothing; "a" appends custom=a to the built URL.
        String url = TextUtils.isEmpty(customParam) ? requestUrl
                : Uri.parse(requestUrl).buildUpon().appendQueryParameter("custom", customParam).build().toString();
        // Set right before the fetch, so overlapping requests leave only the latest time.
        startTime = System.currentTimeMillis();
        return Downloader.getInstance().fetch(url, parser);
    }

    /**
     * Parses the server's answer as a JSON object.
     */
    public abstract static class JsonParser<V> implements NendAdExecutor.ResponseParser<V> {
        @Override
        public V parse(byte[] response) {
            try {
                return parse(new JSONObject(new String(response, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                // Rethrown unchecked, so parse(byte[]) need not declare JSONException.
                throw new IllegalStateException(e);
            }
        }

        public abstract V parse(JSONObject json) throws JSONException;
    }
}
