package com.peldador.downloader.bean;

/**
 * One language the app can switch to: language and optional country code, the name shown in the
 * list, and a Chinese name kept for reference.
 */
public class LanguageItem {
    public String lang;
    public String country;
    public String name;
    public String chineseName;

    /**
     * Without a country, country is the empty string rather than null.
     */
    public LanguageItem(String lang, String name, String chineseName) {
        this(lang, "", name, chineseName);
    }

    public LanguageItem(String lang, String country, String name, String chineseName) {
        this.lang = lang;
        this.country = country;
        this.name = name;
        this.chineseName = chineseName;
    }
}
