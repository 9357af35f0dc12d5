/*
 * Searches a web view as the user types and steps through the matches. Each text change restarts
 * an asynchronous search and registers the bar as the view's find listener, whose callbacks update
 * the match counter. The previous and next buttons move the highlight. Close detaches the bar from
 * its parent, clears the highlights and removes the listener. Shortly after construction the
 * search field takes focus and asks for the keyboard.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtil;

import com.peldador.downloader.AppApplication;
import com.peldador.downloader.webcore.MixedWebView;

import peldador.downloader.sing.downloader.forsmule.R;

public class FindInPageToolBar extends LinearLayout implements View.OnClickListener, TextWatcher, WebView.FindListener {

    public final EditText searchInput;
    public final View closeButton;
    public final View previousButton;
    public final View nextButton;
    public final TextView matchCountView;
    public final MixedWebView webView;


    public FindInPageToolBar(final Context context, MixedWebView webview) {
        super(context);
        inflate(context, R.layout.widget_find_in_page_toolbar, this);
        this.webView = webview;
        searchInput = findViewById(R.id.searchInput);
        previousButton = findViewById(R.id.buttonPrevious);
        nextButton = findViewById(R.id.buttonNext);
        closeButton = findViewById(R.id.buttonClose);
        matchCountView = findViewById(R.id.matchCount);

        // Set state
        searchInput.setText("");

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);

        // Focus and the keyboard are requested after 250 ms, and the request is skipped if the
        // context is no longer alive by then.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DisplayUtil.isContextAlive(context)) {
                    searchInput.requestFocus();

                    View v = searchInput;
                    InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                        v.requestFocus();
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }, 250);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search or done key hides the keyboard.
                if (DisplayUtil.isContextAlive(context) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)) {
                    DisplayUtil.hideSoftInput(searchInput);
                }
                // Returning false leaves the key to the field's default handling, so hiding the
                // keyboard does not consume it.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            if (webView != null) {
                webView.findNext(false);
            }
        } else if (v == nextButton) {
            if (webView != null) {
                webView.findNext(true);
            }
        } else if (v == closeButton) {
            // Setting the find listener to null below stops highlight and count callbacks from
            // reaching the bar once it has been removed.
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            if (webView != null) {
                webView.clearMatches();
                webView.setFindListener(null);
                DisplayUtil.hideSoftInput(searchInput);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke clears the old highlights and searches the whole current text from
        // scratch. The listener is set again on each change, so typing after close has unset it
        // reconnects the counter.
        if (webView != null) {
            webView.clearMatches();
            webView.setFindListener(FindInPageToolBar.this);
            webView.findAllAsync(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // The ordinal is zero-based, so the first of five matches shows as 1/5. Zero matches hides
        // the counter, and each callback overwrites the text even before counting finishes.
        matchCountView.setVisibility(numberOfMatches > 0 ? VISIBLE : GONE);
        if (numberOfMatches > 0) {
            matchCountView.setText((activeMatchOrdinal + 1) + "/" + numberOfMatches);
        }
    }
}
