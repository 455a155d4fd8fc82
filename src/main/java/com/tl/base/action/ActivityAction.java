/*
 * Helpers for anything that can supply a Context: they find the Activity behind it and start
 * activities from it.
 */
package com.tl.base.action;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * desc   : Context 与 Activity 意图处理
 */
public interface ActivityAction {

    Context getContext();

    /**
     * The Activity behind the context, or null when the context wraps none.
     */
    default Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; reaching a base context that
        // is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    default void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    default void startActivity(Intent intent) {
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
