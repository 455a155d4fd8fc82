/*
 * A base RecyclerView adapter whose view holders route their own clicks: onBindViewHolder first
 * wires listeners onto the holder's views and then calls the holder's onBindView. Item clicks go
 * to one OnItemClickListener and child clicks go to a listener looked up by view id. Both
 * listeners receive the RecyclerView that is kept while the adapter is attached. Holders are inner
 * classes, so they read the adapter's listeners, context and RecyclerView directly.
 */
package com.tl.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.base.action.ResourcesAction;

/**
 * desc   : RecyclerView 适配器技术基类：条目与子控件的点击
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ResourcesAction {

    private final Context mContext;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;
    private SparseArray<OnChildClickListener> mChildClickListeners;

    public BaseAdapter(Context context) {
        mContext = context;
        // A null context is rejected at once because holder inflation and resource lookups depend
        // on it.
        if (mContext == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    /**
     * Final, so subclasses bind data only through ViewHolder.onBindView and cannot skip the
     * listener wiring.
     */
    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindListeners();
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // After detach, getRecyclerView returns null and listeners receive a null RecyclerView.
        mRecyclerView = null;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }

    public void setOnChildClickListener(@IdRes int id, @Nullable OnChildClickListener listener) {
        if (mChildClickListeners == null) {
            mChildClickListeners = new SparseArray<>();
        }
        // Putting the same id again replaces the earlier listener. A null listener is stored too,
        // so its views still take clicks, but those clicks do nothing.
        mChildClickListeners.put(id, listener);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // Inflates against the attached RecyclerView with attachToRoot false, so the item gets
            // layout params from that parent; before attachment the parent is null.
            this(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /** 监听器可以在条目创建之后才设置，所以每次绑定时挂上 */
        void bindListeners() {
            if (mItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (mChildClickListeners != null) {
                for (int i = 0; i < mChildClickListeners.size(); i++) {
                    // Ids with no matching view in this item are skipped, so one id map can serve
                    // several item layouts.
                    View childView = findViewById(mChildClickListeners.keyAt(i));
                    if (childView != null) {
                        childView.setOnClickListener(this);
                    }
                }
            }
        }

        /** 数据绑定回调 */
        public abstract void onBindView(int position);

        /** 条目在适配器中的位置 */
        public final int getViewHolderPosition() {
            return getLayoutPosition();
        }

        public final View getItemView() {
            return itemView;
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getViewHolderPosition();
            // A holder whose position is no longer valid, such as -1 after removal, drops the
            // click.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // The item view itself goes to the item listener; any other view is looked up by its
            // own id in the child map.
            if (view == itemView) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mRecyclerView, view, position);
                }
                return;
            }
            if (mChildClickListeners != null) {
                OnChildClickListener listener = mChildClickListeners.get(view.getId());
                if (listener != null) {
                    listener.onChildClick(mRecyclerView, view, position);
                }
            }
        }
    }

    public interface OnItemClickListener {

        /**
         * 当 RecyclerView 某个条目被点击时回调
         *
         * @param recyclerView RecyclerView 对象
         * @param itemView     被点击的条目对象
         * @param position     被点击的条目位置
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {

        /**
         * 当 RecyclerView 某个条目 子 View 被点击时回调
         *
         * @param recyclerView RecyclerView 对象
         * @param childView    被点击的条目子 View
         * @param position     被点击的条目位置
         */
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
