package com.peldador.downloader.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.ChangeLanguageUtil;
import com.peldador.downloader.utils.PermissionUtil;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;
import lib.common.util.StatusBarUtil;

/**
 * Screens of the app: inflates getLayoutId(), binds the views, runs initView and onRefresh, applies
 * the status-bar colour and the app language, receives bus events in onEvent (on the main thread,
 * see EventUtil) and hands permission results to PermissionUtil.
 */
public abstract class BaseActivity extends FragmentActivity {

    public View rootView;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void onRefresh();

    public abstract void onEvent(EventInfo eventInfo);

    /** The status-bar colour; by default the one the theme gives. */
    public int getStatusBarColor() {
        return getWindow().getStatusBarColor();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every screen's context is wrapped with the chosen language before any resource is read,
        // so strings follow the app setting.
        super.attachBaseContext(ChangeLanguageUtil.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The first child of the content frame is the root of the inflated layout, which is what
        // initView receives.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        StatusBarUtil.apply(this, getStatusBarColor());
        ButterKnife.bind(this);
        // Registered in onCreate and unregistered in onDestroy, so events reach the screen for its
        // whole life, even while it is stopped.
        EventBus.getDefault().register(this);
        initView(rootView);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so that PermissionUtil can reach the listener given to
        // requestPermission.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
