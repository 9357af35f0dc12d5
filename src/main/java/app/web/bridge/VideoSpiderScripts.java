/*
 * Chooses and runs the scripts a browser page gets for finding videos. getSpiderJs returns a
 * bundled delayed-video script for a set of listed hosts, a remote script for one further host,
 * and a remote restart script for any other. clearStartPage empties the bundled start page, and on
 * any other page injects the combined script once loading finishes.
 */
package app.web.bridge;

import android.text.TextUtils;

import app.util.AppUtils;

import com.peldador.downloader.constant.EJsConstants;
import com.peldador.downloader.utils.Remote;
import com.peldador.downloader.utils.UrlUtil;
import com.peldador.downloader.webcore.MixedWebView;

import java.io.InputStream;

public class VideoSpiderScripts {

	public static VideoSpiderScripts instance;
	public String spiderJs = "";
	public String spiderJsEnd = "";

	public static VideoSpiderScripts getInstance() {
		if (instance == null) {
			synchronized (VideoSpiderScripts.class) {
				if (instance == null) {
					instance = new VideoSpiderScripts();
				}
			}
		}
		return instance;
	}

	/**
	 * True only when the url's domain contains one of three listed host names; an exception while
	 * reading the domain yields false.
	 */
	public static boolean isSocialDomain(String url) {
		boolean flag = false;

		try {
			String domain = UrlUtil.getDomainForUrl(url);
			if (!domain.contains("facebook.com")) {
				if (!domain.contains("instagram.com")) {
					if (!domain.contains("vk.com")) {
						return flag;
					}
				}
			}

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Domains are matched by substring, so a host such as m.vk.com also matches vk.com; a failed
	 * asset read returns an empty string rather than null.
	 */
	public static String getSpiderJs(String url) {
		String domain = UrlUtil.getDomainForUrl(url);


		boolean flag = false;

		try {
			final String[] domains = {"instagram.com", "vk.com", "tumblr.com", "pinterest.com", "tiktok.com"};

			for (String videoDomain : domains) {
				if (domain.contains(videoDomain)) {
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (flag) {

			InputStream inputStream = null;

			try {
				// The finally block closes the stream even after the early return of its text.
				inputStream =
						shared.core.ContextHolder.getInstance().context.getAssets().open("js/js_delay_video.js");

				return AppUtils.readString(inputStream);

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			return "";
		} else {
			if (domain.contains("facebook.com")) {
				return Remote.getFacebookVideoSpiderJs();
			}

			return Remote.getVideoSpiderRestartJs();
		}
	}

	public enum LoadState {
		START, FINISH, VISITEDHISTORY
	}


	/**
	 * Clears the page body when the start page is loaded.
	 */
	public static void clearStartPage(LoadState loadState, MixedWebView mixWebView, String url) {
		if (mixWebView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}

		boolean isStartPage = false;

		if (!TextUtils.isEmpty(url) && "file:///android_asset/start.html".equals(url)) {
			isStartPage = true;
		}

		if (isStartPage) {
			// Empties the start page's body and stops, so no injection script runs on it.
			mixWebView.evaluateJavascript("document.body.innerHTML=\"\"");
			return;
		}


		String domain = UrlUtil.getDomainForUrl(url);
		// Only FINISH acts here; START and VISITEDHISTORY leave the page as it loaded.
		switch (loadState) {
			case START:
				break;
			case FINISH:
				// A finished page gets the autofill, ad-block and video spider scripts.
				mixWebView.evaluateJavascript(EJsConstants.getInjectString(url));
				break;
			case VISITEDHISTORY:
				break;
		}
	}
}
