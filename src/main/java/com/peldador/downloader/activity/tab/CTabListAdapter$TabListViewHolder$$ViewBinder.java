package com.peldador.downloader.activity.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Sets each field found by id in the view; findRequiredView fails for an id the layout lacks, and
 * castView fails for a view of the wrong type.
 */
public class CTabListAdapter$TabListViewHolder$$ViewBinder<T extends CTabListAdapter.TabListViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131231026, "field 'll_tab_list_item'");
        target.ll_tab_list_item = (LinearLayout) finder.castView(view, 2131231026, "field 'll_tab_list_item'");
        view = (View) finder.findRequiredView(source, 2131230988, "field 'iv_tab_icon'");
        target.iv_tab_icon = (ImageView) finder.castView(view, 2131230988, "field 'iv_tab_icon'");
        view = (View) finder.findRequiredView(source, 2131231238, "field 'tv_tab_item'");
        target.tv_tab_item = (TextView) finder.castView(view, 2131231238, "field 'tv_tab_item'");
        view = (View) finder.findRequiredView(source, 2131231160, "field 'tab_item_close'");
        // tab_item_close is declared as a plain View, so no cast is needed.
        target.tab_item_close = view;
        view = (View) finder.findRequiredView(source, 2131230991, "field 'iv_tab_item_close'");
        target.iv_tab_item_close = (ImageView) finder.castView(view, 2131230991, "field 'iv_tab_item_close'");
    }

    /**
     * Clears all references so the holder does not keep the views alive after unbinding.
     */
    @Override public void unbind(T target) {
        target.ll_tab_list_item = null;
        target.iv_tab_icon = null;
        target.tv_tab_item = null;
        target.tab_item_close = null;
        target.iv_tab_item_close = null;
    }
}
