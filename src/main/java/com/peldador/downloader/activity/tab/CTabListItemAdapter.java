/*
 * Shows browser tabs as cards with a thumbnail and a title. The card at selectedPosition is
 * highlighted. Touches on a card's preview area are tracked by hand: a release within the touch
 * slop of where the touch went down reports onComplete(position). The close area stores the holder
 * in selectedHolder and reports onError(position). itemWidth and itemHeight, if set before holders
 * are created, fix the preview size for every card.
 */
package com.peldador.downloader.activity.tab;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.tab.TabActionListener;
import app.download.tab.WebTab;
import app.listener.IntCallback;
import app.settings.AppSettings;

import app.util.DisplayUtil;
import app.util.ResourceCompat;

import com.peldador.downloader.utils.ImageUtil;
import com.peldador.downloader.R;

import java.util.List;

public class CTabListItemAdapter extends RecyclerView.Adapter implements TabActionListener {
    public List<WebTab> items;

    public IntCallback listener;

    /**
     * Read in the TabItemViewHolder constructor. Both must be non-zero for the size to be applied
     * to the preview layout.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * One field for the whole adapter, overwritten by each ACTION_DOWN on any card. An ACTION_UP
     * is measured against the most recent down.
     */
    public float touchStartY;
    public RecyclerView.ViewHolder selectedHolder;
    /**
     * Compared with each position on bind. Its default of 0 highlights the first card until it is
     * changed.
     */
    public int selectedPosition;

    @Override
    public void onTabSelected(int tabIndex) {
        if (listener != null) {
            listener.onProgress(tabIndex);
        }
    }

    @Override
    public boolean onTabDragged(int from, int to) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public TabItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_card, parent, false);
        return new TabItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TabItemViewHolder) holder, position);
    }

    public void onBindViewHolder(TabItemViewHolder holder, final int position) {
        WebTab tab = items.get(position);
        // Resets the card to its rest position and full opacity on every bind, so a recycled
        // holder never keeps an offset or transparency it was given earlier.
        holder.root.setTranslationY(0);
        holder.root.setAlpha(1.0f);

        holder.title.setText(tab == null ? "" : tab.getTitle());

        if (selectedPosition == position) {
            holder.title.setTextColor(ResourceCompat.getColor(R.color.tab_selected));
        } else {
            holder.title.setTextColor(ResourceCompat.getColor(R.color.tab_title_text));
        }

        // A null tab gets an empty title and a blank thumbnail tinted with the day or night
        // colour.
        if (tab == null) {
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setBackgroundResource(!AppSettings.isNightMode() ?
                    R.color.tab_thumbnail_day : R.color.tab_thumbnail_night);
        } else {
            byte[] bytes = tab.snapshot;
            if (bytes != null) {
                ImageUtil.loadBytes(holder.thumbnail, bytes);
                holder.thumbnail.setBackgroundResource(!AppSettings.isNightMode() ?
                        R.color.tab_thumbnail_day : R.color.tab_thumbnail_night);
            } else {
                holder.thumbnail.setImageBitmap(null);
                //noinspection ResourceType
                holder.thumbnail.setBackgroundResource(!AppSettings.isNightMode() ?
                        R.color.tab_thumbnail_day : R.color.tab_thumbnail_night);
            }
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped card's holder before notifying the listener, so the listener's
                // code can read selectedHolder.
                selectedHolder = holder;
                if (listener != null) {
                    listener.onError(position);
                }
            }
        });

        // A release close to where the touch started counts as a tap
        holder.sizedLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The touch slop is the system distance below which movement still counts as a
                // tap.
                ViewConfiguration vc = ViewConfiguration.get(v.getContext());
                final int touchSlop = vc.getScaledTouchSlop();

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        // Example: with a touch slop of 24px, a touch down at y=100 and up at
                        // y=115 gives diff 15, which calls onComplete. An up at y=140 gives diff
                        // 40, and nothing is reported.
                        float diff = Math.abs(event.getY() - touchStartY);
                        if (diff < touchSlop) {
                            if (listener != null) {
                                listener.onComplete(position);
                            }
                        }

                        break;

                }
                // Consuming every event keeps the following MOVE and UP events coming to this
                // view, so the manual tap check sees the whole gesture.
                return true;
            }
        });
    }

    public class TabItemViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public RelativeLayout container;
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout sizedLayout;

        public final LinearLayout background;

        public TabItemViewHolder(View view) {
            super(view);
            root = view;
            this.sizedLayout = view.findViewById(R.id.preview_sized_layout);
            this.thumbnail = view.findViewById(R.id.iv_tab_image);
            this.title = view.findViewById(R.id.tv_title);
            ImageView icon = view.findViewById(R.id.iv_tab_close);
            container = view.findViewById(R.id.fl_tab_close);
            background = view.findViewById(R.id.ll_tab_card_background);

            background.setBackgroundColor(ResourceCompat.getColor(R.color.tab_card_background));
            title.setTextColor(ResourceCompat.getColor(R.color.tab_title_text));

            // Keeps the title aligned to the start side in right-to-left layouts.
            if (DisplayUtil.isRtl()) {
                title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            // Centres a fixed-size preview in its parent. Without both dimensions, the layout
            // file's size applies.
            if (itemWidth != 0 && itemHeight != 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                this.sizedLayout.setLayoutParams(params);
            }
        }

    }
}
