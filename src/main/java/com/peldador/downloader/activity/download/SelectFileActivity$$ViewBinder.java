/*
 * ButterKnife binder for SelectFileActivity. bind looks up the required views and assigns the four
 * view fields. It routes clicks on the cancel, OK and back views through debouncing listeners to
 * `target.onClick`. unbind clears the four fields again. findRequiredView throws when an id is
 * missing from the layout, and each description string names the field or method that exception
 * reports.
 */
package com.peldador.downloader.activity.download;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peldador.downloader.R;

public class SelectFileActivity$$ViewBinder<T extends SelectFileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One lookup serves both the field and the click listener, so the description string names
        // both.
        View cancelView = finder.findRequiredView(source, R.id.tv_cancle, "field 'tv_cancle' and method 'onClick'");
        target.tv_cancle = finder.castView(cancelView, R.id.tv_cancle, "field 'tv_cancle'");
        // DebouncingOnClickListener ignores a further click that arrives before the pending one is
        // handled.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View okView = finder.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onClick'");
        target.tv_ok = finder.castView(okView, R.id.tv_ok, "field 'tv_ok'");
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.lv_filepath = finder.castView(finder.findRequiredView(source, R.id.lv_filepath, "field 'lv_filepath'"), R.id.lv_filepath, "field 'lv_filepath'");
        target.tv_title_settings = finder.castView(finder.findRequiredView(source, R.id.tv_title_settings, "field 'tv_title_settings'"), R.id.tv_title_settings, "field 'tv_title_settings'");
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views.
        target.tv_cancle = null;
        target.tv_ok = null;
        target.lv_filepath = null;
        target.tv_title_settings = null;
    }
}
