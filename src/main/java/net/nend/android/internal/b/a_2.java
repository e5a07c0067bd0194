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
public class a_2 {
    public static void a(Context context, String name, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.logException(d_2.ERR_UNEXPECTED, e);
        }
    }
}
