/*
 * Reads every field of a native video ad from the server's JSON once, in the constructor, and
 * keeps that JSON. Parcelling writes the JSON text and the cache directory. CREATOR rebuilds the
 * ad by parsing that text through the same constructor, so a new field needs only a line there.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native video ad as the ad server gave it. It is parcelled as that JSON and its cache
 * directory.
 */
public class NativeVideoAdData extends NativeAd implements Parcelable {
    public static final Creator<NativeVideoAdData> CREATOR = new Creator<NativeVideoAdData>() {
        @Override
        public NativeVideoAdData createFromParcel(Parcel in) {
            try {
                // Reads in writeToParcel's order: the JSON first, then the path.
                NativeVideoAdData data = new NativeVideoAdData(new JSONObject(in.readString()));
                data.cacheDirectoryPath = in.readString();
                return data;
            } catch (JSONException e) {
                // Text that doesn't parse stops the unparcelling with an unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public NativeVideoAdData[] newArray(int size) {
            return new NativeVideoAdData[size];
        }
    };

    /**
     * Kept so the parcel holds the ad as the server sent it, not field by field.
     */
    private final JSONObject json;
    public final String clickUrl;
    public final String clickTrackingUrl;
    public final String informationUrl;
    public final String description;
    public final String subtitle;
    public final String linkUrl;
    public final String adLabel;
    /**
     * In seconds.
     */
    public final int duration;
    /**
     * optDouble gives NaN when aspect_ratio is missing.
     */
    public final float aspectRatio;
    public final String impressionUrl;
    public final String viewedUrl;
    public final String completionUrl;
    public final String stopUrl;
    public final String errorUrl;

    NativeVideoAdData(JSONObject json) {
        this.json = json;
        // Every optString here gives an empty string, not null, for an absent key.
        videoUrl = json.optString("video_url");
        imageUrl = json.optString("image_url");
        clickUrl = json.optString("click_url");
        clickTrackingUrl = json.optString("click_tracking_url");
        informationUrl = json.optString("information_url");
        description = json.optString("description");
        subtitle = json.optString("subtitle");
        linkUrl = json.optString("link_url");
        adLabel = json.optString("ad_label");
        // Zero when absent. VideoTracker.shouldTrackViewed turns this into milliseconds.
        duration = json.optInt("duration");
        aspectRatio = (float) json.optDouble("aspect_ratio");
        impressionUrl = json.optString("impression_url");
        viewedUrl = json.optString("viewed_url");
        completionUrl = json.optString("completion_url");
        stopUrl = json.optString("stop_url");
        errorUrl = json.optString("error_url");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeString(cacheDirectoryPath);
    }
}
