/*
 * Drives the ViewCompat animations through a single ViewPropertyAnimator taken from the wrapped
 * view. Scale-in grows the view from half size with an elastic overshoot, and fade-out fades it to
 * transparent and then reports completion. Both reuse the same animator, so each one resets its
 * interpolator and listener.
 */
package com.peldador.downloader.widget.undobar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Implementation of {@link ViewCompat} based on {@link ViewPropertyAnimator}.
 */
public class ViewCompatImpl extends ViewCompat {

    /**
     * Obtained once and shared by both animations, so its interpolator and listener settings carry
     * over from one call to the next.
     */
    public final ViewPropertyAnimator animator;

    public ViewCompatImpl(final View aView) {
        super(aView);
        animator = aView.animate();
    }

    @Override
    public void setAlpha(final float aAlpha) {
        view.setAlpha(aAlpha);
    }

    @Override
    public void animateScaleIn(long aDuration) {
        // Stops any fade still running before the scale is reset to 0.5.
        animator.cancel();

        view.setScaleX(0.5f);
        view.setScaleY(0.5f);

        animator.
                scaleX(1f).
                scaleY(1f).
                alpha(1f).
                setDuration(1000L).
                setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        //
                        //  Elastic Out Interpolator
                        //

                        float p = .4f;
                        // Starts at 0, since sin(-π/2) = -1. It overshoots to 1.25 at input 0.2,
                        // so the scale reaches 0.5 + 0.5 × 1.25 = 1.125, and it settles near 1.001
                        // at input 1.
                        return (float) ((1) + Math.pow(2f, -10f * input) * Math.sin((input - p / 4f) * (2f * Math.PI) / p));
                    }
                }).
                setListener(null);
    }

    @Override
    public void animateFadeOut(long aDuration, final AnimatorListener aAnimatorListener) {
        animator.cancel();

        // Replaces the elastic interpolator that scale-in left on the shared animator.
        animator.setInterpolator(new LinearInterpolator());

        // animate fade out
        animator.
                alpha(0f).
                setDuration(250).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is dereferenced without a check, so it must be non-null.
                        aAnimatorListener.onAnimationEnd();
                    }
                });
    }
}
