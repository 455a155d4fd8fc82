/*
 * Shows an order tip row with the title, goods picture, goods name and HS code, for a message
 * whose custom element extension holds IMOrderInfo JSON. Unlike OrderInfoMessageHolder, it reads
 * that JSON from the V2TIM custom element rather than from the bean's extra. A tap on the content
 * view is passed to the shared message-click listener.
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
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.IMOrderInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

/**
 * 订单更新状态(金额),商品信息,问价
 */
public class SystemTipsMessageHolder extends MessageBaseHolder {

    protected AppCompatTextView statusTextview;
    protected AppCompatImageView goodsImageView;
    protected AppCompatTextView goodsNameTextview;
    protected AppCompatTextView hsCodeTextview;

    protected View contentView;

    /**
     * Created in the constructor, so it is ready before the first bind.
     */
    protected Gson mGson;

    protected Context mContext;

    public SystemTipsMessageHolder(View itemView) {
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
    public void layoutViews(final TUIMessageBean msg, final int position) {

        // The base class layout runs before the order content is filled in.
        super.layoutViews(msg, position);

        if (msg == null) {
            return;
        }

        // The extension bytes are decoded with the platform default charset before Gson parses
        // them.
        IMOrderInfo orderInfo = mGson.fromJson(new String (msg.getV2TIMMessage().getCustomElem().getExtension()), IMOrderInfo.class);
        if (orderInfo != null) {

            statusTextview.setText(orderInfo.title);

            if (orderInfo.msgGoods != null) {
                // Uses the same center crop and 3-pixel corner rounding as OrderInfoMessageHolder.
                Glide.with(mContext)
                        .load(orderInfo.msgGoods.goodsPicUrl)
                        .transform(new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(3)
                        ))
                        .into(goodsImageView);

                goodsNameTextview.setText(orderInfo.msgGoods.goodsName);

                // hsId "8471" is shown as "HS编码：8471".
                hsCodeTextview.setText(String.format("HS编码：%s", orderInfo.msgGoods.hsId));
            }

        }


        // Set again on each bind, so a click reports this bind's position and message.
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
