/*
 * Sets up the inherited launcher for a cached MRAID file with the NORMAL execution type, and makes
 * its intent building public.
 */
package mraid;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import java.io.File;

import model.MraidAdData;

import text.TextUtil;

public class CachedMraidAd extends MraidAdLauncher {
    public CachedMraidAd(File mraidFile, String indexName, ResultReceiver actionReceiver) {
        this.mraidFile = mraidFile;
        this.actionReceiver = actionReceiver;
        this.indexName = TextUtil.convert(indexName);
        // Replaces the TRIAL default, so intents built here carry NORMAL's ordinal.
        executionType = ExecutionType.NORMAL;
    }

    public static String indexFileName(long indexTime) {
        // An index time of 1500 yields 1500_mraid_index.html.
        return indexTime + "_mraid_index.html";
    }

    public<MraidAd extends MraidAdData> Intent buildIntent(Context context, MraidAd mraidAd, int spotId) {
        return createIntent(context, mraidAd, spotId);
    }
}
