/*
 * Plays a native video ad's cached file full screen from a given position. createBundle packs the
 * position, ad data, full-screen flag and a ResultReceiver into the extras, and onCreate reads
 * them to start playback. onPause, once the activity is finishing, sends back the position
 * reached. NativeVideoView's receiver keeps that position for its next play.
 */
package net.nend.android.internal.ui.activities.formats;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.WindowManager;
import android.widget.VideoView;

import java.io.File;

import model.NativeVideoAdData;
import util.UrlHasher;

/**
 * Plays a native video ad's cached video from a position; on finishing it sends the position it
 * reached to the receiver, under "position".
 */
public class FullscreenVideoPlayingActivity extends Activity {
    private static final String POSITION = "position";
    private static final String AD_DATA = "ad_data";
    private static final String FULL_SCREEN = "full_screen";
    private static final String RECEIVER = "receiver";
    private VideoView videoView;

    public static Bundle createBundle(int position, NativeVideoAdData adData, boolean fullScreen, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        // NativeVideoAdData travels as its JSON and cache directory, so the ad arrives whole.
        bundle.putParcelable(AD_DATA, adData);
        bundle.putBoolean(FULL_SCREEN, fullScreen);
        bundle.putParcelable(RECEIVER, receiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean(FULL_SCREEN)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        NativeVideoAdData adData = extras.getParcelable(AD_DATA);
        videoView = new VideoView(this);
        setContentView(videoView);
        // The same path VideoCache wrote to: cacheDirectoryPath plus the hash of the video URL.
        videoView.setVideoPath(new File(adData.cacheDirectoryPath, UrlHasher.hash(adData.videoUrl)).getPath());
        videoView.seekTo(extras.getInt(POSITION));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ResultReceiver receiver = getIntent().getExtras().getParcelable(RECEIVER);
        // Only a finishing activity reports, so being covered or sent to the background sends
        // nothing; the result code is always 0.
        if (isFinishing() && receiver != null) {
            Bundle result = new Bundle();
            result.putInt(POSITION, videoView.getCurrentPosition());
            receiver.send(0, result);
        }
    }
}
