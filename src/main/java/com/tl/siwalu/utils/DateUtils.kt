/*
 * Holds shared date formats that use the Chinese locale and are created lazily on first use, plus
 * two helpers: one gives the time between two dates in whole seconds, the other turns a
 * millisecond count into countdown text.
 */
package com.tl.siwalu.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    val YMDHMS : SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }

    val YMD : SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

    val MDHM : SimpleDateFormat by lazy {
        SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
    }

    /**
     * Whole seconds from startDate to endDate, with the remainder dropped: 1500 ms gives 1. An end
     * before the start gives a negative count.
     */
    fun check2Second(startDate: Date, endDate: Date): Long {
        return try {
            val diff = endDate.time - startDate.time
            diff / 1000
        }catch (e : Exception) {
            0
        }

    }

    /**
     * Splits a millisecond count into days, hours, minutes and seconds, pads each to two digits
     * with its Chinese unit, and leaves out any part that is zero: 90061000 gives "01天01时01分01秒",
     * 3600500 gives "01时", and anything under 1000 gives "".
     */
    fun parseCountDown2Str(time : Long) : String {
        if (time <= 0) return ""
        val day = time / (24 * 60 * 60 * 1000)
        val hour = (time - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
        val minute = (time - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        val second = (time - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000

        val day_str = if (day > 0) {
            String.format("%02d",day) + "天"
        }else {
            ""
        }

        val hour_str = if (hour > 0) {
            String.format("%02d",hour) + "时"
        }else {
            ""
        }

        val minute_str = if (minute > 0) {
            String.format("%02d",minute) + "分"
        }else {
            ""
        }

        val second_str = if (second > 0) {
            String.format("%02d",second) + "秒"
        }else {
            ""
        }
        return "$day_str$hour_str$minute_str$second_str"
    }

}
