/*
 * Builds the Intent that starts MraidActivity for an MRAID file. The extras hold the file's parent
 * directory and path, the index name, a console-log receiver and the execution type. createIntent
 * reads indexName, mraidFile, actionReceiver and executionType directly, so a subclass must set
 * them before calling it. Console messages the activity sends back through mraidReceiver go to the
 * logger given to setLogger; with no logger set they are dropped.
 */
package mraid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.io.File;
import java.util.ArrayList;

import model.MraidAdData;

import net.nend.android.AdLogger;
import net.nend.android.internal.ui.activities.mraid.MraidActivity;
import net.nend.android.Loggable;

public class MraidAdLauncher implements Loggable {
    public enum ExecutionType {NORMAL, TRIAL}
    String indexName;
    File mraidFile;
    ExecutionType executionType = ExecutionType.TRIAL;
    public final static ArrayList<ExecutionType> EXECUTION_TYPES = new ArrayList<ExecutionType>() {
        {
            add(ExecutionType.NORMAL);
            add(ExecutionType.TRIAL);
        }
    };

    /**
     * Result codes received by mraidReceiver are used as indexes into this list, so only code 0,
     * LOGGING, is mapped.
     */
    final static ArrayList<Loggable.LogType> LOG_TYPES = new ArrayList<Loggable.LogType>() {
        {
            add(Loggable.LogType.LOGGING);
        }
    };
    ResultReceiver actionReceiver;
    private AdLogger logger;
    /**
     * Callbacks run on the main looper. A message whose level string equals ERROR's string is
     * logged as an error; anything else, including a missing level, is logged at LOG level.
     */
    private ResultReceiver mraidReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Loggable.LogType type = LOG_TYPES.get(resultCode);
            switch (type) {
                case LOGGING:
                    if (logger != null) {
                        String level = resultData.getString("console_message_level");
                        String message = resultData.getString(Loggable.LogType.LOGGING.toString());
                        if (level != null && level.equals(Loggable.LogLevel.ERROR.toString())) {
                            logger.log(Loggable.LogLevel.ERROR, message);
                        } else {
                            logger.log(Loggable.LogLevel.LOG, message);
                        }
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    };

    @Override
    public void setLogger(AdLogger logger) {
        this.logger = logger;
    }

    <MraidAd extends MraidAdData> Intent createIntent(Context context, final MraidAd mraidAd, int spotId) {
        Intent intent = new Intent(context, MraidActivity.class);
        Bundle param = MraidActivity.createBundle(mraidFile.getParent(), mraidFile.getAbsolutePath(), indexName, mraidReceiver);
        // Without an action receiver or ad data, a main-looper receiver that only calls the base
        // method is supplied, and the ad and spot id are left out of the extras.
        if (actionReceiver == null || mraidAd == null) {
            param.putParcelable("mraid_action_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                }
            });
        } else {
            param.putParcelable("mraid_action_receiver", actionReceiver);
            param.putParcelable("nend2Ad", mraidAd);
            param.putInt("spotId", spotId);
        }
        param.putInt("execution_type", executionType.ordinal());
        intent.putExtras(param);
        return intent;
    }
}
