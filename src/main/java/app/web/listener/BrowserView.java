/*
 * Defines the operations the app calls on a page view, most of them with the same names as the
 * platform WebView's: loading and reloading, find in page, history access, settings, data
 * clearing, lifecycle, SSL handling and script evaluation. setWebViewListener attaches the
 * listener for page events. Some parameters are typed Object, so the signatures do not name the
 * platform classes of values such as a new-window message or an SSL handler.
 */
package app.web.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.web.model.HistoryItem;
import app.web.model.HitResult;

public interface BrowserView {
	void sendNewWindow(BrowserView newWindow, Object resultMsg);

	HitResult getHitResult();

	void setUserAgent(String userAgent);

	void reload();

	void stopLoading();

	void setFindListener(WebView.FindListener listener);

	void clearMatches();

	void findAllAsync(String s);

	void findNext(boolean forward);

	void setTextZoom(int textZoom);

	Bitmap getFavicon();

	void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

	void evaluateJavascript(String evaluateJavascript);

	void setWindow(boolean b);

	void setWebViewListener(WebViewListener webViewListener);

	boolean hasLoadError();

	int getHistoryIndex();

	WebBackForwardList copyBackForwardList();

	void clearHistory();

	/**
	 * Reads one history entry by index; getHistoryCount and getHistoryIndex give the range and the
	 * current position.
	 */
	HistoryItem getHistoryItem(int i);

	int getHistoryCount();

	void loadUrl(String url);

	boolean canGoForward();

	void clearFormData(Context context);

	String getUrl();

	String getTitle();

	void requestFocusNodeHref(Message msg);

	void onDestroy();

	void onPause();

	void handleSslError(Object handler, boolean proceed);

	WebSettings getSettings();

	void setNoImage(boolean b);

	void clearCookies(Context context);

	void clearPasswords(Context context);

	void onResume();

	void restorePage(Bundle savedInstanceState);
}
