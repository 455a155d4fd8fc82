/*
 * A vertical wheel for a RecyclerView: it shows a few rows, snaps the nearest row to the middle,
 * fades and shrinks rows away from the middle and reports the picked row once scrolling stops.
 */
package com.tl.siwalu.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class PickerLayoutManager private constructor(context: Context) :
    LinearLayoutManager(context, VERTICAL, false) {

    /** Rows visible at once; odd, so one row sits in the middle. */
    private val maxItem = 3

    interface OnPickerListener {
        fun onPicked(recyclerView: RecyclerView, position: Int)
    }

    class Builder(private val context: Context) {
        fun build(): PickerLayoutManager = PickerLayoutManager(context)
    }

    private val snapHelper = LinearSnapHelper()
    private var recyclerView: RecyclerView? = null
    private var listener: OnPickerListener? = null

    fun setOnPickerListener(listener: OnPickerListener?) {
        this.listener = listener
    }

    /** Adapter position of the row in the middle, 0 when nothing is laid out yet. */
    fun getPickedPosition(): Int {
        val view = snapHelper.findSnapView(this) ?: return 0
        return getPosition(view)
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        view.clipToPadding = false
        snapHelper.attachToRecyclerView(view)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        snapHelper.attachToRecyclerView(null)
        recyclerView = null
    }

    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        if (state.itemCount <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        // Measure one row and size the wheel to maxItem rows, padded so the first and last row can
        // reach the middle.
        val child = recycler.getViewForPosition(0)
        val params = child.layoutParams
        child.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, paddingLeft + paddingRight, params.width),
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, params.height)
        )
        val itemHeight = child.measuredHeight
        val width = if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            View.MeasureSpec.getSize(widthSpec)
        } else {
            child.measuredWidth + paddingLeft + paddingRight
        }
        val padding = itemHeight * (maxItem - 1) / 2
        recyclerView?.let { it.setPadding(it.paddingLeft, padding, it.paddingRight, padding) }
        recycler.recycleView(child)
        setMeasuredDimension(width, itemHeight * maxItem)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleChildren()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView?.let { listener?.onPicked(it, getPickedPosition()) }
        }
    }

    private fun scaleChildren() {
        val middle = height / 2f
        if (middle <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childMiddle = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            val ratio = min(1f, abs(middle - childMiddle) / middle)
            val scale = 1f - ratio * 0.3f
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = 1f - ratio * 0.6f
        }
    }
}
