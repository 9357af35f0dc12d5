package com.peldador.downloader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.util.DisplayUtil;

/**
 * Dialogs of the app as DialogFragments: {@link #context} is set on attach, then getLayoutId() is
 * inflated into {@link #contentView} and handed to initView.
 */
public abstract class BaseDialog extends DialogFragment {

    public Context context;
    public View contentView;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /** Shows the dialog in the activity behind ctx. */
    public void show(Context ctx, String tag) {
        // If ctx does not lead to a FragmentActivity, nothing is shown.
        Activity activity = DisplayUtil.getActivity(ctx);
        if (activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the current theme but drops the title, so only the inflated layout is shown.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the dialog adds the returned view itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initView(contentView);
        return contentView;
    }
}
