/*
 * Shows a system notice row whose extension JSON parses to IMSystemTipInfo. That object's msgText
 * is itself JSON for IMSystemContentInfo, and its content fills the body text under the title.
 * Clicks anywhere on the row go to the shared item listener.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.IMSystemContentInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.IMSystemTipInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class SystemInMessageTipHolder extends MessageBaseHolder {
    protected Context mContext;
    protected AppCompatTextView titleTv, contentTv;
    protected Gson mGson;

    public SystemInMessageTipHolder(View itemView) {
        super(itemView);
        if (mGson == null) {
            mGson = new Gson();
        }
        mContext = itemView.getContext();
        titleTv = itemView.findViewById(R.id.system_in_tip_title_tv);
        contentTv = itemView.findViewById(R.id.system_in_tip_content_tv);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_system_in_tip;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        if (msg == null) {
            return;
        }

        // A two-stage decode: the outer JSON's msgText string must hold a second JSON object, and
        // a null or empty msgText leaves both text views unchanged.
        IMSystemTipInfo bean = mGson.fromJson(new String(msg.getV2TIMMessage().getCustomElem().getExtension()), IMSystemTipInfo.class);
        if (bean != null && bean.msgText != null && !bean.msgText.isEmpty()) {
            IMSystemContentInfo infoBean = mGson.fromJson(bean.msgText, IMSystemContentInfo.class);
            titleTv.setText(bean.title);
            // "<br/>" markers become line breaks, so "Paid<br/>Shipped" shows on two lines.
            if (infoBean != null && infoBean.content != null) {
                contentTv.setText(infoBean.content.replaceAll("<br/>", "\n"));
            }
        }

        // Set on every bind, whether or not parsing succeeded, with this bind's position and
        // message.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageClick(v, position, msg);
                }
            }
        });
    }

}
