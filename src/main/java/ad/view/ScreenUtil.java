/*
 * Measures an activity's window in pixels and converts pixels to density-independent units, using
 * the WindowMetrics API on Android 11 (API 30) and later and the Display API before that.
 */
package ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowMetrics;

/**
 * Class that provides methods for screen related calculations.
 */
public class ScreenUtil {
    /**
     * Utility method to convert px to dp then convert it to int.
     *
     * @param px to be converted
     * @return int value in dp
     */
    public static int pxToDpInt(int px, Context context) {
        // The cast truncates: 301 px at density 2.0 is 150.5 dp and returns 150.
        return (int) pxToDpFloat(px, context);
    }

    /**
     * Utility method to convert px to dp
     *
     * @param px to be converted
     * @return float value in dp
     */
    private static float pxToDpFloat(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / metrics.density;
    }

    public static Point getRealScreenSize(Activity context) {
        // From API 30 the size is the current window's bounds; earlier versions take the display's
        // full real size, including system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = context.getWindowManager().getCurrentWindowMetrics();
            Point size = new Point(metrics.getBounds().width(), metrics.getBounds().height());
            adjustSize(size, context);

            return size;
        } else {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point(0, 0);
            display.getRealSize(size);
            adjustSize(size, context);
            return size;
        }
    }

    public static Point getScreenSizeWithoutInsets(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = context.getWindowManager().getCurrentWindowMetrics();
            // Insets are read ignoring visibility, so hidden navigation bars still reduce the size
            // and the result stays the same when bars show or hide.
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int insetsWidth = insets.right + insets.left;
            int insetsHeight = insets.top + insets.bottom;
            Rect bounds = metrics.getBounds();
            // For example, bounds of 1080x2400 with top and bottom insets of 80 and 126 give
            // 1080x2194.
            Point size = new Point(bounds.width() - insetsWidth, bounds.height() - insetsHeight);
            adjustSize(size, context);

            return size;
        } else {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point(0, 0);
            // getSize, unlike getRealSize, leaves out some system decoration.
            display.getSize(size);
            adjustSize(size, context);

            return size;
        }
    }

    private static void adjustSize(Point size, Activity context) {
    }
}
