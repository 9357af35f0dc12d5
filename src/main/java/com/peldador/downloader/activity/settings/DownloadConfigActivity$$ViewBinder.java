/*
 * Binds DownloadConfigActivity's title, back button and four settings rows with ButterKnife, and
 * unbind clears all six fields. Every view except the title gets a debounced click listener that
 * forwards to target.onClick, where the activity switches on the view id. A missing view, or one
 * of the wrong type, makes findRequiredView or castView throw with the field named in the message.
 */
package com.peldador.downloader.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DownloadConfigActivity$$ViewBinder<T extends DownloadConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title field uses the same id that the other settings binders bind to their field named
    // title, because the activity binds it with R.id.title.
    view = finder.findRequiredView(source, 2131231240, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, 2131231240, "field 'tv_title_settings'");
    // Unlike the other two binders, this one keeps the back button in a field as well as wiring
    // its click.
    view = finder.findRequiredView(source, 2131230943, "field 'iv_back_settings' and method 'onClick'");
    target.iv_back_settings = finder.castView(view, 2131230943, "field 'iv_back_settings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All four rows are handled alike: each is stored in its field and wired to onClick, which
    // tells them apart by view id.
    view = finder.findRequiredView(source, 2131230935, "field 'item_settings_view_download_path' and method 'onClick'");
    target.item_settings_view_download_path = finder.castView(view, 2131230935, "field 'item_settings_view_download_path'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131230936, "field 'item_settings_view_download_task_num' and method 'onClick'");
    target.item_settings_view_download_task_num = finder.castView(view, 2131230936, "field 'item_settings_view_download_task_num'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131230937, "field 'item_settings_view_external_download' and method 'onClick'");
    target.item_settings_view_external_download = finder.castView(view, 2131230937, "field 'item_settings_view_external_download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131230938, "field 'item_settings_view_video_sniffer' and method 'onClick'");
    target.item_settings_view_video_sniffer = finder.castView(view, 2131230938, "field 'item_settings_view_video_sniffer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared here; the listeners set in bind remain attached to the
    // views.
    target.tv_title_settings = null;
    target.iv_back_settings = null;
    target.item_settings_view_download_path = null;
    target.item_settings_view_download_task_num = null;
    target.item_settings_view_external_download = null;
    target.item_settings_view_video_sniffer = null;
  }
}
