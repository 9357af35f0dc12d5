package com.peldador.downloader.widget.hisfav;

import android.content.Context;
import android.util.AttributeSet;

import com.peldador.downloader.widget.CustomViewPager;

/**
 * A pager whose swiping can be switched off, e.g. while My Files is in edit mode.
 */
public class BHViewPager extends CustomViewPager {

    public BHViewPager(Context context) {
        super(context);
    }

    public BHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false stops swiping between pages, e.g. while My Files is in edit mode; true turns it back
     * on.
     */
    public void setCanScroll(boolean canScroll) {
        setScrollEnabled(canScroll);
    }
}
