/*
 * Builds the JavaScript to inject into a page for a given url. The result starts with the autofill
 * script. When the url parses, it adds the ad-block script (only if that setting is on), then the
 * video spider script, and, for social domains, a touch listener that records image urls. A
 * failure after the autofill fetch is logged, and whatever was built so far is returned.
 */
package com.peldador.downloader.constant;

import app.util.AppLog;
import app.settings.AppSettings;
import app.web.bridge.VideoSpiderScripts;

import com.peldador.downloader.utils.Remote;

import java.net.URL;

public class EJsConstants {

	public static final String[] NIGHT_MODE_DENY_LIST = {"plus.google.com", "bing.com" };
	/**
	 * When run, this script replaces the page body with empty content.
	 */
	public static String ERROR_JS_SRC = "document.body.innerHTML=\"\"";

	public static String  getInjectString(String url) {
		String script = Remote.getAutoFillJs();
		try {
			// only a well-formed url gets the extra scripts; a malformed one throws here
			new URL(url);
			// The ad-block script goes before the spider script, so the pieces join in a fixed
			// order.
			if (AppSettings.isAdBlockEnabled()) {
				script += Remote.getAdBlockJs();
			}
			script += Remote.getVideoSpiderJs();
			// The injected script checks whether ___get_div_bg__ is undefined, so injecting it
			// again into the same page only logs and adds no second listener. On a touch, it first
			// searches the touched element's subtree. If that fails, it climbs at most two parents
			// and scans each one's children.
			if (VideoSpiderScripts.isSocialDomain(url)) {
				// touch listener that remembers the image or background image url under the touched element
				script += "if(typeof(___get_div_bg__)==\"undefined\"){" +
					"console.log(\"register touch listener\");" +
					"document.addEventListener('touchstart',function(e){e=e||window.Event;var target=e.target||e.srcElement;___phx_spider_deep__=2;___phx_touch_url__=null;___get_div_bg_timer__(target)});" +
					"function __phx_get_div_bg_img__(){" +
					"return ___phx_touch_url__}" +
					"function ___get_div_bg_timer__(e){" +
					"var imageUrl=___get_div_bg__(e);" +
					"if(imageUrl!=null){" +
					"imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");" +
					"console.log(imageUrl);" +
					"___phx_touch_url__=imageUrl" +
					"}else{" +
					"while(___phx_spider_deep__>0&&___phx_touch_url__==null){" +
					"___phx_spider_deep__--;" +
					"e=e.parentNode;" +
					"for(var i=0;i<e.children.length;i++){" +
					"if(e!=e.children[i]){" +
					"imageUrl=___get_div_bg__(e.children[i]);" +
					"if(imageUrl!=null){" +
					"imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");" +
					"console.log(imageUrl);" +
					"___phx_touch_url__=imageUrl;" +
					"return" +
					"}}}}console.log(\"no background found\")}}" +
					"var ___get_div_bg__=function(obj){" +
					"if(obj.tagName==\"IMG\"){return obj.src}" +
					"if(obj.style.background!=null&&obj.style.background!=\"\"&&obj.style.background.indexOf(\"url\")==0){" +
					"imageUrl=obj.style.background.split(\"(\")[1].split(\")\")[0];" +
					"imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");" +
					"return imageUrl" +
					"}else if(obj.style.backgroundImage!=null&&obj.style.backgroundImage!=\"\"&&obj.style.backgroundImage.indexOf(\"url\")==0){" +
					"imageUrl=obj.style.backgroundImage.split(\"(\")[1].split(\")\")[0];" +
					"imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");" +
					"return imageUrl" +
					"}else{" +
					"for(var i=0;i<obj.children.length;i++){" +
					"imageUrl=___get_div_bg__(obj.children[i]);" +
					"if(imageUrl!=null){" +
					"return imageUrl}}}}" +
				"}else{" +
					"console.log(\"fb image js, run yet\")" +
				"}";
			}
		} catch (Exception e) {
			// For a string with no scheme, new URL throws, so the caller gets only the autofill
			// script.
			AppLog.logError(e);
		}
		return script;
	}
}
