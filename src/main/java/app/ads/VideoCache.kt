/*
 * Makes sure a video ad's file is on disk before it is played. downloadAssets names the file by
 * hashing the video URL and borrows the directory of a kept ad with the same URL from the shared
 * static map. prepare downloads only when that file is missing, then records its directory in the
 * ad. Players later open cacheDirectoryPath joined with the same hash.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import base.BaseAd
import model.VideoAd
import promise.Promise
import promise.PromiseLite
import util.Downloader
import util.UrlHasher
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Ad videos on disk, in the app's cache directory until a kept ad names another.
 */
class VideoCache(context: Context) {
  private var directory: File = context.cacheDir

  fun setDirectory(path: String) {
    directory = File(path)
  }

  fun file(cacheId: String): File = File(directory, cacheId)

  /**
   * Downloads the ad's video to output, unless it is there already, and records its directory in
   * the ad.
   */
  fun <T : BaseAd> prepare(ad: T, context: Context, cacheId: String, output: File): Promise<T> {
    if (output.exists()) {
      ad.cacheDirectoryPath = output.parent
      return PromiseLite.resolved(ad)
    }
    // A failed fetch fails the returned promise before anything is written.
    return Downloader.getInstance().fetch(ad.videoUrl) { response ->
      output.parentFile?.mkdirs()
      output.writeBytes(response)
      ad.cacheDirectoryPath = output.parent
      ad
    }
  }

  /**
   * Null when the ad has no video URL. A kept ad with the same URL lends its file.
   */
  fun <T : VideoAd> downloadAssets(ad: T, context: Context): Promise<T>? {
    val url = ad.videoUrl
    if (TextUtils.isEmpty(url)) {
      return null
    }
    val cacheId = UrlHasher.hash(url)
    // The map is shared by all instances. With a kept ad at /d, the output is /d/<hash>, and
    // prepare skips the download when that file exists.
    val kept = ads[url]?.cacheDirectoryPath
    val output = if (kept != null) File(kept, cacheId) else file(cacheId)
    return prepare(ad, context, cacheId, output)
  }

  /**
   * A streamed video needs no download.
   */
  fun <T : VideoAd> streamVideo(ad: T, context: Context): Promise<T> = PromiseLite.resolved(ad)

  companion object {
    private val ads = ConcurrentHashMap<String, VideoAd>()

    @JvmStatic
    fun cacheAd(ad: VideoAd) {
      // The last ad kept for a URL wins. A null videoUrl throws, as ConcurrentHashMap takes no
      // null keys.
      ads[ad.videoUrl] = ad
    }
  }
}
