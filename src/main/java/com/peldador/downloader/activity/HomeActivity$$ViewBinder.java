/*
 * ButterKnife binder for HomeActivity: bind looks up four views by fixed ids, casts them into the
 * activity's fields and routes clicks on two more views to HomeActivity.onClick. unbind clears
 * only the four fields; the click listeners stay on their views.
 */
package com.peldador.downloader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peldador.downloader.widget.PagerSlidingTabStrip;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // bind stops at the first absent view.
    view = finder.findRequiredView(source, 2131231134, "field 'sliding_tab'");
    target.sliding_tab = finder.castView(view, 2131231134, "field 'sliding_tab'");
    view = finder.findRequiredView(source, 2131231224, "field 'tv_logo'");
    target.tv_logo = finder.castView(view, 2131231224, "field 'tv_logo'");
    view = finder.findRequiredView(source, 2131230984, "field 'iv_status'");
    target.iv_status = finder.castView(view, 2131230984, "field 'iv_status'");
    view = finder.findRequiredView(source, 2131231268, "field 'viewpager'");
    target.viewpager = finder.castView(view, 2131231268, "field 'viewpager'");
    view = finder.findRequiredView(source, 2131230967, "method 'onClick'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131230975, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.sliding_tab = null;
    target.tv_logo = null;
    target.iv_status = null;
    target.viewpager = null;
  }
}
