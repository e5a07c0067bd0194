package util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
                result = (T) request.parser.parse(get(request.parser.getRequestUrl()));
            } catch (Exception e) {
                exception = e;
            }
            callback.onComplete(result, exception);
        });
    }

    /**
     * GET of url; a status of 400 or above is an IOException.
     */
    static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status >= 400) { throw new IOException("HTTP " + status + " from " + url); }
            try (InputStream in = connection.getInputStream()) { return in.readAllBytes(); }
        } finally {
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
