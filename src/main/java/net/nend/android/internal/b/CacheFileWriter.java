/*
 * Writes text as UTF-8 to a named file in the app's cache directory, replacing any file of that
 * name.
 */
package net.nend.android.internal.b;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import util.Logger;

/**
 * Writes a text file into the app's cache directory.
 */
public class CacheFileWriter {
    public static void write(Context context, String name, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are logged, not thrown, so the caller can't tell the file wasn't written.
            Logger.logException(NativeAdErrorCode.ERR_UNEXPECTED, e);
        }
    }
}
