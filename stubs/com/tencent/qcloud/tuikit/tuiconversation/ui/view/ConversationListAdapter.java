// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: rows of the conversation list: the conversation's title and its latest message; a tap is handed to the
// list's item click listener.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Whether a row is shown in its pressed style. */
    public boolean isClick;
    /** The row last pressed. */
    public int currentPosition;

    private final ConversationListLayout listLayout;
    private final List<ConversationInfo> conversations = new ArrayList<>();

    ConversationListAdapter(ConversationListLayout listLayout) {
        this.listLayout = listLayout;
    }

    public void setData(List<ConversationInfo> data) {
        conversations.clear();
        conversations.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Each row here holds only two TextViews, the title and the latest message, with no avatar,
     * time or unread count, unlike TUIConversation's own rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 24, 24, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new TextView(parent.getContext()));
        row.addView(new TextView(parent.getContext()));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationInfo conversation = conversations.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(conversation.getTitle());
        ((TextView) row.getChildAt(1)).setText(conversation.getLastMessageText());
        row.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            isClick = true;
            currentPosition = at;
            if (listLayout.getOnItemClickListener() != null) {
                listLayout.getOnItemClickListener().onItemClick(v, at, conversations.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
}
