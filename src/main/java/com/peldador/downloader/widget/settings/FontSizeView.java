/*
 * Draws a horizontal step slider for choosing a font size: a track with evenly spaced ticks, a
 * small "A" over the first step, a label over the third step, a large "A" over the last step, and
 * a round shadowed thumb. The constructor reads the styled attributes and builds the paints.
 * onSizeChanged lays out the step points and places the thumb, and onDraw renders everything from
 * those points. onTouchEvent moves the thumb with the finger and, on release, snaps it to a step
 * within half a step width. The chosen index goes to the OnChangeCallbackListener on each release
 * and on each setDefaultPosition call.
 */
package com.peldador.downloader.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ResourceCompat;
import app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import peldador.downloader.sing.downloader.forsmule.R;

public class FontSizeView extends View {
    /**
     * Counts intervals, not points: onSizeChanged creates stepCount + 1 points, so the default 6
     * gives seven positions, indexed 0 to 6. It must be above zero because it divides the usable
     * width.
     */
    public int stepCount = 6; /*步进数*/
    public int strokeWidth = DisplayUtil.dpToPx(1.0F);   /*画笔画线的粗细*/
    public int thumbRadius = DisplayUtil.dpToPx(34.0F);   /*thumb（拖动的球）的半径*/
    public int smallTextSize; /*小A的字号大小*/
    public int mediumTextSize;/*中A的字号大小*/
    public int largeTextSize; /*大A的字号大小*/

    public int lineColor; /*步进线和主要直线的的颜色*/
    public int thumbColor = 0xffffffff;/*thumb的颜色*/
    public int labelColor;/*标签颜色*/

    //当前的游标点x轴坐标，默认是没有初始化的0点，当测量过后会变为默认步进点
    public float thumbX = 0;
    public int viewHeight;//绘制view高度
    public int viewWidth; //绘制view宽度
    public float centerY;//绘制view中心点y坐标

    public Paint linePaint;
    public Paint smallLabelPaint;
    public Paint largeLabelPaint;
    public Paint labelPaint;
    public Paint thumbPaint;
    public float smallLabelWidth;
    public float largeLabelWidth;
    public float labelWidth;
    public int selectedIndex;   /*被选中的步进点索引,根据点坐标计算而得*/
    public int stepWidth;       /*步进点间隔*/
    /**
     * Step index the thumb returns to after each size change. It must lie in 0..stepCount because
     * it indexes points directly.
     */
    public int defaultPosition = 2;
    public final int defaultTextColor = Color.rgb(33, 33, 33);
    public int defaultStrokeWidth = DisplayUtil.dpToPx(1.0F);//默认画线的粗细
    public int defaultThumbRadius = DisplayUtil.dpToPx(34.0F);//默认thumb的半径
    /**
     * Step positions in pixels, filled by onSizeChanged and empty until the first layout. onDraw
     * relies on layout having run, and the label drawn over index 2 needs at least three points.
     */
    public final List<Point> points = new ArrayList<>();
    public final String labelText = ResourceCompat.getString(R.string.font_size_standard);

    public OnChangeCallbackListener changeListener;

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only attributes actually set in XML come through the indexed loop, so unset ones keep
        // the values assigned at declaration or just below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontSizeView);
        int count = array.getIndexCount();

        lineColor = getResources().getColor(R.color.font_size_line);
        labelColor = getResources().getColor(R.color.font_size_label);
        smallTextSize = 14;
        mediumTextSize = 18;
        largeTextSize = 26;

        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.FontSizeView_lineColor) {
                lineColor = array.getColor(attr, defaultTextColor);
            } else if (attr == R.styleable.FontSizeView_thumbColor) {
                thumbColor = array.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.FontSizeView_strokeWidth) {
                strokeWidth = array.getDimensionPixelSize(attr, defaultStrokeWidth);
            } else if (attr == R.styleable.FontSizeView_thumbRadius) {
                thumbRadius = array.getDimensionPixelSize(attr, defaultThumbRadius);
            } else if (attr == R.styleable.FontSizeView_stepCount) {
                stepCount = array.getInteger(attr, 5);
            } else if (attr == R.styleable.FontSizeView_labelColor) {
                labelColor = array.getColor(attr, labelColor);
            } else if (attr == R.styleable.FontSizeView_smallTextSize) {
                smallTextSize = array.getInteger(attr, smallTextSize);
            } else if (attr == R.styleable.FontSizeView_mediumTextSize) {
                mediumTextSize = array.getInteger(attr, mediumTextSize);
            } else if (attr == R.styleable.FontSizeView_largeTextSize) {
                largeTextSize = array.getInteger(attr, largeTextSize);
            } else if (attr == R.styleable.FontSizeView_defaultPosition) {
                defaultPosition = array.getInteger(attr, defaultPosition);
            }
        }

        array.recycle();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        smallLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallLabelPaint.setColor(labelColor);
        smallLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        smallLabelPaint.setTextSize(DisplayUtil.dpToPx(14.0F));
        smallLabelWidth = smallLabelPaint.measureText("A");

        largeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        largeLabelPaint.setColor(labelColor);
        largeLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // largeTextSize is treated as dp here. The measured widths of "A" are used in onDraw to
        // centre each letter over its step.
        largeLabelPaint.setTextSize(DisplayUtil.dpToPx(largeTextSize));
        largeLabelWidth = largeLabelPaint.measureText("A");

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setTextSize(DisplayUtil.dpToPx(14.0F));
        labelWidth = labelPaint.measureText(labelText);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);

        // setShadowLayer 需要软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        thumbPaint.setShadowLayer(2.0F, 0.0F, 0.0F, Color.rgb(33, 33, 33));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int smallOffSet = DisplayUtil.dpToPx(8.0F);
        // Each text is centred on its step by shifting it left by half its measured width.
        // Baselines sit a fixed pixel distance, plus a dp offset, above the vertical centre.
        canvas.drawText("A", points.get(0).x - smallLabelWidth / 2, viewHeight / 2 - (50 + smallOffSet), smallLabelPaint);

        int labelOffSet = DisplayUtil.dpToPx(8.0F);
        canvas.drawText(labelText, points.get(2).x - labelWidth / 2, viewHeight / 2 - (50 + labelOffSet), labelPaint);

        int largeOffSet = DisplayUtil.dpToPx(7.0F);
        canvas.drawText("A", points.get(points.size() - 1).x - largeLabelWidth / 2, viewHeight / 2 - (42 + largeOffSet), largeLabelPaint);

        // The track runs from the first step to the last, just below centre. The ticks drawn next
        // hang from just below centre down to the track.
        canvas.drawLine(points.get(0).x, viewHeight / 2 + 13, points.get(points.size() - 1).x + 1, viewHeight / 2 + 14, linePaint);

        for (Point point : points) {
            canvas.drawLine(point.x + 1, viewHeight / 2 + 3, point.x + 1, viewHeight / 2 + 13, linePaint);
        }

        // During a drag thumbX holds the raw touch x, so it is clamped here to keep the whole
        // circle inside the view. The clamped value is stored back into thumbX.
        if (thumbX < thumbRadius) {
            thumbX = thumbRadius;
        }
        if (thumbX > viewWidth - thumbRadius) {
            thumbX = viewWidth - thumbRadius;
        }

        canvas.drawCircle(thumbX + 1, centerY + 14, thumbRadius, thumbPaint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerY = viewHeight / 2;

        //计算步进线的间隔
        stepWidth = (viewWidth - thumbRadius * 2) / stepCount;
        //计算出步进的点
        points.clear();
        // Example: width 600 px, thumbRadius 100 px and stepCount 6 give stepWidth (600 - 200) / 6
        // = 66 by integer division. The points then sit at x = 100, 166, 232, …, 496, so the
        // dropped remainder leaves the last point short of width - thumbRadius.
        for (int i = 0; i <= stepCount; i++) {
            points.add(new Point(stepWidth * i + thumbRadius, viewHeight / 2));
        }

        // Every resize puts the thumb back at defaultPosition, so a step chosen by touch is not
        // kept across size changes. selectedIndex is not updated here.
        thumbX = points.get(defaultPosition).x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw finger x is taken for every action, including the release, so the snap below
        // tests the point where the finger lifted.
        thumbX = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                Point choicePoint = null;
                for (int i = 0; i < points.size(); i++) {
                    final Point p = points.get(i);
                    // The first step within stepWidth / 2 of the release wins. With stepWidth 66
                    // the window is 33 px, so a release at x 250 matches x 232 and selects index
                    // 2.
                    if (Math.abs(p.x - thumbX) < stepWidth / 2) {
                        selectedIndex = i;
                        choicePoint = p;
                        break;
                    }
                }
                if (choicePoint != null) {
                    thumbX = points.get(selectedIndex).x;
                    invalidate();
                }
                // The listener is told on every release, even when no step matched. In that case
                // selectedIndex still holds the earlier selection (0 before any selection or
                // setDefaultPosition call), and the thumb stays where the finger lifted, clamped
                // at draw time.
                if (changeListener != null) {
                    changeListener.onChangeListener(selectedIndex);
                }
                break;
        }
        return true;
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        this.changeListener = listener;
    }

    public void setDefaultPosition(int defaultPosition) {
        // Only the upper bound is clamped; a negative value throws at points.get below once laid
        // out, else at the next size change.
        this.defaultPosition = defaultPosition > stepCount ? stepCount : defaultPosition;
        // Once laid out, the thumb and the selection move to the new step at once.
        selectedIndex = this.defaultPosition;
        if (!points.isEmpty()) {
            thumbX = points.get(this.defaultPosition).x;
        }
        if (changeListener != null) {
            changeListener.onChangeListener(this.defaultPosition);
        }
        invalidate();
    }

    /**
     * Receives the selected step index, in the range 0 to stepCount.
     */
    public interface OnChangeCallbackListener {
        void onChangeListener(int index);
    }
}
