/*
 * Drives swipe and drag gestures for a tab RecyclerView and sends their results to a
 * TabActionListener: a swipe reports the swiped position through onTabSelected, and a drag reports
 * the source and target positions through onTabDragged. Which gestures are allowed, how far a
 * swipe must go and how a swiped row fades depend on whether the listener is a
 * CTabListItemAdapter, a CTabListAdapter or another type. Rows that implement TabStateListener get
 * onTabHidden when a gesture starts and onTabShown when it is cleared.
 */
package com.peldador.downloader.activity.tab;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.download.tab.TabActionListener;
import app.download.tab.TabStateListener;

public class TabTouchHelperCallback extends ItemTouchHelper.Callback {
    public final TabActionListener adapter;


    public TabTouchHelperCallback(TabActionListener adapter) {
        this.adapter = adapter;
    }

    /**
     * 是否允许长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 是否允许滑动（侧滑）
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * 滑动阈值
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder vh) {
        // The threshold is a fraction of the row size: 0.1 lets a short upward flick of a
        // CTabListItemAdapter row count as a swipe, while other adapters need 35 percent.
        if (adapter instanceof CTabListItemAdapter) {
            return 0.1f;
        } else {
            return 0.35F;
        }

    }

    /**
     * 检测滑动方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Although long-press drag is enabled, only the fallback case sets drag flags: the two
        // adapter cases allow swiping only, and the fallback allows dragging only.
        if (adapter instanceof CTabListItemAdapter) {
            // 上滑
            return makeMovementFlags(0, ItemTouchHelper.UP);
        } else if (adapter instanceof CTabListAdapter) {
            // 左右滑
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        } else {
            // 上下左右滑
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (adapter instanceof CTabListItemAdapter) {
                // Fades by vertical distance and moves the row itself instead of calling super; on
                // a 200 px row, a dY of -100 gives an alpha of 0.5.
                float alpha = 1 - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationY(dY);
            } else {
                // On a 400 px row, a dX of 200 gives an alpha of 1 - 200.5/400, about 0.50; the
                // default drawing still moves the row.
                float alpha = 1 - (Math.abs(dX) + 0.5f) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the alpha that onChildDraw lowered, because the row view can be reused for
        // another tab.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof TabStateListener) {
            ((TabStateListener) viewHolder).onTabShown();
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types are never swapped; returning false leaves both in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        adapter.onTabDragged(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.onTabSelected(viewHolder.getAdapterPosition());

    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof TabStateListener) {
            ((TabStateListener) viewHolder).onTabHidden();
        }
        super.onSelectedChanged(viewHolder, actionState);

    }


}
