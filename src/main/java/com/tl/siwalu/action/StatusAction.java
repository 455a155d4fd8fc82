/*
 * Default methods that drive a StatusLayout through loading, empty, error and custom states, for
 * any class that can hand one over through getStatusLayout. Every entry point fetches the layout
 * first and does nothing when it is null, so callers may use them before a layout exists. The
 * loading, empty and error variants pick a text resource and an icon, then end in the Drawable
 * form of showLayout, which shows the layout and sets icon, hint and retry listener together.
 * showComplete only hides the layout.
 */
package com.tl.siwalu.action;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tl.siwalu.R;
import com.tl.siwalu.widget.StatusLayout;

/**
 * desc   : 状态布局意图：加载中、加载完成、空数据、加载失败
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    @Nullable
    StatusLayout getStatusLayout();

    /**
     * 显示加载中
     */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        // Goes straight to the Drawable overload with no icon, so no drawable resource has to be
        // resolved for the loading state.
        showLayout((Drawable) null, layout.getContext().getString(R.string.status_layout_loading), null);
    }

    /**
     * 显示加载完成
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    /**
     * 显示空提示
     */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            showLayout(R.drawable.tips_warning_ic, layout.getContext().getString(R.string.status_layout_no_data), null);
        }
    }

    /**
     * 显示错误提示
     */
    default void showError(@Nullable StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            showLayout(R.drawable.tips_error_ic, layout.getContext().getString(R.string.status_layout_error), listener);
        }
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(@DrawableRes int id, CharSequence hint, @Nullable StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            // The resource is resolved against the layout's own context, then control re-enters
            // the Drawable overload below, which fetches the layout again.
            showLayout(ContextCompat.getDrawable(layout.getContext(), id), hint, listener);
        }
    }

    default void showLayout(@Nullable Drawable drawable, CharSequence hint, @Nullable StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        // The layout is made visible first, then each call sets all three of icon, hint and
        // listener, passing nulls through as given, so nothing is carried over from an earlier
        // state.
        layout.show();
        layout.setIcon(drawable);
        layout.setHint(hint);
        layout.setOnRetryListener(listener);
    }
}
