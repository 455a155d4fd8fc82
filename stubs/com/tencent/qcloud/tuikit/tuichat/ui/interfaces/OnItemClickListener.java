// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: taps on a
// chat row.
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public interface OnItemClickListener {

    void onMessageClick(View view, int position, TUIMessageBean messageBean);
}
