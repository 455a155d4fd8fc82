/*
 * Lets the user edit their profile: avatar, nickname, gender, real name, industry, role, a grid of
 * attachment photos, and a grid of driver photos. initData copies the cached user from
 * UserInfoManager into the mutable userInfo field, and loadData2Ui renders it into the views and
 * both adapters. Pickers, dialogs and uploads then change userInfo and the adapters directly, so
 * those, not the views alone, hold the state that gets saved. Each photo goes from picker to Luban
 * compression (GIFs skipped) to File2ServerFactory upload, then to a UI-thread post that updates
 * an adapter or the avatar. The right title button checks the fields, builds an UpdateUserInfoApi
 * from userInfo and the adapter contents, posts it, and on success returns RESULT_OK once the
 * confirmation tip closes.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.GetUserInfoApi
import com.tl.siwalu.http.api.UpdateUserInfoApi
import com.tl.siwalu.http.api.WorkListApi
import com.tl.siwalu.http.api.WorkRolesApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.other.GridSpaceDecoration
import com.tl.siwalu.picture.adapter.AddPhotosListAdapter
import com.tl.siwalu.picture.entity.AddPhotosItemEntity
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.MenuDialog
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog

import java.io.File
import java.util.ArrayList

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class UserInfoActivity : AppActivity() {

    /**
     * The views are looked up lazily and may be null, but initView and the avatar loads use this
     * one with !!, so the layout must contain it.
     */
    private val userHeaderImageView : AppCompatImageView? by lazy { findViewById(R.id.base_user_info_header_image_view) }
    private val userNikeNameTextView : AppCompatEditText? by lazy { findViewById(R.id.base_user_info_nikename_edit_text) }
    private val userSexTextView : AppCompatTextView? by lazy { findViewById(R.id.base_user_info_sex_text_view) }
    private val userPhoneTextView : AppCompatTextView? by lazy { findViewById(R.id.base_user_info_phone_text_view) }
    private val userNameEditText : AppCompatEditText? by lazy { findViewById(R.id.base_user_info_name_edit_text) }
    private val userWorkTextView : AppCompatTextView? by lazy { findViewById(R.id.base_user_info_work_text_view) }
    private val userRoleTextView : AppCompatTextView? by lazy { findViewById(R.id.base_user_info_role_text_view) }

    /**
     * Holds the driver photo grid; it is shown only when the selected role's specialType is
     * "DRIVER".
     */
    private val driverInfoView : View? by lazy { findViewById(R.id.base_driver_info_photos_view) }

    /**
     * The two adapters are separate instances of the same class, so attachment photos and driver
     * photos never mix.
     */
    private val picturesAdapter : AddPhotosListAdapter by lazy { AddPhotosListAdapter(this) }
    private val driverPhotosAdapter : AddPhotosListAdapter by lazy { AddPhotosListAdapter(this) }

    override fun getLayoutId()  = R.layout.activity_user_info

    override fun initView() {
        // Hidden before any data is bound; loadData2Ui or the role picker makes it visible when a
        // driver role applies.
        driverInfoView?.visibility = View.GONE
        initPicturesRecyclerView()
        initDriverPicturesRecyclerView()
        // The avatar is registered by its view id, so the matching onClick branch compares against
        // userHeaderImageView?.id, not a constant.
        setOnClickListener(userHeaderImageView!!.id, R.id.base_user_info_sex_view, R.id.base_user_info_work_view, R.id.base_user_info_role_view)
    }

    private fun initPicturesRecyclerView() {
        // In edit mode a tap picks and uploads one image for that cell. Otherwise it opens a
        // preview of every photo's server path, starting at the tapped position.
        picturesAdapter.onItemClickListener = BaseAdapter.OnItemClickListener { _, _, position ->
            if (picturesAdapter.canEdit) {
                ImageSelectActivity.start(this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        // The progress dialog opens before compression, and each outcome below
                        // (upload result or compression error) closes it.
                        showDialog()
                        Luban.with(this@UserInfoActivity)
                            .load(data[0])
                            .ignoreBy(500)
                            // GIFs are not compressed
                            .filter(object : CompressionPredicate {
                                override fun apply(path: String?): Boolean {
                                    // Returning false skips compression, so empty paths and GIFs
                                    // go through unchanged.
                                    return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
                                }
                            })
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File?) {
                                    // Uploads the compressed file Luban produced, not the
                                    // originally picked one.
                                    File2ServerFactory.uploadFile2Server(this@UserInfoActivity, File(file!!.path), object : IFile2ServerUploadResultListener {
                                        override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
                                            if (result) {
                                                // Adapter changes are posted to run on the UI thread
                                                // instead of directly inside the upload callback.
                                                post {
                                                    // A position equal to the data size lies past the
                                                    // last photo, so the upload is appended. With 2
                                                    // photos, tapping position 2 adds a third, and
                                                    // tapping position 1 overwrites the second photo's
                                                    // fields in place.
                                                    if (position == picturesAdapter.data.size) {
                                                        // The appended entry keeps the originally picked
                                                        // path, while the replace branch below stores the
                                                        // compressed file's path.
                                                        picturesAdapter.addItem(AddPhotosItemEntity(data[0], picturePath, pictureName, true))
                                                    } else {
                                                        val item : AddPhotosItemEntity = picturesAdapter.getItem(position)
                                                        item.fileName = pictureName
                                                        item.isUpload = true
                                                        item.localPath = file.path
                                                        item.serverPath = picturePath
                                                        picturesAdapter.notifyItemChanged(position)
                                                    }
                                                }
                                            } else {
                                                toast(errMsg)
                                            }
                                            // Called directly in the callback for both results, so
                                            // the dialog can close before the posted adapter
                                            // update runs.
                                            hideDialog()
                                        }

                                        override fun uploadProgress(currentSize: Long, totalSize: Long) {}
                                    })
                                }

                                override fun onError(e: Throwable) {
                                    hideDialog()
                                    toast("图片处理失败！")
                                }

                            }).launch()
                    }
                })
            } else {
                // Preview mode passes only server paths, so an entry without a server path would
                // appear in the list as null or empty.
                val pictures = ArrayList<String>()
                if (picturesAdapter.data != null) {
                    for (item in picturesAdapter.data!!) {
                        pictures.add((item as AddPhotosItemEntity).serverPath)
                    }
                }
                ImagePreviewActivity.start(this, pictures.toMutableList(), position)
            }
        }
        // The delete button on a cell removes that entry at once, with no confirmation and no
        // server call; the removal only reaches the server on the next save.
        picturesAdapter.setOnChildClickListener(R.id.item_add_image_delete_btn, BaseAdapter.OnChildClickListener { _, _, position ->
            picturesAdapter.removeItem(position)
        })

        findViewById<RecyclerView>(R.id.base_user_info_photos_recycler_view)?.let {
            // Three columns with vertical scrolling turned off, so the grid lays out all its rows
            // and the enclosing layout scrolls instead.
            it.layoutManager = object : GridLayoutManager(this@UserInfoActivity, 3) {
                override public fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Adds a spacing of 6 dp, converted to pixels, between grid cells.
            it.addItemDecoration(GridSpaceDecoration(SmartUtil.dp2px(6f)))
            it.adapter = picturesAdapter
        }
    }

    /**
     * Mirrors initPicturesRecyclerView step for step, but drives the driver photo adapter and its
     * own RecyclerView.
     */
    private fun initDriverPicturesRecyclerView() {
        driverPhotosAdapter.onItemClickListener = BaseAdapter.OnItemClickListener { _, _, position ->
            if (driverPhotosAdapter.canEdit) {
                ImageSelectActivity.start(this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        showDialog()
                        Luban.with(this@UserInfoActivity)
                            .load(data[0])
                            .ignoreBy(500)
                            // GIFs are not compressed
                            .filter(object : CompressionPredicate {
                                override fun apply(path: String?): Boolean {
                                    return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
                                }
                            })
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File?) {
                                    File2ServerFactory.uploadFile2Server(this@UserInfoActivity, File(file!!.path), object : IFile2ServerUploadResultListener {
                                        override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
                                            if (result) {
                                                post {
                                                    // As in the attachment grid, a tap past the last
                                                    // item appends and any other position is updated in
                                                    // place.
                                                    if (position == driverPhotosAdapter.data.size) {
                                                        driverPhotosAdapter.addItem(AddPhotosItemEntity(data[0], picturePath, pictureName, true))
                                                    } else {
                                                        val item : AddPhotosItemEntity = driverPhotosAdapter.getItem(position)
                                                        item.fileName = pictureName
                                                        item.isUpload = true
                                                        item.localPath = file.path
                                                        item.serverPath = picturePath
                                                        driverPhotosAdapter.notifyItemChanged(position)
                                                    }
                                                }
                                            } else {
                                                toast(errMsg)
                                            }
                                            hideDialog()
                                        }

                                        override fun uploadProgress(currentSize: Long, totalSize: Long) {}
                                    })
                                }

                                override fun onError(e: Throwable) {
                                    hideDialog()
                                    toast("图片处理失败！")
                                }

                            }).launch()
                    }
                })
            } else {
                val pictures = ArrayList<String>()
                if (driverPhotosAdapter.data != null) {
                    for (item in driverPhotosAdapter.data!!) {
                        pictures.add((item as AddPhotosItemEntity).serverPath)
                    }
                }
                // Opens the preview with the driver photos' server paths, starting at the tapped
                // index.
                ImagePreviewActivity.start(this, pictures.toMutableList(), position)
            }
        }
        driverPhotosAdapter.setOnChildClickListener(R.id.item_add_image_delete_btn, BaseAdapter.OnChildClickListener { _, _, position ->
            driverPhotosAdapter.removeItem(position)
        })

        // The driver grid is configured the same way (3 columns, no vertical scroll, 6 dp spacing)
        // even while its container is hidden.
        findViewById<RecyclerView>(R.id.base_driver_info_photos_recycler_view)?.let {
            it.layoutManager = object : GridLayoutManager(this@UserInfoActivity, 3) {
                override public fun canScrollVertically(): Boolean {
                    return false
                }
            }
            it.addItemDecoration(GridSpaceDecoration(SmartUtil.dp2px(6f)))
            it.adapter = driverPhotosAdapter
        }
    }

    /**
     * Checks run in a fixed order: nickname, gender, real name, industry, role. The first failure
     * shows a toast and stops, so nothing is sent until all pass.
     */
    override fun onRightClick(view: View) {
        val nickname = userNikeNameTextView?.text.toString()
        val name = userNameEditText?.text.toString()
        if (nickname.isEmpty()) {
            toast("请填写昵称")
            return
        }
        // Gender "0" is what loadData2Ui shows as unknown, so it counts as unset just like null or
        // empty.
        if (userInfo?.gender.isNullOrEmpty() || userInfo?.gender == "0") {
            toast("请选择性别")
            return
        }
        if (name.isEmpty()) {
            toast("请填写姓名")
            return
        }
        // labelType is filled only by the industry picker or the cached profile.
        if (userInfo?.labelType.isNullOrEmpty()) {
            toast("请选择行业")
            return
        }
        // The check uses the display names in roleStr, while the ids sent below come from the
        // roles list.
        if (userInfo?.roleStr.isNullOrEmpty()) {
            toast("请选择角色")
            return
        }

        // If roles is null the request carries an empty id list rather than null.
        val roleIds = ArrayList<String>()
        userInfo?.roles?.let {
            for (item in it) {
                roleIds.add(item.roleId)
            }
        }
        val updateApi = UpdateUserInfoApi()
        // Avatar, gender and labelType come from userInfo, which the pickers and the avatar upload
        // have changed in place; the two text fields are read from the views.
        updateApi.avatar = userInfo?.avatar
        updateApi.gender = userInfo?.gender
        updateApi.labelType = userInfo?.labelType
        updateApi.nickname = nickname
        updateApi.realName = name
        updateApi.roleIds = ArrayList()
        roleIds.let { updateApi.roleIds?.addAll(it) }

        // Attachment lists are set only when the adapter has items, so an empty grid leaves
        // userAnnexList as UpdateUserInfoApi's default.
        if (picturesAdapter.count > 0) {
            updateApi.userAnnexList = ArrayList()
            for (item in picturesAdapter.data) {
                var fileName = ""
                if (!item.fileName.isNullOrEmpty()) {
                    // Keeps only the last path segment as the short name: "a/b/c.jpg" becomes
                    // "c.jpg", and a name with no slash is kept whole.
                    val filePaths = item.fileName!!.split("/")
                    if (filePaths.isNotEmpty()) {
                        fileName = filePaths[filePaths.size - 1]
                    }
                }
                // Each annex sends the short name in the first slot and the full stored fileName
                // in the fourth; the other slots are null.
                updateApi.userAnnexList?.add(UpdateUserInfoApi.UserAnnex(fileName, null, null, item.fileName, null, null, null))
            }
        }
        if (driverPhotosAdapter.count > 0) {
            updateApi.userAnnexDriverList = ArrayList()
            for (item in driverPhotosAdapter.data) {
                var fileName = ""
                if (!item.fileName.isNullOrEmpty()) {
                    val filePaths = item.fileName!!.split("/")
                    if (filePaths.isNotEmpty()) {
                        fileName = filePaths[filePaths.size - 1]
                    }
                }
                // Driver photos build the same annex entries, but go into the separate driver
                // list.
                updateApi.userAnnexDriverList?.add(UpdateUserInfoApi.UserAnnex(fileName, null, null, item.fileName, null, null, null))
            }
        }

        EasyHttp.post(this)
            .api(updateApi)
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    // RESULT_OK and finish run only when the success tip is dismissed, so the
                    // caller sees the result after the user has seen the confirmation.
                    TipsDialog.Builder(this@UserInfoActivity).setIcon(R.drawable.tips_finish_ic).setMessage("保存成功").addOnDismissListener(object : BaseDialog.OnDismissListener{
                        override fun onDismiss(dialog: BaseDialog?) {
                            setResult(RESULT_OK)
                            finish()
                        }
                    }).show()
                }
            })
    }

    /**
     * userInfo is the state shared by every handler, and all edits mutate this object until it is
     * saved or reset.
     */
    override fun initData() {
        userInfo = UserInfoManager.getUserInfo()
        loadData2Ui()
    }

    /**
     * Renders userInfo into every view and rebuilds both photo adapters; it does nothing when
     * userInfo is null.
     */
    fun loadData2Ui() {
        userInfo?.let {info ->
            GlideApp.with(this@UserInfoActivity)
                .load(info.avatarNet)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(userHeaderImageView!!)
            userNikeNameTextView?.setText(info.nickname)
            // Codes map as "0" unknown, "1" male, "2" female, and any other code clears the text.
            // A null gender leaves the text view untouched.
            if (info.gender != null) {
                userSexTextView?.text = when(info.gender) {
                    "0" -> "未知"
                    "1" -> "男"
                    "2" -> "女"
                    else -> ""
                }
            }
            userPhoneTextView?.text = info.phone
            userNameEditText?.setText(if (info.realName == null) "" else info.realName)
            userWorkTextView?.text = info.labelTypeStr
            // Roles are joined with a one-character separator and the trailing one is cut off:
            // ["A","B"] builds "A、B、" and shows "A、B".
            val roles = StringBuilder()
            info.roleStr?.let {
                for (item in it) {
                    roles.append(item).append("、")
                }
            }
            // With no role names the text view keeps whatever it showed before.
            if (roles.isNotEmpty()) {
                userRoleTextView?.text = roles.toString().substring(0, roles.length - 1)
            }

            // Both adapters are cleared before refilling, so calling this again (as
            // refreshUserInfo does) does not duplicate photos.
            picturesAdapter.clearData()
            info.userAnnexList?.let {
                for (item in it) {
                    // Server photos have no local path, so the first argument is empty, followed
                    // by the network URL and the stored annex path.
                    picturesAdapter.addItem(AddPhotosItemEntity("", item.annexUrlNet, item.annexUrl, true))
                }
            }
            driverPhotosAdapter.clearData()
            info.userAnnexDriverList?.let {
                for (item in it) {
                    driverPhotosAdapter.addItem(AddPhotosItemEntity("", item.annexUrlNet, item.annexUrl, true))
                }
            }

            // Only the first role decides; this method only ever shows the driver section and
            // never hides it.
            if ((info.roles?.size ?: 0) > 0) {
                if (info.roles!![0].specialType == "DRIVER") {
                    driverInfoView?.visibility = View.VISIBLE
                }
            }
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.base_user_info_work_view -> {
                // When companyIdentityType is "Y" the industry cannot be changed here, and the
                // same rule blocks role changes below.
                if (userInfo?.companyIdentityType == "Y") {
                    toast("企业已认证后，请联系管理员修改行业")
                    return
                }
                startActivityForResult(Intent(this, WorkChooseListActivity::class.java), object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK && data != null) {
                            // The picker returns a serialized WorkListApi.Model under
                            // INTENT_KEY_WORK, and the cast fails if it returns anything else.
                            val model = data.getSerializableExtra(INTENT_KEY_WORK) as WorkListApi.Model
                            userInfo?.labelType = model.childType
                            userWorkTextView?.text = model.childName
                            // Changing industry empties the role text and roleStr, so saving is
                            // blocked until a role is picked again for the new industry.
                            userRoleTextView?.text = ""
                            userInfo?.roleStr?.clear()
                        }
                    }
                })
            }
            R.id.base_user_info_role_view -> {
                if (userInfo?.companyIdentityType == "Y") {
                    toast("企业已认证后，请联系管理员修改角色")
                    return
                }
                // A role needs an industry first, because the role list is requested with the
                // current labelType as its parent type.
                if (userInfo?.labelType.isNullOrEmpty()) {
                    toast("请选择行业")
                    return
                }
                val intent = Intent(this, WorkRoleListActivity::class.java)
                intent.putExtra(WorkRoleListActivity.INTENT_PARENT_TYPE, userInfo?.labelType)
                startActivityForResult(intent, object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK && data != null) {
                            val model = data.getSerializableExtra(INTENT_KEY_WORK) as WorkRolesApi.Role
                            // The lists are created if null and then cleared, so exactly one role
                            // is held after a pick, replacing any earlier ones.
                            if (userInfo?.roles == null) {
                                userInfo?.roles = ArrayList()
                            }
                            userInfo?.roles?.clear()
                            userInfo?.roles?.add(model)
                            if (userInfo?.roleStr == null) {
                                userInfo?.roleStr = ArrayList()
                            }
                            userInfo?.roleStr?.clear()
                            userInfo?.roleStr?.add(model.roleName)
                            userRoleTextView?.text = model.roleName
                            // A driver role reveals the driver grid. Any other role hides it and
                            // clears its photos, so none are submitted with the save.
                            if (model.specialType == "DRIVER") {
                                if (driverInfoView?.visibility == View.GONE) driverInfoView?.visibility = View.VISIBLE
                            } else {
                                driverInfoView?.visibility = View.GONE
                                driverPhotosAdapter.clearData()
                            }
                        }
                    }
                })
            }
            R.id.base_user_info_sex_view -> {
                MenuDialog.Builder(this)
                    .setList("男", "女")
                    .setListener(object : MenuDialog.OnListener<String> {
                        // The menu lists only male and female, so this sets gender to "1" or "2"
                        // and never back to "0".
                        override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                            userSexTextView?.text = data
                            userInfo?.gender = if (data == "男") "1" else "2"
                        }
                    })
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(AnimAction.ANIM_SCALE)
                    .show()
            }
            // The when branch uses the avatar view's id at runtime; if the view were null this
            // branch could never match.
            userHeaderImageView?.id -> {
                ImageSelectActivity.start(this, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: MutableList<String>) {
                        showDialog()
                        Luban.with(this@UserInfoActivity)
                            .load(data[0])
                            .ignoreBy(500)
                            // GIFs are not compressed
                            .filter(object : CompressionPredicate {
                                override fun apply(path: String?): Boolean {
                                    return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
                                }
                            })
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File?) {
                                    // Unlike the photo grids, this path checks for a null
                                    // compression result instead of force-unwrapping it.
                                    if (file == null) {
                                        toast("图片处理失败")
                                    } else {
                                        File2ServerFactory.uploadFile2Server(this@UserInfoActivity, File(file.path), object : IFile2ServerUploadResultListener {
                                            override fun uploadResult(result: Boolean, pictureName: String, picturePath: String, errMsg: String) {
                                                if (result) {
                                                    post {
                                                        // The avatar is redrawn from the local compressed
                                                        // file, while userInfo.avatar gets the uploaded
                                                        // picture name that onRightClick sends.
                                                        GlideApp.with(this@UserInfoActivity)
                                                            .load(file)
                                                            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                                                            .into(userHeaderImageView!!)
                                                        userInfo?.avatar = pictureName
                                                    }
                                                } else {
                                                    toast(errMsg)
                                                }
                                                hideDialog()
                                            }

                                            override fun uploadProgress(currentSize: Long, totalSize: Long) {}
                                        })
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    hideDialog()
                                    toast("图片处理失败！")
                                }

                            }).launch()
                    }
                })
            }
        }
    }

    /**
     * The picture adapter's canEdit flag decides whether to ask before leaving. Confirming calls
     * UserInfoManager.resetUserInfo and finishes without saving; otherwise the default back
     * handling runs.
     */
    override fun onLeftClick(view: View) {
        if (picturesAdapter.canEdit) {
            MessageDialog.Builder(this)
                .setMessage("是否放弃更改并退出？")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        UserInfoManager.resetUserInfo()
                        finish()
                    }
                })
                .show()
        } else {
            super.onLeftClick(view)
        }
    }


    /**
     * Fetches the profile from the server, stores it in UserInfoManager, replaces userInfo and
     * re-renders. A response without data changes nothing.
     */
    private fun refreshUserInfo() {
        EasyHttp.get(this)
            .api(GetUserInfoApi())
            .request(object : HttpCallback<HttpData<GetUserInfoApi.UserInfoEntity>>(this) {
                override fun onSucceed(result: HttpData<GetUserInfoApi.UserInfoEntity>?) {
                    result?.data?.let {
                        UserInfoManager.setUserInfo(it)
                        userInfo = it
                        loadData2Ui()
                    }
                }
            })
    }

    companion object {
        /**
         * The extra key under which the industry and role pickers return their selection.
         */
        val INTENT_KEY_WORK = "work"
    }

    /**
     * Null until initData runs; every handler reads and writes through this one field.
     */
    var userInfo : GetUserInfoApi.UserInfoEntity? = null
}
