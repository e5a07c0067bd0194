/*
 * Wraps one native video ad's data together with a VideoTracker whose state records how far the ad
 * has progressed, and turns player events into tracking calls and listener callbacks.
 * notifyPlayStart records the impression while the state is below IMPRESSION. updateProgress and
 * notifyPlayEnd ask VideoTracker whether the viewed point is reached, notifyPlayEnd also reports
 * completion or stop, and onPlayError reports an error URL. Viewed, completion and click tracking
 * run only once the ad is activated: state at least IMPRESSION and ad data present. Instances come
 * from Builder or from a Parcel that keeps the ad data, click option, play position, playback
 * state and spot id.
 */
package nativevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.ads.NativeVideoLoader;
import app.ads.VideoTracker;

import image.BitmapLoader;

import model.NativeVideoAdData;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.FullScreenPlayListener;
import net.nend.android.NativeVideo;
import net.nend.android.NativeVideoListener;
import net.nend.android.NativeVideoView;
import net.nend.android.RegularNativeAd;
import net.nend.android.VideoPlayListener;

import util.AdvertisingIdFetcher;
import util.DeviceInfo;
import util.Logger;
import util.BrowserLauncher;

import vast.ErrorCode;
import vast.MacroReplacer;

public class NativeVideoAd implements Parcelable, net.nend.android.NativeVideo {
    /**
     * Rebuilds an ad through the private Parcel constructor; the context, callback, listener,
     * clickable views and ad info are not restored and start at their defaults.
     */
    public static final Creator<NativeVideo> CREATOR = new Creator<NativeVideo>() {
        @Override
        public NativeVideo createFromParcel(Parcel in) {
            return new NativeVideoAd(in);
        }

        @Override
        public NativeVideo[] newArray(int i) {
            return new NativeVideo[i];
        }
    };

    /**
     * Held weakly, so get() returns null once the context is gone; handleImpression and
     * onViewClick pass that result on without a check, while onPlayError skips tracking when it is
     * null.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);
    private WeakReference<NativeVideoLoader> callbackRef = new WeakReference<>(null);
    private ArrayList<View> clickableViews;
    /**
     * Created in both constructors; its state decides whether the ad counts as activated.
     */
    private final VideoTracker tracker;
    private final int spotId;
    private final NativeVideo.VideoClickOption adType;
    private boolean fullScreen;
    private RegularNativeAd adInfo;
    private NativeVideoAdData adData;
    private int playPosition;
    private NativeVideoListener listener;
    private Bitmap icon;
    /**
     * Notified and then emptied by destroy(); being a set, a listener added twice is called once.
     */
    Set<DestroyListener> destroyListeners = new HashSet<>();


    // Tracks the impression only while the ad is still in STANDBY.
    private void prepareNativeVideo(Context context) {
        if (getPlaybackState() == VideoTracker.State.STANDBY) {
            tracker.track(context, adData.impressionUrl, VideoTracker.State.IMPRESSION);
        } else {
            Logger.warn("This NendAdNativeVideo has been activated.");
        }
    }

    private boolean isActivated() {
        // Also false after destroy() on a loaded ad, because destroy() nulls adData even when the
        // tracker already passed IMPRESSION.
        return getPlaybackState().ordinal() >= VideoTracker.State.IMPRESSION.ordinal() && adData != null;
    }

    private boolean hasActiveTracker() {
        return tracker != null && tracker.isActive();
    }

    /**
     * Read back by the ordinal that writeToParcel stores, so a round trip returns the same option
     * only while this order matches VideoClickOption's declaration order.
     */
    private static final ArrayList<NativeVideo.VideoClickOption> ACTION_TYPES = new ArrayList<NativeVideo.VideoClickOption>() {
        {
            add(NativeVideo.VideoClickOption.FullScreen);
            add(NativeVideo.VideoClickOption.LP);
        }
    };

    // Releases the ad, its listeners and click handlers.
    @Override
    public void destroy() {
        // Destroy listeners run first, while the ad data is still set.
        for (DestroyListener listener : destroyListeners) {
            listener.onDestroy();
        }
        destroyListeners.clear();
        // A loaded ad hands its data to the loader's cacheAssets if the loader is still reachable,
        // then drops the data and image, which makes isLoaded() false afterwards.
        if (isLoaded()) {
            NativeVideoLoader loader = callbackRef.get();
            if (loader != null) {
                loader.cacheAssets(adData);
            }
            adData = null;
            icon = null;
        } else {
            // If not loaded type ad, delete ad info.
            adInfo = null;
        }
        // finally, release listener.
        listener = null;
        unregisterClickableViews();
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    void handleImpression(int startPosition, int duration) {
        // Compared by ordinal, so only a tracker below IMPRESSION triggers the impression and
        // onImpression; later play starts add no second impression.
        if (getPlaybackState().ordinal() < VideoTracker.State.IMPRESSION.ordinal()) {
            prepareNativeVideo(contextRef.get());
            if (listener != null) {
                listener.onImpression(this);
            }
        }
    }

    // Registers the views that open the click URL.
    @Override
    public void registerClickableViews(ArrayList<View> views) {
        // Copied so that later changes to the caller's list do not change what
        // unregisterClickableViews() clears.
        clickableViews = new ArrayList<>(views);
        for (final View view : views) {
            // Views of type NativeVideoView get no click handler; unregisterClickableViews() skips
            // the same type so the two stay symmetric.
            if (!(view instanceof NativeVideoView)) {
                // The handler ignores which view was clicked and always opens getClickUrl() with
                // the weakly held context.
                view.setOnClickListener(this::onViewClick);
            }
        }
    }

    @Override
    public void setListener(NativeVideoListener listener) {
        this.listener = listener;
    }

    public NativeVideoAdData getAdData() {
        return adData;
    }

    void trackViewed(Context context) {
        if (!isActivated()) {
            Logger.warn("NendAdNativeVideo is not activated yet...");
            return;
        }
        tracker.track(context, adData.viewedUrl, VideoTracker.State.VIEWED);
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isLoaded() {
        return adData != null;
    }

    public NativeVideo.VideoClickOption getAdType() {
        return adType;
    }

    // Image of the ad, loaded on first use.
    @Override
    public Bitmap getImage() {
        // A null result leaves icon unset, so the next call loads again.
        if (icon == null) {
            icon = BitmapLoader.load(adData.imageUrl);
        }
        return icon;
    }

    @Override
    public String getImageUrl() {
        return adData.imageUrl;
    }

    public String getClickUrl() {
        return adData.clickUrl;
    }

    @Override
    public String getDescription() {
        return adData.description;
    }

    @Override
    public String getSubtitle() {
        return adData.subtitle;
    }

    @Override
    public String getLinkUrl() {
        return adData.linkUrl;
    }

    @Override
    public String getAdLabel() {
        return adData.adLabel;
    }

    @Override
    public int getDuration() {
        return adData.duration;
    }

    @Override
    public float getAspectRatio() {
        return adData.aspectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Removes the click handlers set on the registered views.
    @Override
    public void unregisterClickableViews() {
        // Does nothing before any registration; afterwards the list is emptied, so a second call
        // changes nothing.
        if (clickableViews != null) {
            for (View view: clickableViews) {
                if (!(view instanceof NativeVideoView)) {
                    view.setOnClickListener(null);
                }
            }
            clickableViews.clear();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor: ad data, click option
        // ordinal, play position, state ordinal, spot id.
        dest.writeParcelable(adData, 0);
        dest.writeInt(adType.ordinal());
        dest.writeInt(playPosition);
        dest.writeInt(getPlaybackState().ordinal());
        dest.writeInt(spotId);
    }

    /**
     * Copies every builder field and creates a new tracker, whereas the Parcel constructor
     * restores the tracker's saved state.
     */
    NativeVideoAd(NativeVideoAd.Builder builder) {
        adData = builder.adData;
        adType = builder.adType;
        adInfo = builder.adInfo;
        spotId = builder.spotId;
        icon = builder.icon;
        tracker = new VideoTracker();
    }

    public void setContextRef(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public void setCallbackRef(WeakReference<NativeVideoLoader> callbackRef) {
        this.callbackRef = callbackRef;
    }

    private void trackClick(Context context) {
        tracker.track(context, adData.clickTrackingUrl, VideoTracker.State.CLICKED);
    }

    private void onViewClick(View view) {
        openClickUrl(contextRef.get(), getClickUrl());
    }

    VideoTracker.State getPlaybackState() {
        return tracker == null ? VideoTracker.State.STANDBY : tracker.getState();
    }

    public void openClickUrl(Context context, String clickUrl) {
        // The check comes first, so a click before the impression neither tracks nor opens
        // anything.
        if (!isActivated()) {
            Logger.warn("NendAdNativeVideo is not activated yet...");
            return;
        }

        // Click tracking, the browser and onClickAd run in that order.
        trackClick(context);
        BrowserLauncher.open(context, clickUrl);
        if (listener != null) {
            listener.onClickAd(this);
        }
    }

    void requestClickInformation(Context context) {
        AdvertisingIdFetcher.Request parameter = new AdvertisingIdFetcher.Request(context);
        // onClickInformation is called right after fetch is started, whatever the fetch later
        // delivers.
        AdvertisingIdFetcher.getInstance().fetch(parameter, (gaid, exception) -> openInformation(context, gaid, exception));
        if (listener != null) {
            listener.onClickInformation(this);
        }
    }

    private void openInformation(Context context, String gaid, Exception exception) {
        // With informationUrl B, uid U, spot 5 and gaid G the page is B?uid=U&spot=5&gaid=G;
        // values are not URL-encoded, a null gaid becomes the text null, and Locale.ROOT keeps the
        // spot digits ASCII.
        BrowserLauncher.open(context, String.format(Locale.ROOT, "%s?uid=%s&spot=%d&gaid=%s",
                adData.informationUrl, DeviceInfo.getUid(context), spotId, gaid));
    }

    public void startFullscreenPlayback(Context context, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, FullscreenVideoPlayingActivity.class);
        intent.putExtras(FullscreenVideoPlayingActivity.createBundle(playPosition, adData, fullScreen, resultReceiver));
        // From an Activity the player opens in the same task with a fade; any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    boolean checkProgress(int currentPosition, boolean completed) {
        // Delegates the viewed-threshold decision to VideoTracker, passing the position, the
        // completed flag and whether the tracker is active.
        return VideoTracker.shouldTrackViewed(adData, hasActiveTracker(), currentPosition, completed);
    }

    void trackCompletion(Context context, boolean completed) {
        if (!isActivated()) {
            Logger.warn("NendAdNativeVideo is not activated yet...");
            return;
        }
        // A stop before the end reports stopUrl but still moves the tracker to COMPLETED.
        if (completed) {
            tracker.track(context, adData.completionUrl, VideoTracker.State.COMPLETED);
        } else {
            tracker.track(context, adData.stopUrl, VideoTracker.State.COMPLETED);
        }
    }

    void addDestroyListener(DestroyListener listener) {
        destroyListeners.add(listener);
    }

    public void notifyPlayStart(int playPosition, int duration, NativeVideoView videoView, VideoPlayListener videoAdListener) {
        handleImpression(playPosition, duration);
        if (videoAdListener != null) {
            // The full-screen callback needs both a view playing full screen and a
            // FullScreenPlayListener; otherwise onStartPlay is used.
            if (videoView.playingFullScreen && videoAdListener instanceof FullScreenPlayListener) {
                ((FullScreenPlayListener) videoAdListener).onStartFullScreenPlay(videoView);
            } else {
                videoAdListener.onStartPlay(videoView);
            }
        }
    }

    public void updateProgress(Context context, int playPosition, int duration) {
        // The position is stored before the check, so checkProgress sees the new value.
        setPlayPosition(playPosition);
        if (checkProgress(getPlayPosition(), false)) {
            trackViewed(context);
        }
    }

    public void notifyPlayEnd(Context context, int currentPosition, boolean completed, NativeVideoView videoView, VideoPlayListener videoAdListener, boolean fullScreen) {
        // Check the progress being viewed
        if (checkProgress(currentPosition, completed)) {
            trackViewed(context);
        }

        // Stored only after the viewed check, which uses currentPosition directly.
        setPlayPosition(currentPosition);

        // Check the progress for complete
        trackCompletion(context, completed);

        // Handles listener
        if (videoAdListener != null) {
            // A completed play always calls onCompletePlay, whether or not it was full screen.
            if (completed) {
                videoAdListener.onCompletePlay(videoView);
            } else {
                if (fullScreen && videoAdListener instanceof FullScreenPlayListener) {
                    ((FullScreenPlayListener) videoAdListener).onStopFullScreenPlay(videoView);
                } else {
                    videoAdListener.onStopPlay(videoView);
                }
            }
        }
    }

    public void onPlayError(int what, String message, VideoPlayListener videoAdListener) {
        Logger.error("mediaProcessOnError: " + what + " :" + message);
        Context context = contextRef.get();
        if (context != null) {
            // The ERRORCODE macro in errorUrl is filled with the PROBLEM_DISPLAYING_MEDIAFILE
            // code; without a context nothing is tracked, but the listener is still told.
            String url = MacroReplacer.replace(MacroReplacer.Macro.ERRORCODE, adData.errorUrl,
                    Integer.toString(ErrorCode.PROBLEM_DISPLAYING_MEDIAFILE.getCode()));
            tracker.track(context, url, VideoTracker.State.ERROR);
        }
        if (videoAdListener != null) {
            videoAdListener.onError(what, message);
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; the saved state ordinal indexes
     * VideoTracker.STATES to restore the tracker.
     */
    private NativeVideoAd(Parcel in) {
        adData = in.readParcelable(NativeVideoAdData.class.getClassLoader());
        adType = ACTION_TYPES.get(in.readInt());
        playPosition = in.readInt();
        tracker = new VideoTracker(VideoTracker.STATES.get(in.readInt()));
        spotId = in.readInt();
    }

    /**
     * Fields never set keep Java defaults: null references and spot id 0.
     */
    public static final class Builder {
        private NativeVideoAdData adData;
        private NativeVideo.VideoClickOption adType;
        private RegularNativeAd adInfo;
        private int spotId;
        private Bitmap icon;

        public Builder() {
        }

        public Builder setAd(NativeVideoAdData adData) {
            this.adData = adData;
            return this;
        }

        public Builder setAdType(NativeVideo.VideoClickOption adType) {
            this.adType = adType;
            return this;
        }

        public Builder setInfo(RegularNativeAd info) {
            this.adInfo = info;
            return this;
        }

        public Builder setSpotId(int spotId) {
            this.spotId = spotId;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Each call makes a new ad from the builder's current values.
         */
        public NativeVideo build() {
            return new NativeVideoAd(this);
        }
    }

    /**
     * Callback that destroy() runs before it drops the ad data; added through addDestroyListener.
     */
    interface DestroyListener {
        void onDestroy();
    }
}
