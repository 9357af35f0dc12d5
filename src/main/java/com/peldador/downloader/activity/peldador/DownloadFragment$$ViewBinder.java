/*
 * Binds DownloadFragment's views from the given source and wires its taps. In bind, each required
 * view is looked up by id and cast into the matching public field of the target, and the url field
 * and both buttons send their taps to the target's single onClick. bind has to run before any of
 * those fields are read, and unbind clears the eight fields afterwards. findRequiredView throws
 * rather than returning null when an id is missing from the layout, and the quoted description,
 * naming the field or method, goes into that error message.
 */
package com.peldador.downloader.activity.peldador;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peldador.downloader.R;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_url, "field 'et_url' and method 'onClick'");
    target.et_url = finder.castView(view, R.id.et_url, "field 'et_url'");
    // et_url is both a field and a click target, so the listener goes on the same view right after
    // it is cast into the field. DebouncingOnClickListener keeps a fast double tap from running
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pb_loading'");
    target.pb_loading = finder.castView(view, R.id.pb_loading, "field 'pb_loading'");
    view = finder.findRequiredView(source, R.id.ll_video_info, "field 'll_video_info'");
    target.ll_video_info = finder.castView(view, R.id.ll_video_info, "field 'll_video_info'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_video_content, "field 'tv_video_content'");
    target.tv_video_content = finder.castView(view, R.id.tv_video_content, "field 'tv_video_content'");
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'iv_poster'");
    target.iv_poster = finder.castView(view, R.id.iv_poster, "field 'iv_poster'");
    view = finder.findRequiredView(source, R.id.fl_sniffer, "field 'fl_sniffer'");
    target.fl_sniffer = finder.castView(view, R.id.fl_sniffer, "field 'fl_sniffer'");
    // btn_parse and btn_download have no field on the fragment; they only get a listener that
    // sends the tap to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.btn_parse, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_download, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views and still hold the target until
   * those views are released.
   */
  @Override public void unbind(T target) {
    target.et_url = null;
    target.pb_loading = null;
    target.ll_video_info = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_video_content = null;
    target.iv_poster = null;
    target.fl_sniffer = null;
  }
}
