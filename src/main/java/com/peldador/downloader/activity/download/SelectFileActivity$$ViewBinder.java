package com.peldador.downloader.activity.download;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peldador.downloader.R;

/**
 * Binds the views by id and routes the cancel, ok and back clicks to onClick. Each required view
 * must exist in the layout, or binding fails with the given description.
 */
public class SelectFileActivity$$ViewBinder<T extends SelectFileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T finish, Object obj) {
        View findRequiredView = (View) finder.findRequiredView(obj, R.id.tv_cancle, "field 'tv_cancle' and method 'onClick'");
        finish.tv_cancle = (TextView) finder.castView(findRequiredView, R.id.tv_cancle, "field 'tv_cancle'");
        // The debouncing listener drops rapid repeat taps, so one burst of taps gives one onClick.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                finish.onClick(view);
            }
        });
        View findRequiredView2 = (View) finder.findRequiredView(obj, R.id.tv_ok, "field 'tv_ok' and method 'onClick'");
        finish.tv_ok = (TextView) finder.castView(findRequiredView2, R.id.tv_ok, "field 'tv_ok'");
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                finish.onClick(view);
            }
        });
        finish.lv_filepath = (ListView) finder.castView((View) finder.findRequiredView(obj, R.id.lv_filepath, "field 'lv_filepath'"), R.id.lv_filepath, "field 'lv_filepath'");
        finish.tv_title_settings = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.tv_title_settings, "field 'tv_title_settings'"), R.id.tv_title_settings, "field 'tv_title_settings'");
        ((View) finder.findRequiredView(obj, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                finish.onClick(view);
            }
        });
    }

    /**
     * Nulls only the bound fields. Click listeners stay on the views.
     */
    @Override
    public void unbind(T finish) {
        finish.tv_cancle = null;
        finish.tv_ok = null;
        finish.lv_filepath = null;
        finish.tv_title_settings = null;
    }
}
