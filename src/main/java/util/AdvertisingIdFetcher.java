/*
 * Singleton that posts each read to the shared NendAdExecutor pool, so the callback runs on a pool
 * thread and not on the caller's thread. Callers that touch views from the callback must switch
 * threads themselves.
 */
package util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the advertising id off the main thread. No advertising-id service is used: the callback
 * gets the id the platform keeps in its secure settings, else an empty id and the exception.
 */
public class AdvertisingIdFetcher {
    private static final AdvertisingIdFetcher INSTANCE = new AdvertisingIdFetcher();

    public static AdvertisingIdFetcher getInstance() {
        return INSTANCE;
    }

    public void fetch(Request request, Callback callback) {
        NendAdExecutor.getInstance().executor.execute(() -> {
            String id = Settings.Secure.getString(request.context.getContentResolver(), "advertising_id");
            // A missing setting still calls back exactly once, with an empty id plus the
            // exception, so callers should test the exception rather than null.
            if (id != null) {
                callback.onFetched(id, null);
            } else {
                callback.onFetched("", new IllegalStateException("No advertising id on this device"));
            }
        });
    }

    public static class Request {
        final Context context;

        public Request(Context context) {
            this.context = context;
        }
    }

    public interface Callback {
        void onFetched(String gaid, Exception exception);
    }
}
