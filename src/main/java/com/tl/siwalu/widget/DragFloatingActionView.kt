/*
 * A ConstraintLayout the user drags inside its parent, which glides to a side edge when released.
 * On down it records the raw screen point and the parent's size. On move it shifts by each raw
 * delta and clamps itself inside the parent, keeping 40dp clear of the bottom. On up or cancel it
 * treats a small movement as a click, or animates x to the left or right edge.
 */
package com.tl.siwalu.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlin.math.abs

/**
 * 功能：可拖动移动的, 有自动吸附效果的悬浮操作视图
 */
class DragFloatingActionView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context!!, attrs, defStyleAttr) {

    /**
     * Raw screen point of this gesture's down, used to tell a tap from a drag.
     */
    private var startX = 0
    private var startY = 0

    /**
     * Raw point of the previous event; each move applies only the change since then.
     */
    private var lastX = 0
    private var lastY = 0

    private var parentWidth = 0
    private var parentHeight = 0

    private var isMove = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()

        // Masking keeps only the action code, so pointer-index bits from multi-touch events don't
        // stop the match.
        when (event.action and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN -> {
                isMove = false

                lastX = rawX
                startX = rawX

                lastY = rawY
                startY = rawY

                // Without a parent, the sizes stored earlier are kept.
                if (parent != null) {
                    val parent = parent as ViewGroup
                    parentHeight = parent.height
                    parentWidth = parent.width
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val dx = event.rawX.toInt() - startX
                val dy = event.rawY.toInt() - startY

                // 如果当前没移动超过3像素就认定为点击操作
                if (abs(dx) < 3 && abs(dy) < 3) {
                    // Returning here skips the edge snap, so a tap leaves the view in place.
                    performClick()
                    return true
                }

                // Compares the finger's screen X with half the parent width. For example, with a
                // parent 1080 wide and a release at 600, 600 is at least 540, so xBy(1080 - width
                // - x) ends at x = 1080 - width.
                if (rawX >= parentWidth / 2) {
                    animate()
                        .setInterpolator(DecelerateInterpolator())
                        .setDuration(500)
                        .xBy((parentWidth - width - x))
                        .start()
                } else {
                    val reboundAnimator = ObjectAnimator.ofFloat(this, "x", x, 0f)
                    reboundAnimator.interpolator = DecelerateInterpolator()
                    reboundAnimator.duration = 500
                    reboundAnimator.start()
                }

            }

            MotionEvent.ACTION_MOVE -> {
                isMove = true

                // Example: y = 100, lastY = 500, rawY = 530 gives top = 130.
                var top = y + (rawY - lastY)
                var left = x + (rawX - lastX)

                if (left < 0) {
                    left = 0f
                } else if (left > parentWidth - width) {
                    left = (parentWidth - width).toFloat()
                }

                if (top < 0) {
                    top = 0f
                } else if (top > parentHeight - height - SmartUtil.dp2px(40f)) {
                    top = (parentHeight - height - SmartUtil.dp2px(40f)).toFloat()
                }

                x = left
                y = top

                lastX = rawX
                lastY = rawY
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true
    }
}
