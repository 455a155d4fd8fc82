// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: the kit's
// entry point: the application context, and the custom message types an app registers (type → bean and holder).
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageBaseHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public class TUIChatService {

    private static final Map<String, Class<? extends TUIMessageBean>> BEANS = new LinkedHashMap<>();
    private static final Map<String, Class<? extends MessageBaseHolder>> HOLDERS = new LinkedHashMap<>();

    private TUIChatService() {
    }

    /** The running application, found through utilcode (nothing here starts the kit itself). */
    public static Context getAppContext() {
        return Utils.getApp();
    }

    /** Custom messages of this type are shown by a new bean of beanClass, bound by a holder of holderClass. */
    public static void addCustomMessageType(String type, Class<? extends TUIMessageBean> beanClass,
                                            Class<? extends MessageBaseHolder> holderClass) {
        BEANS.put(type, beanClass);
        HOLDERS.put(type, holderClass);
    }

    /** Null for a type nobody registered. */
    public static Class<? extends TUIMessageBean> getMessageBeanClass(String type) {
        return BEANS.get(type);
    }

    public static Class<? extends MessageBaseHolder> getMessageHolderClass(String type) {
        return HOLDERS.get(type);
    }
}
