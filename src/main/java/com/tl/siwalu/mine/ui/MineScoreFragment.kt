/*
 * Shows a score total taken from the fragment arguments and the first page of score records from
 * ScoreListApi, and opens ScoreDetailActivity when a record is tapped. The total is kept only in
 * the arguments Bundle. newInstance writes it, refreshAllScore overwrites it and showScore reads
 * it back, so the host can change the shown number without recreating the fragment. initView
 * builds the adapter before initData starts the request, because the reply callback fills that
 * adapter. notifyDataSetChanged repeats the request once the fragment has a view.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.ScoreListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.adapter.MineScoreAdapter
import com.tl.siwalu.score.ui.ScoreDetailActivity

/**
 * desc   : 我的积分：积分总数和最近的积分记录（点击记录查看详情）
 */
class MineScoreFragment : AppFragment<AppActivity>(), BaseAdapter.OnItemClickListener {

    companion object {

        private const val INTENT_KEY_SCORE = "score"

        fun newInstance(score: Int): MineScoreFragment {
            return MineScoreFragment().apply {
                arguments = Bundle().apply { putInt(INTENT_KEY_SCORE, score) }
            }
        }
    }

    /**
     * Unlike the lazy views below, this getter looks the view up again on every read.
     */
    private val scoreView: TextView? get() = findViewById(R.id.mine_score_total_text_view)
    private val emptyView: View? by lazy { findViewById(R.id.mine_score_empty_view) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.mine_score_recycler_view) }
    private var adapter: MineScoreAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_score
    }

    override fun initView() {
        adapter = MineScoreAdapter(attachActivity!!).apply {
            setOnItemClickListener(this@MineScoreFragment)
        }
        recyclerView?.layoutManager = LinearLayoutManager(attachActivity)
        // With nested scrolling off, the list does not hand its scroll gestures to a
        // nested-scrolling parent.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = adapter
        showScore()
    }

    override fun initData() {
        requestScoreList()
    }

    /**
     * 更新积分总数
     */
    fun refreshAllScore(score: Int) {
        // If the fragment has no arguments, the new total is not stored, and showScore shows
        // whatever getInt gives for the missing key.
        arguments?.putInt(INTENT_KEY_SCORE, score)
        showScore()
    }

    /**
     * 重新加载积分记录
     */
    fun notifyDataSetChanged() {
        // Calls made before the fragment is attached and has a view are ignored, since initData
        // already makes the first request.
        if (!isAdded || view == null) {
            return
        }
        requestScoreList()
    }

    private fun showScore() {
        scoreView?.text = getString(R.string.mine_score_total, getInt(INTENT_KEY_SCORE))
    }

    private fun requestScoreList() {
        EasyHttp.get(this)
            .api(ScoreListApi().apply {
                // 积分记录（与积分明细页相同的类型）
                type = "S"
                // Only the first page is requested, and no further pages are loaded here.
                page = AppObject.REQUEST_PAGE_START
            })
            .request(object : HttpCallbackProxy<HttpData<List<ScoreListApi.Bean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<ScoreListApi.Bean>>?) {
                    adapter?.setData(result?.getData()?.toMutableList())
                    // The empty view follows the adapter count after setData, so a null or empty
                    // reply shows it and any record hides it.
                    emptyView?.visibility = if (adapter?.getCount() == 0) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val intent = Intent(attachActivity, ScoreDetailActivity::class.java)
        // The id comes from the tapped row's bean. If no bean is found at that position, null is
        // put as the extra.
        intent.putExtra(ScoreDetailActivity.INTENT_KEY_ID, adapter?.getItem(position)?.usWalletRecordsId)
        startActivity(intent)
    }
}
