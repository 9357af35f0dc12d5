/*
 * Robolectric checks of the settings screens: download config, language, feedback, about,
 * developer and select list. Screens are opened from the settings rows and followed through the
 * intent each tap started. Dialogs are found as the first CustomDialog in the support fragment
 * manager, and toasts are read from their custom text view. Results are checked in saved settings,
 * in the download client's config and in the views a fresh activity shows.
 */
package com.peldador.downloader.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadClient;
import app.settings.AppSettings;

import com.peldador.downloader.R;
import com.peldador.downloader.utils.ChangeLanguageUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps a view the way a person does, then lets the main looper run what the tap posted. */
    private static void tap(View view) {
        view.performClick();
        // long enough for the switch animation and ButterKnife's click debounce
        shadowOf(view.getContext().getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Starts the activity that the last startActivity call of from asked for. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the first CustomDialog the fragment manager holds and fails the test if there is
     * none.
     */
    private static CustomDialog shownDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialog) {
                return (CustomDialog) fragment;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private static String toastText() {
        // Reads the custom toast layout's text view, so it fails if no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void taskCountChosenInSettingsReachesTheEngineConfig() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.siv_set_download_config));
        DownloadConfigActivity config = follow(settings, DownloadConfigActivity.class);

        tap(config.item_settings_view_download_task_num);
        // The dialog's list has no child rows until it is measured and laid out, so it gets an 800
        // × 1200 box before its second row is tapped.
        RecyclerView list = shownDialog(config).getContentView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1200);
        tap(list.getChildAt(1));

        // The second row (index 1) sends a count of 2 to the engine but is saved as 1, while the
        // row's text shows 2.
        assertEquals(2, DownloadClient.getInstance().config.maxTaskCount);
        assertEquals(1, AppSettings.getDownloadTaskNum());
        assertEquals("2", config.item_settings_view_download_task_num.tv_item_desc_settings_fragment.getText().toString());
    }

    @Test
    public void languageChosenInTheListIsAppliedToTheNextScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.siv_set_language));
        SelectListActivity select = follow(settings, SelectListActivity.class);

        // Finds the row by the language's name in the adapter's items, so the test does not depend
        // on list order.
        int row = java.util.Arrays.asList(select.adapter.items).indexOf("français");
        select.lv_select.performItemClick(null, row, row);
        // Idles so the confirm dialog the click posted is shown before its positive button is
        // looked up.
        shadowOf(select.getMainLooper()).idle();
        tap(shownDialog(select).getContentView().findViewById(R.id.button_positive));

        assertEquals("français", AppSettings.getLanguageName());
        assertEquals("fr", ChangeLanguageUtil.getLocale().getLanguage());
        // A new activity built after the change shows its title in French.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Paramètres", reopened.tv_title_settings.getText().toString());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndAcceptedWithText() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("praise_dialog", 2);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // The praise_dialog extra becomes the initial star count.
        assertEquals(2, feedback.initialStars);

        // Empty text gives the tip toast and keeps the screen open; with text, the success toast
        // shows and the screen finishes.
        tap(feedback.tv_feedback_btn);
        assertEquals(feedback.getString(R.string.text_feedback_toast_tip_msg), toastText());
        assertFalse(feedback.isFinishing());

        feedback.et_feedback_content.setText("The download stops at 99%");
        tap(feedback.tv_feedback_btn);
        assertEquals(feedback.getString(R.string.success), toastText());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutRowOpensAboutAndTenVersionTapsOpenDeveloperMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.siv_about);
        AboutActivity about = follow(settings, AboutActivity.class);

        // Nine taps start nothing; the tenth opens the developer screen.
        for (int i = 0; i < 9; i++) {
            tap(about.aboutVersion);
        }
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        tap(about.aboutVersion);
        assertNotNull(follow(about, DeveloperActivity.class));
    }

    // ---- fault paths: the slips mended in these screens

    @Test
    public void aboutSwitchesEachKeepTheirOwnSetting() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Reads each switch's setting first, with its own default, so the test holds whatever
        // values were stored.
        boolean uaBefore = com.sysazo.utils.SPUtils.getBoolean(AppSettings.SETTINGS_UA_SELECTED_V1, false);
        boolean crashLogBefore = com.sysazo.utils.SPUtils.getBoolean("status_crash_log", true);

        // Tapping the crash log switch flips only its own setting; the message notification switch
        // then turns its setting off and leaves crash log alone.
        tap(about.crash_log);
        assertEquals(uaBefore, com.sysazo.utils.SPUtils.getBoolean(AppSettings.SETTINGS_UA_SELECTED_V1, false));
        assertEquals(!crashLogBefore, com.sysazo.utils.SPUtils.getBoolean("status_crash_log", true));

        tap(about.msg_notification);
        assertFalse(AppSettings.isMsgNotification());
        assertEquals(!crashLogBefore, com.sysazo.utils.SPUtils.getBoolean("status_crash_log", true));
    }

    @Test
    public void brazilianPortugueseIsItsOwnChoice() {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (com.peldador.downloader.bean.LanguageItem item : ChangeLanguageUtil.getSupportLanguages()) {
            // Each language name may appear once; the name goes in the failure message.
            assertTrue(item.name, names.add(item.name));
        }
        // The Brazilian and the plain Portuguese names map to different locales.
        assertEquals(new Locale("pt", "BR"), ChangeLanguageUtil.getLocaleByLanguage("Português (Brasil)"));
        assertEquals(new Locale("pt", "PT"), ChangeLanguageUtil.getLocaleByLanguage("Português"));
    }

    @Test
    public void selectListWithoutALanguageStatusOpensEmpty() {
        // Built with no extras, the list is empty and the title falls back to the search engine
        // text.
        SelectListActivity select = Robolectric.buildActivity(SelectListActivity.class).setup().get();
        assertEquals(0, select.lv_select.getAdapter().getCount());
        assertEquals(select.getString(R.string.settings_activity_search_engine_txt), select.tv_title.getText().toString());
    }

    @Test
    public void developerResetClearsTheCountryCode() {
        // Stores a country code before the screen opens, so the reset has something to clear.
        com.sysazo.utils.SPUtils.put("country_custom_key", "BR");
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        tap(developer.siv_set_mcc);
        // The dialog's negative button clears the code, leaving both the setting and the row's
        // description empty.
        tap(shownDialog(developer).getContentView().findViewById(R.id.button_negative));

        assertEquals("", com.sysazo.utils.SPUtils.getString("country_custom_key", ""));
        assertEquals("", developer.siv_set_mcc.tv_item_desc_settings_fragment.getText().toString());
    }

    @Test
    public void downloadSwitchesShowAndSaveTheirSettings() {
        DownloadConfigActivity config = Robolectric.buildActivity(DownloadConfigActivity.class).setup().get();
        // Defaults: sniffer on, external download manager off.
        assertTrue(config.item_settings_view_video_sniffer.isChecked());
        assertFalse(config.item_settings_view_external_download.isChecked());

        // The sniffer row is switched off through its own method, then the looper runs one second
        // for it to save.
        config.item_settings_view_video_sniffer.changeSelectStatus(false);
        shadowOf(config.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(AppSettings.isResourceSnifferEnabled());
        // the row turns on the offer of an installed download manager in the download dialog
        assertEquals("Download with an installed download manager app",
                config.item_settings_view_external_download.tv_setting_title.getText().toString());
        tap(config.item_settings_view_external_download);
        assertTrue(AppSettings.isThirdPartyDownloader());
        assertTrue(config.item_settings_view_external_download.isChecked());
    }

    @Test
    public void feedbackWithoutNetworkIsRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Removing the active network makes a submit with text end in the network error toast.
        shadowOf((android.net.ConnectivityManager) feedback.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        feedback.et_feedback_content.setText("Hello");
        tap(feedback.tv_feedback_btn);

        assertEquals(feedback.getString(R.string.text_net_error_tips), toastText());
        assertFalse(feedback.isFinishing());
    }
}
