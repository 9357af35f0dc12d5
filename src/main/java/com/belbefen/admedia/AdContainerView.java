/*
 * Blocks touches to its child views from creation until the timer started by
 * releaseInterceptAfterDelay fires, and then lets them through. While interceptingTouches is true,
 * onInterceptTouchEvent claims every event for the container itself, so no child receives any.
 */
package com.belbefen.admedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdContainerView extends FrameLayout {
    /**
     * Starts true, so interception is active at once; only the posted runnable or a direct
     * assignment turns it off.
     */
    public boolean interceptingTouches = true;

    public AdContainerView(@NonNull Context context) {
        this(context, null);
    }

    public AdContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Touches are swallowed by this container until the delay has passed
    public void releaseInterceptAfterDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                interceptingTouches = false;
            }
        }, 1500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptingTouches) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
