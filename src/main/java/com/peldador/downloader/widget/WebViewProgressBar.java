/*
 * Shows page-load progress as a bar whose width is the given percent of this view's width, plus an
 * indicator that slides across again and again while progress is above zero. setProgress stores
 * the value and resizes the bar once the width is known. A one-shot pre-draw listener replays a
 * stored value after layout has given the view a width. Reaching 100 schedules a reset that
 * empties the bar and hides the indicator.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import peldador.downloader.sing.downloader.forsmule.R;

public class WebViewProgressBar extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
    public FrameLayout progressBar;
    public View progressIndicator;

    public int progress = 0;

    public final Animation loopAnimation;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forced left-to-right, so start-relative positions in the inflated layout resolve to the
        // left under RTL locales too.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        LayoutInflater.from(context).inflate(R.layout.widget_web_view_progress_bar, this, true);
        progressBar = findViewById(R.id.progress_bar);
        progressIndicator = findViewById(R.id.progress_indicator);

        // Moves the indicator from 2.5 of its own widths left of its place to one width right,
        // with no vertical motion, in linear 1.5 s loops that restart forever.
        loopAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2.5f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        loopAnimation.setInterpolator(new LinearInterpolator());
        loopAnimation.setDuration(1500);
        loopAnimation.setRepeatMode(Animation.RESTART);
        loopAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach; onPreDraw removes it after the first frame.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (progress > 0) {
            // Cleared first so setProgress does not take the stored value for a repeat.
            final int n = progress;
            progress = 0;
            setProgress(n);
        }

        getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    public void setProgress(final int n) {
        if (progress == n) {
            return;
        }

        // The reset runs 100 ms later through setProgress(0), which shrinks the bar to 0 width;
        // the runnable then stops and hides the indicator.
        if (n == 100) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(0);
                    progressIndicator.clearAnimation();
                    progressIndicator.setVisibility(GONE);
                }
            }, 100);
        }

        progress = n;

        // Before layout the width is 0, so only progress is stored and onPreDraw applies it later.
        // For example, width 1080 and n 40 give a bar 1080*40/100 = 432 px wide.
        if (getWidth() > 0) {
            progressBar.getLayoutParams().width = getWidth() * n / 100;
            progressBar.requestLayout();
        }

        // Starts the loop only on the first positive value after the indicator was hidden, so
        // later updates don't restart it.
        if (n > 0 && progressIndicator.getVisibility() != VISIBLE) {
            progressIndicator.setVisibility(VISIBLE);
            progressIndicator.startAnimation(loopAnimation);
        }
    }
}
