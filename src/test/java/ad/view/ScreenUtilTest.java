/*
 * Robolectric tests of ScreenUtil's pixel conversion and screen-size math, using a stub
 * WindowManager built from fixed window metrics.
 */
package ad.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {
    @Test
    public void pxToDpIntTruncates() {
        Context context = RuntimeEnvironment.getApplication();
        context.getResources().getDisplayMetrics().density = 2.75f;
        // 100 / 2.75 is 36.36, and the result truncates to 36 rather than rounding.
        assertEquals(36, ScreenUtil.pxToDpInt(100, context));
    }

    @Test
    public void screenSizeWithoutInsetsLosesTheNavigationBarAndCutout() {
        // 1080 x 2400 bounds, an 80 px top cutout, a 126 px navigation bar and a 60 px status bar.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsetsIgnoringVisibility(WindowInsets.Type.displayCutout(), Insets.of(0, 80, 0, 0))
                .setInsetsIgnoringVisibility(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 126))
                .setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), Insets.of(0, 60, 0, 0))
                .build();
        WindowMetrics metrics = new WindowMetrics(new Rect(0, 0, 1080, 2400), insets);
        // A dynamic proxy answers every WindowManager call with the same metrics, so whichever
        // metrics method ScreenUtil asks for returns these bounds and insets.
        WindowManager windowManager = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> metrics);
        Activity activity = new Activity() {
            @Override
            public WindowManager getWindowManager() { return windowManager; }
        };

        assertEquals(new Point(1080, 2400), ScreenUtil.getRealScreenSize(activity));
        // Height 2400 minus the 80 px cutout and the 126 px navigation bar gives 2194; the 60 px
        // status bar is not subtracted, and width stays 1080 because no inset touches the sides.
        assertEquals(new Point(1080, 2194), ScreenUtil.getScreenSizeWithoutInsets(activity));
    }
}
