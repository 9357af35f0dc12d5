/*
 * Keeps the scroll view's height at or below maxHeight. The limit is read in pixels from the
 * maxHeight attribute and falls back to the screen height when missing or not positive. The width
 * spec passes through unchanged.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util.DisplayUtil;
import app.util.AppLog;

import peldador.downloader.sing.downloader.forsmule.R;

public class MaxHeightScrollView extends ScrollView {

    public float maxHeight = 0.0f;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MaxHeightScrollView);
        try {
            // Read errors are logged and leave maxHeight at its last value. Recycling in finally
            // releases the array in every case.
            maxHeight = a.getDimension(R.styleable.MaxHeightScrollView_maxHeight, 0);
            if (maxHeight <= 0) {
                maxHeight = DisplayUtil.getScreenHeight();
            }
        } catch (Exception ex) {
            AppLog.logError(ex);
        } finally {
            a.recycle();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the MeasureSpec attributes
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        // Set the max height and enforce the new max height
        if (mode == MeasureSpec.EXACTLY) {
            // An exact height above the cap is lowered, so exactly 2000 with a cap of 800 measures
            // at 800.
            if (size > maxHeight) {
                size = (int) maxHeight;
            }
        }
        // An unspecified height would let the content grow past the limit, so it becomes at most.
        if (mode == MeasureSpec.UNSPECIFIED) {
            size = (int) maxHeight;
            mode = MeasureSpec.AT_MOST;
        }

        // Applies both to at-most specs from the parent and to the one made from unspecified
        // above, where it changes nothing.
        if (mode == MeasureSpec.AT_MOST) {
            if (size > maxHeight) {
                size = (int) maxHeight;
            }
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, mode));
    }

}
