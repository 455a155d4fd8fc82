/*
 * Renders one chat row for a custom message whose extension bytes hold CustomMessageInfo JSON. The
 * constructor caches the row's views once, and each bind in layoutVariableViews decodes the
 * extension. If msgType and menuCode are both present, it shows a card with an optional image,
 * title, button text and one line per content field, and forwards clicks to the shared item
 * listener. Otherwise the card is hidden, a localized not-supported notice appears in the top text
 * view, and the click listener is removed. Every branch resets visibility because the same holder
 * is reused across messages.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMessageInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomOtherMessageHolder extends MessageContentHolder {
    protected Context mContext;

    protected ConstraintLayout custom_other_message_root_view;
    protected AppCompatTextView tv_custom_other_message_topmsg;
    protected ConstraintLayout cl_custom_other_message_container;
    protected ConstraintLayout cl_custom_other_message_img_container;
    protected AppCompatImageView iv_custom_other_message_img;
    protected AppCompatTextView tv_custom_other_message_title;
    protected LinearLayoutCompat ll_custom_other_message_content_container;
    protected AppCompatTextView tv_custom_other_message_detail;

    protected Gson mGson;

    /**
     * Looks up all views once per holder so that each bind only sets their contents; the Context
     * taken from the item view serves Glide, inflation and string lookup.
     */
    public CustomOtherMessageHolder(View itemView) {
        super(itemView);
        if (mGson == null) {
            mGson = new Gson();
        }
        mContext = itemView.getContext();
        tv_custom_other_message_title = itemView.findViewById(R.id.tv_custom_other_message_title);
        tv_custom_other_message_detail = itemView.findViewById(R.id.tv_custom_other_message_detail);
        iv_custom_other_message_img = itemView.findViewById(R.id.iv_custom_other_message_img);
        ll_custom_other_message_content_container = itemView.findViewById(R.id.ll_custom_other_message_content_container);
        cl_custom_other_message_img_container = itemView.findViewById(R.id.cl_custom_other_message_img_container);
        tv_custom_other_message_topmsg = itemView.findViewById(R.id.tv_custom_other_message_topmsg);
        cl_custom_other_message_container = itemView.findViewById(R.id.cl_custom_other_message_container);
        custom_other_message_root_view = itemView.findViewById(R.id.custom_other_message_root_view);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_custom_other_message;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        if (msg == null) {
            return;
        }

        // The extension bytes are decoded with the platform default charset. Empty input makes
        // Gson return null, which sends the row to the unsupported branch; malformed or missing
        // input goes there too.
        CustomMessageInfo bean = null;
        try {
            bean = mGson.fromJson(new String(msg.getV2TIMMessage().getCustomElem().getExtension()), CustomMessageInfo.class);
        } catch (Exception e) {
            Log.e("===tag===", "custom message extension could not be parsed", e);
        }
        if (bean != null && !TextUtils.isEmpty(bean.msgType) && !TextUtils.isEmpty(bean.menuCode)) {//判断当前消息是否支持展示
            Log.d("===tag===", bean.toString());
            // The notice is hidden explicitly because the same holder may last have shown an
            // unsupported message.
            tv_custom_other_message_topmsg.setVisibility(View.GONE);
            cl_custom_other_message_container.setVisibility(View.VISIBLE);

            // The image area collapses entirely when no URL is given; otherwise Glide center-crops
            // the image and rounds its corners with a 3-pixel radius.
            if (!TextUtils.isEmpty(bean.imgUrl)) {
                cl_custom_other_message_img_container.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.imgUrl).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(3))).into(iv_custom_other_message_img);
            } else {
                cl_custom_other_message_img_container.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.title)) {
                tv_custom_other_message_title.setVisibility(View.VISIBLE);
                tv_custom_other_message_title.setText(bean.title);
            } else {
                tv_custom_other_message_title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.buttonStr)) {
                tv_custom_other_message_detail.setVisibility(View.VISIBLE);
                tv_custom_other_message_detail.setText(bean.buttonStr);
            } else {
                tv_custom_other_message_detail.setVisibility(View.GONE);
            }

            // Rows from the previous bind are cleared first, or a reused holder would stack old
            // fields under new ones.
            ll_custom_other_message_content_container.removeAllViews();
            if (bean.msgContents != null && bean.msgContents.size() > 0) {
                for (CustomMessageInfo.CustomMessageContentBean customMessageContentBean : bean.msgContents) {
                    // Each field gets its own inflated row, and with a null parent the row root's
                    // XML layout params are not applied. For example, fieldKey "Name" and
                    // fieldContent "Tea" show "Name：Tea" with a full-width colon.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_system_message_content_item, null);
                    AppCompatTextView tv_content = view.findViewById(R.id.tv_content);
                    tv_content.setText(customMessageContentBean.fieldKey + "：" + customMessageContentBean.fieldContent);
                    ll_custom_other_message_content_container.addView(view);
                }
            }

            // Re-created on every bind so that the click reports this bind's position and message,
            // not those of an earlier bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageClick(v, position, msg);
                    }
                }
            });
        } else {//暂不支持的自定义消息类型
            cl_custom_other_message_container.setVisibility(View.GONE);
            tv_custom_other_message_topmsg.setVisibility(View.VISIBLE);
            tv_custom_other_message_topmsg.setText(mContext.getString(R.string.no_support_msg));
            // Dropping the listener keeps a tap on an unsupported row from reporting a message
            // from an earlier bind.
            itemView.setOnClickListener(null);
        }

    }
}
