// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: the kit's
// entry point, of which only the application context is used.
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class TUIChatService {

    private TUIChatService() {
    }

    /** The running application, found through utilcode (nothing here starts the kit itself). */
    public static Context getAppContext() {
        return Utils.getApp();
    }
}
