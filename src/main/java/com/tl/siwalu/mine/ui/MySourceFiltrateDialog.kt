/*
 * Builds a filter sheet, anchored at the bottom of the screen, where the user picks a record type
 * and a start and an end date, then hands them to a listener. The Builder inflates the layout in
 * init and sends every tappable view to a single onClick. It keeps the current choice in three
 * fields, startDate, endDate and type. Each date label opens a year-month-day wheel picker that
 * writes its result back to the field and the label. Confirm calls OnListener.onConfirm only once
 * both dates are non-empty, and then dismisses the sheet.
 */
package com.tl.siwalu.mine.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.hjq.shape.view.ShapeTextView
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.DateUtils

import java.util.Calendar
import java.util.Date

class MySourceFiltrateDialog {
    /**
     * Receives the filter result: the two dates as the picker's formatted strings, and the type
     * held in the Builder's type field when confirm is tapped.
     */
    interface OnListener {
        fun onConfirm(
            startDate: String,
            endDate: String,
            type: String
        )
    }

    /**
     * Passes itself as the type argument to BaseDialog.Builder, so the inherited setters return
     * this Builder and calls can be chained.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        private var onListener: OnListener? = null
        /**
         * Resolved lazily on first access. That access must come after setContentView in init, or
         * the lookup would search a dialog with no content.
         */
        private val allBtn: ShapeTextView? by lazy { findViewById(R.id.my_source_record_all_button) }
        private val incomeBtn: ShapeTextView? by lazy { findViewById(R.id.my_source_income_button) }
        private val expenditureBtn: ShapeTextView? by lazy {
            findViewById(R.id.my_source_expenditure_button)
        }
        private val startDateTextView: AppCompatTextView? by lazy {
            findViewById(
                R.id.my_source_filtrate_start_date_tv,
            )
        }
        private val endDateTextView: AppCompatTextView? by lazy {
            findViewById(
                R.id.my_source_filtrate_end_date_tv,
            )
        }
        /**
         * Stored as strings that are split on "-" into year, month and day when a picker opens.
         * Null or empty means no date has been chosen, and confirm rejects that.
         */
        private var startDate: String? = null
        private var endDate: String? = null

        // "0" = all, "1" = income, "2" = expenditure
        private var type: String = "0"

        /**
         * setContentView has to run first, because the id arguments below touch the lazy views.
         * Each !! throws at construction if the layout lacks that view.
         */
        init {
            setContentView(R.layout.dialog_my_source_filtrate)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            setOnClickListener(
                R.id.my_source_dialog_close_view,
                allBtn!!.id,
                incomeBtn!!.id,
                expenditureBtn!!.id,
                startDateTextView!!.id,
                endDateTextView!!.id,
                R.id.my_source_dialog_reset,
                R.id.my_source_dialog_confirm
            )
        }

        fun setOnListener(listener: OnListener): Builder {
            onListener = listener
            return this
        }

        /**
         * Sets both the fields and their labels. A null date shows as empty text and still counts
         * as not chosen at confirm.
         */
        fun setDate(startDate: String?, endDate: String?): Builder {
            this.startDate = startDate
            this.endDate = endDate
            startDateTextView?.text = startDate ?: ""
            endDateTextView?.text = endDate ?: ""
            return this
        }

        /**
         * Marks only the matching button as selected and clears no other button. A value other
         * than "0", "1" or "2" is stored but highlights nothing.
         */
        fun setSelectedType(type: String): Builder {
            this.type = type
            when (type) {
                "0" -> {
                    allBtn?.isSelected = true
                }

                "1" -> {
                    incomeBtn?.isSelected = true
                }

                "2" -> {
                    expenditureBtn?.isSelected = true
                }
            }
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            // Each branch compares the id against views already resolved. The null guards stop a
            // missing view from matching.
            val id = view.id
            // Close dismisses without calling the listener, so any choice made in the sheet is
            // dropped.
            if (id == R.id.my_source_dialog_close_view) {
                dismiss()
                return
            } else if (allBtn != null && id == allBtn?.id) {
                // Tapping the type that is already active does nothing. Otherwise the three
                // buttons are set so that exactly one is selected, which makes them act as a radio
                // group.
                if (type != "0") {
                    type = "0"
                    allBtn?.isSelected = true
                    incomeBtn?.isSelected = false
                    expenditureBtn?.isSelected = false
                }
            } else if (incomeBtn != null && id == incomeBtn?.id) {
                if (type != "1") {
                    type = "1"
                    allBtn?.isSelected = false
                    incomeBtn?.isSelected = true
                    expenditureBtn?.isSelected = false
                }
            } else if (expenditureBtn != null && id == expenditureBtn?.id) {
                if (type != "2") {
                    type = "2"
                    allBtn?.isSelected = false
                    incomeBtn?.isSelected = false
                    expenditureBtn?.isSelected = true
                }
            } else if (startDateTextView != null && id == startDateTextView?.id) {
                // The picker opens on the stored start date if it parses, and on the current time
                // if not. Its range runs from a fixed lower bound up to today.
                val selectedDate = Calendar.getInstance()
                val startD = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                if (startDate != null && startDate!!.isNotEmpty()) {
                    val arr = startDate!!.split("-")
                    if (arr.size > 2) {
                        // Calendar months are zero-based, so a month part of 3 is stored as index
                        // 2. A non-numeric part makes toInt throw, and fewer than three parts
                        // leaves the current time in place.
                        selectedDate.set(arr[0].toInt(), arr[1].toInt() - 1, arr[2].toInt())
                    }
                }
                // The upper bound takes its year, month and day from the formatted current date.
                // Its time of day stays as Calendar.getInstance set it.
                val today = DateUtils.YMD.format(Date()).split("-")
                if (today.size > 2) {
                    endDate.set(today[0].toInt(), today[1].toInt() - 1, today[2].toInt())
                }
                startD.set(2021, 1, 1)
                val pvTime = TimePickerBuilder(
                    context
                ) { startTime: Date, _: View? ->
                    startDate = DateUtils.YMD.format(startTime)
                    // The callback runs only when the user submits. It writes the formatted date
                    // both to the field that confirm reads and to the label.
                    startDateTextView?.text = startDate
                }
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelText(getString(R.string.cancel)) //取消按钮文字
                    .setSubmitText(getString(R.string.confirm)) //确认按钮文字
                    .setTitleText(getString(R.string.start_time)) //标题文字
                    .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false) //是否循环滚动
                    .setTitleColor(Color.BLACK) //标题文字颜色
                    .setSubmitColor(Color.BLUE) //确定按钮文字颜色
                    .setCancelColor(Color.GRAY) //取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE) //标题背景颜色 Night mode
                    .setBgColor(Color.WHITE) //滚轮背景颜色 Night mode
                    .setDate(selectedDate) // 如果不设置的话，默认是系统时间
                    .setRangDate(startD, endDate) //起始终止年月日设定
                    .setLabel(
                        getString(R.string.common_year),
                        getString(R.string.common_month),
                        getString(R.string.common_day),
                        getString(R.string.common_hour),
                        getString(R.string.common_minute),
                        getString(R.string.common_second)
                    ) //默认设置为年月日时分秒
                    .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(true) //是否显示为对话框样式
                    .build()
                // A new picker is built on every tap, so it always opens from the current field
                // values.
                pvTime.show()
            } else if (endDateTextView != null && id == endDateTextView?.id) {
                val selectedDate = Calendar.getInstance()
                val startD = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // The this. prefix is needed because the local endDate Calendar shadows the field
                // of the same name.
                if (this.endDate != null && this.endDate!!.isNotEmpty()) {
                    val arr = this.endDate!!.split("-")
                    if (arr.size > 2) {
                        selectedDate.set(arr[0].toInt(), arr[1].toInt() - 1, arr[2].toInt())
                    }
                }
                // The end picker's lower bound is the chosen start date, so an end date before the
                // start cannot be picked. With no start date, the lower bound stays at the current
                // time.
                if (startDate != null && startDate!!.isNotEmpty()) {
                    val arr = startDate!!.split("-")
                    if (arr.size > 2) {
                        startD.set(arr[0].toInt(), arr[1].toInt() - 1, arr[2].toInt())
                    }
                }
                val today = DateUtils.YMD.format(Date()).split("-")
                if (today.size > 2) {
                    endDate.set(today[0].toInt(), today[1].toInt() - 1, today[2].toInt())
                }
                val pvTime =
                    TimePickerBuilder(context) { startTime: Date, _: View? ->
                        this.endDate = DateUtils.YMD.format(startTime)
                        endDateTextView?.text = this.endDate
                    }
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .setCancelText(getString(R.string.cancel)) //取消按钮文字
                        .setSubmitText(getString(R.string.confirm)) //确认按钮文字
                        .setTitleText(getString(R.string.end_time)) //标题文字
                        .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false) //是否循环滚动
                        .setTitleColor(Color.BLACK) //标题文字颜色
                        .setSubmitColor(Color.BLUE) //确定按钮文字颜色
                        .setCancelColor(Color.GRAY) //取消按钮文字颜色
                        .setTitleBgColor(Color.WHITE) //标题背景颜色 Night mode
                        .setBgColor(Color.WHITE) //滚轮背景颜色 Night mode
                        .setDate(selectedDate) // 如果不设置的话，默认是系统时间
                        .setRangDate(startD, endDate) //起始终止年月日设定
                        .setLabel(
                            getString(R.string.common_year),
                            getString(R.string.common_month),
                            getString(R.string.common_day),
                            getString(R.string.common_hour),
                            getString(R.string.common_minute),
                            getString(R.string.common_second)
                        ) //默认设置为年月日时分秒
                        .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .isDialog(true) //是否显示为对话框样式
                        .build()
                pvTime.show()
            } else if (id == R.id.my_source_dialog_reset) {
                // Reset clears both dates to empty strings, so confirm will ask for new ones, and
                // highlights the all button.
                startDate = ""
                endDate = ""
                startDateTextView?.text = startDate
                endDateTextView?.text = endDate
                type = "0"
                allBtn?.isSelected = true
                incomeBtn?.isSelected = false
                expenditureBtn?.isSelected = false
            } else if (id == R.id.my_source_dialog_confirm) {
                // The start date is checked first. A missing date shows a warning that names the
                // absent field, then returns and leaves this sheet open with its state unchanged.
                if (startDate == null || startDate!!.isEmpty()) {
                    TipsDialog.Builder(context)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(
                            getString(R.string.need_select_any) + getString(
                                R.string.start_time
                            )
                        )
                        .show()
                    return
                }
                if (endDate == null || endDate!!.isEmpty()) {
                    TipsDialog.Builder(context)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(
                            getString(R.string.need_select_any) + getString(
                                R.string.end_time
                            )
                        )
                        .show()
                    return
                }
                // The listener, if one is set, gets the values before dismiss runs.
                onListener?.onConfirm(
                    startDate ?: "",
                    endDate ?: "",
                    type
                )
                dismiss()
            }
        }
    }
}
