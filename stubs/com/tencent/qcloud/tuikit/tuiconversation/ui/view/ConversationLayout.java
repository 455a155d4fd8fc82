// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: the conversation screen, a frame holding the conversation list, which its presenter fills.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

public class ConversationLayout extends FrameLayout {

    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private ConversationPresenter presenter;

    /** The presenter that feeds the list. */
    public void setPresenter(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    /** Sets the list up: vertical, with its adapter, filled by the presenter. */
    public void initDefault() {
        conversationList.setLayoutManager(new LinearLayoutManager(getContext()));
        ConversationListAdapter adapter = new ConversationListAdapter(conversationList);
        conversationList.setAdapter(adapter);
        if (presenter != null) {
            presenter.setAdapter(adapter, getContext().getString(com.tencent.qcloud.tuikit.tuichat.R.string.im_custom_message));
        }
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }
}
