/*
 * Reports when the whole app moves to the background or back to the foreground by counting started
 * activities in lifecycle callbacks registered on the Application. The count dropping to zero
 * calls the listener's onBack. The count rising to one after an earlier stop calls onFront.
 * Creating HomeActivity also stores the current time under "start_app" in SPUtils. Nothing is
 * reported until register has been called, and unRegister stops all callbacks.
 */
package com.peldador.downloader.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.activity.HomeActivity;

/**
 * 检测App是否前后台切换
 */
public class AppFrontBackHelper {

    public OnAppStatusListener listener;

    /**
     * 注册
     * @param application
     */
    public void register(Application application,OnAppStatusListener listener){
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 解除注册
     * @param application
     */
    public void unRegister(Application application){
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of activities currently started; visible activities keep it above zero.
        public int startedCount = 0;
        // 1 after the app went to the background, 0 otherwise
        public int wasInBackground = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A fresh HomeActivity marks a new launch, so the first start that follows does not
            // count as a return from the background.
            if(activity!=null && activity instanceof HomeActivity){
                wasInBackground = 0;
                SPUtils.put("start_app",System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the move from zero to one started activity counts. Switching activities starts
            // the next one before the previous one stops, so the count stays above zero.
            if(startedCount==1) {
                if(listener!=null && wasInBackground!=0){
                    listener.onFront();
                }
            }
            wasInBackground=0;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Zero means no activity of the app is visible any more.
            if(startedCount==0){
                if(listener!=null){
                    listener.onBack();
                }
            }
            wasInBackground=1;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    public interface OnAppStatusListener{

        public void onFront();

        public void onBack();
    }

}
