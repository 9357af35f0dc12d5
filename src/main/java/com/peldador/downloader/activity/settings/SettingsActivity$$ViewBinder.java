/*
 * Binds SettingsActivity's layout: eight views are stored into fields, and every clickable row is
 * wired to the activity. The back view calls onBack. The language, privacy, about, share,
 * download-config, feedback, rate-us and praise rows all call onItemClick, which branches on the
 * view id. Rows without a field are looked up only to attach their listener. unbind clears the
 * eight field references but leaves listeners in place.
 */
package com.peldador.downloader.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peldador.downloader.R;
import com.peldador.downloader.widget.settings.SettingsItemView;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup fails with its quoted description if the id is missing from the
        // layout, and castView fails if the view's type differs from the field's.
        target.ll_settings = finder.castView((View) finder.findRequiredView(source, R.id.ll_settings, "field 'll_settings'"), R.id.ll_settings, "field 'll_settings'");
        View view;
        // The back view both fills a field, which onRefresh later restyles, and gets the onBack
        // listener.
        view = (View) finder.findRequiredView(source, R.id.iv_back_settings, "field 'iv_back_settings' and method 'onBack'");
        target.iv_back_settings = finder.castView(view, R.id.iv_back_settings, "field 'iv_back_settings'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onBack();
          }
        });
        target.layout_title_bar = finder.castView((View) finder.findRequiredView(source, R.id.layout_title_bar, "field 'layout_title_bar'"), R.id.layout_title_bar, "field 'layout_title_bar'");
        target.tv_title_settings = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_settings, "field 'tv_title_settings'"), R.id.tv_title_settings, "field 'tv_title_settings'");
        target.ll_settings_item_child = finder.castView((View) finder.findRequiredView(source, R.id.ll_settings_item_child, "field 'll_settings_item_child'"), R.id.ll_settings_item_child, "field 'll_settings_item_child'");
        // The language row is kept as a field so onResume can refresh its description.
        view = (View) finder.findRequiredView(source, R.id.siv_set_language, "field 'siv_set_language' and method 'onItemClick'");
        target.siv_set_language = finder.castView(view, R.id.siv_set_language, "field 'siv_set_language'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        view = (View) finder.findRequiredView(source, R.id.siv_privacy_safety, "field 'siv_privacy_safety' and method 'onItemClick'");
        target.siv_privacy_safety = finder.castView(view, R.id.siv_privacy_safety, "field 'siv_privacy_safety'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        // The About row holds the version text that initView sets and the feedback email reads
        // back.
        view = (View) finder.findRequiredView(source, R.id.siv_about, "field 'siv_about' and method 'onItemClick'");
        target.siv_about = finder.castView(view, R.id.siv_about, "field 'siv_about'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        // From here on, rows have no field. The lookup exists only to attach the listener, yet it
        // still fails if the row is missing from the layout.
        view = (View) finder.findRequiredView(source, R.id.siv_share, "method 'onItemClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        view = (View) finder.findRequiredView(source, R.id.siv_set_download_config, "method 'onItemClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        view = (View) finder.findRequiredView(source, R.id.siv_send_feedback_question, "method 'onItemClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        // This id must match the si_rate_us case in onItemClick, or the click falls to its default
        // branch and does nothing.
        view = (View) finder.findRequiredView(source, R.id.si_rate_us, "method 'onItemClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        view = (View) finder.findRequiredView(source, R.id.siv_praise, "method 'onItemClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears field references only; the listeners set in bind stay attached.
        target.ll_settings = null;
        target.iv_back_settings = null;
        target.layout_title_bar = null;
        target.tv_title_settings = null;
        target.ll_settings_item_child = null;
        target.siv_set_language = null;
        target.siv_privacy_safety = null;
        target.siv_about = null;
    }
}
