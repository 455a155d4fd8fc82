/*
 * Shows a release's inbound flow as a vertical step list fetched from the server, plus a fixed
 * list of two document entries. start() optionally stores the release id in the launch intent, and
 * initData reads it back and requests the flow steps. The steps go into FlowAdapter, which shows
 * only the first two unless the show-all button has expanded it. FileAdapter is filled locally in
 * initFlowFileRecyclerView and makes no request.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.view.ShapeTextView
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShReleaseFlowInApi
import com.tl.siwalu.http.model.HttpData

class StoreHouseApplyInFlowActivity: AppActivity() {

    companion object {
        private const val INTENT_KEY_RELEASE_ID = "releaseId"

        /**
         * The extra is added only for a non-empty id, so null or "" launches the screen without
         * the key.
         */
        fun start(context: Context, releaseId: String? = null) {
            context.startActivity(Intent(context, StoreHouseApplyInFlowActivity::class.java).apply {
                if (!releaseId.isNullOrEmpty()) {
                    putExtra(INTENT_KEY_RELEASE_ID, releaseId)
                }
            })
        }
    }

    /**
     * Stays null until initData runs, and is then passed unchanged into the flow request.
     */
    private var releaseId: String? = null

    private val flowAdapter: FlowAdapter by lazy { FlowAdapter() } // 创建实例时不加载
    private val fileAdapter: FileAdapter by lazy { FileAdapter() } // 创建实例时不加载

    @SingleClick
    override fun onClick(view: View) {
        when(view.id) {
            // Flips between showing two steps and showing every step, and updates the button label
            // to match the new state.
            R.id.sh_apply_in_flow_show_all_btn -> {
                flowAdapter.showAll = !flowAdapter.showAll
                findViewById<AppCompatTextView>(R.id.sh_apply_in_flow_show_all_btn)?.also {
                    it.text = getString(if (flowAdapter.showAll) R.string.hide else R.string.show)
                }
                // A full refresh is needed because getCount depends on showAll, so the item count
                // changes even though the data does not.
                flowAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_apply_in_flow
    }

    override fun initView() {
        initFlowRecyclerView()
        initFlowFileRecyclerView()

        setOnClickListener(
            R.id.sh_apply_in_flow_show_all_btn
        )
    }

    private fun initFlowFileRecyclerView() {
        // Each entry's file name is its label plus ".docx", so both fields come from the same
        // string resource.
        fileAdapter.addItem(FileViewModel(
            getString(R.string.issue_certificate),
            getString(R.string.issue_certificate) + ".docx"
        ))
        fileAdapter.addItem(FileViewModel(
            getString(R.string.warehousing_verification_list),
            getString(R.string.warehousing_verification_list) + ".docx"
        ))
        val rv = findViewById<RecyclerView>(R.id.sh_apply_in_flow_file_recycler)
        rv?.also { recyclerView ->
            recyclerView.layoutManager = object : LinearLayoutManager(this@StoreHouseApplyInFlowActivity) {
                // A default LinearLayoutManager is vertical, so the parent answers true and this
                // returns false, which stops the list from scrolling on its own.
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }
        rv?.adapter = fileAdapter
    }

    private fun initFlowRecyclerView() {
        val rv = findViewById<RecyclerView>(R.id.sh_apply_in_flow_recycler)
        rv?.also { recyclerView ->
            recyclerView.layoutManager = object : LinearLayoutManager(this@StoreHouseApplyInFlowActivity) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
        }
        rv?.adapter = flowAdapter
    }

    override fun initData() {
        // Reads the id using the same key that start() stores it under.
        releaseId = getString(INTENT_KEY_RELEASE_ID)
        requestFlow()
    }

    private fun requestFlow() {
        EasyHttp.get(this).api(
            ShReleaseFlowInApi().apply {
                this.releaseId = this@StoreHouseApplyInFlowActivity.releaseId
            }).request(object : HttpCallbackProxy<HttpData<List<ShReleaseFlowInApi.Bean>>>(this) {
                // A null result or null data reaches setData as null; otherwise the list is copied
                // into a mutable list for the adapter.
                override fun onHttpSuccess(result: HttpData<List<ShReleaseFlowInApi.Bean>>?) {
                    flowAdapter.setData( result?.data?.toMutableList() )
                }
        })
    }

    inner class FlowAdapter : AppAdapter<ShReleaseFlowInApi.Bean>(this@StoreHouseApplyInFlowActivity) {

        var showAll: Boolean = false

        /**
         * With 5 steps this gives 2 when collapsed and 5 when expanded; with 2 or fewer steps the
         * base count is used and showAll has no effect.
         */
        override fun getCount(): Int {
            return if (data.size > 2) {
                if (showAll) {
                    data.size
                } else {
                    2
                }
            } else {
                super.getCount()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_sh_apply_in_flow) {

            private val nameTv: ShapeTextView? by lazy { findViewById(R.id.sh_apply_in_flow_name_tv) }
            private val timeTv: ShapeTextView? by lazy { findViewById(R.id.sh_apply_in_flow_time_tv) }
            private val iv: AppCompatImageView? by lazy { findViewById(R.id.sh_apply_in_flow_iv) }
            private val topLine: View? by lazy { findViewById(R.id.sh_apply_in_flow_line_top) }
            private val bottomLine: View? by lazy { findViewById(R.id.sh_apply_in_flow_line_bottom) }
            private val defaultIcon: Drawable? by lazy { iv?.drawable }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                // The connector lines hide above the first step and below the last step, making
                // the steps look like one timeline.
                topLine?.also { it.visibility = if (position == 0) View.GONE else View.VISIBLE }
                // This compares against the full data size, not the shown count, so with 5 steps
                // collapsed to 2 the second row still shows its bottom line.
                bottomLine?.also { it.visibility =  if (position == data.size - 1) View.GONE else View.VISIBLE }
                nameTv?.also { it.text = item.releaseStatusName }
                // The selection state is reset on every bind because holders are recycled, so a
                // previously highlighted row would otherwise carry its state into a new position.
                timeTv?.also { it.text = " " }
                nameTv?.also { it.isSelected = false }
                timeTv?.also { it.isSelected = false }
                nameTv?.also { it.isEnabled = true }
                timeTv?.also { it.isEnabled = true }
                val icon = defaultIcon
                iv?.also { it.setImageDrawable(icon) }
                // "N" marks the row as selected and gives it a blue circle, and "E" disables its
                // texts and gives it a gray circle. Any other status keeps only the reset text,
                // selection, enabled state and circle.
                when(item.executeStatus) {
                    "N" -> {
                        nameTv?.also { it.isSelected = true }
                        timeTv?.also { it.isSelected = true }
                        iv?.also { it.setImageResource(R.drawable.ic_circle_blue) }
                    }
                    "E" -> {
                        nameTv?.also { it.isEnabled = false }
                        timeTv?.also { it.isEnabled = false }
                        iv?.also { it.setImageResource(R.drawable.ic_circle_gray) }
                    }
                }
            }
        }
    }

    inner class FileAdapter : AppAdapter<FileViewModel>(this@StoreHouseApplyInFlowActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_sh_apply_in_flow_file_list) {

            private val labelTv: AppCompatTextView? by lazy { findViewById(R.id.item_sh_file_flow_label_tv) }
            private val typeIv: AppCompatImageView? by lazy { findViewById(R.id.item_sh_file_flow_type_iv) }
            private val fileNameTv: AppCompatTextView? by lazy { findViewById(R.id.item_sh_file_flow_name_tv) }
            private val timeTv: AppCompatTextView? by lazy { findViewById(R.id.item_sh_file_flow_time_tv) }

            override fun onBindView(position: Int) {
                // Only the label and the file name are bound, so the icon and time views keep
                // whatever their layout sets.
                val item = getItem(position)
                labelTv?.also { it.text = item.label }
                fileNameTv?.also { it.text = item.fileName }
            }
        }

    }

    /**
     * Holds one row of the document list, a display label and a file name.
     */
    data class FileViewModel(
        var label: String,
        var fileName: String
    )
}
