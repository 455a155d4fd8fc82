// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: the chat's
// input: a text box whose text the send button sends to the chat partner (through V2TIMManager), and a "more" button
// that opens the app's extra actions (the create-order action, once the app gives its listener).
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.ICustomInputOperationListener;

public class InputView extends LinearLayout {

    private final EditText textInput;
    private final Button moreButton;
    private final Button sendButton;
    private final LinearLayout actionsPanel;
    private final Button createOrderButton;
    private String chatId;
    private ICustomInputOperationListener customInputOperationListener;

    public InputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        textInput = new EditText(context);
        textInput.setId(R.id.chat_message_input);
        textInput.setHint(R.string.im_chat_input_hint);
        row.addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreButton = new Button(context);
        moreButton.setId(R.id.more_btn);
        moreButton.setText(R.string.im_chat_more);
        row.addView(moreButton);
        sendButton = new Button(context);
        sendButton.setId(R.id.send_btn);
        sendButton.setText(R.string.im_chat_send);
        row.addView(sendButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        actionsPanel = new LinearLayout(context);
        actionsPanel.setVisibility(GONE);
        createOrderButton = new Button(context);
        createOrderButton.setId(R.id.input_create_order_btn);
        createOrderButton.setText(R.string.im_chat_create_order);
        createOrderButton.setVisibility(GONE);
        actionsPanel.addView(createOrderButton);
        addView(actionsPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(v -> {
            String text = textInput.getText().toString();
            if (TextUtils.isEmpty(text.trim()) || chatId == null) {
                return;
            }
            V2TIMManager manager = V2TIMManager.getInstance();
            manager.sendMessage(manager.createTextMessage(text), chatId);
            textInput.setText("");
        });
        moreButton.setOnClickListener(v ->
                actionsPanel.setVisibility(actionsPanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        createOrderButton.setOnClickListener(v -> {
            actionsPanel.setVisibility(GONE);
            if (customInputOperationListener != null) {
                customInputOperationListener.createOrder();
            }
        });
    }

    /** The chat partner the text goes to. */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /** Offers the create-order action among the extra actions, handled by listener. */
    public void setCustomInputOperationListener(ICustomInputOperationListener listener) {
        customInputOperationListener = listener;
        createOrderButton.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
