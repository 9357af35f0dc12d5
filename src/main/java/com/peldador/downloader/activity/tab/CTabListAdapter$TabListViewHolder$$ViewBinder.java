/*
 * ButterKnife view binder for CTabListAdapter.TabListViewHolder. bind looks up each required view
 * by id in the item layout, casts it and assigns it to the matching holder field. unbind sets
 * those same five fields back to null.
 */
package com.peldador.downloader.activity.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public class CTabListAdapter$TabListViewHolder$$ViewBinder<T extends CTabListAdapter.TabListViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails if an id is missing from the layout. The quoted string names the
     * field in that failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_tab_list_item, "field 'll_tab_list_item'");
        target.ll_tab_list_item = finder.castView(view, R.id.ll_tab_list_item, "field 'll_tab_list_item'");
        view = finder.findRequiredView(source, R.id.iv_tab_icon, "field 'iv_tab_icon'");
        target.iv_tab_icon = finder.castView(view, R.id.iv_tab_icon, "field 'iv_tab_icon'");
        view = finder.findRequiredView(source, R.id.tv_tab_item, "field 'tv_tab_item'");
        target.tv_tab_item = finder.castView(view, R.id.tv_tab_item, "field 'tv_tab_item'");
        view = finder.findRequiredView(source, R.id.tab_item_close, "field 'tab_item_close'");
        // Assigned without a cast because the field is declared as a plain View.
        target.tab_item_close = view;
        view = finder.findRequiredView(source, R.id.iv_tab_item_close, "field 'iv_tab_item_close'");
        target.iv_tab_item_close = finder.castView(view, R.id.iv_tab_item_close, "field 'iv_tab_item_close'");
    }

    @Override public void unbind(T target) {
        target.ll_tab_list_item = null;
        target.iv_tab_icon = null;
        target.tv_tab_item = null;
        target.tab_item_close = null;
        target.iv_tab_item_close = null;
    }
}
