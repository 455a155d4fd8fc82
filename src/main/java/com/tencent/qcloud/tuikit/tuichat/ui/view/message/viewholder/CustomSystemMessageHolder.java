/*
 * Renders a system-style custom message from CustomMessageInfo JSON stored in the message's
 * extension bytes. layoutViews runs the base class layout first, then decodes the extension. When
 * msgType and menuCode are present, it shows the card with an optional image, top notice, title,
 * button text and field rows, and sets a click listener that forwards to the shared item listener.
 * Otherwise it hides the card, reuses the top text view for a localized not-supported notice and
 * removes the click listener. Each optional view is shown or hidden on every bind because holders
 * are recycled.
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
import com.google.gson.JsonParseException;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMessageInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomSystemMessageHolder extends MessageBaseHolder {
    protected Context mContext;

    protected AppCompatTextView tv_custom_system_message_topmsg;
    protected ConstraintLayout cl_custom_system_message_container;
    protected ConstraintLayout cl_custom_system_message_img_container;
    protected AppCompatImageView iv_custom_system_message_img;
    protected AppCompatTextView tv_custom_system_message_title;
    protected LinearLayoutCompat ll_custom_system_message_content_container;
    protected AppCompatTextView tv_custom_system_message_detail;

    protected Gson mGson;

    /**
     * Caches the layout's views once; unlike the other custom holder, it looks up no root view.
     */
    public CustomSystemMessageHolder(View itemView) {
        super(itemView);
        if (mGson == null) {
            mGson = new Gson();
        }
        mContext = itemView.getContext();
        tv_custom_system_message_topmsg = itemView.findViewById(R.id.tv_custom_system_message_topmsg);
        tv_custom_system_message_title = itemView.findViewById(R.id.tv_custom_system_message_title);
        tv_custom_system_message_detail = itemView.findViewById(R.id.tv_custom_system_message_detail);
        iv_custom_system_message_img = itemView.findViewById(R.id.iv_custom_system_message_img);
        ll_custom_system_message_content_container = itemView.findViewById(R.id.ll_custom_system_message_content_container);
        cl_custom_system_message_img_container = itemView.findViewById(R.id.cl_custom_system_message_img_container);
        cl_custom_system_message_container = itemView.findViewById(R.id.cl_custom_system_message_container);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_custom_system_message;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        // The base layout work runs first and receives the message even when it is null.
        super.layoutViews(msg, position);
        if (msg == null) {
            return;
        }
        // The extension bytes are decoded with the platform default charset. Empty input makes
        // Gson return null and leads to the unsupported branch; malformed JSON does the same.
        CustomMessageInfo bean = null;
        try {
            bean = mGson.fromJson(new String(msg.getV2TIMMessage().getCustomElem().getExtension()), CustomMessageInfo.class);
        } catch (JsonParseException e) {
            Log.w("===tag===", "custom message extension is not valid JSON", e);
        }
        // Only msgType and menuCode are required; any other field may be missing, and its view is
        // then hidden.
        if (bean != null && !TextUtils.isEmpty(bean.msgType) && !TextUtils.isEmpty(bean.menuCode) ) {//判断当前消息是否支持展示
            Log.d("===tag===", bean.toString());
            cl_custom_system_message_container.setVisibility(View.VISIBLE);

            // Glide loads the image center-cropped with 3-pixel rounded corners; a missing URL
            // hides the whole image container.
            if (!TextUtils.isEmpty(bean.imgUrl)) {
                cl_custom_system_message_img_container.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.imgUrl).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(3))).into(iv_custom_system_message_img);
            } else {
                cl_custom_system_message_img_container.setVisibility(View.GONE);
            }

            // The top text view does double duty, holding topMsg here and the not-supported notice
            // in the else branch, so both paths must set it.
            if (!TextUtils.isEmpty(bean.topMsg)) {
                tv_custom_system_message_topmsg.setVisibility(View.VISIBLE);
                tv_custom_system_message_topmsg.setText(bean.topMsg);
            } else {
                tv_custom_system_message_topmsg.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.title)) {
                tv_custom_system_message_title.setVisibility(View.VISIBLE);
                tv_custom_system_message_title.setText(bean.title);
            } else {
                tv_custom_system_message_title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.buttonStr)) {
                tv_custom_system_message_detail.setVisibility(View.VISIBLE);
                tv_custom_system_message_detail.setText(bean.buttonStr);
            } else {
                tv_custom_system_message_detail.setVisibility(View.GONE);
            }

            // Rows from the previous bind are removed before this message's fields are added.
            ll_custom_system_message_content_container.removeAllViews();
            if (bean.msgContents != null && bean.msgContents.size() > 0) {
                for (CustomMessageInfo.CustomMessageContentBean customMessageContentBean : bean.msgContents) {
                    // Each entry becomes one row reading key, full-width colon, value, e.g.
                    // "Status：Done"; a null or empty msgContents leaves the container empty.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_system_message_content_item, null);
                    AppCompatTextView tv_content = view.findViewById(R.id.tv_content);
                    tv_content.setText(customMessageContentBean.fieldKey + "：" + customMessageContentBean.fieldContent);
                    ll_custom_system_message_content_container.addView(view);
                }
            }
            // Re-created on every bind so that the callback carries this bind's position and
            // message.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageClick(v, position, msg);
                    }
                }
            });
        } else {//暂不支持的自定义消息类型
            cl_custom_system_message_container.setVisibility(View.GONE);
            tv_custom_system_message_topmsg.setVisibility(View.VISIBLE);
            tv_custom_system_message_topmsg.setText(mContext.getString(R.string.no_support_msg));
            // Clearing the listener keeps an unsupported row from firing a callback set by an
            // earlier bind.
            itemView.setOnClickListener(null);
        }


    }

}
