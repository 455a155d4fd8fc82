// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: a one-to-one
// chat: the messages kept by V2TIMManager for the chat partner, oldest first, above the input. A text message shows
// its text; a custom message is built into a new bean of the class registered for its type (TUIChatService) and
// bound by the holder registered with it; a type nobody registered shows as a custom message. The list follows new
// messages while the view is attached.
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatView extends LinearLayout {

    private final RecyclerView messageList;
    private final InputView inputView;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Runnable onNewMessage = this::loadMessages;
    private String chatId;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messageList = new RecyclerView(context);
        messageList.setId(R.id.chat_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(adapter);
        addView(messageList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new InputView(context);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens the chat with chatId (the partner's user id), whose name and avatar are chatName and faceUrl. */
    public void setChatInfo(String chatId, String chatName, String faceUrl) {
        this.chatId = chatId;
        V2TIMManager.getInstance().setProfile(chatId, chatName, faceUrl);
        inputView.setChatId(chatId);
        loadMessages();
    }

    public InputView getInputLayout() {
        return inputView;
    }

    /** Told when a message's card is tapped. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.onItemClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getInstance().addMessageListener(onNewMessage);
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getInstance().removeMessageListener(onNewMessage);
        super.onDetachedFromWindow();
    }

    private void loadMessages() {
        if (chatId == null) {
            return;
        }
        adapter.beans.clear();
        for (V2TIMMessage message : V2TIMManager.getInstance().getMessages(chatId)) {
            adapter.beans.add(buildBean(message));
        }
        adapter.notifyDataSetChanged();
        if (!adapter.beans.isEmpty()) {
            messageList.scrollToPosition(adapter.beans.size() - 1);
        }
    }

    private TUIMessageBean buildBean(V2TIMMessage message) {
        V2TIMCustomElem custom = message.getCustomElem();
        TUIMessageBean bean = null;
        if (custom != null && TUIChatService.getMessageBeanClass(custom.getType()) != null) {
            try {
                bean = TUIChatService.getMessageBeanClass(custom.getType()).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build the bean of " + custom.getType(), e);
            }
        } else if (custom == null) {
            // Every message without a custom part is built as a plain text bean here, so only its
            // text element is read, unlike TUIChat, which has its own beans for image, sound,
            // video, file and other element types.
            bean = new TextMessageBean();
        } else {
            bean = new UnknownMessageBean(getContext().getString(R.string.im_custom_message));
        }
        bean.setV2TIMMessage(message);
        return bean;
    }

    /** A text message. */
    private static class TextMessageBean extends TUIMessageBean {
        private String text;

        @Override
        public String onGetDisplayString() {
            return text;
        }

        @Override
        public void onProcessMessage(V2TIMMessage v2TIMMessage) {
            text = v2TIMMessage.getTextElem().getText();
        }
    }

    /** A custom message of a type nobody registered. */
    private static class UnknownMessageBean extends TextMessageBean {
        private final String label;

        UnknownMessageBean(String label) {
            this.label = label;
        }

        @Override
        public String onGetDisplayString() {
            return label;
        }
    }

    /** The row of a text message (or of an unknown type): its text, on the right when the user sent it. */
    private static class TextMessageHolder extends MessageBaseHolder {
        TextMessageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getVariableLayout() {
            return 0;
        }

        @Override
        public void layoutViews(TUIMessageBean msg, int position) {
            TextView text = (TextView) itemView;
            text.setText(msg.onGetDisplayString());
            text.setGravity(msg.getV2TIMMessage().isSelf() ? android.view.Gravity.END : android.view.Gravity.START);
        }
    }

    private static class MessageAdapter extends RecyclerView.Adapter<MessageBaseHolder> {
        final List<TUIMessageBean> beans = new ArrayList<>();
        final List<Class<? extends MessageBaseHolder>> holderTypes = new ArrayList<>();
        OnItemClickListener onItemClickListener;

        @Override
        public int getItemViewType(int position) {
            V2TIMCustomElem custom = beans.get(position).getV2TIMMessage().getCustomElem();
            Class<? extends MessageBaseHolder> holder =
                    custom == null ? null : TUIChatService.getMessageHolderClass(custom.getType());
            if (holder == null) {
                return 0;
            }
            if (!holderTypes.contains(holder)) {
                holderTypes.add(holder);
            }
            return holderTypes.indexOf(holder) + 1;
        }

        @Override
        public MessageBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                TextView text = new TextView(parent.getContext());
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TextMessageHolder(text);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            try {
                return holderTypes.get(viewType - 1).getConstructor(View.class).newInstance(frame);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build the holder " + holderTypes.get(viewType - 1), e);
            }
        }

        @Override
        public void onBindViewHolder(MessageBaseHolder holder, int position) {
            holder.setOnItemClickListener(onItemClickListener);
            holder.layoutViews(beans.get(position), position);
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }
    }
}
