package com.gj.basemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application base: the application context, the live activities in start order, the top
 * one, and how many are started (0 when the app is in the background). Going to the background
 * posts OnAppBackgroundEvent, coming back to the front OnAppFrontEventAtOnce.
 */
public class BaseApp extends Application {

    public static Context mContext;

    /** Started activities; 0 means the app is in the background. */
    public static int startedCount;

    private static boolean inBackground;

    private static final List<Activity> activities = new ArrayList<>();

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, not an activity, so holding it in a static field keeps no
        // screen alive.
        mContext = this;
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A new activity counts as the top one at once, before it is resumed.
                activities.add(activity);
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count goes up on every start. The front event posts only when the count was
                // 0 and the app had gone to the background, so a cold launch posts nothing.
                if (startedCount++ == 0 && inBackground) {
                    inBackground = false;
                    EventBus.getDefault().post(new OnAppFrontEventAtOnce());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the stop that brings the count to 0 marks the background, and it posts once
                // per trip.
                if (--startedCount == 0) {
                    inBackground = true;
                    EventBus.getDefault().post(new OnAppBackgroundEvent());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                // When the top activity goes, the newest created one left takes its place, or null
                // if none is left. That is not necessarily the one last resumed.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
                }
            }
        });
    }

    /** The live activities, oldest first. */
    public static List<Activity> getActivities() {
        // The live list itself: changing it changes what is tracked.
        return activities;
    }

    /** The activity most recently created or resumed. */
    public static WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    /** Finishes every live activity but those of the named class. */
    public static void finishAllExcept(String keepClassName) {
        // Iterates a copy so that the list can change while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getName().equals(keepClassName)) {
                activity.finish();
            }
        }
    }
}
