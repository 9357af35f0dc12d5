package com.peldador.downloader.activity;

import android.view.View;

import com.peldador.downloader.R;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;

/**
 * Shows the privacy policy text, opened from the link in the privacy dialog; the title bar's back
 * button closes it.
 */
public class PrivacyPolicyDetailActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_policy_detail;
    }

    /**
     * Empty: everything shown comes from the layout itself, and no views are looked up or filled
     * in code.
     */
    @Override
    public void initView(View view) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }
}
