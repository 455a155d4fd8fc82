/*
 * Binds score change records to rows that show the record name, its creation time and the signed
 * change amount.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.ScoreListApi

class MineScoreAdapter(context: Context) : AppAdapter<ScoreListApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_mine_score) {

        val nameTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_mine_score_name_text_view)
        }
        val timeTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_mine_score_time_text_view)
        }
        val resultTextView: AppCompatTextView? by lazy {
            findViewById(R.id.item_mine_score_count_text_view)
        }

        override fun onBindView(position: Int) {
            val bean: ScoreListApi.Bean = getItem(position)
            nameTextView?.text = bean.name
            timeTextView?.text = bean.createTime
            // This text is overwritten just below; the final text comes from the sign check.
            resultTextView?.text = bean.changeNum.toString()

            val score = bean.changeNum
            // Positive changes get an explicit plus, so 5 shows "+5". Negatives keep their own
            // minus, so -3 shows "-3", and zero shows "0".
            if (score > 0) {
                resultTextView?.text = "+$score"
            } else {
                resultTextView?.text = "$score"
            }
        }
    }
}
