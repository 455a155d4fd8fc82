/*
 * The app's WebView: JavaScript and DOM storage on, links to other apps (tel:, mailto:, app
 * schemes) handed to the system, and pause/resume/destroy following a LifecycleOwner.
 */
package com.tl.siwalu.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class BrowserView extends WebView implements LifecycleEventObserver {

    /** When set, a tapped web link opens outside this view instead of replacing its page. */
    private static boolean sNeedJumpOtherWebView;

    /**
     * The flag is static, so it changes link handling for every BrowserView and BrowserViewClient
     * in the process, and it stays until set again.
     */
    public static void setNeedJumpOtherWebView(boolean need) {
        sNeedJumpOtherWebView = need;
    }

    public BrowserView(@NonNull Context context) {
        this(context, null);
    }

    public BrowserView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets a secure page load some insecure content, such as images,
        // instead of blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // These default clients can be replaced through setBrowserViewClient and
        // setBrowserChromeClient; the chrome client keeps this view for the dialog's Context.
        setWebViewClient(new BrowserViewClient());
        setWebChromeClient(new BrowserChromeClient(this));
    }

    /** Pauses with the owner, resumes with it and is destroyed with it. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // The lifecycle registry replays events up to the owner's current state, so an owner that
        // is already resumed sends ON_RESUME straight away.
        owner.getLifecycle().addObserver(this);
    }

    public void setBrowserViewClient(BrowserViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(BrowserChromeClient client) {
        setWebChromeClient(client);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                // WebView timers are shared by every WebView in the process, so pausing here also
                // pauses the timers of other web views.
                pauseTimers();
                break;
            case ON_DESTROY:
                // Unregistered first so no later event reaches a destroyed WebView.
                source.getLifecycle().removeObserver(this);
                onDestroy();
                break;
            default:
                break;
        }
    }

    private void onDestroy() {
        stopLoading();
        clearHistory();
        // The view leaves its parent before destroy(), which WebView expects of a view being
        // destroyed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    public static class BrowserViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself.
            if (url == null) {
                return false;
            }
            String scheme = Uri.parse(url).getScheme();
            // A link with no scheme gives a null scheme, which matches neither and so is handed to
            // the system like tel:.
            boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            // With the static flag set, even an https link goes to whatever app handles it.
            if (web && !sNeedJumpOtherWebView) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The Context need not be an Activity, and starting an activity from another Context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Nothing on the device handles this link; the page stays where it is.
            }
            // True even when no app took the link, so the WebView never tries to load it itself.
            return true;
        }
    }

    public static class BrowserChromeClient extends WebChromeClient {

        private final BrowserView mWebView;

        public BrowserChromeClient(BrowserView view) {
            mWebView = view;
        }

        /** Shows the page's alert() as a dialog instead of dropping it. */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true makes the page wait for result; the dialog cannot be cancelled, so
            // OK, which calls confirm(), is the only way to close it.
            new AlertDialog.Builder(mWebView.getContext())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .show();
            return true;
        }
    }
}
