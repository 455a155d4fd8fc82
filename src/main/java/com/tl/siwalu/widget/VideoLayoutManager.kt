/*
 * Turns a vertical LinearLayoutManager into a one-item-per-page pager that reports the selected
 * page to listener. Attaching to a RecyclerView registers it for child attach events and hooks up
 * a PagerSnapHelper. The first attached child reports the initial page, and later each idle scroll
 * state reports the snapped view if its position changed.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class VideoLayoutManager(context: Context) : LinearLayoutManager(context),RecyclerView.OnChildAttachStateChangeListener {

    private val pagerSnapHelper : PagerSnapHelper by lazy {
        PagerSnapHelper()
    }

    private var currentPosition = 0

    /**
     * Never reset, so the initial report fires once per manager.
     */
    private var haveSelect = false

    override fun onAttachedToWindow(view: RecyclerView?){
        view?.let {
            it.addOnChildAttachStateChangeListener(this)
            pagerSnapHelper.attachToRecyclerView(it)
        }
        super.onAttachedToWindow(view)
    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun onChildViewAttachedToWindow(view: View) {
       // The first attached child is reported as the initially selected page
       if(!haveSelect){
           haveSelect = true
           currentPosition = getPosition(view)
           listener?.onPageSelected(currentPosition,view)
       }
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }

    override fun onScrollStateChanged(state: Int) {
        when(state){
            RecyclerView.SCROLL_STATE_IDLE ->{
                val snapView = pagerSnapHelper.findSnapView(this)
                snapView?.let {
                    val position = getPosition(it)
                    // A scroll that settles back on the same page reports nothing.
                    if(currentPosition != position){
                        currentPosition = position
                        listener?.onPageSelected(position,it)
                    }
                }
            }
            else ->{

            }
        }
        super.onScrollStateChanged(state)
    }

    /**
     * Must be set before the first child attaches, or the initial page goes unreported.
     */
    var listener : VideoListener?= null

    interface VideoListener{
        fun onPageSelected(currentPosition: Int, itemView: View)
    }

}
