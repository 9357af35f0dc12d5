package com.sysazo.downloader;

/**
 * Constant table mapping string resource names to the integer IDs the resource build assigned;
 * code passes these to Resources.getString or a view setter, never compares the numbers
 * themselves.
 */
public final class R$string {
	/**
	 * The abc_ entries come from the AppCompat support library and are consumed by its own
	 * widgets, so they must keep their names even if this app never refers to them.
	 */
	public static final int abc_action_bar_home_description = 2131492864;
	public static final int abc_action_bar_up_description = 2131492865;
	public static final int abc_action_menu_overflow_description = 2131492866;
	public static final int abc_action_mode_done = 2131492867;
	public static final int abc_activity_chooser_view_see_all = 2131492868;
	public static final int abc_activitychooserview_choose_application = 2131492869;
	public static final int abc_capital_off = 2131492870;
	public static final int abc_capital_on = 2131492871;
	public static final int abc_font_family_body_1_material = 2131492872;
	public static final int abc_font_family_body_2_material = 2131492873;
	public static final int abc_font_family_button_material = 2131492874;
	public static final int abc_font_family_caption_material = 2131492875;
	public static final int abc_font_family_display_1_material = 2131492876;
	public static final int abc_font_family_display_2_material = 2131492877;
	public static final int abc_font_family_display_3_material = 2131492878;
	public static final int abc_font_family_display_4_material = 2131492879;
	public static final int abc_font_family_headline_material = 2131492880;
	public static final int abc_font_family_menu_material = 2131492881;
	public static final int abc_font_family_subhead_material = 2131492882;
	public static final int abc_font_family_title_material = 2131492883;
	public static final int abc_menu_alt_shortcut_label = 2131492884;
	public static final int abc_menu_ctrl_shortcut_label = 2131492885;
	public static final int abc_menu_delete_shortcut_label = 2131492886;
	public static final int abc_menu_enter_shortcut_label = 2131492887;
	public static final int abc_menu_function_shortcut_label = 2131492888;
	public static final int abc_menu_meta_shortcut_label = 2131492889;
	public static final int abc_menu_shift_shortcut_label = 2131492890;
	public static final int abc_menu_space_shortcut_label = 2131492891;
	public static final int abc_menu_sym_shortcut_label = 2131492892;
	public static final int abc_prepend_shortcut_label = 2131492893;
	public static final int abc_search_hint = 2131492894;
	public static final int abc_searchview_description_clear = 2131492895;
	public static final int abc_searchview_description_query = 2131492896;
	public static final int abc_searchview_description_search = 2131492897;
	public static final int abc_searchview_description_submit = 2131492898;
	public static final int abc_searchview_description_voice = 2131492899;
	public static final int abc_shareactionprovider_share_with = 2131492900;
	public static final int abc_shareactionprovider_share_with_application = 2131492901;
	public static final int abc_toolbar_collapse_description = 2131492902;
	/**
	 * IDs jump here and again further on because entries between them are not kept in this class;
	 * gaps are normal and no ID may be reused for another name.
	 */
	public static final int button_cancel_download = 2131492991;
	public static final int button_queue_for_wifi = 2131492992;
	public static final int button_start_now = 2131492993;
	public static final int download_complete = 2131493045;
	public static final int download_confirm = 2131493046;
	public static final int download_error = 2131493048;
	public static final int download_missing_title = 2131493067;
	public static final int download_network_confirm = 2131493068;
	public static final int download_network_error = 2131493069;
	public static final int download_no_application_title = 2131493070;
	public static final int download_pause_confirm = 2131493074;
	/**
	 * These four status strings share consecutive IDs, but code must still look each up by name
	 * and never compute one from another by offset.
	 */
	public static final int download_status_downloading = 2131493080;
	public static final int download_status_failed = 2131493081;
	public static final int download_status_pause = 2131493082;
	public static final int download_status_waiting = 2131493083;
	public static final int search_menu_title = 2131493390;
	public static final int status_bar_notification_info_overflow = 2131493519;
}
