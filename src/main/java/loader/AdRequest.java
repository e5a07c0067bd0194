/*
 * Turns a builder's settings into a fixed URL. The constructor calls uri() once, so a subclass
 * builder's override adds its parameters, and the result is kept in url.
 */
package loader;

import android.net.Uri;

/**
 * An ad request: its URL on the ad server named by the system property ad.server.url.
 */
public class AdRequest {
    public final String url;

    protected AdRequest(Builder<?> builder) {
        url = builder.uri().build().toString();
    }

    public abstract static class Builder<T extends AdRequest> {
        /**
         * Zero until set.
         */
        private int slotId;
        private String apiKey;
        private String mediationName;

        public Builder<T> setSlotId(int slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder<T> setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder<T> setMediationName(String mediationName) {
            this.mediationName = mediationName;
            return this;
        }

        /**
         * The request URL so far; subclasses add their parameters.
         */
        protected Uri.Builder uri() {
            Uri.Builder uri = Uri.parse(System.getProperty("ad.server.url")).buildUpon().appendPath("ad")
                    .appendQueryParameter("spot", String.valueOf(slotId))
                    .appendQueryParameter("apikey", apiKey);
            // A null mediation name sends no parameter.
            if (mediationName != null) { uri.appendQueryParameter("mediation", mediationName); }
            return uri;
        }

        public abstract T build();
    }
}
