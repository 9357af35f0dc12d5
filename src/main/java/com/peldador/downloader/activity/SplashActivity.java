/*
 * Shows a splash screen and then opens HomeActivity. onCreate sets the shared
 * `AppApplication.initState` field to 1, queues a storage check on the application thread pool,
 * and starts a 1500 ms fade-in of the content layout. When the fade ends, a second 1500 ms delay
 * runs on the decor view before HomeActivity is opened, so the splash lasts about 3 seconds. The
 * content view and `contentLayout` are set inside `playIntroAnimation`, so it has to run before
 * anything in onCreate touches the layout.
 */
package com.peldador.downloader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.util.DisplayUtil;
import lib.common.util.StatusBarUtil;
import app.ui.home.MemoryStorageChecker;

import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;

public class SplashActivity extends FragmentActivity {

    public LinearLayout contentLayout;

    /**
     * Takes the activity as a parameter so the animation listener can call it. The liveness check
     * skips navigation if the splash was closed or destroyed during the 1500 ms wait.
     */
    public static void postHomeDelayed(final SplashActivity splashActivity) {
        splashActivity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DisplayUtil.isActivityAlive(splashActivity)) {
                    Intent intent = new Intent(splashActivity, HomeActivity.class);
                    splashActivity.startActivity(intent);
                    splashActivity.finish();
                    // Called after startActivity and finish so the new screen gets no enter
                    // animation (0) and the splash fades out.
                    splashActivity.overridePendingTransition(0, android.R.anim.fade_out);
                }
            }
        }, 1500L);
    }

    public void playIntroAnimation() {
        setContentView(R.layout.activity_splash);
        this.contentLayout = findViewById(R.id.splash_layout_content);
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha goes from 0 (invisible) to 1 (opaque) over 1500 ms, and DecelerateInterpolator
        // slows it toward the end.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1).setDuration(1500);
        animatorSet.play(fadeIn);

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Home navigation is only scheduled once the fade has finished, which chains the
                // two 1500 ms phases one after the other.
                SplashActivity.postHomeDelayed(SplashActivity.this);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppApplication.initState = 1;
        MemoryStorageChecker memoryStorageChecker = new MemoryStorageChecker(this);
        // The storage check runs off the main thread, at the same time as the animation.
        AppApplication.threadPool.execute(memoryStorageChecker);
        playIntroAnimation();
        // Applied after playIntroAnimation has set the content view.
        StatusBarUtil.apply(this, 0);
    }
}
