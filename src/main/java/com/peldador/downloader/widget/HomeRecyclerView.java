/*
 * Takes over a touch gesture only once the finger has moved past the touch slop along an axis the
 * list can scroll, and leaves other gestures to its children. Down events record the tracked
 * pointer and its start point. Move events compare the distance from that point with touchSlop,
 * which setScrollingTouchSlop keeps in step with the base class.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class HomeRecyclerView extends RecyclerView {

    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public int initialTouchX;
    public int initialTouchY;

    /**
     * This is the pixel distance a move must exceed to count as a scroll. It starts at the default
     * system slop.
     */
    public int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


    public HomeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecyclerView(Context context) {
        this(context, null);
    }


    public HomeRecyclerView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean isScrolling = false;

        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                // Adding 0.5 before truncating rounds each coordinate to the nearest pixel.
                initialTouchX = (int) (e.getX() + 0.5f);
                initialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked pointer and resets the start point.
                activePointerId = e.getPointerId(actionIndex);
                initialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                initialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = e.findPointerIndex(activePointerId);
                // Pointer-up events do not change activePointerId, so after the tracked finger
                // lifts its index is negative and moves are not intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);

                // already dragging
                if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return super.onInterceptTouchEvent(e);
                }


                // only intercept once the move passes the slop along a scrollable axis
                final int dx = x - initialTouchX;
                final int dy = y - initialTouchY;

                final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                final boolean canScrollVertically = getLayoutManager().canScrollVertically();

                // A list that scrolls on both axes takes any move past the slop, while a
                // single-axis list takes only moves mostly along its axis. With slop 8, a
                // vertical-only list given dx 30 and dy 12 does not intercept, which leaves the
                // horizontal swipe to a child.
                if (canScrollHorizontally
                        && Math.abs(dx) > touchSlop
                        && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                    isScrolling = true;
                }

                if (canScrollVertically
                        && Math.abs(dy) > touchSlop
                        && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                    isScrolling = true;
                }

                // The base class is called only once this check passes, so its own tracking never
                // sees moves below the slop.
                return isScrolling && super.onInterceptTouchEvent(e);
            }

        }


        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // A value of 1 selects the paging slop, and any other value leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case 1:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;
        }
    }


}
