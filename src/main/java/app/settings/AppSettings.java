/*
 * Holds the preference keys and the static getters and setters that read and write the app's
 * settings through SPUtils, most of them with an explicit default for an unset key. Several
 * setters post a numeric event through EventUtil after storing the value. Some also apply the
 * change at once: setFullScreen edits the activity's window flags, and setNightMode rewrites the
 * night bits of uiMode in two Resources configurations. The download path getter resolves the
 * stored directory, creates it when it is missing, and falls back to a folder under the public
 * Downloads directory.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import shared.core.ContextHolder;
import app.download.DownloadClient;
import app.util.AppLog;
import app.util.ResourceCompat;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.utils.EventUtil;

import java.io.File;

/**application settings
 */
public class AppSettings {
    public static final String SAVE_PASSWORD        = "save_password";
    public static final String SEARCH_ENGINES       = "search_engines";
    public static final String PIC_MODE             = "pic_mode";
    public static final String TAB_SHOW_STYLE       = "tab_show_style";
    public static final String LANGUAGE_NAME        = "language_name";
    public static final String SETTINGS_AD_BLOCK    = "settings_ad_block";
    /**
     * These two counters go up by one in AdBlocker.blockRequest for each blocked request, and both
     * start from 0 when unset.
     */
    public static final String SETTINGS_AD_BLOCK_WEBPAGE_NUM    = "settings_ad_block_webpage_num";
    public static final String SETTINGS_AD_BLOCK_NUM    = "settings_ad_block_num";
    public static final String SETTINGS_AD_BLOCK_TIPS           = "settings_ad_block_tips";
    public static final String SETTINGS_BRIGHTNESS              = "settings_brightness";
    public static final String SETTINGS_NIGHT_MODE              = "settings_night_mode";
    public static final String SETTINGS_UA_SELECTED_V1          = "settings_ua_selected_v1";
    public static final String SETTINGS_FULL_SCREEN             = "settings_full_screen";
    public static final String SETTINGS_FULL_VERSION            = "settings_full_version";
    public static final String MSG_NOTIFICATION                 = "msg_notification";

    public static final String SETTINGS_SLIDE_ENABLE            = "settings_slide_enable";
    public static final String SETTINGS_INCOGNITO               = "settings_incognito";
    public static final String PAGE_BUTTON                      = "page_button";
    public static final String VOLUME_SIDE_KEY                  = "volume_side_key";


    public static final String DO_NOT_TRACK                     = "do_not_track";
    public static final String CLEAR_BROWSING_HISTORY           = "clear_browsing_history";
    public static final String CLEAR_CACHE                      = "clear_cache";
    public static final String CLEAR_COOKIES_AND_SITE_DATA      = "clear_cookies_and_site_data";
    public static final String CLEAR_AUTO_FILL_DATA             = "clear_auto_fill_data";
    public static final String CLEAR_INPUT_HISTORY              = "clear_input_history";
    public static final String CLEAR_SAVED_PASSWORD             = "clear_saved_password";
    public  static final String [] CLEAR_KEYS = {CLEAR_BROWSING_HISTORY,CLEAR_INPUT_HISTORY, CLEAR_CACHE,CLEAR_COOKIES_AND_SITE_DATA
            ,CLEAR_AUTO_FILL_DATA,CLEAR_SAVED_PASSWORD};
    public  static final String [] CLEAR_SIDE_KEYS = {PAGE_BUTTON,VOLUME_SIDE_KEY};




    /***********************************download settings key start**********************************************************************************/
    public static final String DOWNLOAD_RESOURCE_SNIFFER        = "download_resource_sniffer";         // download settings
    public static final String DOWNLOAD_TASK_NUM                = "download_task_num";         // download task number
    public static final String DOWNLOAD_PATH                    = "download_path";                      // download path
    public static final String THIRD_PARTY_DOWNLOADER           = "third_party_downloader";

    /**
     * This field is not final, unlike the keys above, so it can be reassigned. getDownloadPath
     * appends it to the public Downloads directory to build the default path.
     */
    public static String DOWNLOAD_DIR_NAME                      = "PeldadorDownloader";                    // download directory name

    /***********************************download settings key end************************************************************************************/



    public static int getPicMode() {
        // No default is passed here, so an unset pic mode reads as whatever the one-argument
        // SPUtils.getInt returns.
        return SPUtils.getInt(AppSettings.PIC_MODE);
    }

    public static int getSearchEngine() {
        return SPUtils.getInt(AppSettings.SEARCH_ENGINES,0);
    }

    public static int getSavePassword() {
        return SPUtils.getInt(AppSettings.SAVE_PASSWORD,0);
    }

    public static int getTabShowStyle() {
        // An unset tab style reads as 1, while an unset search engine or save password reads as 0.
        return SPUtils.getInt(AppSettings.TAB_SHOW_STYLE,1);
    }

    public static String getLanguageName() {
        // An unset or empty stored name yields the localized default_language_name resource. When
        // a non-empty name is stored, the second read returns that name, not "English".
        if (TextUtils.isEmpty(SPUtils.getString(AppSettings.LANGUAGE_NAME,""))) {
            return ResourceCompat.getString(R.string.default_language_name);
        }
        return SPUtils.getString(AppSettings.LANGUAGE_NAME,"English");
    }
    public static void setLanguageName(String languageName) {
        SPUtils.put(AppSettings.LANGUAGE_NAME,languageName);
    }

    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        // The choice is stored and event 5021 posted before any window change, so listeners hear
        // about it even on notch screens, where the flags stay as they are.
        SPUtils.put(AppSettings.SETTINGS_FULL_SCREEN,isFullScreen);
        EventUtil.post(5021);
        // window flags are left alone on notch screens
        if ( !  CommonUtil.isNotchScreen(activity) ) {
            // Only the given activity's window changes here; isFullScreen reports the stored
            // choice for other code to read.
            if (isFullScreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    public static void setUaSelected (boolean isUaSelected) {
        SPUtils.put(AppSettings.SETTINGS_UA_SELECTED_V1,isUaSelected);
        // Each setter that posts has its own event code: 5013 for the user-agent choice, 8003 for
        // brightness, 5020 for incognito, 5021 for full screen and 5017 for night mode.
        // setMsgNotification posts nothing.
        EventUtil.post(5013);
    }
    public static void setBrightness (boolean isBrightnessSelected) {
        SPUtils.put(AppSettings.SETTINGS_BRIGHTNESS,isBrightnessSelected);
        EventUtil.post(8003);
    }

    public static void setMsgNotification (boolean showNotification) {
        SPUtils.put(AppSettings.MSG_NOTIFICATION,showNotification);
    }

    public static void setIncognito (boolean isIncognito) {
        SPUtils.put(AppSettings.SETTINGS_INCOGNITO,isIncognito);
        EventUtil.post(5020);
    }

    public static boolean isFullScreen() {
         return SPUtils.getBoolean(AppSettings.SETTINGS_FULL_SCREEN,false);
    }

    public static boolean isNightMode() {
        // This read uses the one-argument getBoolean, as isIncognito and isBrightnessEnabled do,
        // so an unset key takes the SPUtils default rather than an explicit one.
        return SPUtils.getBoolean(AppSettings.SETTINGS_NIGHT_MODE);
    }

    public static boolean isMsgNotification() {
        // An unset key reads as true here, as it does for the ad-block, ad-block tips, slide and
        // resource sniffer switches, so these are on until turned off.
        return SPUtils.getBoolean(AppSettings.MSG_NOTIFICATION,true);
    }

    public static boolean isDoNotTrack() {
        return  SPUtils.getBoolean(AppSettings.DO_NOT_TRACK,false);
    }

    public static boolean isFullVersion() {
        return SPUtils.getBoolean(AppSettings.SETTINGS_FULL_VERSION,false);
    }

    public static boolean isIncognito() {
        return SPUtils.getBoolean(AppSettings.SETTINGS_INCOGNITO);
    }

    /**
     * Updates the night bits first on the application context from ContextHolder, then on the
     * caller's context, so both configurations end up with the same mode.
     */
    public static void setNightMode(Context mContext, boolean isNightMode) {
        DisplayMetrics dm = ContextHolder.getInstance().context.getResources().getDisplayMetrics();
        Configuration config = ContextHolder.getInstance().context.getResources().getConfiguration();
        // The mask must be cleared before the OR, because OR alone cannot turn NIGHT_YES back into
        // NIGHT_NO. The other uiMode bits are left untouched.
        config.uiMode &=  ~Configuration.UI_MODE_NIGHT_MASK;
        config.uiMode |= (isNightMode  ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        ContextHolder.getInstance().context.getResources().updateConfiguration(config, dm);
        // The preference is written and event 5017 posted only when the stored value differs, so
        // setting the same mode again posts nothing.
        if (SPUtils.getBoolean(SETTINGS_NIGHT_MODE) != isNightMode) {
            SPUtils.put(SETTINGS_NIGHT_MODE,isNightMode);
            EventUtil.post(5017);
        }

        // change context's resources.getConfiguration
        DisplayMetrics dm1 = mContext.getResources().getDisplayMetrics();
        Configuration config1 = mContext.getResources().getConfiguration();
        config1.uiMode &=  ~Configuration.UI_MODE_NIGHT_MASK;
        // The ternary is written the other way round from the first block but picks the same flag.
        config1.uiMode |= (!isNightMode  ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES);
        mContext.getResources().updateConfiguration(config1, dm1);
        if (SPUtils.getBoolean(SETTINGS_NIGHT_MODE) != isNightMode) {
            SPUtils.put(SETTINGS_NIGHT_MODE,isNightMode);
            EventUtil.post(5017);
        }
    }
    public static boolean isBrightnessEnabled() {
        return SPUtils.getBoolean(AppSettings.SETTINGS_BRIGHTNESS);
    }

    public static boolean isAdBlockEnabled() {
        return SPUtils.getBoolean(SETTINGS_AD_BLOCK,true);
    }

    public static boolean isAdBlockTipsEnabled() {
        return SPUtils.getBoolean(SETTINGS_AD_BLOCK_TIPS,true);
    }

    public static boolean isSlideEnabled() {
        return SPUtils.getBoolean(SETTINGS_SLIDE_ENABLE,true);
    }
    public static boolean isResourceSnifferEnabled() {
        return SPUtils.getBoolean(DOWNLOAD_RESOURCE_SNIFFER,true);
    }

    /**
     * A null or empty stored path counts as missing. Otherwise this only checks that the path
     * exists and never creates the directory, unlike getDownloadPath.
     */
    public static boolean isDownloadPathExists() {
        String path = SPUtils.getString(DOWNLOAD_PATH);
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    /**
     * An empty setting gives Downloads/DOWNLOAD_DIR_NAME on external storage, without creating
     * that folder. A stored path is created if it is absent and returned in absolute form. For
     * example, a stored path that already exists comes back unchanged, while one whose mkdirs
     * fails gives the Downloads default.
     */
    public static String getDownloadPath() {
        String path = SPUtils.getString(DOWNLOAD_PATH);

        try {
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + DOWNLOAD_DIR_NAME;
            } else {
                File dir = new File(path);
                if (! dir.exists()) {
                    if (! dir.mkdirs()) {
                        // Clearing the key sends the next call straight to the default, instead of
                        // trying mkdirs again on the same path.
                        SPUtils.clear(DOWNLOAD_PATH);
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + DOWNLOAD_DIR_NAME;
                    } else {
                        path = dir.getAbsolutePath();
                    }
                } else {
                    path = dir.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            // A failure in any Environment or File call is handled like a failed mkdirs: the
            // setting is cleared and the default path is returned.
            AppLog.logError(e);
            SPUtils.clear(DOWNLOAD_PATH);
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + DOWNLOAD_DIR_NAME;
        }
        return path;
    }

    /**
     * The path is stored as given, without any check; getDownloadPath creates or replaces it on
     * the next read.
     */
    public static void setDownloadPath(String path) {
        SPUtils.put(DOWNLOAD_PATH, path);
    }

    public static int getDownloadTaskNum () {
        // An unset task count reads as 2.
        return SPUtils.getInt(DOWNLOAD_TASK_NUM, 2);
    }

    public static void setDownloadTaskNum (int num) {
        SPUtils.put(DOWNLOAD_TASK_NUM, num);
    }

    /**
     * Storing an empty string makes getDownloadPath return the default directory, which is then
     * given to DownloadClient.
     */
    public static void resetDownloadPath() {
        SPUtils.put(DOWNLOAD_PATH, "");
        String dir = getDownloadPath();
        DownloadClient.getInstance().setDownloadDir(dir);
    }

    public static boolean isThirdPartyDownloader(){
        return SPUtils.getBoolean(THIRD_PARTY_DOWNLOADER, false);
    }

    //****************** static const
    public static final int[] zoomLevels = {60, 80, 100, 120, 140, 160, 180};
}
