/*
 * Shows the text normally when there is any, and otherwise paints one placeholder bar per expected
 * line in the image placeholder colour. Each bar fills the middle half of its row's height. The
 * last bar is half as wide, and is centred when the horizontal gravity is centre.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ResourceCompat;

import com.peldador.downloader.R;

/* Draws placeholder bars in place of the text while the text is empty */
public class FillTextView extends AppCompatTextView {

    /**
     * The paint and the rectangle are reused for every bar, so drawing creates no new objects per
     * frame.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect bounds = new Rect();

    public FillTextView(Context context) {
        super(context);
    }

    public FillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        // A max lines value of zero draws no bars; with none set, as many lines as fit the height.
        final int max = getMaxLines() == Integer.MAX_VALUE ? Math.max(1, height / getLineHeight()) : getMaxLines();

        fillPaint.setColor(ResourceCompat.getColor(R.color.image_placeholder));

        for (int i = 0; i < max; i++) {
            int left = 0;
            boolean isCenter = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
            if (isCenter && i == max - 1) {
                // pull from the center
                left = width / 4;
            }
            // Rows split the measured height evenly, and a quarter of each row is padding above
            // and below the bar. With height 120, line height 40 and no max lines set, max is 3
            // and rows are 40 tall, so bar 0 spans 10 to 30 and bar 2 spans 90 to 110.
            int midHeight = height / max;
            int paddingHeight = midHeight / 4;
            int top = i * midHeight + paddingHeight;
            int right = width + left;

            // With width 200 the last bar spans 0 to 100, or 50 to 150 when centred. The other
            // bars keep left at 0 and span the full width.
            if (i == max - 1) {
                // last one
                right = width / 2 + left;
            }

            int bottom = (i + 1) * midHeight - paddingHeight;
            bounds.set(left, top, right, bottom);
            canvas.drawRect(bounds, fillPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
