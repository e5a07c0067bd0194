/*
 * Gives an ad image from BitmapCache or, failing that, by a blocking fetch; a fetched image is not
 * added to the cache.
 */
package image;

import android.graphics.Bitmap;

import bitmap.BitmapCache;
import net.nend.android.internal.b.NativeAdErrorCode;
import util.BitmapFetcher;
import util.Logger;

public class BitmapLoader {
    /**
     * The cached image of url, else a fetch of it on the caller's thread; null when that fails.
     */
    public static Bitmap load(String url) {
        Bitmap cached = BitmapCache.get(url);
        // A recycled bitmap can't be drawn, so it counts as missing.
        if (cached != null && !cached.isRecycled()) { return cached; }
        try {
            return BitmapFetcher.create(url).call();
        } catch (Exception e) {
            // Every failure is logged as ERR_HTTP_REQUEST, whatever it was.
            Logger.logException(NativeAdErrorCode.ERR_HTTP_REQUEST, e);
            return null;
        }
    }
}
