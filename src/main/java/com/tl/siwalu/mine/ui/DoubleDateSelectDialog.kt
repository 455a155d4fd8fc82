/*
 * Builds a dialog anchored to the bottom of the screen for picking a date range. It uses three
 * scrolling year, month and day wheels and two text fields, one for the start date and one for the
 * end date. Tapping a field makes it the active target and loads its text back onto the wheels.
 * Each wheel pick writes the wheels' date as yyyy-MM-dd into the active field. Every setter and
 * every pick posts run, which rebuilds the month list and resizes the day list to the picked
 * month's length. Submit hands both field texts to the listener only when neither is empty.
 */
package com.tl.siwalu.mine.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.manager.PickerLayoutManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 *    desc   : 日期选择器
 */
class DoubleDateSelectDialog {

    /**
     * Receives the two field texts as they are shown: yyyy-MM-dd when the wheels wrote them, or
     * whatever initDate was given.
     */
    interface OnListener {
        fun onConfirm(startDate: String, endDate: String)
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), Runnable,
            PickerLayoutManager.OnPickerListener {

        /**
         * These lazy lookups resolve against the content view, so they give results only after
         * setContentView in init has run.
         */
        private val yearView: RecyclerView? by lazy { findViewById(R.id.rv_date_year) }
        private val monthView: RecyclerView? by lazy { findViewById(R.id.rv_date_month) }
        private val dayView: RecyclerView? by lazy { findViewById(R.id.rv_date_day) }

        private val startDateTv: AppCompatTextView? by lazy { findViewById(R.id.double_date_select_start_date_tv) }
        private val endDateTv: AppCompatTextView? by lazy { findViewById(R.id.double_date_select_end_date_tv) }

        /**
         * The year wheel covers 1990..2099 inclusive, 110 entries. Index 0 is startYear, so a
         * picked position p means year startYear + p.
         */
        private val startYear = 1990
        private val endYear = 2099

        /** 年份数据适配器  */
        private val yearAdapter: PickerAdapter
        /** 月份数据适配器  */
        private val monthAdapter: PickerAdapter
        /** 天数据适配器  */
        private val dayAdapter: PickerAdapter

        /** 年份布局管理器  */
        private val yearManager: PickerLayoutManager
        /** 月份布局管理器  */
        private val monthManager: PickerLayoutManager
        /** 天数布局管理器  */
        private val dayManager: PickerLayoutManager

        /**
         * When this is unset, submit still checks both fields and dismisses without reporting
         * anything.
         */
        private var onListener: OnListener? = null

        init {
            setContentView(R.layout.dialog_double_date_select)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)

            // 初始化化年月日适配器
            yearAdapter = PickerAdapter(context)
            monthAdapter = PickerAdapter(context)
            dayAdapter = PickerAdapter(context)

            // 初始化年份列表
            val yearList = ArrayList<String>(10)
            for (i in startYear..endYear) {
                yearList.add(i.toString() + " " + getString(R.string.common_year))
            }

            // 初始化月份列表
            val monthList = ArrayList<String>(12)
            for (i in 1 until 13) {
                monthList.add(i.toString() + " " + getString(R.string.common_month))
            }

            // 初始化天列表
            val calendar = Calendar.getInstance(Locale.CHINA)
            // The day list starts at the current month's actual length, for example 30 in April.
            // run later resizes it when the year or month changes.
            val maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val dayList = ArrayList<String>(maximum)
            for (i in 1..maximum) {
                dayList.add(i.toString() + " " + getString(R.string.common_day))
            }

            yearAdapter.setData(yearList)
            monthAdapter.setData(monthList)
            dayAdapter.setData(dayList)

            // 设置布局管理器
            yearManager = PickerLayoutManager.Builder(context).build()
            monthManager = PickerLayoutManager.Builder(context).build()
            dayManager = PickerLayoutManager.Builder(context).build()
            yearView?.layoutManager = yearManager
            monthView?.layoutManager = monthManager
            dayView?.layoutManager = dayManager

            // 设置适配器
            yearView?.adapter = yearAdapter
            monthView?.adapter = monthAdapter
            dayView?.adapter = dayAdapter

            // 设置默认日期
            setYear(calendar.get(Calendar.YEAR))
            // Calendar.MONTH is zero-based, hence the +1 here; setMonth subtracts it again.
            setMonth(calendar.get(Calendar.MONTH) + 1)
            setDay(calendar.get(Calendar.DAY_OF_MONTH))

            // 添加年月日选择监听
            yearManager.setOnPickerListener(this)
            monthManager.setOnPickerListener(this)
            dayManager.setOnPickerListener(this)

            // Both text views must exist in the layout, or the !! throws here and again in
            // onClick.
            setOnClickListener(startDateTv!!.id, endDateTv!!.id, R.id.dialog_double_date_select_cancel_btn,
                R.id.dialog_double_date_select_submit_btn)
        }

        fun setOnListener(listener: OnListener): Builder {
            onListener = listener
            return this
        }

        /**
         * 设置日期
         */
        fun setDate(date: Long): Builder {
            // Values of 0 and below are ignored. A positive epoch-millis value is formatted as
            // yyyyMMdd in the default time zone and then parsed as a string.
            if (date > 0) {
                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                val instance = dateFormat.format(Date(date))
                setDate(instance)
            }
            return this
        }

        /**
         * 设置日期
         */
        fun setDate(date: String): Builder {
            // Only two shapes are accepted: eight digits such as 20240315 (year at 0-4, month at
            // 4-6, day at 6-8) or 2024-03-15 (0-4, 5-7, 8-10). Any other string leaves the wheels
            // unchanged.
            val regex1 = Regex("\\d{8}")
            if (regex1.matches(date)) {
                // Year, month and day are set in that order. Year and month clamp against the
                // adapter size at the time of the call; the day clamps against the day list
                // after the posted run resizes it.
                setYear(date.substring(0, 4))
                setMonth(date.substring(4, 6))
                setDay(date.substring(6, 8))
            } else {
                val regex2 = Regex("\\d{4}-\\d{2}-\\d{2}")
                if (regex2.matches(date)) {
                    setYear(date.substring(0, 4))
                    setMonth(date.substring(5, 7))
                    setDay(date.substring(8, 10))
                }
            }
            return this
        }

        /**
         * 设置年
         */
        fun setYear(year: String): Builder {
            return setYear(year.toInt())
        }

        /**
         * 设置年
         */
        fun setYear(year: Int): Builder {
            var year = year
            // Converts the year into a wheel index and clamps it. For example, 1985 gives -5,
            // which becomes 0 (1990), and 2150 gives 160, which becomes 109 (2099).
            year -= startYear
            if (year < 0) {
                year = 0
            } else if (year > yearAdapter.getCount() - 1) {
                year = yearAdapter.getCount() - 1
            }
            yearView?.scrollToPosition(year)
            // A year change can alter February's length, so the day list is checked again.
            refreshMonthMaximumDay()
            return this
        }

        /**
         * 设置月
         */
        fun setMonth(month: String): Builder {
            return setMonth(month.toInt())
        }

        /**
         * 设置月
         */
        fun setMonth(month: Int): Builder {
            var month = month
            // Month 3 maps to index 2. Month 0 clamps to January, and 13 clamps to index 11,
            // December.
            month -= 1
            if (month < 0) {
                month = 0
            } else if (month > monthAdapter.getCount() - 1) {
                month = monthAdapter.getCount() - 1
            }
            monthView?.scrollToPosition(month)
            refreshMonthMaximumDay()
            return this
        }

        /**
         * 设置日
         */
        fun setDay(day: String): Builder {
            return setDay(day.toInt())
        }

        /**
         * 设置日
         */
        fun setDay(day: Int): Builder {
            refreshMonthMaximumDay()
            yearView?.post {
                var day = day
                day -= 1
                if (day < 0) {
                    day = 0
                } else if (day > dayAdapter.getCount() - 1) {
                    day = dayAdapter.getCount() - 1
                }
                dayView?.scrollToPosition(day)
            }
            return this
        }

        fun initDate(startDate: String?, endDate: String?): Builder {
            // The start field becomes the active target, so wheel picks write into it until the
            // end field is tapped.
            startDateTv?.isSelected = true
            // Only a non-empty startDate is pushed to the wheels. The end value is displayed, but
            // the wheels follow the start date.
            if (startDate != null && startDate.isNotEmpty()) {
                startDateTv?.text = startDate
                setDate(startDate)
            } else {
                // A hint is not text, so a field left showing only its hint counts as empty at
                // submit.
                startDateTv?.hint = getString(R.string.start_date)
            }
            if (endDate != null && endDate.isNotEmpty()) {
                endDateTv?.text = endDate
            } else {
                endDateTv?.hint = getString(R.string.end_date)
            }
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            val id = view.id
            when (id) {
                // Tapping a field makes it the only active target and, if it already holds a date,
                // moves the wheels to that date. Text written by onPicked is in yyyy-MM-dd form,
                // so it matches setDate's second pattern.
                startDateTv!!.id -> {
                    startDateTv?.isSelected = true
                    endDateTv?.isSelected = false
                    val startDate = startDateTv?.text.toString()
                    if (startDate.isNotEmpty()) {
                        setDate(startDate)
                    }
                }
                endDateTv!!.id -> {
                    startDateTv?.isSelected = false
                    endDateTv?.isSelected = true
                    val endDate = endDateTv?.text.toString()
                    if (endDate.isNotEmpty()) {
                        setDate(endDate)
                    }
                }
                R.id.dialog_double_date_select_cancel_btn -> {
                    dismiss()
                }
                R.id.dialog_double_date_select_submit_btn -> {
                    // The start field is checked before the end field, so with both empty only the
                    // start-date toast shows and the dialog stays open.
                    val startDate = startDateTv?.text.toString()
                    val endDate = endDateTv?.text.toString()
                    if (startDate.isEmpty()) {
                        ToastUtils.show(getString(R.string.need_select_any) + getString(R.string.start_date))
                        return
                    }
                    if (endDate.isEmpty()) {
                        ToastUtils.show(getString(R.string.need_select_any) + getString(R.string.end_date))
                        return
                    }
                    onListener?.onConfirm(startDate, endDate)
                    dismiss()
                }
            }
        }

        override fun onPicked(recyclerView: RecyclerView, position: Int) {
            // The length refresh is only posted here. The text below is built from the positions
            // picked now, with the day limited to the picked month's length.
            refreshMonthMaximumDay()
            val year = startYear + yearManager.getPickedPosition()
            // Positions are zero-based, so year position 34, month index 2 and day index 4 give
            // 2024-03-05.
            val month = String.format("%02d", (monthManager.getPickedPosition() + 1))
            val pickedCalendar = Calendar.getInstance(Locale.CHINA)
            pickedCalendar.set(year, monthManager.getPickedPosition(), 1)
            val day = String.format("%02d", minOf(dayManager.getPickedPosition() + 1,
                pickedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
            if (startDateTv?.isSelected == true) {
                startDateTv?.text = "$year-$month-$day"
            } else if (endDateTv?.isSelected == true) {
                endDateTv?.text = "$year-$month-$day"
            }
        }

        /**
         * Executes from yearView's message queue after refreshMonthMaximumDay posts it, and reads
         * the wheels' picked positions at that moment.
         */
        override fun run() {
            // 重置月份数据
            val curSelectorYear = startYear + yearManager.getPickedPosition()
            if (curSelectorYear != startYear) {
                val monthList = ArrayList<String>(12)
                for (i in 1..12) {
                    monthList.add(i.toString() + " " + getString(R.string.common_month))
                }
                monthAdapter.setData(monthList)
            } else {
                val monthList = ArrayList<String>(12 - (Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1))
                for (i in 1..12) {
                    monthList.add(i.toString() + " " + getString(R.string.common_month))
                }
                monthAdapter.setData(monthList)
            }

            // 重置天数数据
            val calendar = Calendar.getInstance(Locale.CHINA)
            // The picked month position is used directly because Calendar months are zero-based.
            // Setting day 1 stops the current day of month from rolling the date into the next
            // month. For example, year 2024 with position 1 gives February, whose maximum is 29.
            calendar.set(startYear + yearManager.getPickedPosition(), monthManager.getPickedPosition(), 1)
            // 获取实际最大值
            val maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            // The day adapter is replaced only when the length differs, so moving between two
            // 31-day months keeps the current list.
            if (dayAdapter.getCount() != maximum) {
                val dayList = ArrayList<String>(maximum)
                for (i in 1..maximum) {
                    dayList.add(i.toString() + " " + getString(R.string.common_day))
                }
                dayAdapter.setData(dayList)
            }
        }

        private fun refreshMonthMaximumDay() {
            // Removing any pending post before posting again turns a burst of setter calls, such
            // as the three that setDate makes, into a single run.
            yearView?.removeCallbacks(this)
            yearView?.post(this)
        }

        /**
         * 日期适配器
         */
        class PickerAdapter(context: Context) : AppAdapter<String>(context) {

            /**
             * Every row uses the same picker_item layout, whatever the viewType.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.picker_item) {

                private val pickerView: TextView? by lazy { findViewById(R.id.tv_picker_name) }

                override fun onBindView(position: Int) {
                    // Shows the label string at this position, for example a year entry built from
                    // the number and the common_year string.
                    pickerView?.text = getItem(position)
                }
            }
        }
    }
}
