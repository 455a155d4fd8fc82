/*
 * A fragment base with a BaseActivity host that keeps its first inflated root view when the view
 * is recreated. onCreateView inflates once and afterwards returns the same view detached from its
 * old parent, so initView runs only for a freshly inflated view. onResume runs initData on the
 * first resume after a fresh inflate. Later resumes are reported either as the host coming back or
 * as the fragment being shown again.
 */
package com.tl.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.tl.base.action.BundleAction;
import com.tl.base.action.ClickAction;
import com.tl.base.action.HandlerAction;
import com.tl.base.action.KeyboardAction;

/**
 * desc   : Fragment 技术基类：布局在 onCreateView 加载，数据在第一次可见时初始化
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements ClickAction, HandlerAction, BundleAction, KeyboardAction {

    /** Activity 对象 */
    private A mActivity;
    /** 根布局 */
    private View mView;
    /** 是否已经初始化过数据 */
    private boolean mLoading;
    /** 根布局是否为再次显示时复用的布局 */
    private boolean mReused;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // At runtime the cast checks only BaseActivity, the erasure of A, so a host of another
        // class fails here with ClassCastException.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 子类以 lazy 字段持有控件，页面再次显示时复用第一次加载的布局
        mReused = mView != null;
        if (mReused) {
            // A view from an earlier pass may still sit in its old container; it is removed so the
            // new container can add it.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            return mView;
        }
        // A fresh inflate resets mLoading, so initData runs again on the next resume.
        mLoading = false;
        // With a layout id of zero or less, null is returned and the fragment has no view.
        if (getLayoutId() > 0) {
            mView = inflater.inflate(getLayoutId(), container, false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mReused) {
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoading) {
            mLoading = true;
            initData();
            onFragmentResume(true);
            return;
        }
        // When the host's lifecycle is still STARTED, the resume is reported through
        // onActivityResume; any other host state counts as the fragment being shown again.
        if (mActivity != null && mActivity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
            onActivityResume();
        } else {
            onFragmentResume(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    /** Fragment 可见回调，first 表示第一次 */
    protected void onFragmentResume(boolean first) {
    }

    /** Activity 回到前台时的回调 */
    protected void onActivityResume() {
    }

    public boolean isLoading() {
        return mLoading;
    }

    public A getAttachActivity() {
        return mActivity;
    }

    /** 所依附的 Activity，与 getAttachActivity 相同 */
    public A getLifecycleActivity() {
        return mActivity;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        // Returns null before the view exists.
        return mView == null ? null : mView.findViewById(id);
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        // Needs an attached host, since getAttachActivity returns null after onDetach; the
        // activity keeps the callback.
        getAttachActivity().startActivityForResult(clazz, callback);
    }

    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        getAttachActivity().startActivityForResult(intent, null, callback);
    }

    /** 销毁当前 Fragment 所在的 Activity */
    public void finish() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
