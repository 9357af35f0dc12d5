/*
 * Fills SelectListActivity's back button, title and list fields from the layout by id, failing at
 * bind time if a view is missing or of the wrong type, and clears the three references in unbind.
 * No listeners are attached here; the activity sets its own in initView.
 */
package com.peldador.downloader.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public class SelectListActivity$$ViewBinder<T extends SelectListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.iv_back = finder.castView((View) finder.findRequiredView(source, R.id.iv_back_settings, "field 'iv_back'"), R.id.iv_back_settings, "field 'iv_back'");
        target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_settings, "field 'tv_title'"), R.id.tv_title_settings, "field 'tv_title'");
        target.lv_select = finder.castView((View) finder.findRequiredView(source, R.id.lv_select, "field 'lv_select'"), R.id.lv_select, "field 'lv_select'");
    }

    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.tv_title = null;
        target.lv_select = null;
    }
}
