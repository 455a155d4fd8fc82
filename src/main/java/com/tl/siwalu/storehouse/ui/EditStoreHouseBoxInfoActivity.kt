/*
 * Edits a list of box and vehicle entries passed in by intent and returns the list to the caller.
 * initData reads the edit flag and the initial list into the adapter. In add mode the add row is
 * shown, and entries can be appended or deleted in place. In edit mode the add row is hidden, and
 * confirming a delete ends the screen with result code -2 instead of removing the entry. Confirm
 * checks that every entry has a box number and a license plate, then returns the adapter's whole
 * list under the result key.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.storehouse.adapter.EditStoreHouseBoxInfoAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import java.io.Serializable

/**
 * 编辑柜箱车信息
 */
class EditStoreHouseBoxInfoActivity : AppActivity() {

    /**
     * Intent keys that callers use for the input list, the returned list and the edit-mode flag.
     */
    companion object {
        const val INTENT_KEY_DATA = "data"
        const val INTENT_KEY_RESULT = "result"
        const val INTENT_KEY_IS_EDIT = "isEdit"
    }
    /**
     * Set in initData, and read when a delete is confirmed and when the add row's visibility is
     * chosen.
     */
    private var isEdit = false
    /**
     * Created lazily with the delete view shown and swiping disabled.
     */
    private val adapter: EditStoreHouseBoxInfoAdapter by lazy {
        EditStoreHouseBoxInfoAdapter(this, true).apply {
            showDel = true
            isSwipeEnable = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_store_house_box_info
    }

    override fun initView() {
        adapter.setOnChildClickListener(R.id.item_sh_box_info_del_view,
            object : BaseAdapter.OnChildClickListener {
                override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                    MessageDialog.Builder(this@EditStoreHouseBoxInfoActivity)
                        .setTitle(getString(R.string.delete))
                        .setMessage(getString(R.string.delte_box_car_info_confirm))
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                if (isEdit) {
                                    // The list is left unchanged here. -2 is neither RESULT_OK nor
                                    // RESULT_CANCELED, so the caller can tell this outcome apart
                                    // from the other two.
                                    setResult(-2)
                                    finish()
                                } else {
                                    adapter.removeItem(position)
                                }
                            }
                        })
                        .show()
                }
            }
        )
        findViewById<RecyclerView>(R.id.edit_sh_box_info_box_recycler)?.let {
            // Returns the opposite of the default answer.
            it.layoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            it.adapter = adapter
        }
        setOnClickListener(
            R.id.edit_sh_box_info_add_box_view,
            R.id.edit_sh_box_info_add_box_cancel_btn,
            R.id.edit_sh_box_info_add_box_confirm_btn


        )
    }

    override fun initData() {
        isEdit = getBoolean(INTENT_KEY_IS_EDIT)
        (getSerializable(INTENT_KEY_DATA) as ArrayList<ShReleaseAddInApi.BoxVehicleList>?)?.let {
            adapter.setData(it)
        }
        findViewById<View>(R.id.edit_sh_box_info_add_box_view)?.let {
            it.visibility = if (isEdit) View.GONE else View.VISIBLE
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.edit_sh_box_info_add_box_view -> {
                hideKeyboard(findViewById(R.id.edit_sh_box_info_add_box_view))
                // Appends a blank entry, which must be filled in before confirm will succeed.
                adapter.addItem(ShReleaseAddInApi.BoxVehicleList())
            }
            R.id.edit_sh_box_info_add_box_cancel_btn -> {
                finish()
            }
            R.id.edit_sh_box_info_add_box_confirm_btn -> {
                // The first entry with no box number or no license plate aborts with a toast. An
                // empty list passes the check and is returned empty.
                for (item in adapter.data) {
                    if (item.boxNo.isNullOrEmpty() || (item.licensePlate.isNullOrEmpty())) {
                        toast(getString(R.string.need_input_all))
                        return
                    }
                }
                val intent = Intent().apply {
                    // The adapter's own data list is sent back as a Serializable under
                    // INTENT_KEY_RESULT.
                    putExtra(INTENT_KEY_RESULT, adapter.data as Serializable)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
