/*
 * Shows a fixed list of online-payment detail rows inside a RecyclerView on the order pay detail
 * screen. The adapter is built from the attached activity, initView hands it to the list, and
 * initData fills it with nine label rows whose values are all empty strings. Because the adapter
 * needs the activity, it must not be touched before the fragment is attached.
 */
package com.tl.siwalu.order.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.order.adapter.MyOrderOnlinePayAdapter

class MyOrderOnlinePayFragment : AppFragment<MyOrderPayDetailActivity>() {

    /**
     * Built on first use in initView or initData; a null attached activity throws here.
     */
    private val adapter: MyOrderOnlinePayAdapter by lazy {
        MyOrderOnlinePayAdapter(getAttachActivity()!!)
    }

    companion object {

        fun newInstance(): MyOrderOnlinePayFragment {
            return MyOrderOnlinePayFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order_online_pay
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.my_order_online_pay_recycler)?.apply {
            // Inverts the default, so the list itself does not scroll vertically
            layoutManager = object : LinearLayoutManager(getAttachActivity()!!) {
                override fun canScrollVertically(): Boolean = !super.canScrollVertically()
            }

        }.also {
            // If the RecyclerView is not found, no adapter is set, but initData still adds rows to
            // it.
            it?.adapter = adapter
        }
    }

    override fun initData() {
        // The order of these calls sets the on-screen row order.
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.prepaid_payment_receipt_confirmation_number), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.electronic_order_number_payment), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.currency_value), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.exchange_rate), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.advance_payment), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.overseas_payment_time), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.time_of_domestic_receipt), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.confirmation_time_of_overseas_consignee), ""))
        adapter.addItem(MyOrderOnlinePayAdapter.ViewModel(getString(R.string.confirmation_time_of_domestic_shipper), ""))
    }

}
