package com.tl.siwalu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.base.BaseAdapter;
import com.tl.siwalu.R;
import com.tl.siwalu.app.AppAdapter;

/**
 * desc   : 横向文字标签适配器：选中项高亮并显示下划线
 * Java so that callers can use both {@code setTabMode(3)} and {@code tabMode = 5} and can
 * override {@link OnTabListener} with a nullable or a non-null RecyclerView.
 */
public final class TabAdapter extends AppAdapter<String> implements BaseAdapter.OnItemClickListener {

    /** 深色背景上的标签（首页视频页） */
    public static final int TAB_MODE_DARK = 5;
    /** 小号文字的标签（作品列表） */
    public static final int TAB_MODE_SMALL_1 = 1;
    public static final int TAB_MODE_SMALL_7 = 7;

    /** 当前选中条目位置 */
    private int mSelectedPosition = 0;
    /** 标签样式 */
    private int mTabMode = 4;
    /** 是否平分宽度（否则可横向滑动） */
    private boolean mFixed = true;
    /** 标签切换监听 */
    @Nullable
    private OnTabListener mListener;
    /** 平分宽度时跟随条目数量修改列数 */
    private final RecyclerView.AdapterDataObserver mSpanObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshSpanCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshSpanCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshSpanCount();
        }
    };

    public TabAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() != null) {
            return;
        }
        if (mFixed) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, getCount())));
            registerAdapterDataObserver(mSpanObserver);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            try {
                unregisterAdapterDataObserver(mSpanObserver);
            } catch (IllegalStateException ignored) {
                // 没有注册过
            }
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void refreshSpanCount() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(Math.max(1, getCount()));
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (mSelectedPosition == position) {
            return;
        }
        int old = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        RecyclerView recyclerView = getRecyclerView();
        if (!mFixed && recyclerView != null && position >= 0 && position < getCount()) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public int getTabMode() {
        return mTabMode;
    }

    public void setTabMode(int mode) {
        mTabMode = mode;
        notifyDataSetChanged();
    }

    public boolean isFixed() {
        return mFixed;
    }

    public void setFixed(boolean fixed) {
        mFixed = fixed;
    }

    @Nullable
    public OnTabListener getOnTabListener() {
        return mListener;
    }

    public void setOnTabListener(@Nullable OnTabListener listener) {
        mListener = listener;
    }

    /**
     * {@link BaseAdapter.OnItemClickListener}
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (mSelectedPosition == position) {
            return;
        }
        // 监听器返回 false 表示不切换选中项
        if (mListener == null || mListener.onTabSelected(recyclerView, position)) {
            setSelectedPosition(position);
        }
    }

    private final class ViewHolder extends AppAdapter<String>.AppViewHolder {

        private final TextView mTitleView;
        private final View mLineView;

        private ViewHolder() {
            super(R.layout.item_tab);
            mTitleView = findViewById(R.id.tv_tab_item_title);
            mLineView = findViewById(R.id.v_tab_item_line);
            if (!mFixed) {
                // 可滑动时宽度跟随文字
                getItemView().setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void onBindView(int position) {
            boolean selected = mSelectedPosition == position;
            boolean dark = mTabMode == TAB_MODE_DARK;
            boolean small = mTabMode == TAB_MODE_SMALL_1 || mTabMode == TAB_MODE_SMALL_7;
            int selectedColor = dark ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.common_primary_color);
            int normalColor = dark ? 0xB3FFFFFF : 0xFF666666;
            mTitleView.setText(getItem(position));
            mTitleView.setTextColor(selected ? selectedColor : normalColor);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 14 : 16);
            mTitleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mLineView.setBackgroundColor(selectedColor);
            mLineView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 标签点击监听器
     */
    public interface OnTabListener {

        /**
         * 标签被选中，返回 true 切换到该标签
         */
        boolean onTabSelected(RecyclerView recyclerView, int position);
    }
}
