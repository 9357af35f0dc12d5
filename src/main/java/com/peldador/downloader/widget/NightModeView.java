/*
 * Plays a full-screen day-to-night or night-to-day transition and then saves the chosen mode. Each
 * mode method shows its own container and icon, hides the other pair, and starts two 800 ms
 * translation animations. When the container animation ends or is cancelled, the view fades out
 * over 300 ms and hides. The setting is saved by a separate 800 ms main-thread timer, so it is
 * written even if the animation is cancelled, as long as the context is still alive.
 */
package com.peldador.downloader.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.DisplayUtil;
import app.settings.AppSettings;

import com.peldador.downloader.AppApplication;

import peldador.downloader.sing.downloader.forsmule.R;

public class NightModeView extends FrameLayout {

    public final LinearLayout nightContainer;
    public final LinearLayout sunContainer;
    public final ImageView moonView;
    public final ImageView sunView;

    public NightModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_night_mode, this);
        nightContainer = findViewById(R.id.nightContainer);
        sunContainer = findViewById(R.id.sunContainer);
        moonView = findViewById(R.id.moonView);
        sunView = findViewById(R.id.sunView);
    }

    public void nightMode() {
        setVisibility(VISIBLE);
        nightContainer.setVisibility(VISIBLE);
        moonView.setVisibility(VISIBLE);
        sunContainer.setVisibility(GONE);
        sunView.setVisibility(GONE);

        int height = DisplayUtil.getScreenHeight();

        // The moon sinks by half the screen height while the night container slides down into
        // place from one screen height above.
        ObjectAnimator moonAnimation = ObjectAnimator.ofFloat(moonView, "translationY", 0, height / 2);
        moonAnimation.setDuration(800L).start();

        ObjectAnimator nightAnimation = ObjectAnimator.ofFloat(nightContainer, "translationY", -height, 0);
        nightAnimation.setDuration(800L);
        nightAnimation.start();
        // Only the container animation dismisses the overlay. The moon animation runs to its end
        // without a listener.
        nightAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                NightModeView.dismiss(NightModeView.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NightModeView.dismiss(NightModeView.this);
            }
        });

        // Saving uses the view's context and is skipped if that context is no longer alive when
        // the timer fires.
        AppApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DisplayUtil.isContextAlive(getContext())) {
                    AppSettings.setNightMode(getContext(), true);
                }
            }
        }, 800L);
    }

    public void sunMode() {
        setVisibility(VISIBLE);
        sunContainer.setVisibility(VISIBLE);
        sunView.setVisibility(VISIBLE);
        nightContainer.setVisibility(GONE);
        moonView.setVisibility(GONE);

        int height = DisplayUtil.getScreenHeight();

        // This mirrors nightMode: the sun rises by half the screen height while the day container
        // slides up into place from one screen height below.
        ObjectAnimator sunAnimation = ObjectAnimator.ofFloat(sunView, "translationY", 0, -height / 2);
        sunAnimation.setDuration(800L).start();

        ObjectAnimator dayAnimation = ObjectAnimator.ofFloat(sunContainer, "translationY", height, 0);
        dayAnimation.setDuration(800L);
        dayAnimation.start();
        setVisibility(VISIBLE);
        dayAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                NightModeView.dismiss(NightModeView.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NightModeView.dismiss(NightModeView.this);
            }
        });
        AppApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DisplayUtil.isContextAlive(getContext())) {
                    AppSettings.setNightMode(getContext(), false);
                }
            }
        }, 800L);
    }

    public static void dismiss(final NightModeView view) {
        view.fadeOutAndHide();
    }

    public final void fadeOutAndHide() {
        // fade out
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alpha.setDuration(300L);
        alpha.start();
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Alpha is restored after hiding, so the next nightMode or sunMode call shows the
                // overlay fully opaque, since neither of them sets alpha.
                NightModeView.this.setAlpha(1.0f);
                NightModeView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled fade ends the same way, hidden and opaque, so the view is not left
                // half transparent.
                NightModeView.this.setAlpha(1.0f);
                NightModeView.this.setVisibility(View.GONE);
            }
        });
    }
}
