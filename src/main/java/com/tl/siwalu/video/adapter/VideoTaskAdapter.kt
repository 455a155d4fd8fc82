/*
 * Binds each task bean into an item_video_task row, filling in the task name, its creation time
 * and a confirm button. The button's label, enabled state and background all depend on itemStatus.
 * Each holder keeps the button's layout background so that a recycled row can get it back. Views
 * are found lazily and may be null, so every write to them is null-safe.
 */
package com.tl.siwalu.video.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.VideoTaskListApi

class VideoTaskAdapter(context: Context) : AppAdapter<VideoTaskListApi.Bean>(context) {

    /**
     * The adapter uses a single row layout, so viewType is ignored and every row gets the same
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_video_task) {
        /**
         * The lookup runs on first access and the result may be null; if an id is not found, the
         * writes to that view below are skipped.
         */
        val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.item_task_control_name_text_view) }
        val timeTextView: AppCompatTextView? by lazy { findViewById(R.id.item_task_control_time_text_view) }
        val confirmButton: AppCompatButton? by lazy { findViewById(R.id.item_task_control_confirm_button) }
        /**
         * Reading confirmButton here forces its lazy lookup while the holder is being constructed.
         * This stores whatever background the button has before onBindView runs, which is the copy
         * that states 0–2 put back.
         */
        private val defaultBackground = confirmButton?.background

        override fun onBindView(position: Int) {
            // If getItem returns null for this position, nothing is written, and the row keeps the
            // text and button state from its previous bind.
            getItem(position)?.let { itemData ->
                nameTextView?.text = itemData.taskName
                timeTextView?.text = itemData.createTime

                //0、任务领取，1、任务已领，正在采集数据，2、任务进行中，正在采集数据，3、任务完成，4、任务未完成，5、任务结束，6、任务拒绝
                when (itemData.itemStatus) {
                    0 -> {
                        //……领取
                        confirmButton?.let {
                            it.text = "领取"
                            // Status 0 is the only state that asks the user to claim the task, and
                            // the button stays clickable.
                            it.isEnabled = true
                            it.background = defaultBackground
                        }
                    }
                    // Statuses 1 and 2 share one action and stay enabled, because both mean data
                    // is still being collected.
                    1,2 -> {
                        //领取后；采集视频
                        confirmButton?.let {
                            it.text = "去拍摄"
                            it.isEnabled = true
                            it.background = defaultBackground
                        }
                    }
                    // Only states 3 and above, and unknown ones, replace the background. States
                    // 0–2 restore the background the button had from its layout.
                    3 -> {
                        confirmButton?.let {
                            it.text = "已完成"
                            it.isEnabled = false
                        }
                        val shape = GradientDrawable().apply {
                            cornerRadius = 6f // 设置圆角
                            // A new opaque drawable is built on every bind, so rows never share a
                            // drawable instance. The corner radius is in pixels.
                            setColor(Color.parseColor("#FFE6F7F3"))//背景颜色
                        }
                        confirmButton?.background = shape
                    }
                    // Statuses 4, 5 and 6 differ only in their label text: each uses the same grey
                    // fill and a disabled button, while status 3 uses its own colour.
                    4 -> {
                        confirmButton?.let {
                            it.text = "未完成"
                            it.isEnabled = false
                        }
                        val shape = GradientDrawable().apply {
                            cornerRadius = 6f // 设置圆角
                            setColor(Color.parseColor("#FFD4D5D7"))//背景颜色
                        }
                        confirmButton?.background = shape
                    }
                    5 -> {
                        confirmButton?.let {
                            it.text = "已结束"
                            it.isEnabled = false
                        }
                        val shape = GradientDrawable().apply {
                            cornerRadius = 6f // 设置圆角
                            setColor(Color.parseColor("#FFD4D5D7"))//背景颜色
                        }
                        confirmButton?.background = shape
                    }
                    6 -> {
                        confirmButton?.let {
                            it.text = "已拒绝"
                            it.isEnabled = false
                        }
                        val shape = GradientDrawable().apply {
                            cornerRadius = 6f // 设置圆角
                            setColor(Color.parseColor("#FFD4D5D7"))//背景颜色
                        }
                        confirmButton?.background = shape
                    }
                    else -> {
                        confirmButton?.let {
                            it.text = "--"
                            it.isEnabled = false
                        }
                        val shape = GradientDrawable().apply {
                            cornerRadius = 6f // 设置圆角
                            setColor(Color.parseColor("#FFD4D5D7"))//背景颜色
                        }
                        confirmButton?.background = shape
                    }
                }
            }
        }
    }
}
