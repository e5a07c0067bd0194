/*
 * Singleton that runs an HTTP GET plus a parse on the shared pool and reports once through a
 * callback, while fetch adapts that callback into a promise. get is the blocking core;
 * BitmapFetcher also calls it directly, and download calls it only from a pool thread.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import promise.Deferred;
import promise.Promise;
import promise.PromiseLite;

/**
 * The one place that does HTTP: each download runs on the shared executor and reports there.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> void download(Request<T> request, Callback<T> callback) {
        NendAdExecutor.getInstance().executor.execute(() -> {
            T result = null;
            Exception exception = null;
            try {
                // Any exception from the GET or the parser is caught and leaves result null, so
                // the callback runs exactly once either way.
                result = (T) request.parser.parse(get(request.parser.getRequestUrl()));
            } catch (Exception e) {
                exception = e;
            }
            callback.onComplete(result, exception);
        });
    }

    /**
     * Downloads url and parses it, as a promise.
     */
    public <T> Promise<T> fetch(String url, NendAdExecutor.ResponseParser<T> parser) {
        Deferred<T> deferred = PromiseLite.deferred();
        // Wraps the typed parser in a Downloader.ResponseParser so that download can read the URL
        // from it.
        download(new Request<T>(new ResponseParser() {
            @Override
            public Object parse(byte[] response) { return parser.parse(response); }

            @Override
            public String getRequestUrl() { return url; }
        }), (result, exception) -> {
            // A null exception resolves the promise even when the parser returned null, so the
            // promise can settle with a null value.
            if (exception == null) {
                deferred.resolve(result);
            } else {
                deferred.reject(exception);
            }
        });
        return deferred.promise();
    }

    /**
     * GET of url; a status of 400 or above is an IOException.
     */
    static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // The status is checked before the body is read, so a 404 gives an IOException reading
            // "HTTP 404 from " plus the URL, the message the loader tests match.
            if (status >= 400) { throw new IOException("HTTP " + status + " from " + url); }
            try (InputStream in = connection.getInputStream()) { return in.readAllBytes(); }
        } finally {
            // disconnect runs on success and failure alike, after the try-with-resources has
            // closed the stream.
            connection.disconnect();
        }
    }

    public static class Request<T> {
        final ResponseParser parser;

        public Request(ResponseParser parser) {
            this.parser = parser;
        }
    }

    public interface Callback<T> {
        void onComplete(T result, Exception exception);
    }

    public interface ResponseParser extends NendAdExecutor.ResponseParser<Object> {
        String getRequestUrl();
    }
}
