package com.tl.siwalu.order.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.file.FileOnlinePreviewApi
import com.tl.siwalu.http.api.sl.SlOrderInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.utils.BigDecimalUtils
import com.warkiz.widget.IndicatorSeekBar

/**
 * Shows one payment-progress record passed in by start: a read-only seek bar and texts built from
 * its rate and message, plus a list of attached files that open an online preview when tapped.
 */
class ImOrderPayProgressActivity : AppActivity() {
    companion object {
        private const val INTENT_KEY_DATA = "data"

        /**
         * The record travels as an intent extra under INTENT_KEY_DATA and is read back with
         * getSerializable in initData, so the same key must be used on both sides.
         */
        fun start(context: Context, data: SlOrderInfoApi.MoneyInfoVo) {
            val intent = Intent(context, ImOrderPayProgressActivity::class.java).apply {
                putExtra(INTENT_KEY_DATA, data)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_order_pay_progress
    }

    private var data: SlOrderInfoApi.MoneyInfoVo? = null
    private val seekBar: IndicatorSeekBar? by lazy {
        findViewById(R.id.im_order_pay_progress_seek_bar)
    }
    private val progressTv: AppCompatTextView? by lazy {
        findViewById(R.id.im_order_pay_progress_tv)
    }
    private val statusTv: AppCompatTextView? by lazy {
        findViewById(R.id.im_order_pay_progress_status_tv)
    }
    /**
     * Created lazily on first use, so initFileRecycler and initData share one instance whichever
     * of them touches it first.
     */
    private val adapter: FileAdapter by lazy {
        FileAdapter()
    }

    override fun initView() {
        initFileRecycler()
    }

    private fun initFileRecycler() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val item = adapter.getItem(position)
                EasyHttp.post(this@ImOrderPayProgressActivity)
                    .api(FileOnlinePreviewApi().apply {
                        filePath = arrayListOf()
                        // A file with no network path is still sent, with an empty string in its
                        // place.
                        filePath?.add(item.filePathNet ?: "")
                    })
                    .request(object : HttpCallbackProxy<HttpData<Any>>(this@ImOrderPayProgressActivity) {
                        override fun onHttpSuccess(result: HttpData<Any>?) {
                            // 从返回数据中截取以 h 开头的预览地址
                            val url = result?.data?.toString()?.replace("{", "")
                                ?.replace("}", "")
                                ?.split("=h")
                            // The preview address is taken from the text after the first "=h". For
                            // example, "{k=habc}" becomes "k=habc", splits into ["k", "abc"], and
                            // "h" + "abc" gives back "habc". With fewer than two pieces, no
                            // browser opens.
                            if ((url?.size ?: 0) > 1) {
                                BrowserActivity.start(
                                    this@ImOrderPayProgressActivity,
                                    "h" + url!![1],
                                    "",
                                    false,
                                )
                            }
                        }
                    })
            }
        })
        findViewById<RecyclerView>(R.id.im_order_pay_progress_file_recycler)?.let {
            // A linear layout manager with vertical scrolling overridden, per the existing
            // comment, so the list does not scroll on its own.
            it.layoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    //不能滚动
                    return !super.canScrollVertically()
                }
            }
            it.adapter = adapter
        }
    }

    override fun initData() {
        // With no extra present, data stays null and every view keeps its layout defaults.
        data = getSerializable(INTENT_KEY_DATA) as SlOrderInfoApi.MoneyInfoVo?
        data?.let {
            seekBar?.setUserSeekAble(false)
            // moneyRate is read as "paid/total". For example, "3/4" divides to 0.75 and times 100
            // gives a progress of 75.
            val split = it.moneyRate?.split("/")
            if (!it.moneyRate.isNullOrEmpty() && (split?.size ?: 0) > 1) {
                // If either part cannot be divided, the exception is caught and the seek bar keeps
                // its previous progress, while the texts below are still filled.
                try {
                    val progress = (BigDecimalUtils
                        .div(split!![0], split[1]).toFloat() * 100).toFloat()
                    seekBar?.setProgress(progress)
                } catch (e: Exception) {

                }
            }
            progressTv?.text = it.moneyRate ?: "-/-"
            statusTv?.text = it.moneyMsg ?: "-"
            // The indicator always shows moneyMsg, whatever the progress value is.
            seekBar?.indicator?.setOnIndicatorTextChangeListener { indicatorSeekBar, progress, progressString ->
                it.moneyMsg
            }
            // A null file list is passed to the adapter as null.
            adapter.setData(it.moneyFileList?.toMutableList())
        }
    }

    private inner class FileAdapter : AppAdapter<SlOrderInfoApi.MoneyFileList>(this) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder :
            AppAdapter<SlOrderInfoApi.MoneyFileList>.AppViewHolder(R.layout.item_im_order_pay_progress_file) {
            private val fileNameTv: AppCompatTextView? by lazy {
                findViewById(R.id.im_order_pay_progress_file_name_tv)
            }
            private val fileDateTv: AppCompatTextView? by lazy {
                findViewById(R.id.im_order_pay_progress_file_date_tv)
            }
            private val delIv: AppCompatImageView? by lazy {
                findViewById(R.id.im_order_pay_progress_file_del_view)
            }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                fileNameTv?.text = item.fileName
                fileDateTv?.text = item.createTime
                // The delete icon is hidden on every row, so files here can only be viewed, not
                // removed.
                delIv?.visibility = View.GONE
            }
        }
    }
}
