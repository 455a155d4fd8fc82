/*
 * Shows a left-hand list of photo categories built from the launch params, and closes itself when
 * no params or source list arrive. start puts the params under one intent key and launches for a
 * result. initView attaches the click listener, layout manager and adapter. initData reads the
 * same key back and adds one row per source entry.
 */
package com.tl.siwalu.common_module.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.adapter.AppSelectResourceLeftAdapter
import com.tl.siwalu.common_module.entity.AppCommonPhotoParams
import com.tl.siwalu.common_module.entity.EAppCommonPhotoLeftMode

/**
 * NOTE: 选择照片界面 ---
 * intent -> getSerializable("params") = AppCommonPhotoParams
 */
class AppCommonPhotoActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    companion object {
        private const val INTENT_KEY_PARAMS = "params"

        /**
         * The listener goes to the caller's startActivityForResult together with the intent, so
         * the caller must be an AppActivity.
         */
        fun start(context: AppActivity, params: AppCommonPhotoParams, listener: BaseActivity.OnActivityCallback) {
            val intent = Intent(context, AppCommonPhotoActivity::class.java)
            intent.putExtra(INTENT_KEY_PARAMS, params)
            context.startActivityForResult(intent, listener)
        }
    }

    /**
     * Stays null until initData runs, and stays null if the extra is missing.
     */
    private var params: AppCommonPhotoParams? = null

    override fun getLayoutId(): Int = R.layout.activity_app_common_photo

    private val leftRecyclerView by lazy { findViewById<RecyclerView>(R.id.app_select_picture_type_recycler) }   // 左侧选项
    private val leftAdapter by lazy { AppSelectResourceLeftAdapter(this) }                              // 左侧选项 adapter

    override fun initView() {
        this.initLeftRecyclerView()
    }

    private fun initLeftRecyclerView() {
        this.leftAdapter.setOnItemClickListener(this)
        // The safe call skips setup if the lookup returns null, which leaves the list without a
        // layout manager or adapter.
        this.leftRecyclerView?.layoutManager = LinearLayoutManager(this)
        this.leftRecyclerView?.adapter = this.leftAdapter
    }

    override fun initData() {
        // A missing extra casts to null, but an extra of another type throws ClassCastException.
        val params = getSerializable(INTENT_KEY_PARAMS) as AppCommonPhotoParams?
        this.params = params
        // apply returns the list itself, so an empty but non-null list keeps the screen open with
        // no rows. Only a null params or null sourceData reaches finish.
        params?.sourceData?.apply {
            forEach {
                // expand must hold a String, or the cast throws; its name picks the row's mode.
                // The last argument is always null here.
                leftAdapter.addItem(AppSelectResourceLeftAdapter.ViewModel(
                    EAppCommonPhotoLeftMode.findModeByName(it.expand as String),
                    it.filePathNet,
                    it.fileName,
                    null
                ))
            }

        } ?: kotlin.run {
            this@AppCommonPhotoActivity.finish()
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {

    }

}
