/*
 * Overrides the library's black toast style so each toast gets a translucent black rounded
 * background, with text size and padding read from dimension resources in pixels for the current
 * screen.
 */
package com.tl.siwalu.other

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.toColorInt
import com.hjq.toast.style.BlackToastStyle
import com.tl.siwalu.R

class ToastStyle : BlackToastStyle() {

    override fun getBackgroundDrawable(context: Context): Drawable {
        // 创建 Drawable 对象
        val drawable = GradientDrawable()
        // 设置背景颜色
        drawable.setColor("#88000000".toColorInt())
        // 设置圆角半径
        val radius = context.resources.getDimension(R.dimen.button_circle_size)
        drawable.cornerRadius = radius
        return drawable
    }

    override fun getTextSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.sp_14)
    }

    override fun getHorizontalPadding(context: Context): Int {
        // getDimension gives pixels as a float, and toInt drops the fraction, so 31.5 px becomes
        // 31.
        return context.resources.getDimension(R.dimen.sp_24).toInt()
    }

    override fun getVerticalPadding(context: Context): Int {
        return context.resources.getDimension(R.dimen.sp_16).toInt()
    }

}
