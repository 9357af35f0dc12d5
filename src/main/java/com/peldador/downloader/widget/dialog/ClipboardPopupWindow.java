/*
 * Shows a full-width popup anchored to the bottom of the host Activity that lists the entries
 * returned by ClipboardManager.getClipboardList. Each call to show builds a new ClipboardAdapter,
 * so the list is read again every time the popup opens. Rows show each entry with its line breaks
 * removed, and every row shares the one click listener stored by setClipListItemOnClickListener.
 * Taps on either of the two mask views dismiss the popup. initView must have stored the host
 * context and the list view before show runs.
 */
package com.peldador.downloader.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ResourceCompat;
import app.ui.BasePopupWindow;

import com.peldador.downloader.R;
import com.peldador.downloader.utils.ClipboardManager;

import java.util.List;

/**
 * 剪切板弹窗
 */
public class ClipboardPopupWindow extends BasePopupWindow implements View.OnClickListener {

    public ListView listView;
    public Context context;

    public View.OnClickListener clipListItemClickListener;

    public ClipboardPopupWindow(Context context) {
        super(context, R.style.Bottom_Dialog);
        // Touches outside the popup are delivered to it, and the width fills the screen while the
        // height wraps the list.
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getContentView(Context context) {
        return ResourceCompat.inflate(R.layout.layout_clipboard_popwindow);
    }

    @Override
    public void initView(View view) {

        // The context comes from the base class's hostContext. show later casts it to Activity, so
        // the host has to be an Activity.
        this.context = hostContext;
        this.listView = view.findViewById(R.id.clip_list);

        // Both mask views route to onClick, which dismisses for these two ids and ignores any
        // other id.
        view.findViewById(R.id.dismiss_mask).setOnClickListener(this);
        view.findViewById(R.id.dismiss_mask_padding).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dismiss_mask:
            case R.id.dismiss_mask_padding:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * getView reads this field each time it binds a row, so a listener set after show applies only
     * to rows bound afterwards. The listener receives the row view, not the position or the text.
     */
    public void setClipListItemOnClickListener(View.OnClickListener listener) {
        clipListItemClickListener = listener;
    }


    @Override
    @SuppressLint("WrongConstant")
    public void show() {

        // A fresh adapter on every show means clipboard changes made while the popup was closed
        // appear the next time it opens.
        ClipboardAdapter clipboardAdapter = new ClipboardAdapter(context);
        listView.setAdapter(clipboardAdapter);

        Activity activity = (Activity) context;
        // If the cast yields null or the Activity has no window, parentView is null. Otherwise the
        // popup is shown at the bottom of the window's root view with no offset.
        ViewGroup parentView = activity != null && activity.getWindow() != null ? ((ViewGroup) activity.getWindow().getDecorView().getRootView()) : null;
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }


    public static class ViewHolder {
        public TextView textView;
    }

    public class ClipboardAdapter extends BaseAdapter {
        public final Context context;
        public final List<String> clipboardList;

        public ClipboardAdapter(Context context) {
            this.context = context;
            // The list is read once, at construction. A null list makes getCount return 0, so the
            // ListView stays empty.
            this.clipboardList = ClipboardManager.getClipboardList();
        }

        @Override
        public int getCount() {
            return this.clipboardList != null ? this.clipboardList.size() : 0;
        }

        @Override
        public String getItem(int i) {
            // Every carriage return and line feed is removed, so "a\r\nb" is shown as "ab" on one
            // line.
            return this.clipboardList.get(i).replaceAll("\r|\n", "");
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            // A new row is inflated only when there is no view to recycle, and its TextView is
            // cached in the tag. Recycled rows reuse the cached holder.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_clipboard_item_popwindow, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = view.findViewById(R.id.sneeze);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.textView.setText(getItem(i));
            view.setOnClickListener(clipListItemClickListener);
            return view;
        }
    }
}
