/*
 * Builds the base AdRequest URL, with spot, apikey and optional mediation only, as a
 * VideoAdRequest.
 */
package app.ads

import loader.AdRequest

/**
 * A request for a rewarded or interstitial video ad.
 */
class VideoAdRequest private constructor(builder: Builder) : AdRequest(builder) {

  class Builder : AdRequest.Builder<VideoAdRequest>() {
    override fun build(): VideoAdRequest = VideoAdRequest(this)
  }
}
