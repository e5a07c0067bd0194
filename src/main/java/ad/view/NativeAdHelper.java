/*
 * Binds one fetched native ad to a view. loadImage serves ad images from the ad's own cache or
 * downloads and decodes them; activateAd wires click handlers and a pre-draw listener, and that
 * listener records an impression once at least half of the view is on screen. activateAd must run
 * before any click or pre-draw, because the listeners read the ad and adView fields it sets. A
 * static map shared by all helpers tracks the pre-draw listener registered on each view, so
 * re-activating a view removes the earlier one.
 */
package ad.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.WeakHashMap;

import exception.NativeAdException;
import util.BrowserLauncher;
import util.Downloader;
import util.Logger;

public class NativeAdHelper {
    /**
     * Static lock, so only one bitmap is decoded at a time across all helper instances.
     */
    private static final Object[] decodeLock = new Object[0];
    /**
     * Weak keys let a view and its map entry be reclaimed once nothing else holds the view.
     */
    private static WeakHashMap<View, ViewTreeObserver.OnPreDrawListener> preDrawListeners = new WeakHashMap<>();
    private net.nend.android.RegularNativeAd ad;
    private View adView;
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BrowserLauncher.open(v.getContext(), ad.getClickUrl());
            ad.trackClick();
        }
    };
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { ad.openInformation(v.getContext()); }
    };
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Calls ad.trackImpression() on the first pre-draw with at least 50% of adView on
            // screen, then unregisters so it fires once.
            if (NativeAdHelper.isVisiblePercent(adView.getRootView(), adView, 50)) {
                ad.trackImpression();
                if (adView.getViewTreeObserver().isAlive()) {
                    adView.getViewTreeObserver().removeOnPreDrawListener(this);
                    preDrawListeners.remove(adView);
                }
            }

            // Returning true lets the current frame draw whether or not the impression was
            // recorded.
            return true;
        }
    };

    /**
     * 広告画像取得時のリクエスト。
     */
    private Downloader.Request<Bitmap> createBitmapRequest(final String url) {
        return new Downloader.Request<>(new Downloader.ResponseParser() {
            public Bitmap decode(byte[] response) {
                if (response != null) {
                    try {
                        synchronized (decodeLock) {
                            return BitmapFactory.decodeByteArray(response, 0, response.length);
                        }
                    } catch (OutOfMemoryError e) {
                        // Out of memory is logged and turned into a null result, which loadImage
                        // reports as a failure.
                        System.gc();
                        Logger.logException(net.nend.android.internal.b.NativeAdErrorCode.ERR_HTTP_REQUEST, e);
                    } catch (IllegalStateException e) {
                        Logger.logException(net.nend.android.internal.b.NativeAdErrorCode.ERR_HTTP_REQUEST, e);
                    }
                }
                return null;
            }

            @Override
            public Object parse(byte[] response) {
                return decode(response);
            }

            @Override
            public String getRequestUrl() { return url; }
        });
    }

    /**
     * 画像を非同期で取得します。
     *
     * @param url      画像のURL
     * @param listener  画像取得時のイベントを通知するリスナー
     */
    public void loadImage(final String url, final net.nend.android.RegularNativeAd ad, final net.nend.android.RegularNativeAd.ImageListener listener) {
        Bitmap cachedBitmap = ad.getImage(url);
        // A recycled cached bitmap can no longer be drawn, so it is downloaded again like a
        // missing one.
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            Downloader.Callback<Bitmap> imageLoaderListener = new Downloader.Callback<Bitmap>() {
                @Override
                public void onComplete(Bitmap result, Exception exception) {
                    if (result != null) {
                        // The listener is notified before the bitmap is stored in the ad's cache
                        // for later calls.
                        listener.onSuccess(result);
                        ad.putImage(url, result);
                    } else {
                        // Any null result, including a failed decode, is reported as a
                        // NativeAdException.
                        listener.onFailure(new NativeAdException(net.nend.android.internal.b.NativeAdErrorCode.ERR_UNEXPECTED));
                    }
                }
            };
            Downloader.getInstance().download(createBitmapRequest(url), imageLoaderListener);
        } else {
            listener.onSuccess(cachedBitmap);
        }
    }

    /**
     * ネイティブ広告と関連づけを行います。<br>
     * このメソッドを呼出すと指定されたViewに対しOnClickListener、OnPreDrawListenerが登録されます。
     *
     * @param adView    ネイティブ広告を表示させるViewパーツ。
     * @param infoView  情報ボタン。
     * @param ad 取得した広告データ。
     */
    public void activateAd(View adView, TextView infoView, net.nend.android.RegularNativeAd ad) {
        if (adView != null && infoView != null && ad != null) {
            // 事前にレンダリングを行った際に登録した登録を解除します。
            ViewTreeObserver.OnPreDrawListener listener = preDrawListeners.get(adView);
            if (listener != null) {
                ViewTreeObserver viewTreeObserver = adView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) { viewTreeObserver.removeOnPreDrawListener(listener); }
                preDrawListeners.remove(adView);
            }

            this.ad = ad;
            this.adView = adView;
            adView.setOnClickListener(adClickListener);
            infoView.setOnClickListener(infoClickListener);
            // No pre-draw listener is added for an ad whose impression is already tracked, so
            // impressions are counted once per ad.
            if (!this.ad.isImpressionTracked()) {
                if (adView.getViewTreeObserver().isAlive()) {
                    adView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    preDrawListeners.put(adView, preDrawListener);
                }
            }
        } else {
            Logger.logMessage("Parameter is invalid for activateAd.");
        }
    }

    /**
     * 指定されたviewが指定されたパーセント以上表示されているかを確認するメソッド。
     *
     * @param parent  ルートview
     * @param view    チェックするview
     * @param percent %
     * @return true/false
     */
    public static boolean isVisiblePercent(View parent, View view, int percent) {
        Rect visibleRect = new Rect();
        if (view == null || view.getVisibility() != View.VISIBLE) { return false; }
        // The area check runs only when parent is null or is itself attached to a parent; a
        // detached root view counts as not visible.
        if (parent == null || parent.getParent() != null) {
            if (!view.getGlobalVisibleRect(visibleRect)) { return false; }
            long visibleArea = (long) visibleRect.height() * visibleRect.width();
            long viewArea = (long) view.getHeight() * view.getWidth();

            // Areas are longs so large views cannot overflow. For a 200x100 view, 60 visible rows
            // give 12000*100 = 1200000, not below 50*20000 = 1000000, so true; 40 rows give
            // 800000, so false. A zero-size view is never visible.
            if (viewArea <= 0 || visibleArea * 100 < percent * viewArea) { return false; }
            return true;
        }
        return false;
    }
}
