/*
 * Builds the app's remote configuration and keeps parsed copies of the rule lists from it;
 * getInstance creates it lazily. The constructor hands the DEFAULTS map to the config object, then
 * parses its string values into the public fields so they can be used right away. It then chains
 * asynchronous tasks. When the last task succeeds, a runnable on AppApplication.threadPool parses
 * the same fields again and logs the current values; a failure is only logged. getBoolean wraps
 * config.a(key) and returns false whenever that throws.
 */
package app.settings;

import shared.core.ContextHolder;
import app.util.AppLog;
import app.web.bridge.WebBridgeStub;
import app.web.model.WebModelStub;
import app.util.AppUtils;
import b.e.b.b.f.i_2;
import b.e.d.c_2;
import b.e.d.q.e_2;
import b.e.d.q.f_2;
import b.e.d.q.l;
import b.e.d.q.o;
import b.e.d.q.q.k;

import com.alibaba.fastjson.JSON;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.bean.FixWebViewTitle;
import com.peldador.downloader.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    /**
     * Mixed value types share this map: booleans, strings, and one number for
     * news_source_index_ext.
     */
    public static final Map<String, Object> DEFAULTS = new HashMap<>();
    /**
     * Per-locale values for news_source_index_ext, looked up by CommonUtil.getLocaleString().
     */
    public static final Map<String, Long>   LONG_DEFAULTS = new HashMap<>();
    static {


        LONG_DEFAULTS.put("hi_IN",1L);

        // Each JSON default must parse into the type the constructor asks for: WebModelStub[]
        // here, FixWebViewTitle[] for the titles, String[] for hide_urls and the fullscreen
        // domains, and a WebBridgeStub for the spider rules. A default that fails to parse throws
        // inside the constructor's try.
        DEFAULTS.put("extra_webview_headers", "[{\"host\":\"partner01.example\",\"header\":[{\"name\":\"Referer\",\"value\":\"http://www.partner01.example/index.html\"}]}]");
        DEFAULTS.put("fix_webview_titles", "[{\"url\":\".*partner01.example.*\",\"title\":\"Google custom search\"}]");
        DEFAULTS.put("hide_urls", "[\".*partner01.example.*\"]");
        DEFAULTS.put("force_fullscreen_domains", "[\".*partner02.example.*\",\".*partner03.example.*\",\".*(pd1|sub03).partner04.example.*\",\".*app.partner05.example/.*\",\".*.partner06.example/.*\",\".*partner07.example/.*\",\".*m.partner08.example/.*\",\".*partner09.example/.*\"]");
        DEFAULTS.put("search_suggest_url", "https://www.google.com/complete/search?client=android&q=%s");
        // This value is comma-separated patterns rather than JSON. The constructor splits it on
        // commas, so no pattern may contain a comma.
        DEFAULTS.put("ad_block_white_list", ".*partner10.example.*,.*partner11.example.*,.*www.partner12.example.*," +
                ".*partner13.example.*,.*partner14.example.*,.*partner15.example.*,.*partner02.example.*" +
                ",.*partner03.example.*,.*partner04.example.*,.*partner09.example.*,.*partner16.example.*" +
                ",.*m.partner08.example.*,.*partner17.example.*,.*partner18.example.*,.*partner19.example.*" +
                ",.*partner01.example.*,.*partner20.example.*,.*partner07.example.*" +
                ",.*partner21.example.*,.*partner22.example.*,.*partner23.example.*,.*partner24.example.*,.*section.partner25.example.*,.*.partner06.example.*,.*cdn.partner26.example.*,.*app.partner05.example.*");

        DEFAULTS.put("js_video_spider_rules", "{\"custom\":[{\"domain\":\".*facebook.com.*\",\"limit\":0},{\"domain\":\".*twitter.com.*\",\"limit\":0},{\"domain\":\".*instagram.com.*\",\"limit\":0},{\"domain\":\".*google.com.*\",\"limit\":0},{\"domain\":\".*baidu.com.*\",\"limit\":0},{\"domain\":\".*xnxx.com.*\",\"limit\":1024},{\"domain\":\".*xvideos.com.*\",\"limit\":1024},{\"domain\":\".*pornhub.com.*\",\"limit\":1024},{\"domain\":\".*xhamster.com.*\",\"limit\":1024}],\"default\":100}");

        DEFAULTS.put("home_page_switch_games", false);
        DEFAULTS.put("home_page_switch_news", false);
        DEFAULTS.put("home_page_switch_adtiming_v2", false);
        DEFAULTS.put("home_page_news_ad", false);
        DEFAULTS.put("news_detail_banner_ad", false);

        // For example, a locale string of hi_IN gives 1L, and any other locale gives the int 0,
        // boxed as an Integer. The cast to Object lets the ternary mix the two types without
        // unboxing the Long.
        DEFAULTS.put("news_source_index_ext",LONG_DEFAULTS.containsKey(CommonUtil.getLocaleString()) ? (Object) LONG_DEFAULTS.get(CommonUtil.getLocaleString()) :0);
        DEFAULTS.put("home_page_switch_recommend_app", false);
        DEFAULTS.put("home_page_recommend_app_data", "");
        // True when the system language code contains en or CommonUtil.isHindiLanguage() is true.
        // It is read once, when the class is first loaded.
        DEFAULTS.put("home_page_switch_news_default",  ContextHolder.getInstance().context.getResources().getConfiguration().locale.getLanguage().contains("en") || CommonUtil.isHindiLanguage()); //en - hi
        DEFAULTS.put("home_page_switch_games_default",  false);
        DEFAULTS.put("home_page_switch_recommend_app_default", false);
        DEFAULTS.put("home_page_switch_most_visited", true);
        DEFAULTS.put("push_delay_one_day", false);

        DEFAULTS.put("home_theme_christmas_enable", false);
        DEFAULTS.put("home_page_switch_video_msg", false);

        DEFAULTS.put("rate_us_external_state",false);
        DEFAULTS.put("ad_sniff_video_switch", false);
        DEFAULTS.put("ad_download_list", false);
        DEFAULTS.put("ad_sniff_video_type", "A");
    }

    /**
     * getInstance checks the field twice, the second time under the class lock, so two first calls
     * at the same moment do not both construct a RemoteConfig.
     */
    public static  RemoteConfig instance = null;
    public static  RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }
    public f_2 config;
    /**
     * Each parsed field is replaced as a whole: first in the constructor, then again on a
     * threadPool thread after the chained task succeeds.
     */
    public WebModelStub [] webViewHeaders;
    public FixWebViewTitle [] fixWebViewTitles;
    public String  [] hideUrls;
    public String [] fullscreenDomains;
    public WebBridgeStub spiderRules;
    /**
     * Split on commas, so a value without any comma, even an empty one, gives a one-element array.
     */
    public String  [] adBlockWhiteList;

    public RemoteConfig() {
        try {
            config = c_2.e().a(o.class).a();

            // set in-app default value first
            config.a(DEFAULTS);

            f_2 rc = config;
            l.b_2 settingsBuilder = new l.b_2();
            l settings = new l(settingsBuilder, null);
            AppUtils.callTask(rc.b_4, new e_2(rc, settings));
            // every parsed field holds its default before the first fetch
            webViewHeaders = JSON.parseObject(config.b("extra_webview_headers"), WebModelStub[].class);
            fixWebViewTitles = JSON.parseObject(config.b("fix_webview_titles"), FixWebViewTitle[].class);
            hideUrls = JSON.parseObject(config.b("hide_urls"),String[].class);
            spiderRules = JSON.parseObject(config.b("js_video_spider_rules"),WebBridgeStub.class);
            fullscreenDomains = JSON.parseObject(config.b("force_fullscreen_domains"),String[].class);
            adBlockWhiteList = config.b("ad_block_white_list").split(",");
            // no cache expiration in developer mode
            k fetchHandler = config.f;
            // The value chosen, 0 or 3600, is captured by the lambda below and passed on to the
            // chained call.
            long defaultCacheExpiration = fetchHandler.h.a.getBoolean("is_developer_mode_enabled", false) ? 0L :
                    3600L;


            // The chain ends in a listener where the boolean from task.d() chooses between
            // refreshing the fields and logging a failure.
            fetchHandler.f.b().b(fetchHandler.c, previousTask -> k.a(fetchHandler,
                    defaultCacheExpiration, previousTask))
                    .a(b.e.d.q.d_2.a).a(new b.e.b.b.f.d_2<Void>() {
                @Override
                public void a(i_2<Void> task) {
                    if (task.d()) {

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    f_2 remoteConfig = config;
                                    i_2<b.e.d.q.q.f_2> fetchedTask = remoteConfig.c.b();
                                    i_2<b.e.d.q.q.f_2> activatedTask = remoteConfig.d.b();
                                    AppUtils.whenAllComplete(new i_2[]{fetchedTask, activatedTask}).b(remoteConfig.b_4, new b.e.d.q.c_2(remoteConfig, fetchedTask, activatedTask));
                                    // The fields are parsed in the same order as in the
                                    // constructor. If one parse throws, the fields before it are
                                    // already updated and the ones after it keep their previous
                                    // values.
                                    webViewHeaders = JSON.parseObject(config.b("extra_webview_headers"), WebModelStub[].class);
                                    fixWebViewTitles = JSON.parseObject(config.b("fix_webview_titles"), FixWebViewTitle[].class);
                                    hideUrls = JSON.parseObject(config.b("hide_urls"), String[].class);
                                    spiderRules = JSON.parseObject(config.b("js_video_spider_rules"), WebBridgeStub.class);
                                    fullscreenDomains = JSON.parseObject(config.b("force_fullscreen_domains"), String[].class);
                                    adBlockWhiteList = config.b("ad_block_white_list").split(",");


                                    AppLog.logInfo("web header=%s", config.b("extra_webview_headers"));
                                    AppLog.logInfo("fix title=%s", config.b("fix_webview_titles"));
                                    AppLog.logInfo("hide url=%s", config.b("hide_urls"));
                                    AppLog.logInfo("force full screen=%s", config.b("force_fullscreen_domains"));
                                    AppLog.logInfo("ad block white list=%s", config.b("ad_block_white_list"));
                                    AppLog.logInfo("home page switch news=" + config.b("home_page_switch_news"));
                                    AppLog.logInfo("home page switch games=" + config.b("home_page_switch_games"));
                                    AppLog.logInfo("home page switch recommend app=" + config.b("home_page_switch_recommend_app"));
                                    AppLog.logInfo("home page recommend app data=" + config.b("home_page_recommend_app_data"));
                                    AppLog.logInfo("home page news ad =" + config.b("home_page_news_ad"));
                                    AppLog.logInfo("news detail ad=" + config.b("news_detail_banner_ad"));
                                    StringBuilder builder = new StringBuilder().append("news source index=");
                                    b.e.d.q.q.l getHandler = config.g;
                                    // Two lookups are tried in order, and 0 is used when both give
                                    // null, so the log then reads "news source index=0". The value
                                    // is only logged, never stored in a field.
                                    Long activatedValue = b.e.d.q.q.l.a(getHandler.a, "news_source_index_ext");
                                    long newsSourceIndex;
                                    if (activatedValue != null) {
                                        newsSourceIndex = activatedValue;
                                    } else {
                                        Long defaultValue = b.e.d.q.q.l.a(getHandler.b, "news_source_index_ext");
                                        if (defaultValue != null) {
                                            newsSourceIndex = defaultValue;
                                        } else {
                                            b.e.d.q.q.l.a("news_source_index_ext", "Long");
                                            newsSourceIndex = 0L;
                                        }
                                    }
                                    AppLog.logInfo(builder.append(newsSourceIndex).toString());
                                    AppLog.logInfo("download list ad=" + config.b("ad_download_list"));
                                    AppLog.logInfo("home theme christmas enable=" + config.b("home_theme_christmas_enable"));
                                    AppLog.logInfo("home page switch video msg=" + config.b("home_page_switch_video_msg"));
                                    AppLog.logInfo("rate us external store is=" + config.b("rate_us_external_state"));
                                    AppLog.logInfo("ad sniff video switch is=" + config.b("ad_sniff_video_switch"));
                                    AppLog.logInfo("upgrade version =%s", config.b("upgrade_version"));
                                    AppLog.logInfo("firebase config fetch success.");
                                } catch (Exception e1) {
                                    AppLog.logError(e1);
                                }
                            }
                        };
                        // The parsing and logging run on AppApplication.threadPool, not in the
                        // listener itself, so the listener returns at once.
                        AppApplication.threadPool.execute(r);
                    } else {
                        AppLog.logInfo("fetch failed");
                    }
                }
            });

        } catch (Exception e) {
            // An exception does not escape the constructor: it is logged here, and any parsed
            // field not yet assigned stays null.
            AppLog.logError(e);
        }
    }

    /**
     * A null config or a throwing call both give false, so a false result can mean either an unset
     * flag or a read error.
     */
    public boolean getBoolean(String key) {
        try {
            return config.a(key);
        } catch (Exception e) {
            AppLog.logInfo("get remote boolean error");
            AppLog.logError(e);
            return false;
        }
    }


}
