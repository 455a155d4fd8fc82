// Stand-in for ToastUtils (com.hjq.toast), which no registry here serves: shows a styled android.widget.Toast, from any thread.
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BlackToastStyle;

public final class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    private static BlackToastStyle sStyle;

    private ToastUtils() {
    }

    /** Must run once, in Application.onCreate, before any show. */
    public static void init(Application application, BlackToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /** Shows a string resource; an id that is no string is shown as a number. */
    public static void show(int id) {
        try {
            show(sApplication.getResources().getText(id));
        } catch (Resources.NotFoundException e) {
            show(String.valueOf(id));
        }
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    /** Empty text shows nothing; long text stays longer. */
    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(application, style) has not run");
        }
        Runnable show = () -> {
            TextView view = sStyle.createView(sApplication);
            view.setText(text);
            Toast toast = new Toast(sApplication);
            toast.setView(view);
            toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN_HANDLER.post(show);
        }
    }
}
