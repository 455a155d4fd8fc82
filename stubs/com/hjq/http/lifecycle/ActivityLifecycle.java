// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: a LifecycleOwner that is destroyed with a given activity.
package com.hjq.http.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** Lets requests started from a non-lifecycle object (a dialog, a popup) end with the activity showing it. */
public final class ActivityLifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private final Activity mActivity;

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
        if (activity.isDestroyed()) {
            // Never started: requests of this owner are dropped at once
            mRegistry.setCurrentState(Lifecycle.State.CREATED);
            mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            return;
        }
        mRegistry.setCurrentState(Lifecycle.State.RESUMED);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity != mActivity) {
            return;
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
