/*
 * A native video ad as players see it. Its VideoClickOption decides whether a tap in
 * NativeVideoView plays full screen or opens the click URL.
 */
package net.nend.android;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * A native video ad.
 */
public interface NativeVideo {
    /**
     * What a tap on the video does.
     */
    enum VideoClickOption {
        /**
         * getCode gives the 1 or 2 here; NativeAdRequest sends it as video_click_option only when
         * it is above 0.
         */
        FullScreen(1), LP(2);

        private final int code;

        VideoClickOption(int code) {
            this.code = code;
        }

        /**
         * The code sent in the ad request.
         */
        public int getCode() {
            return code;
        }
    }

    void destroy();

    void registerClickableViews(ArrayList<View> views);

    void setListener(NativeVideoListener listener);

    Bitmap getImage();

    String getImageUrl();

    String getDescription();

    String getSubtitle();

    String getLinkUrl();

    String getAdLabel();

    int getDuration();

    float getAspectRatio();

    void unregisterClickableViews();
}
