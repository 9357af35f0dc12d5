/*
 * Binds the seven views of one download row into a MyFileListFragment.DownloadHolder and releases
 * them again. The holder's constructor reaches this binder through ButterKnife.bind once for each
 * newly inflated row; recycled rows reuse the holder stored on their tag. Every lookup uses
 * findRequiredView, so a row layout that lacks any of these ids fails while binding instead of
 * leaving a null field. castView then converts each found view to the field's declared ImageView,
 * LinearLayout or TextView type.
 */
package com.peldador.downloader.activity.peldador.myfile;

import android.view.View;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public class MyFileListFragment$DownloadHolder$$ViewBinder<T extends MyFileListFragment.DownloadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_download_list, "field 'll_download_list'");
    target.ll_download_list = finder.castView(view, R.id.ll_download_list, "field 'll_download_list'");
    view = finder.findRequiredView(source, R.id.iv_download_list_item, "field 'iv_download_list_item'");
    target.iv_download_list_item = finder.castView(view, R.id.iv_download_list_item, "field 'iv_download_list_item'");
    view = finder.findRequiredView(source, R.id.riv_download_item, "field 'riv_download_item'");
    target.riv_download_item = finder.castView(view, R.id.riv_download_item, "field 'riv_download_item'");
    view = finder.findRequiredView(source, R.id.esv_header, "field 'esv_header'");
    target.esv_header = finder.castView(view, R.id.esv_header, "field 'esv_header'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
    target.tv_username = finder.castView(view, R.id.tv_username, "field 'tv_username'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.iv_my_file_more, "field 'iv_my_file_more'");
    target.iv_my_file_more = finder.castView(view, R.id.iv_my_file_more, "field 'iv_my_file_more'");
  }

  /**
   * Clears every field that bind filled, in the same order, so a holder released this way points
   * at no row views.
   */
  @Override public void unbind(T target) {
    target.ll_download_list = null;
    target.iv_download_list_item = null;
    target.riv_download_item = null;
    target.esv_header = null;
    target.tv_username = null;
    target.tv_content = null;
    target.iv_my_file_more = null;
  }
}
