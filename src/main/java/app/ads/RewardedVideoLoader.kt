/*
 * Loads rewarded video ads by passing slot, key, mediation name and custom parameter to the
 * inherited loadAd. The private parser records each JSON response and builds a RewardedVideoAd
 * from it. BaseVideoLoader handles request building, response timing and the choice between asset
 * download and streaming.
 */
package app.ads

import android.content.Context
import loader.AdLoader
import model.RewardedVideoAd
import org.json.JSONObject
import promise.Promise
import util.EventTracker
import util.NendAdExecutor

class RewardedVideoLoader(context: Context?) : BaseVideoLoader(context) {
    fun loadRewardedVideo(
            slotId: Int,
            apiKey: String,
            mediationName: String?,
            customParam: String?
    ): Promise<RewardedVideoAd> {
        return loadAd(slotId, apiKey, mediationName, customParam, parser)
    }

    private val parser: NendAdExecutor.ResponseParser<RewardedVideoAd> = RewardedResponseParser()

    private class RewardedResponseParser : AdLoader.JsonParser<RewardedVideoAd>() {

        override fun parse(json: JSONObject): RewardedVideoAd {
            return parseRewarded(json)
        }

        private fun parseRewarded(json: JSONObject): RewardedVideoAd {
            EventTracker.track("JsonResponseEvent", json)
            return RewardedVideoAd.create(json)
        }
    }
}
