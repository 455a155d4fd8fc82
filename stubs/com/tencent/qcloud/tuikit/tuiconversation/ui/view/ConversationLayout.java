// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: the conversation screen, a frame holding the conversation list. With no IM service here the list is empty.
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

    /** The presenter would feed the list; it has nothing to feed here. */
    public void setPresenter(ConversationPresenter presenter) {
    }

    /** Sets the list up: vertical, with its (empty) adapter. */
    public void initDefault() {
        conversationList.setLayoutManager(new LinearLayoutManager(getContext()));
        conversationList.setAdapter(new ConversationListAdapter());
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }
}
