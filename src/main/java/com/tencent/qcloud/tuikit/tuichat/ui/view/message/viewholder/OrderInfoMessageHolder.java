/*
 * Binds an order message into a chat list row. Gson parses the message's extra string into
 * IMOrderInfo. The title, goods name, picture and amounts go into text and image views, and each
 * msgContents entry becomes a label/content row in a nested RecyclerView. Holders are recycled, so
 * each bind of a non-null message first blanks the views and empties the nested adapter, then
 * refills them. A tap on any nested row is passed to the same message-click listener the outer
 * list uses.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.IMOrderInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.IMOrderMsgContentBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详细Item Holder
 */
public class OrderInfoMessageHolder extends MessageContentHolder {


    protected AppCompatTextView statusTextView;

    protected AppCompatTextView goodsNameTextView;
    protected AppCompatImageView goodsImageView;
    protected AppCompatTextView goodsAmountTextView;
    protected AppCompatTextView goodsCountTextView;
    protected AppCompatTextView endAmountTextView;
    protected RecyclerView buyerInfoRecyclerView;

    private BuyerInfoAdapter buyerInfoAdapter;


    /**
     * Created on the first bind and reused by later binds of this holder.
     */
    private Gson mGson = null;

    public OrderInfoMessageHolder(View itemView) {
        super(itemView);

        statusTextView = itemView.findViewById(R.id.im_order_status_text_view);

        goodsNameTextView = itemView.findViewById(R.id.item_app_create_order_goods_name_tv);
        goodsImageView = itemView.findViewById(R.id.item_app_create_order_goods_iv);

        goodsAmountTextView = itemView.findViewById(R.id.item_app_create_order_goods_amount_tv);
        goodsCountTextView = itemView.findViewById(R.id.item_app_create_order_goods_count_tv);
        endAmountTextView = itemView.findViewById(R.id.item_app_create_order_end_amount_tv);

        buyerInfoRecyclerView = itemView.findViewById(R.id.item_app_create_order_buyer_info_recycler);

    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_app_create_order;
    }

    @Override
    public void layoutVariableViews(final TUIMessageBean msg, final int position) {

        if (mGson == null) {
            mGson = new Gson();
        }

        if (msg != null) {

            // Gson returns null for a null or empty extra, which leaves the blanked views and an
            // empty list below.
            String extra = msg.getExtra();
            IMOrderInfo orderInfo = mGson.fromJson(extra, IMOrderInfo.class);

            // A recycled holder still shows the previous message, so every field is blanked before
            // the new data is applied.
            statusTextView.setText("");
            goodsNameTextView.setText("");
            // Clearing cancels any pending picture load, so an old image cannot land in this row.
            Glide.with(TUIChatService.getAppContext()).clear(goodsImageView);
            goodsAmountTextView.setText("");
            goodsCountTextView.setText("");
            endAmountTextView.setText("");

            if (orderInfo != null) {
                statusTextView.setText(orderInfo.title);

                if (orderInfo.msgGoods != null) {
                    goodsNameTextView.setText(orderInfo.msgGoods.goodsName);
                    Glide.with(TUIChatService.getAppContext())
                            .load(orderInfo.msgGoods.goodsPicUrl)
                            .transform(new MultiTransformation<>(
                                    new CenterCrop(),
                                    new RoundedCorners(3)
                            ))
                            .into(goodsImageView);
                }

            }
            if (null == buyerInfoAdapter) {
                buyerInfoAdapter = new BuyerInfoAdapter();
            }

            // Replaced on every bind, so a row tap reports the current position and message rather
            // than those of an earlier bind.
            buyerInfoAdapter.onItemClick = new OnItemClick() {
                @Override
                public void onItemClick() {

                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageClick(itemView, position, msg);
                    }
                }
            };

            // Emptied before the early return below, so a message without order data shows no
            // stale rows. This is needed because setData only appends.
            buyerInfoAdapter.datas.clear();
            buyerInfoAdapter.notifyDataSetChanged();

            // The layout manager and adapter are attached only once, on the first bind.
            if (buyerInfoRecyclerView.getLayoutManager() == null) {
                //RecyclerView 嵌套 RecyclerView
                buyerInfoRecyclerView.setLayoutManager(new LinearLayoutManager(TUIChatService.getAppContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        // With the default vertical orientation the parent returns true, so this
                        // returns false and the nested list does not scroll by itself.
                        return !super.canScrollVertically();
                    }

                });
                buyerInfoRecyclerView.setAdapter(buyerInfoAdapter);
            }

            // The amount texts and the list stay empty when the extra could not be read as an
            // order.
            if (orderInfo == null) {
                return;
            }

            if (orderInfo.msgContents != null) {
                List<BuyerBean> datas = new ArrayList<>();

                // Each entry maps fieldKey to the row label and fieldContent to the row text,
                // keeping the list order.
                for (IMOrderMsgContentBean imOrderMsgContentBean : orderInfo.msgContents) {
                    datas.add(new BuyerBean(imOrderMsgContentBean.fieldKey, imOrderMsgContentBean.fieldContent));
                }

                buyerInfoAdapter.setData(datas);
            }


            goodsAmountTextView.setText(formatAmount(orderInfo.goodsPriceSum));
            // Joins quantity and unit with no space: buyNumber "3" and goodsUnit "kg" give "3kg".
            goodsCountTextView.setText(String.format("%s%s", orderInfo.buyNumber, orderInfo.goodsUnit));
            // The final-amount view shows goodsPriceBefore, formatted the same way as the total.
            endAmountTextView.setText(formatAmount(orderInfo.goodsPriceBefore));

        }
    }


    /**
     * Turns an integer cent string into a decimal amount string. "12345" gives 123.45. "500" gives
     * 5.0, because the double drops trailing zeros. Null, non-integer text such as "12.5", or
     * values beyond int range give an empty string.
     */
    private String formatAmount(String cents) {
        if (cents == null) {
            return "";
        }
        try {
            return div(Integer.parseInt(cents), 100) + "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Divides through BigDecimal and rounds half up to two places. The divide has no rounding
     * argument, so it needs an exact quotient, and a whole number over 100 always has one.
     */
    private double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Supplies the buyer rows of the nested list from its own datas list.
     */
    private class BuyerInfoAdapter extends RecyclerView.Adapter<OrderInfoMessageHolder.ViewHolder> {

        /**
         * Set from layoutVariableViews. Row clicks are forwarded through it.
         */
        private OnItemClick onItemClick;

        private List<BuyerBean> datas = new ArrayList<>();

        /**
         * Appends rather than replaces, so callers must clear datas first.
         */
        private void setData(List<BuyerBean> datas) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public OrderInfoMessageHolder.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_buyer_info, viewGroup, false);
            OrderInfoMessageHolder.ViewHolder holder = new OrderInfoMessageHolder.ViewHolder(itemView);

            return holder;
        }

        @Override
        public void onBindViewHolder(final OrderInfoMessageHolder.ViewHolder holder, int position) {

            final BuyerBean bean = datas.get(position);
            // Adds a full-width colon after the key: key "Phone" shows as "Phone：".
            holder.labelTextView.setText(String.format("%s：", bean.key));
            holder.contentTextView.setText(bean.value);

            // The listener reads onItemClick at click time, so it follows the latest assignment
            // made in layoutVariableViews.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick!=null){
                        onItemClick.onItemClick();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    class BuyerBean {
        public BuyerBean(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private String key;

        private String value;

    }

    /**
     * Carries a nested row tap back to the outer message-click listener.
     */
    private interface OnItemClick{
        void onItemClick();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {


        private AppCompatTextView labelTextView;
        private AppCompatTextView contentTextView;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            labelTextView = itemView.findViewById(R.id.item_order_buyer_info_label_text_view);
            contentTextView = itemView.findViewById(R.id.item_order_buyer_info_content_text_view);
            rootView = itemView.findViewById(R.id.item_order_buyer_info_root_view);
        }
    }


}
