/*
 * Base RecyclerView adapter that owns a list of items and keeps the view in step by sending the
 * matching change notification after each edit. It also carries the page number and last-page flag
 * that paged loading reads and updates; the adapter never changes them by itself. Item views use
 * AppViewHolder, whose onBindView does nothing unless a subclass overrides it.
 */
package com.tl.siwalu.app;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.tl.base.BaseAdapter;
import com.tl.siwalu.AppObject;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : RecyclerView 适配器业务基类：数据集合与分页状态
 */
public abstract class AppAdapter<T> extends BaseAdapter<AppAdapter<T>.AppViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet = new ArrayList<>();
    /** 当前列表的页码，默认为第一页，用于分页加载功能 */
    private int mPageNumber = AppObject.REQUEST_PAGE_START;
    /** 是否是最后一页，默认为false，用于分页加载功能 */
    private boolean mLastPage;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /** 获取数据总数 */
    public int getCount() {
        return mDataSet.size();
    }

    /** 设置新的数据 */
    public void setData(@Nullable List<T> data) {
        // A null list becomes a new empty one; a non-null list is kept as the same object, so
        // later edits made here also change the caller's list.
        mDataSet = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** 获取当前数据 */
    public List<T> getData() {
        return mDataSet;
    }

    /** 追加一些数据 */
    public void addData(@Nullable List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mDataSet.addAll(data);
        // The range starts at the old size: with 5 items and 3 added, the size becomes 8 and the
        // range starts at 5 with a count of 3.
        notifyItemRangeInserted(mDataSet.size() - data.size(), data.size());
    }

    /** 清空当前数据 */
    public void clearData() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /** 获取某个位置上的数据 */
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    /** 添加单条数据 */
    public void addItem(T item) {
        addItem(mDataSet.size(), item);
    }

    public void addItem(int position, T item) {
        // A position at or past the end appends instead, and the notification uses the real index:
        // with 4 items, addItem(10, x) puts x at index 4.
        if (position < mDataSet.size()) {
            mDataSet.add(position, item);
        } else {
            mDataSet.add(item);
            position = mDataSet.size() - 1;
        }
        notifyItemInserted(position);
    }

    /** 删除单条数据 */
    public void removeItem(T item) {
        // Only the first item equal to the argument is removed; an item not in the list changes
        // nothing.
        int index = mDataSet.indexOf(item);
        if (index != -1) {
            removeItem(index);
        }
    }

    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    /** 获取当前的页码 */
    public int getPageNumber() {
        return mPageNumber;
    }

    /** 设置当前的页码 */
    public void setPageNumber(int number) {
        mPageNumber = number;
    }

    /** 页码加一 */
    public void pageIncrement() {
        mPageNumber++;
    }

    /** 当前是否为最后一页 */
    public boolean isLastPage() {
        return mLastPage;
    }

    /** 设置是否为最后一页 */
    public void setLastPage(boolean last) {
        mLastPage = last;
    }

    public class AppViewHolder extends BaseAdapter<AppAdapter<T>.AppViewHolder>.ViewHolder {

        public AppViewHolder(@LayoutRes int id) {
            super(id);
        }

        public AppViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}
