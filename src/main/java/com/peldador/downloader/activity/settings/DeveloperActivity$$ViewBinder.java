/*
 * Binds DeveloperActivity's title, log switch row and country code row with ButterKnife, attaching
 * click listeners that forward to target.onClick, and unbind clears those three fields.
 * findRequiredView throws for a missing view, so binding stops at the first id the layout lacks.
 */
package com.peldador.downloader.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DeveloperActivity$$ViewBinder<T extends DeveloperActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231240, "field 'title'");
    target.title = finder.castView(view, 2131231240, "field 'title'");
    view = finder.findRequiredView(source, 2131231128, "field 'siv_open_log' and method 'onClick'");
    target.siv_open_log = finder.castView(view, 2131231128, "field 'siv_open_log'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131231132, "field 'siv_set_mcc' and method 'onClick'");
    target.siv_set_mcc = finder.castView(view, 2131231132, "field 'siv_set_mcc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field and also forwards to onClick. Its id is the one AboutActivity's
    // binder wires to onBack, and onClick finishes the activity for R.id.iv_back_settings.
    view = finder.findRequiredView(source, 2131230943, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.siv_open_log = null;
    target.siv_set_mcc = null;
  }
}
