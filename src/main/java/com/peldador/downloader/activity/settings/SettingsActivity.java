/*
 * Settings screen that shows the app version on the About row and turns taps on its rows into
 * actions. The actions open the language list, download settings, about and privacy screens,
 * compose a feedback email, open the store, start rating, or share the store link. initView fills
 * the version once. onResume reapplies night mode and refreshes the language row on each return,
 * so a language picked in SelectListActivity appears here. The feedback email reuses the version
 * text placed on the About row, so initView must have run before that row is tapped.
 */
package com.peldador.downloader.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.AppSettings;

import lib.text.format.util.StringUtils;
import app.util.ResourceCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.PrivacyPolicyDetailActivity;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.ChannelUtil;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.widget.settings.SettingsItemView;

public class SettingsActivity extends BaseActivity {
    @Bind(R.id.ll_settings)
    public LinearLayout ll_settings;

    @Bind(R.id.iv_back_settings)
    public ImageView iv_back_settings;

    @Bind(R.id.layout_title_bar)
    public LinearLayout layout_title_bar;

    @Bind(R.id.tv_title_settings)
    public TextView tv_title_settings;

    @Bind(R.id.ll_settings_item_child)
    public LinearLayout ll_settings_item_child;

    @Bind(R.id.siv_set_language)
    public SettingsItemView siv_set_language;

    @Bind(R.id.siv_privacy_safety)
    public SettingsItemView siv_privacy_safety;

    @Bind(R.id.siv_about)
    public SettingsItemView siv_about;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView(View view) {

        // Fallback if the package lookup fails. On success the text joins versionName and
        // versionCode, so name 2.3 with code 41 gives "2.3.41".
        String versionString = "1.0";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionString = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The feedback email later reads this text back from the row.
        siv_about.setDescTxt(versionString);

    }

    @OnClick(R.id.iv_back_settings)
    public void onBack() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Resets the title bar and page to dark text and icons on white.
        iv_back_settings.setImageResource(R.drawable.back);
        tv_title_settings.setTextColor(ResourceCompat.getColor(R.color.black_4e4e4e));
        layout_title_bar.setBackgroundColor(ResourceCompat.getColor(R.color.white));
        ll_settings.setBackgroundColor(ResourceCompat.getColor(R.color.white));
    }

    /**
     * 设置
     *
     * @param view
     */
    @OnClick({R.id.siv_share, R.id.siv_about, R.id.siv_set_download_config,
            R.id.siv_send_feedback_question, R.id.si_rate_us, R.id.siv_set_language, R.id.siv_privacy_safety,
            R.id.siv_praise})
    public void onItemClick(View view) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        switch (view.getId()) {
            case R.id.siv_send_feedback_question:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                // Appends " v" plus the About row's text, so with "2.3.41" the body ends in "
                // v2.3.41".
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_content) + " v" + siv_about.tv_item_desc_settings_fragment.getText());
                // The chooser lets the user pick the mail app, and ACTION_SENDTO with a mailto:
                // URI limits the choices to email handlers.
                startActivity(Intent.createChooser(intent, ""));
                AnalyticsUtil.logEvent("settings_feedback");
                break;
            case R.id.siv_praise:

                // startActivity throws ActivityNotFoundException when no app handles market: URIs,
                // so the try turns that into a logged trace and the tap does nothing else.
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.siv_set_download_config:
                intent = new Intent(SettingsActivity.this, DownloadConfigActivity.class);
                startActivity(intent);
                AnalyticsUtil.logEvent("settings_download");
                break;
            case R.id.siv_set_language:
                intent = new Intent(this, SelectListActivity.class);
                // Status 2 puts SelectListActivity in language mode.
                intent.putExtra("status", 2);
                startActivity(intent);
                AnalyticsUtil.logEvent("settings_language");
                break;
            case R.id.si_rate_us:
                ChannelUtil.rateUs(this);
                // Stored right after rateUs returns; nothing here checks the outcome of the
                // rating.
                SPUtils.put("has_5_star", true);
                AnalyticsUtil.logEvent("settings_rate_us");
                break;
            case R.id.siv_share:
                // Shares the store listing link built from this app's package name.
                CommonUtil.shareText(SettingsActivity.this, "",
                        StringUtils.builder("https://play.google.com/store/apps/details?id=").append(getPackageName())
                                .toString());
                break;
            case R.id.siv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.siv_privacy_safety:
                startActivity(new Intent(this, PrivacyPolicyDetailActivity.class));
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK closes this screen; any other result is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the default back handling.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored night-mode flag every time the screen resumes.
        AppSettings.setNightMode(this, AppSettings.isNightMode());
        // Refreshed on each resume so a language chosen in SelectListActivity shows here on
        // return.
        if (siv_set_language != null) {
            siv_set_language.setDescTxt(AppSettings.getLanguageName());
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }
}
