/*
 * A RelativeLayout that can take every touch before its children see it, switched on by
 * setInterceptTouch. The flag clears itself once more than a second has passed since it was last
 * set, so blocking lasts about a second unless it is set again.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.util.AppLog;

public class BrowserRootLayoutView extends RelativeLayout {
    public boolean interceptTouch = false;

    /**
     * Written only by setInterceptTouch; the one-second timeout is measured from this value.
     */
    public long lastToggleTime;

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (interceptTouch) {
            // Math.abs also treats a clock that moved backwards by more than a second as expired.
            if (Math.abs(System.currentTimeMillis() - lastToggleTime) > 1 * 1000) {
                // Reset interceptTouch automatically after one second.
                AppLog.debug( "BrowserRootLayoutView self set as false");
                interceptTouch = false;
            }
        }
        if (interceptTouch) {
            AppLog.debug("BrowserRootLayoutView intercept touch is false");
            // Returning true sends a cancel to the children, and the rest of the gesture goes to
            // this view.
            return true;
        }

        return super.onInterceptTouchEvent(e);
    }

    public BrowserRootLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrowserRootLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserRootLayoutView(Context context) {
        super(context);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        lastToggleTime = System.currentTimeMillis();
    }
}
