/*
 * Converts between the saved language setting, a fixed table of supported languages and Locale
 * objects, then applies the chosen locale to a Context. getLocale reads the saved display name
 * from AppSettings. Unless that name equals the localized "auto" string, it looks the name up in
 * getSupportLanguages, falling back to English when nothing matches. updateLanguage writes that
 * locale into the existing Resources configuration, while wrapContext returns a new Context
 * carrying it. getDefaultLanguageName goes the other way, from a Locale to a display name.
 */
package com.peldador.downloader.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.settings.AppSettings;
import app.util.ResourceCompat;

import com.peldador.downloader.R;
import com.peldador.downloader.bean.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 改变语言
 */
public class ChangeLanguageUtil {

    /**
     * Returns at once for an entry whose language and non-empty country both match. Otherwise the
     * last entry matching only the language wins, and "English" is used if none matches. Example:
     * Locale("pt","AO") passes "Português" and then "Português (Brasil)", matching neither
     * country, so the later "Português (Brasil)" is returned.
     */
    public static String getDefaultLanguageName(Locale pLocale) {
        String languageName = "English";
        try {
            String country = pLocale.getCountry();
            String language = pLocale.getLanguage();
            List<LanguageItem> languageItems = ChangeLanguageUtil.getSupportLanguages();
            for (int i = 0; i < languageItems.size(); ++i) {
                LanguageItem languageItem = languageItems.get(i);
                String languageGet = languageItem.lang;
                String countryGet = languageItem.country;
                String name = languageItem.name;
                if (languageGet.equals(language)) {
                    if (!TextUtils.isEmpty(countryGet) && countryGet.equals(country)) {
                        return name;
                    }
                    // Remembered as a fallback but the scan continues, so a later entry with the
                    // same language replaces it.
                    languageName = name;
                }
            }

            return languageName;
        } catch (Exception e) {
            e.printStackTrace();
            return languageName;
        }
    }

    /**
     * Looks up by display name, so each name in the list must be unique. Returns null when no name
     * matches.
     */
    public static Locale getLocaleByLanguage(String pLanguage) {
        try {
            List<LanguageItem> languageItems = ChangeLanguageUtil.getSupportLanguages();
            for (LanguageItem item : languageItems) {
                if (item.name.equals(pLanguage)) {
                    return new Locale(item.lang, item.country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: "auto" yields Locale.getDefault(), "Deutsch" yields a Locale built from that entry,
     * and a name missing from the table makes the lookup return null, which falls through to
     * English.
     */
    public static Locale getLocale() {
        String language = AppSettings.getLanguageName();
        Locale locale = Locale.getDefault();
        if (!TextUtils.equals(language, ResourceCompat.getString(R.string.auto))) {
            locale = ChangeLanguageUtil.getLocaleByLanguage(language);
        }
        if (locale != null) {
            return locale;
        }
        return Locale.ENGLISH;
    }

    /**
     * Builds a new list on every call. The order matters: getDefaultLanguageName lets later
     * language-only matches override earlier ones, and getLocaleByLanguage returns the first entry
     * whose name matches.
     */
    public static List<LanguageItem> getSupportLanguages() {
        List<LanguageItem> list = new ArrayList<>();
        list.add(new LanguageItem("en", "English", "英语"));
        list.add(new LanguageItem("fr", "français", "法语"));
        list.add(new LanguageItem("ar", "العربية", "阿拉伯语"));
        list.add(new LanguageItem("am", "ET", "አማርኛ", "阿姆哈拉语"));
        list.add(new LanguageItem("gu", "IN", "ગુજરાતી", "古吉拉特语"));
        list.add(new LanguageItem("km", "KH", "ភាសាខ្មែរ", "高棉语"));
        list.add(new LanguageItem("iw", "עברית", "希伯来语"));
        list.add(new LanguageItem("es", "US", "Español", "西班牙语"));
        list.add(new LanguageItem("ur", "PK", "اردو", "乌尔都语"));
        list.add(new LanguageItem("in", "Bahasa Indonesia", "印尼语"));
        list.add(new LanguageItem("it", "Italiano", "意大利语"));
        list.add(new LanguageItem("de", "Deutsch", "德语"));
        list.add(new LanguageItem("ru", "русский", "俄语"));
        list.add(new LanguageItem("pt", "PT", "Português", "葡萄牙语"));
        list.add(new LanguageItem("mr", "IN", "मराठी", "马拉地语"));
        list.add(new LanguageItem("tr", "Türkçe", "土耳其语"));
        list.add(new LanguageItem("lo", "LA", "ພາສາລາວ", "老挝语"));
        list.add(new LanguageItem("tl", "Wikang Tagalog", "菲律宾他加禄语"));
        list.add(new LanguageItem("vi", "Tiếng Việt", "越南语"));
        list.add(new LanguageItem("my", "ZG", "ဗမာစာ", "缅甸语"));
        list.add(new LanguageItem("ta", "IN", "தமிழ்", "泰米尔语"));
        list.add(new LanguageItem("si", "LK", "සිංහල", "僧伽罗语"));
        list.add(new LanguageItem("bn", "BD", "বাংলা", "孟加拉语"));
        list.add(new LanguageItem("fa", "فارسی", "波斯语"));
        list.add(new LanguageItem("hi", "हिन्दी", "印地语"));
        list.add(new LanguageItem("ms", "MY", "Melayu", "马来语"));
        list.add(new LanguageItem("uk", "UA", "українська", "乌克兰文"));
        list.add(new LanguageItem("pt", "BR", "Português (Brasil)", "拉丁葡语"));
        list.add(new LanguageItem("ti", "ET", "ትግርኛ", "提格雷语"));
        list.add(new LanguageItem("th", "TH", "ไทย", "泰语"));
        list.add(new LanguageItem("sw", "Kiswahili", "斯瓦西里语"));
        list.add(new LanguageItem("te", "IN", "తెలుగు", "泰卢固语"));
        list.add(new LanguageItem("kn", "IN", "ಕನ್ನಡ", "卡纳达语"));
        list.add(new LanguageItem("pa", "IN", "ਪੰਜਾਬੀ", "旁遮普语"));
        list.add(new LanguageItem("om", "ET", "Afaan Oromoo", "奥罗莫语"));
        list.add(new LanguageItem("ne", "NP", "नेपाली", "尼泊尔语"));
        list.add(new LanguageItem("ja", "日本語", "日语"));
        // Because the simplified Chinese entry comes last, a zh locale whose country is neither TW
        // nor CN resolves to "简体中文".
        list.add(new LanguageItem("zh", "TW", "繁體中文", ""));
        list.add(new LanguageItem("zh", "CN", "简体中文", ""));
        return list;
    }

    /**
     * 切换应用语言
     */
    public static void updateLanguage(Context pContext) {
        // Changes the Configuration object held by this Context's Resources in place rather than a
        // copy made here.
        Resources resources = pContext.getResources();                //获得res资源对象
        Configuration config = resources.getConfiguration();          //获得设置对象
        Locale language = getLocale();
        // Also replaces the JVM default locale, so once this has run, the "auto" branch of
        // getLocale returns the locale set here rather than the device's original one.
        Locale.setDefault(language);
        config.setLocale(language);
        DisplayMetrics dm = pContext.getResources().getDisplayMetrics();   //获得屏幕参数：主要是分辨率，像素等。
        pContext.getResources().updateConfiguration(config, dm);
    }


    /**
     * LocaleList exists only from API 24; the annotation only silences lint, so callers must check
     * the API level themselves. The returned Context must be used in place of the original for the
     * locale to take effect.
     */
    @TargetApi(24)
    public static Context wrapContext(Context pContext) {
        Resources resources = pContext.getResources();
        Locale locale = getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // Sets the process-wide default LocaleList as well as this configuration's.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);

        return pContext.createConfigurationContext(configuration);
    }
}
