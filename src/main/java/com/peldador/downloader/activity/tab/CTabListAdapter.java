/*
 * Shows browser tabs as a numbered text list, highlighting the row whose position equals the
 * TabManager's currentIndex. Row taps report onComplete(position) and close taps report
 * onError(position) through the IntCallback. Tab selections from TabActionListener are forwarded
 * as onProgress. View fields are filled by ButterKnife through the generated binder for
 * TabListViewHolder.
 */
package com.peldador.downloader.activity.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.tab.TabActionListener;
import app.download.tab.TabManager;
import app.download.tab.WebTab;
import app.listener.IntCallback;

import app.util.ResourceCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peldador.downloader.R;

import java.util.ArrayList;
import java.util.List;

public class CTabListAdapter extends RecyclerView.Adapter implements TabActionListener {
    /**
     * Starts as an empty list so getItemCount and binding work before setItems is called.
     */
    public List<WebTab> items = new ArrayList<>();

    public IntCallback listener;
    public final LayoutInflater inflater;
    public final TabManager dataManager;

    public CTabListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        dataManager = TabManager.getInstance(context);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TabListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    /**
     * A tab selection is forwarded as onProgress, which is separate from the onComplete sent when
     * a row is tapped.
     */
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

    /**
     * A null or empty list is ignored, so the previously shown items stay and no refresh happens.
     */
    public void setItems(List<WebTab> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public TabListViewHolder createViewHolder(ViewGroup parent) {
        return new TabListViewHolder(inflater.inflate(R.layout.item_tab_list, parent, false));
    }

    public void onBindViewHolder(TabListViewHolder holder, final int position) {
        WebTab item = items.get(position);
        if (item != null) {
            // The label is the 1-based position, a dot and the title. For example, position 2 with
            // title "News" gives "3.News".
            holder.tv_tab_item.setText((position + 1) + "." + item.getTitle());
        }

        // The current tab gets the tab_selected colour on its text and both icons. Every other row
        // is reset explicitly, so a recycled row does not keep a highlight.
        if (dataManager.currentIndex == position) {
            holder.ll_tab_list_item.setSelected(true);
            holder.tv_tab_item.setTextColor(ResourceCompat.getColor(R.color.tab_selected));
            holder.iv_tab_item_close.setColorFilter(ResourceCompat.getColor(R.color.tab_selected));
            holder.iv_tab_icon.setColorFilter(ResourceCompat.getColor(R.color.tab_selected));
        } else {
            holder.ll_tab_list_item.setSelected(false);
            holder.tv_tab_item.setTextColor(ResourceCompat.getColor(R.color.night_title_text));
            holder.iv_tab_item_close.setColorFilter(ResourceCompat.getColor(R.color.tab_list_close_icon));
            holder.iv_tab_icon.setColorFilter(ResourceCompat.getColor(R.color.tab_list_icon));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComplete(position);
                }
            }
        });


        holder.tab_item_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onError(position);
                }
            }
        });

        // Runs on every bind, replacing the row's background drawable after the selection state
        // has been set.
        holder.applyBackground();
    }

    public class TabListViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_tab_list_item)
        public LinearLayout ll_tab_list_item;
        @Bind(R.id.iv_tab_icon)
        public ImageView iv_tab_icon;
        @Bind(R.id.tv_tab_item)
        public TextView tv_tab_item;
        @Bind(R.id.tab_item_close)
        public View tab_item_close;
        @Bind(R.id.iv_tab_item_close)
        public ImageView iv_tab_item_close;

        public TabListViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the generated ViewBinder. The layout must contain all
            // five ids.
            ButterKnife.bind(this, itemView);
        }

        public void applyBackground() {
            this.ll_tab_list_item.setBackground(ResourceCompat.getDrawable(R.drawable.tab_list_item_background));
        }

    }
}
