/*
 * Keeps a static reference to the application object and follows activity start and stop callbacks
 * to tell whether the app has just returned from the background. getInstance returns null until
 * onCreate has run, and onCreate also registers this object for those callbacks. Only
 * onActivityStarted and onActivityStopped change state.
 */
package com.calrerex.deracareapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The application: MainFont sets up the font, and this class keeps the one instance that the
 * screens use for shared preferences, and whether the app has just come back to the foreground.
 */
public class ApplicationController extends MainFont implements android.app.Application.ActivityLifecycleCallbacks {

    public enum AppStatus {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    private static ApplicationController sInstance;
    /**
     * Starts as FOREGROUND, so the first screen after launch is not reported as a return.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;
    // 表示中のActivity数
    private int mRunningActivities = 0;

    public static ApplicationController getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: in the background the count is 0 and the status BACKGROUND. The next start
        // makes the count 1 and the status RETURNED_TO_FOREGROUND, and it stays so until a second
        // screen starts or every screen stops.
        mRunningActivities++;
        // バックグラウンドから最初に開かれた画面だけが復帰扱い
        if (mRunningActivities == 1 && mAppStatus == AppStatus.BACKGROUND) {
            mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
        } else if (mRunningActivities > 1) {
            mAppStatus = AppStatus.FOREGROUND;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mRunningActivities--;
        if (mRunningActivities == 0) {
            mAppStatus = AppStatus.BACKGROUND;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
