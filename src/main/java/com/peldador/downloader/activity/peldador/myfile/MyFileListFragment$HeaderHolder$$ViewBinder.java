/*
 * Binds the single date TextView of a sticky section header into a HeaderHolder and clears it on
 * unbind; the id is required, so a header layout without tv_date fails at bind time.
 */
package com.peldador.downloader.activity.peldador.myfile;

import android.view.View;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public class MyFileListFragment$HeaderHolder$$ViewBinder<T extends MyFileListFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
  }

  @Override public void unbind(T target) {
    target.tv_date = null;
  }
}
