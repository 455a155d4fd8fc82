/*
 * A ViewPager that pages up and down: swipes are read with their axes swapped and each page is
 * moved so the pages stack vertically, as in a full-screen video feed.
 */
package com.tl.siwalu.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    init {
        setPageTransformer(false, VerticalTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    /** Undoes the horizontal slide and slides the page vertically by the same fraction instead. */
    private class VerticalTransformer : PageTransformer {
        override fun transformPage(page: View, position: Float) {
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
    }

    /** Maps a vertical gesture onto the horizontal axis the ViewPager works with. */
    private fun swapXY(event: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width > 0f && height > 0f) {
            event.setLocation(event.y / height * width, event.x / width * height)
        }
        return event
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Give the child the event with its original coordinates.
        swapXY(ev)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
