// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: the list of conversations inside a ConversationLayout.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

public class ConversationListLayout extends RecyclerView {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private int itemAvatarRadius;

    public ConversationListLayout(Context context) {
        super(context);
    }

    /** Null until ConversationLayout.initDefault() has run. */
    @Override
    public ConversationListAdapter getAdapter() {
        return (ConversationListAdapter) super.getAdapter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Corner radius of the rows' avatars, in pixels. */
    public void setItemAvatarRadius(int radius) {
        itemAvatarRadius = radius;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }
}
