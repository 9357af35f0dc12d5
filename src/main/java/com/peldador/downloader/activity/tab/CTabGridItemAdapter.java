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

import java.util.List;

public class CTabGridItemAdapter extends RecyclerView.Adapter {
    public List<WebTab> items;

    public IntCallback listener;
    public Context context;

    /**
     * Read once, when each holder is built; set it before the first holder is created, because
     * holders made with 0 keep their layout size.
     */
    public int columnWidth;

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
                .inflate(2131361875, parent, false);
        return new TabItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TabItemViewHolder) holder, position);
    }

    public void onBindViewHolder(TabItemViewHolder holder, final int position) {
        WebTab item = items.get(position);
        // A null entry keeps whatever the recycled holder last showed.
        if (item == null) return;

        holder.title.setText(item.getTitle());

        // Tabs with saved history use the same icon in both themes; otherwise the icon follows
        // night mode.
        if (item.historySaved) {
            holder.title.setTextColor(ContextCompat.getColor(context, 2131034395));
            holder.content.setBackgroundResource(2131165416);
            holder.icon.setImageResource(2131165427);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, 2131034384));
            holder.content.setBackgroundResource(2131165415);
            if (AppSettings.isNightMode()) {
                holder.icon.setImageResource(2131165427);
            } else {
                holder.icon.setImageResource(2131165426);
            }
        }


        byte[] bytes = item.snapshot;
        if (bytes != null) {
            ImageUtil.loadBytes(holder.thumbnail, bytes);
        } else {
            // Clearing the bitmap stops a recycled holder from showing the previous tab's
            // snapshot.
            holder.thumbnail.setImageBitmap(null);
            //noinspection ResourceType
            holder.thumbnail.setBackgroundResource(AppSettings.isNightMode() ?
                    2131034244 : 2131034247);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件
                if (listener != null) {
                    // onComplete reports a tap on the card; onError below reports a tap on the
                    // container. These are callback slots, not success or failure.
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
            this.thumbnail = (ImageView) view.findViewById(2131230990);
            this.title = (TextView) view.findViewById(2131231239);
            container = (FrameLayout) view.findViewById(2131230901);
            content = (LinearLayout) view.findViewById(2131231091);
            icon = (ImageView) view.findViewById(2131230986);

            // Square content: column width minus the margin on both sides
            if (columnWidth != 0) {
                int pad = (int) ResourceCompat.getDimension(2131100064);
                // With a column of 200px and a 10px margin, the content is a 180px square.
                int contentWidth = columnWidth - (pad * 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, contentWidth);
                params.setMargins(pad, pad, pad, pad);
                params.gravity = Gravity.CENTER;
                content.setLayoutParams(params);
            }
        }

    }

}
