/*
 * Builds the native ad URL. AdRequest.Builder makes the base URL, and this builder's uri override
 * adds history and video_click_option, which AdRequest's constructor picks up during build.
 */
package app.ads

import android.net.Uri
import loader.AdRequest

/**
 * A request for a native ad: it also sends the recent slots and the video click option.
 */
class NativeAdRequest private constructor(builder: Builder) : AdRequest(builder) {

  class Builder : AdRequest.Builder<NativeAdRequest>() {
    private var history: List<Int> = emptyList()
    private var videoClickOption = 0

    fun setHistory(history: List<Int>): Builder {
      // Copied, so later changes to the caller's list don't reach the request.
      this.history = ArrayList(history)
      return this
    }

    fun setVideoClickOption(videoClickOption: Int): Builder {
      this.videoClickOption = videoClickOption
      return this
    }

    override fun uri(): Uri.Builder {
      val uri = super.uri()
      // An empty history sends no parameter; [3, 5] is joined into one history value, 3,5.
      if (history.isNotEmpty()) {
        uri.appendQueryParameter("history", history.joinToString(","))
      }
      // Zero, the default, and negative codes are left out; VideoClickOption.getCode gives 1 or 2.
      if (videoClickOption > 0) {
        uri.appendQueryParameter("video_click_option", videoClickOption.toString())
      }
      return uri
    }

    override fun build(): NativeAdRequest = NativeAdRequest(this)
  }
}
