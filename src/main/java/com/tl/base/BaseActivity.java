/*
 * Gives activities a fixed start-up order and shared helpers: onCreate calls initActivity, which
 * sets the layout from getLayoutId and then runs initView and initData in that order, so
 * subclasses have their views before data loads. The startActivityForResult overloads keep one
 * callback per request code in a lazily created sparse array. onActivityResult hands a matching
 * result to that callback and drops it, and passes any other result to the superclass. finish
 * hides the soft keyboard first, and onDestroy clears the handler tasks this activity posted.
 */
package com.tl.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tl.base.action.ActivityAction;
import com.tl.base.action.BundleAction;
import com.tl.base.action.ClickAction;
import com.tl.base.action.HandlerAction;
import com.tl.base.action.KeyboardAction;

import java.util.Random;

/**
 * desc   : Activity 技术基类：布局、初始化顺序、点击、参数、软键盘和带回调的 startActivityForResult
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ActivityAction, ClickAction, HandlerAction, BundleAction, KeyboardAction {

    /** startActivityForResult 的回调，按请求码保存 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initLayout() {
        // A layout id of zero or less means the subclass sets its own content, so setContentView
        // is skipped.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    /** 布局的根 View */
    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
    }

    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), null, callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // 请求码必须在 2 的 16 次方以内
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        // The code comes from 0 to 65535, since nextInt excludes its bound, and the callback is
        // stored under it before the launch so the result can find it.
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback;
        // The assignment inside the condition does the lookup; a code with no stored callback,
        // such as one from the plain framework startActivityForResult, falls through to super.
        if (mActivityCallbacks != null && (callback = mActivityCallbacks.get(requestCode)) != null) {
            callback.onActivityResult(resultCode, data);
            // Removing the entry after the call stops a callback from being found again for the
            // same code.
            mActivityCallbacks.remove(requestCode);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // A null current focus is ignored by hideKeyboard.
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the tasks posted with this activity as the HandlerAction token.
        removeCallbacks();
    }

    public interface OnActivityCallback {

        /**
         * 结果回调
         *
         * @param resultCode 结果码
         * @param data       数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
