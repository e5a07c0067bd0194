/*
 * Robolectric tests of FadeAnimator on two sibling views. They check visibility and alpha after
 * the main looper is idled, and the listener records every animation start with its view and flag.
 * The cases are a fade in from hidden, a fade in that resets the view, cancelling fade outs, and a
 * fade in overriding a pending fade out.
 */
package ad.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FadeAnimatorTest {
    private final FadeAnimator animator = new FadeAnimator();
    private final List<String> starts = new ArrayList<>();
    private View first;
    private View second;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        first = new View(activity);
        second = new View(activity);
        root.addView(first);
        root.addView(second);
        activity.setContentView(root);
        // Each start appends "first" or "second" plus the flag, so the list shows the order of
        // starts.
        animator.setListener((view, hidden) -> starts.add((view == first ? "first " : "second ") + hidden));
    }

    private void runAnimations() {
        // Two seconds of fake time on the main looper lets queued animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void fadeInShowsAGoneViewAndFadeOutHidesIt() {
        animator.setHiddenState(first, true);
        // Visibility flips to VISIBLE at once, before any frame runs, while alpha reaches 1 only
        // after the looper idles.
        animator.fadeIn(0, first, true);
        assertEquals(View.VISIBLE, first.getVisibility());
        runAnimations();
        assertEquals(1f, first.getAlpha(), 0f);

        animator.fadeOut(0, first);
        runAnimations();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(List.of("first true", "first false"), starts);
    }

    @Test
    public void fadeInThatIsNotTheFirstResetsTheViewFirst() {
        first.setAlpha(0.5f);
        // Alpha drops from 0.5 to 0 immediately, so the fade starts from fully transparent rather
        // than from the current value.
        animator.fadeIn(1, first, false, false);
        assertEquals(0f, first.getAlpha(), 0f);
        assertEquals(View.VISIBLE, first.getVisibility());
        runAnimations();
        assertEquals(1f, first.getAlpha(), 0f);
    }

    @Test
    public void showAndCancelAllStopRunningFadeOuts() {
        animator.fadeOut(0, first);
        animator.fadeOut(0, second);
        // Neither fade out finishes: show and cancelAll leave both views VISIBLE, though both
        // starts were still recorded.
        animator.show(first);
        animator.cancelAll();
        runAnimations();

        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1f, first.getAlpha(), 0f);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(List.of("first false", "second false"), starts);
    }

    @Test
    public void fadeInCancelsADelayedFadeOutOfTheSameView() {
        animator.fadeOut(1, first);
        animator.fadeIn(0, first, false);
        // Three seconds, one more than runAnimations, so the earlier fade out would have had time
        // to run if it were still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1f, first.getAlpha(), 0f);
    }
}
