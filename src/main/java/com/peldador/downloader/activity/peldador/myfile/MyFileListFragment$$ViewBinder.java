/*
 * Copies three views from the inflated fragment layout into MyFileListFragment's @Bind fields, and
 * clears those fields again. findRequiredView makes each id mandatory. castView converts the view
 * to the field's type, except v_download_empty, which is stored as a plain View.
 */
package com.peldador.downloader.activity.peldador.myfile;

import android.view.View;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public class MyFileListFragment$$ViewBinder<T extends MyFileListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_download_list, "field 'lv_download_list'");
    target.lv_download_list = finder.castView(view, R.id.lv_download_list, "field 'lv_download_list'");
    view = finder.findRequiredView(source, R.id.v_download_empty, "field 'v_download_empty'");
    target.v_download_empty = view;
    view = finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'");
    target.fl_ad_container = finder.castView(view, R.id.fl_ad_container, "field 'fl_ad_container'");
  }

  /**
   * Nulls exactly the three fields that bind set, so the fragment keeps no references to the old
   * layout's views.
   */
  @Override public void unbind(T target) {
    target.lv_download_list = null;
    target.v_download_empty = null;
    target.fl_ad_container = null;
  }
}
