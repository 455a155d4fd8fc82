/*
 * Shows the detail of one points record. initData reads the record id from the launching intent's
 * "id" extra and requests ScoreDetailApi with it. The success callback fills the four text views
 * from the returned Bean. The views are looked up lazily on first access, which happens inside
 * that callback.
 */
package com.tl.siwalu.score.ui

import androidx.appcompat.widget.AppCompatTextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.ScoreDetailApi
import com.tl.siwalu.http.model.HttpData

class ScoreDetailActivity : AppActivity() {

    companion object {
        const val INTENT_KEY_ID = "id"
    }

    private val titleTextView: AppCompatTextView? by lazy { findViewById(R.id.score_detail_title_text_view) }
    private val countTextView: AppCompatTextView? by lazy { findViewById(R.id.score_detail_count_text_view) }
    private val typeTextView: AppCompatTextView? by lazy { findViewById(R.id.score_detail_type_text_view) }
    private val detailTextView: AppCompatTextView? by lazy { findViewById(R.id.score_detail_detail_text_view) }

    override fun getLayoutId(): Int {
        return R.layout.activity_score_detail
    }

    override fun initView() {

    }

    override fun initData() {
        // A missing extra or intent gives null, which is still passed on as the record id.
        val id = intent?.getStringExtra(INTENT_KEY_ID)
        queryScoreDetail(id)
    }

    //获取积分详情
    private fun queryScoreDetail(id: String?) {
        EasyHttp.get(this).api(ScoreDetailApi().also {
            it.usWalletRecordsId = id
        }).request(object : HttpCallback<HttpData<ScoreDetailApi.Bean>>(this) {
            override fun onSucceed(result: HttpData<ScoreDetailApi.Bean>?) {
                // A response with no data leaves all views unchanged.
                result?.data?.let {
                    titleTextView?.text = it.name
                    countTextView?.text = "${it.changeNum}"
                    // Zero counts as an increase; e.g. changeNum -5 shows 减少 and 0 shows 增加.
                    typeTextView?.text = if (it.changeNum>=0) "增加" else "减少"
                    // Falls back to changeFrom only when remark is null, so an empty remark is
                    // still shown.
                    detailTextView?.text = it.remark?:it.changeFrom
                }
            }
        })
    }


}
