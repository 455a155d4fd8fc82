/*
 * Shows a list of mixed rows. Each row is a BaseViewModel subclass whose status picks its layout:
 * getItemViewType passes the status number to onCreateViewHolder, which builds the matching
 * holder. Each holder then casts its item back to the subclass it expects and fills one view. The
 * subclasses never set status themselves, so whoever fills the list must set it to match the
 * subclass, or the cast in onBindView fails.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp

class YDTransOtherStatusUIAdapter(context: Context) : AppAdapter<YDTransOtherStatusUIAdapter.BaseViewModel>(context) {

    /**
     * Each value is used directly as the RecyclerView view type, so all values must stay distinct.
     */
    enum class Status(val value : Int) {
        NONE(-1),
        ONLINE_PAY(0),
        OFFLINE_PAY(1),
        CONTRACT_PAY(2),
        AMOUNT_INFO(3)
    }

    abstract class BaseViewModel {
        var leftStr: String? = null
        /**
         * Defaults to NONE. Rows left at NONE, or set to ONLINE_PAY, go to the else branch in
         * onCreateViewHolder.
         */
        var status: Status = Status.NONE
    }

    data class OfflinePayViewModel(
        var urlNet: String? = null
    ) : BaseViewModel()

    data class ContractViewModel(
        var name: String? = null
    ) : BaseViewModel()

    data class AmountInfoViewModel(
        var amount: String? = null
    ) : BaseViewModel()

    override fun getItemViewType(position: Int) = getItem(position).status.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): AppViewHolder {
        // NONE (-1) and ONLINE_PAY (0) have no holder of their own and get AmountInfoViewHolder,
        // so such rows must hold an AmountInfoViewModel for its cast to succeed.
        return when(viewType) {
            Status.OFFLINE_PAY.value -> OfflinePayViewHolder()
            Status.CONTRACT_PAY.value -> ContractPayViewHolder()
            Status.AMOUNT_INFO.value -> AmountInfoViewHolder()
            else -> AmountInfoViewHolder()
        }
    }

    inner class OfflinePayViewHolder: AppAdapter<BaseViewModel>.AppViewHolder(R.layout.item_yd_trans_other_status_ui_offline) {

        private val imageView by lazy { findViewById<AppCompatImageView?>(R.id.item_yd_trans_offline_pay_image_view) }

        override fun onBindView(position: Int) {
            getItem(position)?.let {item ->
                val viewModel: OfflinePayViewModel = item as OfflinePayViewModel
                // Glide loads urlNet into the image view. The layout must contain this id, because
                // the lookup result is forced non-null here.
                GlideApp.with(context).load(viewModel.urlNet).into(imageView!!)
            }
        }
    }

    inner class ContractPayViewHolder: AppAdapter<BaseViewModel>.AppViewHolder(R.layout.item_yd_trans_other_status_ui_contract) {

        private val textView by lazy { findViewById<AppCompatTextView?>(R.id.item_yd_trans_other_status_ui_concract_name_tv) }

        override fun onBindView(position: Int) {
            getItem(position)?.let {item ->
                val viewModel: ContractViewModel = item as ContractViewModel

                textView?.let {
                    it.text = viewModel.name
                }
            }
        }
    }

    inner class AmountInfoViewHolder: AppAdapter<BaseViewModel>.AppViewHolder(R.layout.item_yd_trans_other_status_ui_amount) {

        private val textView by lazy { findViewById<AppCompatTextView?>(R.id.item_yd_trans_amount_text_view) }

        override fun onBindView(position: Int) {
            getItem(position)?.let { data ->
                val viewModel = data as AmountInfoViewModel
                textView?.let {
                    it.text = viewModel.amount
                }
            }
        }
    }
}
