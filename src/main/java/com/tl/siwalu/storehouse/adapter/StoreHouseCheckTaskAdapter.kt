/*
 * Binds check-task beans from ShCheckPageApi into list rows. onCreateViewHolder returns a
 * ViewHolder inflated from item_sh_check_task_list. onBindView turns the bean's checkStatus code
 * into a status label, a text colour and the visibility of the progress area, then shows the
 * creation time. Each holder looks up its views once and reuses them across rebinds, so a bind
 * must reset any view state it changes.
 */
package com.tl.siwalu.storehouse.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShCheckPageApi
import java.util.Locale

class StoreHouseCheckTaskAdapter(context: Context) :AppAdapter<ShCheckPageApi.Bean>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<ShCheckPageApi.Bean>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_sh_check_task_list) {

        private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_name_tv) }
        private val statusTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_status_tv) }
        private val noTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_no_tv) }
        private val timeTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_time_tv) }
        private val userTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_user_tv) }
        private val remarkTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_remark_tv) }
        private val progress: ProgressBar? by lazy { findViewById(R.id.sh_check_task_progress) }
        private val progressTv: AppCompatTextView? by lazy { findViewById(R.id.sh_check_task_progress_tv) }
        private val progressView: View? by lazy { findViewById(R.id.sh_check_task_progress_view) }


        override fun onBindView(position: Int) {
            val item = getItem(position)
            // The progress area is hidden first because holders are recycled. Only the "I" branch
            // shows it again, so a row that last showed an in-progress task does not keep the
            // area.
            progressView?.visibility = View.GONE
            // Uppercasing with Locale.ROOT makes a lowercase code match the same way on every
            // device locale. A null checkStatus gives null, which matches no letter and falls to
            // else.
            when(item.checkStatus?.uppercase(Locale.ROOT)){
                "C"->{
                    // The qualified this resolves the label through the enclosing adapter's
                    // getString.
                    statusTv?.text = this@StoreHouseCheckTaskAdapter.getString(R.string.wait_check)
                    statusTv?.setTextColor(Color.parseColor("#EA6D16"))
                }
                // <!-- 已完成 -->
                "F"->{
                    statusTv?.text = this@StoreHouseCheckTaskAdapter.getString(R.string.completed)
                    statusTv?.setTextColor(Color.parseColor("#666666"))
                }
                // <!-- 进行中 -->
                "I"->{
                    statusTv?.text = this@StoreHouseCheckTaskAdapter.getString(R.string.count_timeing)
                    statusTv?.setTextColor(Color.parseColor("#0B53FE"))
                    progressView?.visibility = View.VISIBLE
                }
                // <!-- 待确认 -->
                "W"->{
                    statusTv?.text = this@StoreHouseCheckTaskAdapter.getString(R.string.wait_confirm)
                    statusTv?.setTextColor(Color.parseColor("#EA6D16"))
                }
                else ->{
                    // An unknown or missing code clears the label, so the row does not show a
                    // previous task's status.
                    statusTv?.text = ""
                }
            }
            // createTime is shown as received, without formatting.
            timeTv?.text = item.createTime
        }
    }


}
