// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: base of a
// chat row's view holder. The row's own layout (getVariableLayout) is inflated into the item view, so a subclass can
// find its views right after calling this constructor.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {

    /** Told when the row is tapped; may be null. */
    protected OnItemClickListener onItemClickListener;

    /** itemView is the row's frame: a ViewGroup gets getVariableLayout() inflated into it. */
    public MessageBaseHolder(View itemView) {
        super(itemView);
        int layout = getVariableLayout();
        if (itemView instanceof ViewGroup && layout != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, (ViewGroup) itemView, true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Layout resource of this kind of row. */
    public abstract int getVariableLayout();

    /** Shows msg, which sits at position in the list. */
    public void layoutViews(TUIMessageBean msg, int position) {
    }
}
