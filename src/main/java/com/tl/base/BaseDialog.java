/*
 * A dialog that reports lifecycle events, paired with a Builder that holds settings until the
 * dialog exists. The dialog registers itself as its own show and dismiss listener, turning
 * onCreate, show and dismiss into ON_CREATE, ON_RESUME and ON_DESTROY, and then notifies its own
 * list of dismiss listeners. The Builder stores the content view, theme, window and cancel
 * options. create builds the dialog from them and moves pending dismiss listeners onto it, and
 * from then on the setters also push their changes to the live dialog. show creates the dialog on
 * first use and does nothing while the host activity is finishing or destroyed.
 */
package com.tl.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tl.base.action.ActivityAction;
import com.tl.base.action.AnimAction;
import com.tl.base.action.ClickAction;
import com.tl.base.action.HandlerAction;
import com.tl.base.action.KeyboardAction;
import com.tl.base.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : Dialog 技术基类：有生命周期（请求随对话框销毁而取消），由 Builder 构建
 */
public class BaseDialog extends AppCompatDialog implements LifecycleOwner,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * getLifecycle returns this registry, so observers tied to the dialog stop when dismiss sends
     * ON_DESTROY.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Registering itself lets the dialog turn show and dismiss into lifecycle events; extra
        // dismiss listeners go through addOnDismissListener instead.
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // LifecycleRegistry moves step by step to the target state, so observers also see ON_START
        // before ON_RESUME.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // ON_DESTROY is sent before the listeners run, and the loop walks a copy so a listener may
        // remove itself without breaking the iteration.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismiss(this);
        }
    }

    public void addOnDismissListener(@Nullable OnDismissListener listener) {
        if (listener != null) {
            mDismissListeners.add(listener);
        }
    }

    public void removeOnDismissListener(@Nullable OnDismissListener listener) {
        mDismissListeners.remove(listener);
    }

    /** 设置窗口的动画、重心和尺寸 */
    void applyWindow(int animStyle, int gravity, int width, int height, boolean dimEnabled) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The window's params object is edited and then written back with setAttributes, which
        // makes the changes take effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        // ANIM_DEFAULT (-1) keeps the theme's window animation, while ANIM_EMPTY (0) is written as
        // is.
        if (animStyle != AnimAction.ANIM_DEFAULT) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public interface OnDismissListener {

        /** Dialog 销毁了 */
        void onDismiss(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>>
            implements ActivityAction, ResourcesAction, ClickAction, HandlerAction, KeyboardAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;

        private int mThemeId = com.tl.siwalu.R.style.BaseDialogTheme;
        private int mAnimStyle = AnimAction.ANIM_DEFAULT;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mBackgroundDimEnabled = true;

        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // 用一个 FrameLayout 作为父布局，让布局的 layout_width/height 生效
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (mDialog != null) {
                mDialog.setContentView(view);
            }
            // Only dimensions still at WRAP_CONTENT are taken from the view, so earlier setWidth
            // or setHeight calls win. For example, a layout with layout_width MATCH_PARENT sets
            // mWidth to -1 unless setWidth ran first. This path does not call applyWindow.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mWidth = params.width;
                }
                if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mHeight = params.height;
                }
            }
            return (B) this;
        }

        public B setThemeStyle(@StyleRes int id) {
            mThemeId = id;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            applyWindow();
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            // Bottom gravity with no chosen animation switches to the bottom slide-in style. A
            // style set earlier is kept, and a later setAnimStyle call still replaces it.
            if (mAnimStyle == AnimAction.ANIM_DEFAULT && gravity == Gravity.BOTTOM) {
                mAnimStyle = AnimAction.ANIM_BOTTOM;
            }
            applyWindow();
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            applyWindow();
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            applyWindow();
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            // Touch-outside cancelling is applied only to a cancelable dialog; the value is still
            // stored, and create applies it if cancelable is true at that time.
            if (mDialog != null && mCancelable) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            applyWindow();
            return (B) this;
        }

        public B addOnDismissListener(@Nullable OnDismissListener listener) {
            if (listener != null) {
                // Before create, listeners wait in the builder's list; after create, they go
                // straight onto the dialog.
                if (mDialog != null) {
                    mDialog.addOnDismissListener(listener);
                } else {
                    mDismissListeners.add(listener);
                }
            }
            return (B) this;
        }

        private void applyWindow() {
            if (mDialog != null) {
                mDialog.applyWindow(mAnimStyle, mGravity, mWidth, mHeight, mBackgroundDimEnabled);
            }
        }

        protected BaseDialog createDialog(Context context, @StyleRes int themeId) {
            return new BaseDialog(context, themeId);
        }

        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // Recreating replaces mDialog, so an old dialog that is showing is dismissed first.
            if (isShowing()) {
                dismiss();
            }
            mDialog = createDialog(mContext, mThemeId);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            if (mCancelable) {
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            // Cleared once moved, so a later create starts without these listeners.
            mDismissListeners.clear();
            // Pushes the stored animation, gravity, size and dim settings onto the new dialog's
            // window.
            applyWindow();
            return mDialog;
        }

        public BaseDialog show() {
            Activity activity = getActivity();
            // With no live activity behind the context, nothing is created or shown, and the
            // current dialog is returned; it is null before create.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return mDialog;
            }
            // The first show builds the dialog and later calls reuse it.
            if (!isCreated()) {
                create();
            }
            if (!isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        public void dismiss() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean isCreated() {
            return mDialog != null;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public View getContentView() {
            return mContentView;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            // Lookups go only through the content view, so it must be set before findViewById is
            // called.
            if (mContentView == null) {
                throw new IllegalStateException("are you ok?");
            }
            return mContentView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
