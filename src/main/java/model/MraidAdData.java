/*
 * Writes the video URL and then the cache path into a parcel; any reader must take them back in
 * that order. describeContents reports 0, meaning no file descriptors.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import base.BaseAd;

/**
 * Base of the loaded video ads, handed to the MRAID screen in its Intent.
 */
public abstract class MraidAdData extends BaseAd implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(cacheDirectoryPath);
    }
}
