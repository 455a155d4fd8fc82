// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: the box
// inside a reply that shows the quoted message. The subclass's layout (getLayoutResourceId) is inflated into it.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

public abstract class TUIReplyQuoteView extends FrameLayout {

    public TUIReplyQuoteView(Context context) {
        super(context);
        int layout = getLayoutResourceId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    /** Layout resource of the quote box. */
    public abstract int getLayoutResourceId();

    /** Whether the reply was sent by the current user; the base box looks the same either way. */
    public void setSelf(boolean self) {
    }

    /** Shows the quote. */
    public abstract void onDrawReplyQuote(TUIReplyQuoteBean quoteBean);
}
