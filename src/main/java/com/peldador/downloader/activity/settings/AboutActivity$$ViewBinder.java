/*
 * Connects AboutActivity's views to its fields and click handlers with ButterKnife. bind looks up
 * each view by id in source, stores it in the matching field and attaches click listeners, and
 * unbind clears the fields again. Four rows send their clicks to target.onClick, and the one view
 * that has no field sends its clicks to target.onBack.
 */
package com.peldador.downloader.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id, and castView throws if the view
    // is not of the field's type. The quoted text names the member in that error, so bind fails at
    // the first missing view instead of leaving a field null.
    view = finder.findRequiredView(source, 2131230742, "field 'about_logo'");
    target.about_logo = finder.castView(view, 2131230742, "field 'about_logo'");
    view = finder.findRequiredView(source, 2131230743, "field 'aboutVersion' and method 'onClick'");
    target.aboutVersion = finder.castView(view, 2131230743, "field 'aboutVersion'");
    // DebouncingOnClickListener ignores taps that arrive before the re-enable posted by the
    // previous debounced tap has run on the main thread, so a rapid double tap reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131231240, "field 'title'");
    target.title = finder.castView(view, 2131231240, "field 'title'");
    view = finder.findRequiredView(source, 2131230741, "field 'agreeLayout'");
    target.agreeLayout = finder.castView(view, 2131230741, "field 'agreeLayout'");
    view = finder.findRequiredView(source, 2131231254, "field 'user_experiencing' and method 'onClick'");
    target.user_experiencing = finder.castView(view, 2131231254, "field 'user_experiencing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131230856, "field 'crash_log' and method 'onClick'");
    target.crash_log = finder.castView(view, 2131230856, "field 'crash_log'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131231038, "field 'msg_notification' and method 'onClick'");
    target.msg_notification = finder.castView(view, 2131231038, "field 'msg_notification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is wired only to a click handler and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, 2131230943, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners attached in bind stay on the
    // views.
    target.about_logo = null;
    target.aboutVersion = null;
    target.title = null;
    target.agreeLayout = null;
    target.user_experiencing = null;
    target.crash_log = null;
    target.msg_notification = null;
  }
}
