/*
 * Lists the harbours of one country, fetched over HTTP, and returns the tapped one to the caller
 * as the activity result. initData reads the country code from the launch intent and puts it into
 * the request. The response fills the adapter. Once the request ends, the status layout shows
 * either the empty state or the list, depending on the adapter's item count. The chosen item goes
 * into the result intent under AddCompanyAddressActivity's harbour key.
 */
package com.tl.siwalu.address.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.address.adapter.HarbourListAdapter
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.GetAllHarbourApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call
import java.io.Serializable

class HarbourSelectorActivity : AppActivity() , StatusAction{
    companion object {
        val INTENT_KEY_CODE = "code"
    }

    private val mStatusLayout: StatusLayout by lazy { findViewById<StatusLayout>(R.id.harbour_list_status_layout) }
    private var countryCode: String? = null

    override fun getStatusLayout(): StatusLayout {
        return mStatusLayout
    }

    val adapter: HarbourListAdapter by lazy { HarbourListAdapter(this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_harbour_selector
    }

    override fun initView() {
        // The item is cast to Serializable for the intent, so the adapter's item type must
        // implement it or the click throws.
        adapter?.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {

            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val intent = Intent()
                intent.putExtra(
                    AddCompanyAddressActivity.INTENT_KEY_HARBOUR_DATA,
                    adapter.getItem(position) as Serializable
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.harbour_list_recycler_view)
        recyclerView?.layoutManager =
            LinearLayoutManager(this)
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        // The code is null if the launcher passed none, and the request is still sent.
        countryCode = intent?.getStringExtra(INTENT_KEY_CODE)
        getAllHarbour()
    }

    private fun getAllHarbour() {
        EasyHttp.get(this)
            .api(GetAllHarbourApi().apply {
                countryCode = this@HarbourSelectorActivity.countryCode
            }).request(object : HttpCallback<HttpData<List<GetAllHarbourApi.Bean?>?>>(this) {
                override fun onSucceed(result: HttpData<List<GetAllHarbourApi.Bean?>?>?) {
                    // Null data leaves the adapter as it was. Otherwise the list is copied into a
                    // mutable list for the adapter.
                    result?.data?.apply {
                        adapter.setData(this.toMutableList())
                    }
                }

                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    // This is decided in onEnd, so a failed request or an empty response both end
                    // in the empty state rather than staying on the loading view.
                    if (adapter.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }
            })
    }
}
