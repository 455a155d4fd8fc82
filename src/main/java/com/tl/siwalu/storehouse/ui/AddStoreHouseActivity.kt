/*
 * Collects a new storehouse's photo, name, address, description and a nested tree of
 * sub-locations, checks them and posts them in one request. initData fills in the address from the
 * last location fix when the intent marks add mode, and the address button can replace it with a
 * picked result. The tree is made of SlList objects. A top-level adapter holds the roots, and each
 * row builds its own child adapter over that row's child list, at every level. Edits in any row
 * therefore write straight into the shared objects that are later sent as slList. Expanding a row
 * sets selectedShModel, which decides where the add button puts a new node, and all deletes go
 * through one OperationListener that asks for confirmation first.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.shape.view.ShapeTextView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.address.ui.CompanyAddressSearchActivity
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.api.storehouse.ShStorehouseAddApi
import com.tl.siwalu.manager.LocationManager
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.widget.view.ClearEditText
import java.io.File

class AddStoreHouseActivity : AppActivity() {
    companion object {
        /**
         * Intent extra read in initData; true makes the screen fill in the address from the
         * current location fix.
         */
        const val INTENT_KEY_IS_ADD = "isAdd"

    }

    /**
     * These lazy wrappers look each view up on first access, so none may be read before the layout
     * from getLayoutId has been set.
     */
    internal val shIconIv: AppCompatImageView? by lazy { findViewById(R.id.add_sh_icon_iv) }
    internal val addressEt: AppCompatEditText? by lazy { findViewById(R.id.add_sh_address_et) }
    private val shNameEt: ClearEditText? by lazy { findViewById(R.id.add_sh_name_et) }
    private val shDescEt: ClearEditText? by lazy { findViewById(R.id.add_sh_desc_et) }
    /**
     * The address chosen so far; its lat, lng and code go into the request, and while it is null
     * submission is refused.
     */
    internal var addressEntity: CompanyAddressSearchAdapter.ViewModel? = null
    internal val parentAdapter: SHParentAdapter by lazy { SHParentAdapter() }
    /**
     * The row whose child list is currently expanded. Opening a row's arrow sets it and closing
     * any row clears it; the add-child button reads it to choose between a new root and a new
     * child.
     */
    internal var selectedShModel: ShStorehouseAddApi.SlList? = null
    /**
     * Holds the chosen photo. Its filePath gates submission, while its fileName is what the
     * request carries.
     */
    internal val shIconEntity: AppPictureItemEntity by lazy { AppPictureItemEntity() }
    /**
     * Stays true until initData reads the intent extra.
     */
    private var isAddMode = true


    override fun getLayoutId(): Int {
        return R.layout.activity_add_store_house
    }

    override fun initView() {
        initSHParentRecycler()
        // The icon view's runtime id is registered alongside the fixed ids, so onClick matches it
        // through shIconIv?.id; the view must exist in the layout.
        setOnClickListener(R.id.add_sh_add_child_btn, shIconIv!!.id, R.id.add_sh_address_btn, R.id.monitor_order_detail_cancel_btn, R.id.monitor_order_detail_confirm_btn)
    }

    override fun initData() {
        // The manager is initialised before currentLocationData is read below.
        LocationManager.initManager()
        isAddMode = getBoolean(INTENT_KEY_IS_ADD)

        if (isAddMode) {
            val bdLocation: BDLocation? = LocationManager.currentLocationData
            if (bdLocation != null) {
                // Prefers the first nearby point's address over the fix's own address. A poiList
                // with entries uses entry 0's addr; an empty or null list falls back to
                // bdLocation.address; if both are missing the result is "".
                val addressStr: String = if (!LocationManager.currentLocationData?.poiList.isNullOrEmpty()) {
                    LocationManager.currentLocationData?.poiList?.get(0)?.addr ?: ""
                } else {
                    bdLocation.address?.address ?: ""
                }
                // Built in the same ViewModel shape the address search returns, so submission
                // treats a located address and a picked one alike; adCode becomes code and is
                // later sent as regionId.
                addressEntity = CompanyAddressSearchAdapter.ViewModel(
                    "",
                    addressStr,
                    bdLocation.latitude,
                    bdLocation.longitude,
                    bdLocation.adCode
                )
                // The field shows the fix's full address while addressEntity keeps the
                // point-preferred string; submission sends the field's text.
                addressEt?.setText(bdLocation.address?.address ?: "")
            }
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // With no expanded row, a new root is appended. Otherwise a new child goes into the
            // expanded row's list and the whole tree is redrawn, so the nested adapters rebind
            // from the updated lists.
            R.id.add_sh_add_child_btn -> {
                if (selectedShModel == null) {
                    val model = ShStorehouseAddApi.SlList()
                    // Every node is created with a non-null child list, because the add paths skip
                    // nodes whose child is null.
                    model.child = arrayListOf()
                    parentAdapter.addItem(model)
                } else {
                    if(selectedShModel?.child != null){
                        selectedShModel?.child?.add(ShStorehouseAddApi.SlList().apply { child  = arrayListOf() })
                    }
                    parentAdapter.notifyDataSetChanged()
                }
                // Hiding the keyboard and moving focus to the icon takes focus away from any name
                // field that is being edited.
                hideKeyboard(shIconIv)
                shIconIv?.requestFocus()
            }
            shIconIv?.id -> {
                // Asks for one image. Only the first returned path is used, and the preview is
                // loaded from that local file.
                ImageSelectActivity.start(this, 1, StoreHousePhotoSelectListener(this))
            }
            R.id.add_sh_address_btn -> {
                val intent = Intent(this, CompanyAddressSearchActivity::class.java)
                // Only RESULT_OK with a non-empty list replaces the address; backing out keeps the
                // previous one.
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (data != null && resultCode == Activity.RESULT_OK) {
                            val parcels =
                                listOfNotNull(data.getSerializableExtra(CompanyAddressSearchActivity.INTENT_KEY_RESULT) as? CompanyAddressSearchAdapter.ViewModel)
                            if (!parcels.isNullOrEmpty()) {
                                addressEntity = parcels.first()
                                addressEt?.setText(addressEntity?.address ?: "")
                            }
                        }
                    }

                })
            }
            R.id.monitor_order_detail_cancel_btn -> {
                // Leaving the screen needs confirmation in the dialog; cancelling the dialog does
                // nothing.
                MessageDialog.Builder(this).setTitle(getString(R.string.cancel)).setMessage(getString(R.string.cancel_confirm)).setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        finish()
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                    }
                }).show()
            }
            R.id.monitor_order_detail_confirm_btn -> {
                // Checks run in this order: photo, name, address, description, then every
                // top-level row's name. The first failure shows a toast and stops the submit. Rows
                // nested below the top level are not checked here.
                val shName: String? = shNameEt?.text.toString()
                val shDesc: String? = shDescEt?.text.toString()
                val shIcon = shIconEntity.filePath
                if (shIcon.isNullOrEmpty()) {
                    toast(getString(R.string.need_select_any) + getString(R.string.warehouse_picture))
                    return
                }
                if (shName.isNullOrEmpty()) {
                    toast(getString(R.string.need_input_any) + getString(R.string.warehouse_name))
                    return
                }
                if (addressEntity == null) {
                    toast(getString(R.string.need_select_any) + getString(R.string.warehouse_address))
                    return
                }
                if (shDesc.isNullOrEmpty()) {
                    toast(getString(R.string.need_input_any) + getString(R.string.warehouse_desc))
                    return
                }
                for (slList in parentAdapter.getData()) {
                    if (slList.slName.isNullOrEmpty()) {
                        toast(getString(R.string.need_input_any) + getString(R.string.warehouse_name))
                        return
                    }
                }
                val api = ShStorehouseAddApi()
                // The address text comes from the field, while the coordinates and region come
                // from addressEntity.
                api.address = addressEt?.text.toString()
                api.lat = addressEntity?.lat?.toString()
                api.lng = addressEntity?.lng?.toString()
                api.regionId = addressEntity?.code
                api.storehouseDesc = shDesc
                api.storehouseName = shName
                api.storehousePhoto = shIconEntity.fileName
                // The list holds the same SlList objects the adapters edit, so the nested child
                // lists typed into the rows are sent with them.
                api.slList = arrayListOf()
                api.slList = api.slList.orEmpty() + parentAdapter.getData()
                // On success the server's result is shown and the screen closes. On failure only
                // the exception message is shown and the form stays open for another try.
                EasyHttp.post(this).api(api).request(object : OnHttpListener<String?> {
                    override fun onHttpSuccess(result: String?) {
                        toast(result)
                        finish()
                    }

                    override fun onHttpFail(e: Exception?) {
                        toast(e?.message)
                    }
                })
            }
        }
    }

    /**
     * Searches listModel's descendants depth first for the node equal to delModel and removes it
     * from the child list that holds it. At a given level, a removal is followed by an immediate
     * break, so the loop never continues over the list it just changed. The returned flag reports
     * only a hit among listModel's direct children.
     */
    internal fun delChildItem(delModel: ShStorehouseAddApi.SlList?, listModel: ShStorehouseAddApi.SlList?): Boolean {
        var isDel = false
        if (null != listModel && null != listModel.child) {
            for (item in listModel.child!!) {
                if (delModel == item) {
                    listModel.child?.remove(delModel)
                    isDel = true
                    break
                }
                if (null != item.child) {
                    delChildItem(delModel, item)
                }
            }
        }
        return isDel
    }

    private fun containsNode(list: List<ShStorehouseAddApi.SlList>?, node: ShStorehouseAddApi.SlList): Boolean {
        return list?.any { it === node || containsNode(it.child, node) } == true
    }

    private fun initSHParentRecycler() {
        // This single listener handles adds and deletes from every level; bind passes it down into
        // each nested child adapter.
        parentAdapter.operationListener = object : OperationListener {
            // Appends an empty node with its own empty child list under model, then redraws the
            // tree.
            override fun addItem(model: ShStorehouseAddApi.SlList) {
                if (model.child != null) {
                    model.child?.add(ShStorehouseAddApi.SlList().apply { child = arrayListOf() })
                }
                parentAdapter.notifyDataSetChanged()
                hideKeyboard(shIconIv)
            }

            // isChild true means model sits somewhere under the top-level row at parentPosition,
            // and that subtree is searched. False removes the top-level row at that position
            // itself. Both happen only after confirmation.
            override fun delItem(parentPosition: Int, isChild: Boolean, model: ShStorehouseAddApi.SlList) {
                MessageDialog.Builder(this@AddStoreHouseActivity).setTitle(getString(R.string.delete)).setMessage(getString(R.string.delete_confirm)).setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        if (isChild) {
                            delChildItem(model, parentAdapter.getItem(parentPosition))
                            parentAdapter.notifyDataSetChanged()
                        } else {
                            parentAdapter.removeItem(parentPosition)
                        }
                        selectedShModel?.let {
                            if (!containsNode(parentAdapter.getData(), it)) {
                                selectedShModel = null
                            }
                        }
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                    }
                }).show()
            }
        }
        val recyclerView: RecyclerView? = findViewById(R.id.add_sh_child_recycler)
        // Vertical scrolling is disabled here and in every nested list, so rows lay out at full
        // height and no list scrolls on its own.
        recyclerView?.layoutManager = object : LinearLayoutManager(this@AddStoreHouseActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView?.adapter = parentAdapter
    }

    /**
     * The callback that nested rows use to reach the activity's add and delete handling.
     */
    interface OperationListener {
        fun addItem(model: ShStorehouseAddApi.SlList)
        fun delItem(parentPosition: Int, isChild: Boolean, model: ShStorehouseAddApi.SlList)
    }

    /**
     * Adapter for the top-level rows. Its data list is the same list that submission copies into
     * slList.
     */
    inner class SHParentAdapter : AppAdapter<ShStorehouseAddApi.SlList>(this@AddStoreHouseActivity) {
        var operationListener: OperationListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        /**
         * Each holder owns a child adapter that is created lazily, attached on the first bind
         * only, and refilled on every bind.
         */
        inner class ViewHolder : AppAdapter<ShStorehouseAddApi.SlList>.AppViewHolder(R.layout.item_add_sh_parent) {
            private val mRootView: SwipeMenuLayout? by lazy { findViewById(R.id.item_add_sb_sw) }
            private val nameEt: AppCompatEditText? by lazy { findViewById(R.id.item_add_sb_name_et) }
            private val childRecycler: RecyclerView? by lazy { findViewById(R.id.item_add_sb_recycler) }
            private val editBtn: ShapeTextView? by lazy { findViewById(R.id.item_add_sb_edit_btn) }
            private val delBtn: ShapeTextView? by lazy { findViewById(R.id.item_add_sb_del_btn) }
            private val showIconIv: AppCompatImageView? by lazy { findViewById(R.id.item_add_sb_icon) }

            private val childAdapter: SHChildAdapter by lazy { SHChildAdapter() }

            // One watcher per holder, so rebinding replaces it instead of stacking listeners
            private val textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Uses the holder's position at typing time rather than the bound position, so
                    // the edit lands on the row shown now. Edits made while the holder has no
                    // position, such as during a removal, are dropped.
                    val itemPosition = this@ViewHolder.adapterPosition
                    if (itemPosition != RecyclerView.NO_POSITION) {
                        getItem(itemPosition).slName = s.toString()
                    }
                }
            }

            override fun onBindView(position: Int) {
                val rootView = mRootView
                val slItem: ShStorehouseAddApi.SlList = getItem(position)

                nameEt?.run {
                    // Because the watcher is attached before setText, the setText call itself
                    // fires it and writes the shown text back into the same item.
                    removeTextChangedListener(textWatcher)
                    addTextChangedListener(textWatcher)
                    setText(slItem.slName)
                }
                // The holder may be reused for another row, so the child adapter is refilled from
                // this row's child list on every bind.
                childAdapter.clearData()
                childAdapter.addData(slItem.child)
                // Records this top-level index so deletes raised in the child rows know which root
                // to search.
                childAdapter.parentPosition = position
                // A null layout manager marks the first bind, so the adapter is attached only once
                // per holder.
                if (childRecycler?.layoutManager == null) {
                    childRecycler?.layoutManager = object : LinearLayoutManager(getContext()) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    childRecycler?.adapter = childAdapter
                }
                childAdapter.notifyDataSetChanged()
                editBtn?.setOnClickListener {
                    rootView?.smoothClose()
                    nameEt?.requestFocus()
                    this@AddStoreHouseActivity.showKeyboard(nameEt)
                }
                // Wiring happens only when a listener is set. The row's own delete button asks for
                // removal of the top-level row at this position.
                operationListener?.run {
                    childAdapter.operationListener = this
                    delBtn?.setOnClickListener { this.delItem(position, false, slItem) }
                }
                // The expanded state is stored on the item rather than the holder, so a reused
                // holder shows each row's own state.
                childRecycler?.visibility = slItem.childRecyclerVisibility
                childRecycler?.layoutParams?.run {
                    if (childRecycler?.visibility == View.GONE) {
                        height = 0
                        width = 0
                    } else {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
                if (childRecycler?.visibility == View.GONE) {
                    showIconIv?.setImageResource(R.drawable.arrows_right_ic)
                } else {
                    showIconIv?.setImageResource(R.drawable.arrows_bottom_ic)
                }
                showIconIv?.setOnClickListener {
                    // Expanding restores the list's size to wrap content and makes this row the
                    // add-child target. Collapsing zeroes the size and clears selectedShModel
                    // whichever row was selected. For example, open row A, then row B, then close
                    // A: the selection becomes null, not B.
                    val param = childRecycler?.layoutParams
                    if (childRecycler?.visibility == View.GONE) {
                        slItem.childRecyclerVisibility = View.VISIBLE
                        childRecycler?.visibility = slItem.childRecyclerVisibility
                        param?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        param?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        showIconIv?.setImageResource(R.drawable.arrows_bottom_ic)
                        selectedShModel = slItem
                    } else {
                        slItem.childRecyclerVisibility = View.GONE
                        childRecycler?.visibility = slItem.childRecyclerVisibility
                        param?.height = 0
                        param?.width = 0
                        showIconIv?.setImageResource(R.drawable.arrows_right_ic)
                        selectedShModel = null
                    }
                }
            }

        }
    }

    /**
     * Adapter for one level of nested nodes. Each of its holders nests another SHChildAdapter, so
     * the tree can grow to any depth.
     */
    inner class SHChildAdapter : AppAdapter<ShStorehouseAddApi.SlList>(this@AddStoreHouseActivity) {

        var operationListener: OperationListener? = null
        /**
         * The top-level row index that delete requests from this level report; top-level holders
         * set it on bind.
         */
        var parentPosition = 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<ShStorehouseAddApi.SlList>.AppViewHolder(R.layout.item_add_sh_chlid) {

            private val mRootView: SwipeMenuLayout? by lazy { findViewById(R.id.item_add_sb_sw) }
            private val nameEt: AppCompatEditText? by lazy { findViewById(R.id.item_add_sb_name_et) }
            private val editItemBtn: ShapeTextView? by lazy { findViewById(R.id.item_add_sb_edit_btn) }
            private val delItemBtn: ShapeTextView? by lazy { findViewById(R.id.item_add_sb_del_btn) }
            private val childRecycler: RecyclerView? by lazy { findViewById(R.id.item_add_sb_recycler) }
            private val showIconIv: AppCompatImageView? by lazy { findViewById(R.id.item_add_sb_icon) }

            private val childAdapter: SHChildAdapter by lazy { SHChildAdapter() }

            // One watcher per holder, so rebinding replaces it instead of stacking listeners
            private val textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    val itemPosition = this@ViewHolder.adapterPosition
                    if (itemPosition != RecyclerView.NO_POSITION) {
                        getItem(itemPosition).slName = s.toString()
                    }
                }
            }

            override fun onBindView(childPosition: Int) {
                // Child holders are never recycled, so each nested row keeps its own holder and
                // nested adapter.
                setIsRecyclable(false)
                val rootView = mRootView
                val slItem: ShStorehouseAddApi.SlList = getItem(childPosition)

                nameEt?.run {
                    removeTextChangedListener(textWatcher)
                    addTextChangedListener(textWatcher)
                    setText(slItem.slName)
                }
                // Refills this node's own child adapter from its child list, so any deeper levels
                // redraw together with it.
                childAdapter.clearData()
                childAdapter.addData(slItem.child)
                childAdapter.parentPosition = this@SHChildAdapter.parentPosition
                // The saved expanded state is applied before the arrow icon is chosen below.
                childRecycler?.visibility = slItem.childRecyclerVisibility
                if (childRecycler?.layoutManager == null) {
                    childRecycler?.layoutManager = object : LinearLayoutManager(getContext()) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    childRecycler?.adapter = childAdapter
                }
                childAdapter.notifyDataSetChanged()
                editItemBtn?.setOnClickListener {
                    rootView?.smoothClose()
                    nameEt?.requestFocus()
                    this@AddStoreHouseActivity.showKeyboard(nameEt)
                }
                // The listener is passed one level further down, so rows at every depth reach the
                // same delete handler.
                operationListener?.run {
                    childAdapter.operationListener = this
                    // Deletes report this adapter's parentPosition with isChild true, so the
                    // activity searches that whole root subtree with delChildItem.
                    delItemBtn?.setOnClickListener { this.delItem(this@SHChildAdapter.parentPosition, true, slItem) }
                }
                if (childRecycler?.visibility == View.GONE) {
                    showIconIv?.setImageResource(R.drawable.arrows_right_ic)
                } else {
                    showIconIv?.setImageResource(R.drawable.arrows_bottom_ic)
                }
                // Works like the top-level toggle. Expanding a nested node makes it the add-child
                // target, so new nodes can be added at any depth.
                showIconIv?.setOnClickListener {
                    val param = childRecycler?.layoutParams
                    if (childRecycler?.visibility == View.GONE) {
                        slItem.childRecyclerVisibility = View.VISIBLE
                        childRecycler?.visibility = slItem.childRecyclerVisibility
                        param?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        param?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        showIconIv?.setImageResource(R.drawable.arrows_bottom_ic)
                        selectedShModel = slItem
                    } else {
                        slItem.childRecyclerVisibility = View.GONE
                        childRecycler?.visibility = slItem.childRecyclerVisibility
                        param?.height = 0
                        param?.width = 0
                        showIconIv?.setImageResource(R.drawable.arrows_right_ic)
                        selectedShModel = null
                    }
                }
            }
        }
    }
}
