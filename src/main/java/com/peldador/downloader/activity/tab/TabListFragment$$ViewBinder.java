/*
 * Looks up the fragment's views by id in the given source, stores four of them in the fragment's
 * public fields, and sends clicks on four views to the fragment's single onClick, which switches
 * on the view id. Binding must run before the fragment touches those fields, and unbind sets them
 * back to null.
 */
package com.peldador.downloader.activity.tab;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peldador.downloader.R;

public class TabListFragment$$ViewBinder<T extends TabListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout, so each id listed here
    // must exist there.
    view = finder.findRequiredView(source, R.id.ll_tab_container, "field 'll_tab_container'");
    target.ll_tab_container = finder.castView(view, R.id.ll_tab_container, "field 'll_tab_container'");
    view = finder.findRequiredView(source, R.id.view_tab_list_bg, "field 'view_tab_list_bg' and method 'onClick'");
    target.view_tab_list_bg = view;
    // The debouncing listener drops a second click that comes right after the first, so a quick
    // double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_tab_list, "field 'rv_tab_list'");
    target.rv_tab_list = finder.castView(view, R.id.rv_tab_list, "field 'rv_tab_list'");
    view = finder.findRequiredView(source, R.id.iv_tab_incognito, "field 'iv_tab_incognito' and method 'onClick'");
    target.iv_tab_incognito = finder.castView(view, R.id.iv_tab_incognito, "field 'iv_tab_incognito'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The add and delete buttons get only a click listener; no field holds them.
    view = finder.findRequiredView(source, R.id.iv_add_tab, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_tab_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.ll_tab_container = null;
    target.view_tab_list_bg = null;
    target.rv_tab_list = null;
    target.iv_tab_incognito = null;
  }
}
