/*
 * A RecyclerView that can show footer views after the adapter's items (a "no more data" row, for
 * example). The adapter given to setAdapter is wrapped in one that appends the footers; its own
 * positions and change notifications are passed through unchanged.
 */
package com.tl.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Footers follow the real items, so the real adapter's positions are unchanged: with 10 items and
 * two footers, positions 0 to 9 are items and 10 and 11 are footers.
 */
public class WrapRecyclerView extends RecyclerView {

    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * One wrapper for the life of the view, holding the same list object as mFooterViews, so
     * adding or removing a footer here changes what the wrapper counts at once.
     */
    private final WrapAdapter mWrapAdapter = new WrapAdapter(mFooterViews);

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Detaching first lets the old adapter hear onDetachedFromRecyclerView before the swap.
        super.setAdapter(null);
        // Called even for null, so the old adapter's observer is dropped; with null the view has
        // no adapter, and footers are not shown until a real adapter is set.
        mWrapAdapter.setRealAdapter(adapter);
        if (adapter != null) {
            super.setAdapter(mWrapAdapter);
        }
    }

    /** Adds a footer after the items; a view that is already a footer is not added twice. */
    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        // The new footer is the last item: with 10 items and one earlier footer the count is now
        // 12 and position 11 is reported.
        mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
    }

    /** Removes a footer; a view that is not a footer is ignored. */
    public void removeFooterView(View view) {
        int index = mFooterViews.indexOf(view);
        if (index < 0) {
            return;
        }
        mFooterViews.remove(index);
        // Footer index i sits at the real count plus i; removing the second of two footers after
        // 10 items reports position 11.
        mWrapAdapter.notifyItemRemoved(mWrapAdapter.getRealCount() + index);
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /** Makes footers span the whole row when the layout manager is a GridLayoutManager. */
    public void adjustSpanSize() {
        // The current lookup is captured when this runs, so it is to be called after
        // setLayoutManager; with 3 spans and 10 items, positions 10 and above take all 3 spans,
        // and item positions keep their old span sizes.
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
        final GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position >= mWrapAdapter.getRealCount() ? manager.getSpanCount() : lookup.getSpanSize(position);
            }
        });
    }

    private static final class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {

        /** View type of footer rows, far from any type an adapter would use. */
        private static final int FOOTER_TYPE = Integer.MIN_VALUE + 1000;

        /**
         * The same list object as the view's mFooterViews; this class only reads it.
         */
        private final List<View> mFooterViews;
        @SuppressWarnings("rawtypes")
        private RecyclerView.Adapter mRealAdapter;

        /**
         * Real items come first, so their positions are forwarded as they are; a move is passed on
         * as a full data change, which rebinds every row, footers included.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(List<View> footerViews) {
            mFooterViews = footerViews;
        }

        @SuppressWarnings("rawtypes")
        void setRealAdapter(RecyclerView.Adapter adapter) {
            // Registering the same observer twice on one adapter throws, so setting the current
            // adapter again does nothing.
            if (mRealAdapter == adapter) {
                return;
            }
            if (mRealAdapter != null) {
                mRealAdapter.unregisterAdapterDataObserver(mObserver);
            }
            mRealAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mObserver);
            }
        }

        int getRealCount() {
            return mRealAdapter == null ? 0 : mRealAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getRealCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int realCount = getRealCount();
            if (position < realCount) {
                // Real view types pass through unchanged, so the real adapter sees its own types
                // in onCreateViewHolder; every footer shares FOOTER_TYPE, so any footer row can
                // hold any footer view.
                return mRealAdapter.getItemViewType(position);
            }
            return FOOTER_TYPE;
        }

        @Override
        public long getItemId(int position) {
            // Footer rows report NO_ID; item rows keep the real adapter's ids.
            return position < getRealCount() ? mRealAdapter.getItemId(position) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                // Footers sit in a container row, so a footer view can move to a new row while
                // its old row is still animating out.
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterHolder(container);
            }
            // Any other type came from the real adapter's getItemViewType, so it builds the
            // holder.
            return mRealAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A footer at position p is footer number p minus the real count: with 10 items,
            // position 11 binds mFooterViews.get(1).
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind(mFooterViews.get(position - getRealCount()));
            } else {
                mRealAdapter.onBindViewHolder(holder, position);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                // Payloads mean nothing to footers, so they get a full bind.
                onBindViewHolder(holder, position);
            } else {
                mRealAdapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The real adapter is told which RecyclerView it is attached to, as if it had been set
            // directly.
            if (mRealAdapter != null) {
                mRealAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (mRealAdapter != null) {
                mRealAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // Footer holders were built here, not by the real adapter, so only item holders are
            // passed on.
            if (!(holder instanceof FooterHolder)) {
                mRealAdapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                mRealAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                mRealAdapter.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            // Returning true for a footer row lets RecyclerView recycle it even while it has
            // transient state.
            return holder instanceof FooterHolder || mRealAdapter.onFailedToRecycleView(holder);
        }
    }

    private static final class FooterHolder extends ViewHolder {
        FooterHolder(FrameLayout container) {
            super(container);
        }

        void bind(View footer) {
            FrameLayout container = (FrameLayout) itemView;
            // Binding the same footer to the row it already sits in changes nothing.
            if (footer.getParent() == container) {
                return;
            }
            // The row may still hold a different footer from an earlier bind.
            container.removeAllViews();
            // A view can have only one parent, and addView throws if the footer still sits in
            // another row, so it is taken out first.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            container.addView(footer);
        }
    }
}
