/*
 * Tracks a video ad's progress. Each track call fires a beacon and may advance state, which only
 * moves forward in State's declared order. shouldTrackViewed decides when the viewed point is
 * reached.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import model.NativeVideoAdData
import util.Downloader
import util.Logger

/**
 * Sends a video ad's beacons and keeps how far the ad has got.
 */
class VideoTracker @JvmOverloads constructor(state: State = State.STANDBY) {
  /**
   * In the order an ad goes through them.
   */
  enum class State { STANDBY, IMPRESSION, CLICKED, VIEWED, COMPLETED, ERROR }

  var state: State = state
    private set

  /**
   * True while the ad has been seen and not yet viewed, completed or failed.
   */
  fun isActive(): Boolean = state == State.IMPRESSION || state == State.CLICKED

  /**
   * Sends the beacon at url (none when it is empty) and moves to state when that is further on.
   */
  @Synchronized
  fun track(context: Context?, url: String?, state: State) {
    if (!TextUtils.isEmpty(url)) {
      // A failed beacon is only logged, and state still advances.
      Downloader.getInstance().fetch(url) { response -> response }.onErrorReturn { error ->
        Logger.warn("Beacon failed: $error")
        null
      }
    }
    // Compares by declaration order, so at VIEWED a later track with CLICKED still sends its
    // beacon but keeps VIEWED.
    if (state > this.state) {
      this.state = state
    }
  }

  /**
   * The viewed point is half the duration, which is in seconds: 30 gives 15000 ms and 15 gives
   * 7500 ms.
   */
  companion object {
    @JvmField
    val STATES: List<State> = State.values().toList()

    /**
     * True for an active ad that completed or played half its duration.
     */
    @JvmStatic
    fun shouldTrackViewed(adData: NativeVideoAdData, active: Boolean, positionMs: Int, completed: Boolean): Boolean =
      active && (completed || positionMs >= adData.duration * 1000 / 2)
  }
}
