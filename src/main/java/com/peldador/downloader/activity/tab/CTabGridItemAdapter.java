/*
 * Shows browser tabs as grid cards in a RecyclerView. Each card has a thumbnail from the tab's
 * snapshot bytes, a title, and a close area. Styling depends on whether the tab is marked
 * historySaved and on night mode. Taps go to the IntCallback listener: onComplete(position) for
 * the card and onError(position) for the close area. The caller sets items, listener, context and
 * columnWidth directly on the public fields.
 */
package com.peldador.downloader.activity.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.download.tab.WebTab;
import app.listener.IntCallback;
import app.settings.AppSettings;

import app.util.ResourceCompat;

import com.peldador.downloader.utils.ImageUtil;
import com.peldador.downloader.R;

import java.util.List;

public class CTabGridItemAdapter extends RecyclerView.Adapter {
    public List<WebTab> items;

    public IntCallback listener;
    public Context context;

    /**
     * Read in the TabItemViewHolder constructor, so it must be set before the holders are created.
     * A value of 0 keeps the sizes defined in the layout file.
     */
    public int columnWidth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows nothing.
        return items != null ? items.size() : 0;
    }

    public TabItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_grid, parent, false);
        return new TabItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TabItemViewHolder) holder, position);
    }

    public void onBindViewHolder(TabItemViewHolder holder, final int position) {
        WebTab item = items.get(position);
        // A null tab returns early, leaving the recycled holder with the previous tab's text,
        // images and listeners.
        if (item == null) return;

        holder.title.setText(item.getTitle());

        // History tabs always use the night close icon. Other tabs pick the close icon from the
        // current night-mode setting.
        if (item.historySaved) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.tab_title_text_history));
            holder.content.setBackgroundResource(R.drawable.tab_grid_content_background_history);
            holder.icon.setImageResource(R.drawable.tab_close_icon_night);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.tab_title_text));
            holder.content.setBackgroundResource(R.drawable.tab_grid_content_background);
            if (AppSettings.isNightMode()) {
                holder.icon.setImageResource(R.drawable.tab_close_icon_night);
            } else {
                holder.icon.setImageResource(R.drawable.tab_close_icon_day);
            }
        }


        // Without snapshot bytes, the bitmap is cleared and a plain day or night colour is shown
        // instead.
        byte[] bytes = item.snapshot;
        if (bytes != null) {
            ImageUtil.loadBytes(holder.thumbnail, bytes);
        } else {
            holder.thumbnail.setImageBitmap(null);
            //noinspection ResourceType
            holder.thumbnail.setBackgroundResource(AppSettings.isNightMode() ?
                    R.color.tab_thumbnail_night : R.color.tab_thumbnail_day);
        }

        // The position is captured at bind time, so the callback receives the index the item had
        // when it was last bound.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件
                if (listener != null) {
                    listener.onComplete(position);
                }
            }
        });


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onError(position);
                }
            }
        });
    }

    public class TabItemViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView title;
        public FrameLayout container;
        public LinearLayout content;
        public ImageView icon;

        public TabItemViewHolder(View view) {
            super(view);
            root = view;
            this.thumbnail = view.findViewById(R.id.iv_tab_image);
            this.title = view.findViewById(R.id.tv_title);
            container = view.findViewById(R.id.fl_tab_close);
            content = view.findViewById(R.id.preview_content);
            icon = view.findViewById(R.id.iv_tab_close);

            // Square content: column width minus the margin on both sides
            if (columnWidth != 0) {
                int pad = (int) ResourceCompat.getDimension(R.dimen.tab_grid_card_margin);
                int contentWidth = columnWidth - (pad * 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, contentWidth);
                params.setMargins(pad, pad, pad, pad);
                params.gravity = Gravity.CENTER;
                content.setLayoutParams(params);
            }
        }

    }

}
