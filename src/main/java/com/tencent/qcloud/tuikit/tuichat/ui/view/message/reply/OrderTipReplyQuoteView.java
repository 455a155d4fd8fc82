/*
 * Quote view for an order message that is being replied to. It inflates the order tip layout. When
 * drawn, it parses the quoted message's extra string as IMOrderInfo JSON with a Gson instance held
 * by this view.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.IMOrderInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

/**
 * 订单提醒引用视图
 */
public class OrderTipReplyQuoteView extends TUIReplyQuoteView {
    protected AppCompatTextView goodsNameTextView;
    protected AppCompatTextView goodsAmountTextView;
    protected AppCompatTextView goodsCountTextView;
    protected AppCompatTextView statusTextView;


    private Gson mGson = null;


    public OrderTipReplyQuoteView(Context context) {
        super(context);
        if (null == mGson) {
            mGson = new Gson();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_app_look_goods_tip;
    }

    /**
     * Left empty, so the quote looks the same for sent and received messages.
     */
    @Override
    public void setSelf(boolean self) {
    }

    @Override
    public void onDrawReplyQuote(TUIReplyQuoteBean quoteBean) {
        // A null quote bean leaves the view as it is.
        if (quoteBean == null) {
            return;
        }
        String extra =quoteBean.getMessageBean().getExtra();
        IMOrderInfo orderInfo = mGson.fromJson(extra, IMOrderInfo.class);

    }

}
