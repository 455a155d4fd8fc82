/*
 * Stops an assigned NestedScrollView from taking touches that start inside this layout. Every
 * event except ACTION_UP asks it not to intercept, and ACTION_UP lifts that request. Because the
 * layout itself never intercepts, its children get every event.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

class BDMapRelativeLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet?=null, defStyleAttr: Int=0,
    defStyleRes: Int=0) : RelativeLayout(context, attrs, defStyleAttr,defStyleRes) {

   var mScrollView:NestedScrollView?=null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action==MotionEvent.ACTION_UP){
            mScrollView?.requestDisallowInterceptTouchEvent(false);
        }else{
            mScrollView?.requestDisallowInterceptTouchEvent(true);
        }
        return false
    }
}
