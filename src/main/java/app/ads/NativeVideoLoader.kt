/*
 * Loads native video ads. The request carries the recent slot history and the video click option
 * code. The response is parsed, and the cache then prepares a video file named from a hash of the
 * video URL. The ad's image is then loaded as a bitmap and paired with the ad. If fallbackOrder is
 * above zero and fallbackName is not empty, any failure becomes null and starts a regular native
 * ad load, which settles a deferred through NativeLoadListener. Otherwise the pair is unwrapped
 * back to the ad. The mutable fields are read when loadNativeVideo runs, so set them before
 * calling it.
 */
package app.ads

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import base.BaseAd
import bitmap.BitmapCache
import exception.AdException
import loader.AdLoader
import model.NativeAd
import net.nend.android.NativeVideo
import net.nend.android.RegularNativeAd
import net.nend.android.RegularNativeAdLoader
import org.json.JSONObject
import promise.Deferred
import promise.Promise
import promise.PromiseLite
import promise.Transform
import promise.Tuple
import util.BitmapFetcher
import util.EventTracker
import util.Logger
import util.NendAdExecutor
import util.UrlHasher

class NativeVideoLoader(
    context: Context?,
    private val slotId: Int,
    private val apiKey: String,
    val videoClickOption: NativeVideo.VideoClickOption
) : AdLoader(context!!) {
    var mediationName: String? = null
    var customParam: String? = null
    /**
     * Recent slot ids, capped at four by addHistory, and sent with every request that buildRequest
     * creates.
     */
    private val history: ArrayList<Int> = ArrayList()
    var fallbackName: String? = null
    var fallbackOrder = 0

    fun loadNativeVideo(): Promise<NativeAd> {
        val promise = loadAd(slotId, apiKey, mediationName, customParam, responseParser)
                .then(NativeVideoToBitmap)
        return if (fallbackOrder > 0 && !TextUtils.isEmpty(fallbackName)) {
            // Errors from the request, the video preparation and the bitmap load are all turned
            // into null here, which the next step reads as the signal to fall back.
            promise.onErrorReturn(NativeFallbackHandler)
                    .then { tuple ->
                        if (tuple != null) {
                            PromiseLite.resolved(tuple.first)
                        } else {
                            // Fall back to a regular native ad
                            val deferred: Deferred<NativeAd> = PromiseLite.deferred()
                            // fallbackOrder is used as the slot and fallbackName as the key of the
                            // regular loader, and NativeLoadListener settles the deferred that is
                            // returned.
                            RegularNativeAdLoader(contextRef.get(), fallbackOrder, fallbackName)
                                    .load(NativeLoadListener(deferred))
                            deferred.promise()
                        }
                    }
        } else {
            Logger.warn("You can use fallback option at Native Video Ad. Let's check the wiki.")
            // Without a fallback, only the ad is returned and the bitmap is dropped, though it
            // stays in BitmapCache.
            promise.then(NativeVideoUnwrap)
        }
    }

    public override fun buildRequest(slotId: Int, apiKey: String?, mediationName: String?): NativeAdRequest.Builder {
        // The cast brings back the native builder type after the shared setters, so the
        // native-only setHistory and setVideoClickOption can be chained.
        return (NativeAdRequest.Builder()
                .setSlotId(slotId)
                .setApiKey(apiKey)
                .setMediationName(mediationName) as NativeAdRequest.Builder)
                .setHistory(history)
                .setVideoClickOption(videoClickOption.getCode())
    }

    /**
     * Example: history [1, 2, 3, 4] plus addHistory(5) reaches size 5, so the oldest entry is
     * removed, leaving [2, 3, 4, 5].
     */
    fun addHistory(slotId: Int) {
        history.add(slotId)
        // Only the four most recent entries are kept
        if (history.size > 4) {
            history.removeAt(0)
        }
    }

    /**
     * Only switches the cache directory, and only for a non-empty path; the ad itself is not
     * registered anywhere here.
     */
    fun cacheAssets(ad: NativeAd) {
        val cachePath = ad.cacheDirectoryPath
        if (!TextUtils.isEmpty(cachePath)) {
            cache.setDirectory(cachePath)
        }
    }

    private fun <V : BaseAd> loadAd(
        slotId: Int,
        apiKey: String,
        mediationName: String?,
        customParam: String?,
        parser: NendAdExecutor.ResponseParser<V>
    ): Promise<V> {
        val context = contextRef.get() ?: throw IllegalStateException("Context is null")
        return request(slotId, apiKey, mediationName, customParam, parser)
                .then(Transform { value: V ->
                    EventTracker.track(
                        "ApiResponseTimeEvent",
                        System.currentTimeMillis() - startTime
                    )
                    val videoUrl = value.videoUrl
                    // Hashing the video URL gives the same cache id, and so the same cache file,
                    // for the same URL across loads.
                    val cacheId = UrlHasher.hash(videoUrl)
                    val output = cache.file(cacheId)
                    // The promise from prepare, built from the ad, context, id and target file,
                    // becomes the result of the load.
                    cache.prepare(value, context, cacheId, output)
                })
    }

    private val responseParser: AdLoader.JsonParser<NativeAd> = NativeResponseParser()

    /**
     * Every failure is reported as FAILED_AD_FALLBACK, whatever RegularNativeAdLoader returned.
     */
    class NativeLoadListener(private val deferred: Deferred<NativeAd>) : RegularNativeAdLoader.Listener {
        override fun onSuccess(ad: RegularNativeAd) {
            deferred.resolve(NativeAd.create(ad))
        }

        override fun onFailure(error: RegularNativeAdLoader.LoadError) {
            deferred.reject(AdException(net.nend.android.internal.b.a.VideoAdErrorCode.FAILED_AD_FALLBACK))
        }
    }

    /**
     * Records the raw JSON response as an event before building the NativeAd from it.
     */
    private class NativeResponseParser : AdLoader.JsonParser<NativeAd>() {
        override fun parse(json: JSONObject): NativeAd {
            return parseNative(json)
        }

        private fun parseNative(json: JSONObject): NativeAd {
            EventTracker.track("JsonResponseEvent", json)
            return NativeAd.create(json)
        }
    }

    object NativeVideoToBitmap : Transform<NativeAd?, Promise<Tuple<NativeAd?, Bitmap>>> {
        override fun apply(ad: NativeAd?): Promise<Tuple<NativeAd?, Bitmap>> {
            // A null ad makes loadBitmap reject with FAILED_AD_DOWNLOAD, so the pair is built only
            // for an ad that exists.
            return PromiseLite.zip(PromiseLite.resolved(ad), loadBitmap(ad))
        }
    }

    object NativeFallbackHandler : Transform<Throwable, Tuple<NativeAd?, Bitmap>?> {
        override fun apply(e: Throwable): Tuple<NativeAd?, Bitmap>? {
            Logger.warn("Failed to load Native Video Ad. Fallback normal Native ad.")
            // Returning null, not rethrowing, is what makes loadNativeVideo start the regular
            // native fallback.
            return null
        }
    }

    object NativeVideoUnwrap : Transform<Tuple<NativeAd?, Bitmap>?, Promise<NativeAd?>> {
        override fun apply(tuple: Tuple<NativeAd?, Bitmap>?): Promise<NativeAd?> {
            return PromiseLite.resolved(if (tuple != null) tuple.first else null)
        }
    }

    companion object {
        @JvmStatic
        fun loadBitmap(ad: NativeAd?): Promise<Bitmap> {
            if (ad == null) {
                return PromiseLite.rejected(AdException(net.nend.android.internal.b.a.VideoAdErrorCode.FAILED_AD_DOWNLOAD))
            }
            val url = ad.imageUrl
            val cached = BitmapCache.get(url)
            // A cached bitmap is reused only while it is not recycled; otherwise the image is
            // fetched again on the shared executor.
            return if (cached != null && !cached.isRecycled) {
                PromiseLite.resolved(cached)
            } else PromiseLite.create(NendAdExecutor.getInstance().executor, BitmapFetcher.create(url))
                .then { bitmap: Bitmap? ->
                    if (bitmap != null) {
                        // Successful fetches are stored under their URL, so the next load of the
                        // same image can skip the fetch.
                        BitmapCache.put(url, bitmap)
                        PromiseLite.resolved(bitmap)
                    } else {
                        // A fetch that yields no bitmap rejects with the same download error as a
                        // null ad.
                        PromiseLite.rejected(AdException(net.nend.android.internal.b.a.VideoAdErrorCode.FAILED_AD_DOWNLOAD))
                    }
                }
        }
    }
}
