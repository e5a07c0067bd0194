/*
 * Reads the video and streaming URLs, empty when absent; the no-argument constructor leaves both
 * null.
 */
package model;

import org.json.JSONObject;

public class VideoAd extends MraidAdData {
    public String streamingUrl;

    VideoAd() {
    }

    VideoAd(JSONObject json) {
        videoUrl = json.optString("video_url");
        streamingUrl = json.optString("streaming_url");
    }
}
