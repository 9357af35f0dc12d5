/*
 * Connects SettingsItemView's eight view fields to the views with matching ids in an inflated
 * layout, and clears them again. bind looks each id up in source through the finder, which reports
 * the quoted field description when a view is absent. Where the field is more specific than View,
 * bind casts the found view to the field's type. unbind sets every field back to null.
 */
package com.peldador.downloader.widget.settings;

import android.view.View;

import butterknife.ButterKnife;

import peldador.downloader.sing.downloader.forsmule.R;

public class SettingsItemView$$ViewBinder<T extends SettingsItemView>
    implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is followed by castView, so a view whose class does not match the field's
    // declared type fails here, not at a later use.
    view = finder.findRequiredView(source, R.id.tv_setting_title, "field 'tv_setting_title'");
    target.tv_setting_title = finder.castView(view, R.id.tv_setting_title, "field 'tv_setting_title'");
    view = finder.findRequiredView(source, R.id.tv_item_desc_settings_fragment, "field 'tv_item_desc_settings_fragment'");
    target.tv_item_desc_settings_fragment = finder.castView(view, R.id.tv_item_desc_settings_fragment, "field 'tv_item_desc_settings_fragment'");
    view = finder.findRequiredView(source, R.id.iv_item_icon_settings_fragment, "field 'iv_item_icon_settings_fragment'");
    target.iv_item_icon_settings_fragment = finder.castView(view, R.id.iv_item_icon_settings_fragment, "field 'iv_item_icon_settings_fragment'");
    view = finder.findRequiredView(source, R.id.sb_setting, "field 'sb_setting'");
    target.sb_setting = finder.castView(view, R.id.sb_setting, "field 'sb_setting'");
    // These two fields are declared as plain View, so the found view is assigned without a cast.
    target.v_red_point = finder.findRequiredView(source, R.id.v_red_point, "field 'v_red_point'");
    target.fl_item_icon_settings_fragment = finder.findRequiredView(source, R.id.fl_item_icon_settings_fragment, "field 'fl_item_icon_settings_fragment'");
    view = finder.findRequiredView(source, R.id.tv_setting_summary, "field 'tv_setting_summary'");
    target.tv_setting_summary = finder.castView(view, R.id.tv_setting_summary, "field 'tv_setting_summary'");
    view = finder.findRequiredView(source, R.id.setting_icon, "field 'setting_icon'");
    target.setting_icon = finder.castView(view, R.id.setting_icon, "field 'setting_icon'");
  }

  @Override
  public void unbind(T target) {
    // After this the fields are null, so bind must run again before any method of the target
    // touches them.
    target.tv_setting_title = null;
    target.tv_item_desc_settings_fragment = null;
    target.iv_item_icon_settings_fragment = null;
    target.sb_setting = null;
    target.v_red_point = null;
    target.fl_item_icon_settings_fragment = null;
    target.tv_setting_summary = null;
    target.setting_icon = null;
  }
}
