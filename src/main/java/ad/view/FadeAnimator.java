/*
 * Fades views in and out by animating their alpha over one second after a delay given in whole
 * seconds. At most one animator per view is kept, in a map keyed by the view's toString().
 * Starting a new fade on a view cancels the one it replaces, and show and cancelAll stop
 * animations outright. A listener must be set through setListener before any fade starts, because
 * each animation reports its start to it.
 */
package ad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.HashMap;

public class FadeAnimator {
    private Listener listener;
    private HashMap<String, ObjectAnimator> animators = new HashMap<>();

    public void fadeIn(int delay, View view, boolean hidden) {
        fadeIn(delay, view, hidden, true);
    }

    public void fadeIn(int delay, View view, boolean hidden, boolean firstSet) {
        // When firstSet is false the view is first forced to alpha 0 and GONE, so the fade starts
        // from a hidden view; animateAlpha then makes it VISIBLE.
        if (!firstSet) { setHiddenState(view, true); }
        animateAlpha(delay, view, 0f, 1f, hidden);
    }

    public void fadeOut(int delay, View view) {
        animateAlpha(delay, view, 1f, 0f, false);
    }

    /**
     * アニメーションをキャンセルしてviewを表示する。
     *
     * @param view 対象のView
     */
    public void show(View view) {
        ObjectAnimator animator = animators.get(view.toString());
        if (animator != null) {
            cancelAnimator(animator);
        }
        setHiddenState(view, false);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 登録されている全てのアニメーションをキャンセルする。
     */
    public void cancelAll() {
        if (!animators.isEmpty()) {
            for (ObjectAnimator animator : animators.values()) { cancelAnimator(animator); }
            animators.clear();
        }
    }

    /**
     * Viewのアニメーションをキャンセルして破棄する。
     *
     * @param animator viewのアニメーション
     */
    private void cancelAnimator(ObjectAnimator animator) {
        animator.removeAllListeners();
        // Listeners are removed before cancel() so the cancelled animation's end callback cannot
        // set the view to GONE after a newer fade or show has made it visible.
        if (animator.isStarted() || animator.isRunning()) { animator.cancel(); }
    }

    /**
     * Viewの透過状態をセットする。透過状態が非表示の場合はViewの表示/非表示もセットする。
     *
     * @param view   対象のView
     * @param hidden 透過状態が非表示の場合、true
     */
    public void setHiddenState(View view, boolean hidden) {
        if (hidden) {
            view.setAlpha(0f);
            view.setVisibility(View.GONE);
        } else {
            view.setAlpha(1f);
        }
    }

    private void animateAlpha(int delay, View view, float startAlpha, float endAlpha, boolean hidden) {
        boolean fadingIn = startAlpha < endAlpha;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
        animator.setDuration(1000);
        // delay is in seconds: a delay of 2 starts the fade after 2000 ms, so it finishes at 3000
        // ms.
        animator.setStartDelay(delay * 1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onFadeStart(view, hidden);
                //noinspection NullableProblems
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!fadingIn) { view.setVisibility(View.GONE); }
                //noinspection NullableProblems
                super.onAnimationEnd(animation);
            }
        });
        // A second fade on the same view replaces its entry, and the animator it displaces is
        // cancelled so two animations never drive one view's alpha.
        ObjectAnimator previous = animators.put(view.toString(), animator);
        if (previous != null) { cancelAnimator(previous); }
        if (fadingIn) { view.setVisibility(View.VISIBLE); }
        animator.start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * フェードアニメーションの開始を通知するリスナー。
     */
    public interface Listener {
        void onFadeStart(View view, boolean hidden);
    }
}
