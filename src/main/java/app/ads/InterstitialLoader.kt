/*
 * Loads interstitial video ads through the base video pipeline and, when configured, falls back to
 * a full board ad. With a fallback slot above zero and a non-empty fallback key, any error from
 * the video load becomes null. The handle step then either passes the video ad through or calls
 * fetchAd with the fallback slot, key and listener. Otherwise the plain video promise is returned
 * after a hint is logged. The parser records each JSON response before building the ad from it.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import exception.AdException
import loader.AdLoader
import model.InterstitialVideoAd
import net.nend.android.FullBoardAd
import net.nend.android.FullBoardAdLoader
import org.json.JSONObject
import promise.Deferred
import promise.Promise
import promise.PromiseLite
import util.EventTracker
import util.Logger
import util.NendAdExecutor

class InterstitialLoader(val context: Context?) : BaseVideoLoader(context) {

  fun loadAd(slotId: Int, apiKey: String,
             mediationName: String?, customJsonString: String?): Promise<InterstitialVideoAd> {
    // No fallback arguments are passed, so fallbackSlotId stays 0 and this path never uses the
    // full board fallback.
    return loadWithFallback(slotId, apiKey, mediationName, customJsonString)
  }

  fun loadWithFallback(slotId: Int, apiKey: String, mediationName: String?,
                       customJsonString: String?, fallbackSlotId: Int = 0,
                       fallbackApiKey: String? = null,
                       listener: FullBoardAd.Listener? = null): Promise<InterstitialVideoAd> {
    val promise = loadAd(slotId, apiKey, mediationName, customJsonString, parser)
    // The full board fallback is only used when a fallback slot and key are configured
    if (fallbackSlotId > 0 && !TextUtils.isEmpty(fallbackApiKey)) {
      // Mapping the error to null lets handle treat a failed video load the same as a missing ad
      // and go to the fallback.
      return promise.onErrorReturn { _ ->
        Logger.warn("Failed to load Interstitial Ad. Fallback full board ad.")
        null
      }.handle { interstitial: InterstitialVideoAd?, _: Throwable? ->
        if (interstitial != null) {
          PromiseLite.resolved(interstitial)
        } else {
          // On this path the listener must be given, because fetchAd attaches it to the loaded
          // full board ad.
          fetchAd(context, fallbackSlotId, fallbackApiKey!!, listener!!)
        }
      }
    }
    Logger.warn("You can use fallback option at Interstitial Ad. Let's check the wiki.")
    return promise
  }

  /**
   * Wraps the callback-based FullBoardAdLoader in a promise. Any of its errors becomes
   * FAILED_AD_FALLBACK, and the original error detail is dropped.
   */
  fun fetchAd(context: Context?, fallbackSlotId: Int,
              fallbackApiKey: String,
              listener: FullBoardAd.Listener): Promise<InterstitialVideoAd> {
    val deferred: Deferred<InterstitialVideoAd> = PromiseLite.deferred()
    FullBoardAdLoader(context, fallbackSlotId, fallbackApiKey).load(object : FullBoardAdLoader.Callback {
      override fun onFailure(error: FullBoardAdLoader.LoadError) {
        deferred.reject(AdException(net.nend.android.internal.b.a.VideoAdErrorCode.FAILED_AD_FALLBACK))
      }

      override fun onSuccess(ad: FullBoardAd) {
        // The listener is set before the promise resolves, so it is already attached when
        // consumers receive the wrapped ad.
        ad.setListener(listener)
        deferred.resolve(InterstitialVideoAd.create(ad))
      }
    })
    return deferred.promise()
  }

  /**
   * One parser instance serves every load made through this loader.
   */
  val parser: NendAdExecutor.ResponseParser<InterstitialVideoAd> = InterstitialResponseParser()

  private class InterstitialResponseParser : AdLoader.JsonParser<InterstitialVideoAd>() {

    override fun parse(json: JSONObject): InterstitialVideoAd {
      return parseInterstitial(json)
    }

    private fun parseInterstitial(json: JSONObject): InterstitialVideoAd {
      EventTracker.track("JsonResponseEvent", json)
      return InterstitialVideoAd.create(json)
    }
  }
}
