/*
 * One process-wide map of ad images by URL. get gives null for an unknown URL, and a null URL
 * throws, since ConcurrentHashMap takes no null keys.
 */
package bitmap;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloaded ad images by URL.
 */
public class BitmapCache {
    private static final Map<String, Bitmap> BITMAPS = new ConcurrentHashMap<>();

    public static Bitmap get(String url) {
        return BITMAPS.get(url);
    }

    public static void put(String url, Bitmap bitmap) {
        BITMAPS.put(url, bitmap);
    }
}
