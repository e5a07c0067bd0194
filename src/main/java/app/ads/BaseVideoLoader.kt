/*
 * Base for video ad loaders: it builds a video request from slot, API key and mediation name, runs
 * the inherited request with a parser supplied by the subclass, and turns each parsed ad into a
 * media promise from the inherited cache. After a response it records the time elapsed since
 * startTime. Ads with no streaming URL have their assets downloaded, and the rest are streamed.
 * cacheAd registers an ad with VideoCache and points the cache at that ad's directory.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import loader.AdLoader
import loader.AdRequest
import model.VideoAd
import promise.Promise
import promise.Transform
import util.EventTracker
import util.NendAdExecutor

abstract class BaseVideoLoader(context: Context?) : AdLoader(context!!) {

  override fun buildRequest(
    slotId: Int,
    apiKey: String?,
    mediationName: String?
  ): AdRequest.Builder<*> {
    return VideoAdRequest.Builder()
        .setSlotId(slotId)
        .setApiKey(apiKey)
        .setMediationName(mediationName)
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so an ad without a cache directory is neither
   * registered nor used to change the cache directory.
   */
  fun cacheAd(ad: VideoAd) {
    val cacheDir = ad.cacheDirectoryPath
    if (!TextUtils.isEmpty(cacheDir)) {
      VideoCache.cacheAd(ad)
      cache.setDirectory(cacheDir)
    }
  }

  protected fun <V : VideoAd> loadAd(
    slotId: Int,
    apiKey: String?,
    mediationName: String?,
    customParam: String?,
    parser: NendAdExecutor.ResponseParser<V>
  ): Promise<V> {
    // The context is read before the request is sent, so a missing context throws here and no
    // network call is made.
    val context = contextRef.get() ?: throw IllegalStateException("Context is null")
    return request(slotId, apiKey, mediationName, customParam, parser)
        .then(Transform<V?, Promise<out V>> { value ->
          EventTracker.track("ApiResponseTimeEvent",
              System.currentTimeMillis() - startTime)
          // A null parse result and a null media promise from the cache both reach the
          // IllegalStateException below.
          if (value != null) {
            // Ads without a streaming URL have their assets downloaded first
            val promise = if (TextUtils.isEmpty(value.streamingUrl)) {
              cache.downloadAssets(value, context)
            } else {
              cache.streamVideo(value, context)
            }
            if (promise != null) {
              return@Transform promise
            }
          }
          throw IllegalStateException("Response data is null")
        })
  }
}
