/*
 * Lets a screen that can supply a TitleBar receive its click callbacks and change its side texts
 * and icons through default methods. The three click callbacks do nothing unless an implementer
 * overrides them. Each setter checks getTitleBar for null first and skips the change when there is
 * no bar. obtainTitleBar searches a view tree depth-first for the first TitleBar, which the base
 * screens use to fill getTitleBar.
 */
package com.tl.siwalu.action;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * desc   : 标题栏意图
 */
public interface TitleBarAction extends OnTitleBarListener {

    @Nullable
    TitleBar getTitleBar();

    @Override
    default void onLeftClick(View view) {
    }

    @Override
    default void onTitleClick(View view) {
    }

    @Override
    default void onRightClick(View view) {
    }

    default void setLeftTitle(@StringRes int id) {
        TitleBar bar = getTitleBar();
        if (bar != null) {
            // String ids are resolved through the bar's own resources before being set as text.
            bar.setLeftTitle(bar.getResources().getString(id));
        }
    }

    default void setLeftTitle(CharSequence text) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTitle(text);
        }
    }

    default void setRightTitle(@StringRes int id) {
        TitleBar bar = getTitleBar();
        if (bar != null) {
            bar.setRightTitle(bar.getResources().getString(id));
        }
    }

    default void setRightTitle(CharSequence text) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(text);
        }
    }

    default void setLeftIcon(@DrawableRes int id) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftIcon(id);
        }
    }

    default void setLeftIcon(@Nullable Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftIcon(drawable);
        }
    }

    default void setRightIcon(@DrawableRes int id) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(id);
        }
    }

    default void setRightIcon(@Nullable Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(drawable);
        }
    }

    /**
     * 在布局中找到第一个标题栏
     */
    @Nullable
    default TitleBar obtainTitleBar(@Nullable ViewGroup group) {
        // A null group, as when a fragment has no view yet, yields null instead of throwing.
        if (group == null) {
            return null;
        }
        // Children are visited in order and each ViewGroup child is searched completely before its
        // later siblings, so the first TitleBar in pre-order wins: if the second child holds a
        // TitleBar two levels down and the third child is itself a TitleBar, the nested one is
        // returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        // No TitleBar anywhere under the group gives null, which the setters above treat as
        // nothing to change.
        return null;
    }
}
