/*
 * Builds a Callable that downloads bytes through Downloader.get and decodes them; nothing runs
 * until it is called, so the caller picks the thread, as PromiseLite.create does with its
 * executor.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

public class BitmapFetcher {
    /**
     * A fetch of the image at url; it gives null for bytes that do not decode.
     */
    public static Callable<Bitmap> create(String url) {
        return () -> {
            byte[] bytes = Downloader.get(url);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        };
    }
}
