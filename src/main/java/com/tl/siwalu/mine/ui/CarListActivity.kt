/*
 * Shows the user's vehicles in a list loaded through CarListApi, and switches between a browse
 * mode and a delete mode. In browse mode, tapping a row opens CarInfoActivity with INTENT_IS_ADD
 * set to false and that vehicle's id. The add button opens the same screen with INTENT_IS_ADD set
 * to true. In both cases a RESULT_OK return reloads the list. The title bar's right button flips
 * isEditMode, which is copied into the adapter and swaps the add button for the delete button. In
 * delete mode, rows toggle their isSelector flag with at most one selected. The selected vehicle
 * is deleted through DelCarApi after a confirmation dialog.
 */
package com.tl.siwalu.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.CarListApi
import com.tl.siwalu.http.api.DelCarApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.adapter.CarInfoListAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call

class CarListActivity:AppActivity(), StatusAction{

    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.car_info_list_status_layout) }
    private val addButton: AppCompatTextView? by lazy { findViewById(R.id.car_info_add_car_button) }
    private val delButton: AppCompatTextView? by lazy { findViewById(R.id.car_info_del_car_button) }
    /**
     * This is the activity's copy of the edit-mode flag. Every change must also be written to
     * adapter.isEditMode and followed by notifyDataSetChanged, as onRightClick and the delete
     * success path both do.
     */
    internal var isEditMode: Boolean = false

    internal val adapter : CarInfoListAdapter by lazy { CarInfoListAdapter(this) }

    @SingleClick
    override fun onClick(view: View) {
        when(view.id){
            addButton?.id->{
                val intent = Intent(this, CarInfoActivity::class.java)
                intent.putExtra(CarInfoActivity.INTENT_IS_ADD, true)
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode:Int, data: Intent?) {
                        // 刷新界面 --重新请求
                        if (resultCode == Activity.RESULT_OK) {
                            requestCarList()
                        }
                    }
                })
            }

            delButton?.id->{
                var position = 0
                var needDelCar: CarListApi.Bean? = null
                // Finds the selected row. The item click handler keeps at most one row selected,
                // so this yields that row, or leaves null when nothing is selected.
                adapter.data?.forEach {
                    if (it.isSelector) {
                        needDelCar = it
                    } else {
                        position ++
                    }
                }
                // With no row selected, no dialog opens and no request is sent; only a prompt is
                // shown.
                if (needDelCar == null) {
                    toast("请选择想要删除的车辆")
                    return
                }

                MessageDialog.Builder(this)
                    .setMessage("是否删除 ${needDelCar?.licensePlate} ?")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            // The delete request is sent only after the user confirms. It uses the
                            // vehicleId of the row captured before the dialog opened.
                            EasyHttp.post(this@CarListActivity)
                                .api(DelCarApi().apply { vehicleId = needDelCar?.vehicleId })
                                .request(object : HttpCallback<HttpData<Any?>>(this@CarListActivity) {
                                    override fun onSucceed(result: HttpData<Any?>) {
                                        toast("删除成功")
                                        // After a successful delete, the list is reloaded,
                                        // selections are cleared, the add button and the 删除 title
                                        // come back, and edit mode is turned off in both the
                                        // activity and the adapter.
                                        requestCarList()
                                        resetDelStatus()
                                        isEditMode = false
                                        adapter?.isEditMode = isEditMode
                                        adapter?.notifyDataSetChanged()
                                    }
                                })
                        }
                    })
                    .show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_list
    }

    override fun initView() {
        adapter?.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // Toggling this row first and then clearing every other row keeps selection
                // single. Tapping the selected row deselects it; tapping another row moves the
                // selection there.
                val model = adapter.getItem(position)!!
                if (adapter.isEditMode) {
                    model.isSelector = !model.isSelector
                    // 一次只能有一个是被选择的
                    adapter.data?.forEach {
                        if (it != model) {
                            it.isSelector = false
                        }
                    }

                    adapter.notifyDataSetChanged()
                } else {
                    val intent = Intent(this@CarListActivity, CarInfoActivity::class.java)
                    intent.putExtra(CarInfoActivity.INTENT_IS_ADD, false)
                    intent.putExtra(CarInfoActivity.INTENT_CAR_ID, model.vehicleId)
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode:Int, data: Intent?) {
                            // 刷新界面 --重新请求
                            if (resultCode == Activity.RESULT_OK) {
                                requestCarList()
                            }
                        }
                    })
                }
            }
        })
        findViewById<RecyclerView>(R.id.car_Info_list_recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        // The delete button stays hidden until onRightClick enters edit mode.
        delButton?.visibility = View.GONE
        setOnClickListener(addButton!!.id, delButton!!.id)
    }

    override fun onRightClick(view: View) {
        super.onRightClick(view)
        // Entering edit mode renames the right button to 取消 and swaps the add button for the
        // delete button. Leaving edit mode goes through resetDelStatus, which also clears every
        // selection.
        isEditMode = !isEditMode
        if (isEditMode) {
            setRightTitle("取消")
            addButton?.visibility = View.GONE
            delButton?.visibility = View.VISIBLE
        } else {
            resetDelStatus()
        }
        adapter?.isEditMode = isEditMode
        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        requestCarList()
    }

    internal fun resetDelStatus() {
        setRightTitle("删除")

        addButton?.visibility = View.VISIBLE
        delButton?.visibility = View.GONE
        adapter.data?.forEach {
            it.isSelector = false
        }
    }

    internal fun requestCarList() {
        EasyHttp.post(this)
            .api(CarListApi())
            .request(object : HttpCallback<HttpData<List<CarListApi.Bean>>>(this) {
                override fun onStart(call: Call?) {
                    super.onStart(call)
                    // The adapter is emptied as soon as a request starts. If the request then
                    // fails, no old rows remain, and onEnd shows the empty state.
                    adapter.clearData()
                }
                override fun onSucceed(result: HttpData<List<CarListApi.Bean>>?) {
                    result?.let {
                        it.data?.let { data->
                            adapter.setData(data.toMutableList())
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // onEnd runs after both success and failure, so the status layout matches
                    // whatever rows the adapter holds at that point.
                    if (adapter.data.isEmpty()) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }

            })
    }
    /**
     * Supplies the layout that StatusAction's showEmpty and showComplete act on.
     */
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }
}
