/*
 * Shows an order or goods tip row. The extension bytes are parsed as IMOrderInfo, and its title
 * goes to the status text. When goods data is present, its picture, name and HS code fill the rest
 * of the row. A click on the content area, not the whole row, is forwarded to the shared item
 * listener.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.IMOrderInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class GoodsMessageTipHolder extends MessageBaseHolder {
    protected Context mContext;
    protected Gson mGson;

    protected View contentView;
    protected AppCompatTextView statusTextview, goodsNameTextview, hsCodeTextview;

    protected AppCompatImageView goodsImageView;

    /**
     * Finds the status, image, name, HS code and content views once per holder.
     */
    public GoodsMessageTipHolder(View itemView) {
        super(itemView);
        if (mGson == null) {
            mGson = new Gson();
        }

        mContext = itemView.getContext();

        statusTextview = itemView.findViewById(R.id.item_order_tips_status_text_view);
        goodsImageView = itemView.findViewById(R.id.item_order_tips_goods_image_view);
        goodsNameTextview = itemView.findViewById(R.id.item_order_tips_goods_name_text_view);
        hsCodeTextview = itemView.findViewById(R.id.item_order_tips_goods_hs_text_view);
        contentView = itemView.findViewById(R.id.item_order_tips_content_view);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_order_tips;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        if (msg == null) {
            return;
        }
        // Decoded with the default charset. Empty input yields null and leaves the row cleared,
        // and malformed JSON is treated the same way.
        IMOrderInfo bean;
        try {
            bean = mGson.fromJson(new String(msg.getV2TIMMessage().getCustomElem().getExtension()), IMOrderInfo.class);
        } catch (JsonParseException e) {
            bean = null;
        }
        statusTextview.setText("");
        goodsNameTextview.setText("");
        hsCodeTextview.setText("");
        Glide.with(mContext).clear(goodsImageView);
        if (bean != null) {
            statusTextview.setText(bean.title);
            // Goods fields are only filled when msgGoods exists. For example, hsId "0101" shows
            // "HS编码：0101".
            if(bean.msgGoods!=null){
                Glide.with(mContext).load(bean.msgGoods.goodsPicUrl).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(3))).into(goodsImageView);
                goodsNameTextview.setText(bean.msgGoods.goodsName);
                hsCodeTextview.setText(String.format("HS编码：%s", bean.msgGoods.hsId));
            }
        }

        // Set even when parsing gives null, so the content area always forwards clicks with this
        // bind's position and message.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageClick(v, position, msg);
                }
            }
        });
    }

}
