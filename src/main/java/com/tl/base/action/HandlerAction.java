/*
 * One main-thread Handler is shared by all implementers, and each post is tagged with its
 * implementer as token.
 */
package com.tl.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * desc   : Handler 意图：任务按发起者标记，发起者销毁时一并移除
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default Handler getHandler() {
        return HANDLER;
    }

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        // Posting at an uptime with this as token lets removeCallbacks() clear only this owner's
        // tasks, and negative delays become 0.
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    default void removeCallbacks(Runnable runnable) {
        // Removes this runnable no matter which owner posted it.
        HANDLER.removeCallbacks(runnable);
    }

    /** 移除这个发起者的全部任务 */
    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
