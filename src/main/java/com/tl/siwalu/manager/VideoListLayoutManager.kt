/*
 * Makes a RecyclerView page one item at a time and reports which item is showing. Attaching to the
 * view installs a PagerSnapHelper and registers this manager for child attach events. The first
 * child attached is reported as the opening page. After that, each time scrolling stops, the
 * snapped view's position is reported only if it differs from the last one. A listener must be set
 * before the first child attaches.
 */
package com.tl.siwalu.manager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener

class VideoListLayoutManager(context: Context) : LinearLayoutManager(context),
    OnChildAttachStateChangeListener {

    private var currentPosition = 0
    /**
     * Set once and never reset, so only the very first attached child is reported here.
     */
    private var haveSelect = false
    var mOnPageChangeListener: OnPageChangeListener? = null
    private val mPagerSnapHelper by lazy {
        PagerSnapHelper()
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        view.apply {
            addOnChildAttachStateChangeListener(this@VideoListLayoutManager)
            mPagerSnapHelper.attachToRecyclerView(view)
        }
        super.onAttachedToWindow(view)
    }

    override fun onChildViewAttachedToWindow(view: View) {

        if (!haveSelect) {
            haveSelect = true
            currentPosition = getPosition(view)
            mOnPageChangeListener!!.onPageSelected(currentPosition, view)
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val view = mPagerSnapHelper.findSnapView(this)
            view?.let {
                if (mOnPageChangeListener != null) {
                    val positionNow = getPosition(it)
                    // For example, a partial swipe that settles back on page 3 reports nothing.
                    if (currentPosition != positionNow) {
                        currentPosition = positionNow
                        mOnPageChangeListener!!.onPageSelected(currentPosition, view)
                    }
                }
            }
        }
        super.onScrollStateChanged(state)
    }

    interface OnPageChangeListener {
        fun onPageSelected(itemPosition: Int, itemView: View?)
    }
}
