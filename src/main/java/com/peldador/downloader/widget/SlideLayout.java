package com.peldador.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container around the browser's web view that the web view finds in its activity; it keeps
 * whether a swipe may go back or forward while sliding is enabled.
 */
public class SlideLayout extends FrameLayout {
    /**
     * Both flags start false, so no swipe goes back or forward until they are set.
     */
    public boolean canGoBack = false;
    public boolean canGoForward = false;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;
    }
}
