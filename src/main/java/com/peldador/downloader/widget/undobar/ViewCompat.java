/*
 * Wraps a View and exposes the alpha and scale animations that the undo bar uses, leaving the
 * implementation to subclasses.
 */
package com.peldador.downloader.widget.undobar;

import android.view.View;

/**
 * Wrapper around a {@link android.view.View} for alpha and scale animations.
 */
public abstract class ViewCompat {

    public final View view;

    public ViewCompat(final View aView) {
        view = aView;
    }

    /**
     * Called once the fade-out has finished.
     */
    public interface AnimatorListener {

        public void onAnimationEnd();
    }

    public abstract void setAlpha(float aAlpha);

    public abstract void animateScaleIn(long aDuration);

    public abstract void animateFadeOut(long aDuration, AnimatorListener aAnimatorListener);
}
