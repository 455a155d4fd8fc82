/*
 * Activity screen where the user writes feedback of up to 300 characters, attaches images and
 * submits both through FeedbackApi. Each picked image is uploaded at once through
 * File2ServerFactory, and the adapter keeps the returned server path. Both the preview and the
 * final submission read that path. Submission runs only after the user confirms in a
 * MessageDialog. On success a tip dialog is shown and the activity finishes 2000 ms later.
 */
package com.tl.siwalu.mine.ui

import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.FeedbackApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.manager.InputTextManager
import com.tl.siwalu.other.GridSpaceDecoration
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.picture.adapter.AddPhotosListAdapter
import com.tl.siwalu.picture.entity.AddPhotosItemEntity
import com.tl.siwalu.picture.utils.File2ServerFactory
import com.tl.siwalu.picture.utils.IFile2ServerUploadResultListener
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import java.io.File

/**
 * @Decription: 帮助与反馈
 */
class HelpAndFeedbackActivity : AppActivity(), View.OnTouchListener {

    /**
     * Holds the attached images as AddPhotosItemEntity items. Its canEdit flag decides whether an
     * item click opens the picker or the preview.
     */
    private val photosAdapter: AddPhotosListAdapter by lazy {
       AddPhotosListAdapter(this)
    }
    private val inputCountTextView: AppCompatTextView? by lazy { findViewById(R.id.help_input_count_text_view) }
    private val inputContentEditText: AppCompatEditText? by lazy { findViewById(R.id.help_content_edit_text) }

    /**
     * Only the confirm button is handled here. Submission waits for the dialog's confirm, and
     * dismissing the dialog sends nothing.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.help_confirm_button -> {
                MessageDialog.Builder(this)
                    .setMessage("是否确认提交？")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            upload()
                        }
                    })
                    .show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help_and_feedback
    }

    override fun initView() {
        // Lets the EditText scroll its own content. The touch listener registered next stops the
        // parent from taking over that drag.
        inputContentEditText?.movementMethod = ScrollingMovementMethod.getInstance()
        inputContentEditText?.setOnTouchListener(this)
        inputContentEditText?.addTextChangedListener(object : SimpleTextWatcher(){
            override fun textChanger(text: String?) {
                // Shows the length against 300. Pasting 305 characters shows 305/300, then the
                // text is cut to 300 and the watcher fires again to show 300/300.
                inputCountTextView?.text = "${text?.length}/300"
                if (text?.length!! > 300){
                    inputContentEditText?.setText(text.substring(0, 300))
                    // setText moves the cursor, so it is put back at the end of the cut text.
                    inputContentEditText?.setSelection(inputContentEditText?.text.toString().length)
                }
            }
        })
        initPhotosRecycler()
        InputTextManager.with(this)
            .addView(inputContentEditText)
            .setMain(findViewById<View>(R.id.help_confirm_button)!!)
            .build()
        setOnClickListener(R.id.help_confirm_button)
    }

    private fun initPhotosRecycler() {
        val recyclerView: RecyclerView? = findViewById(R.id.help_photos_recycler_view)
        photosAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                if (photosAdapter.canEdit){
                    // The picker is limited to one image, so data[0] is the only selected path.
                    ImageSelectActivity.start(this@HelpAndFeedbackActivity, 1, object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: List<String>) {
                            // The loading dialog covers the upload and is hidden in the callback
                            // whether the upload succeeds or fails.
                            showDialog()
                            File2ServerFactory.uploadFile2Server(this@HelpAndFeedbackActivity, File(data[0]), object : IFile2ServerUploadResultListener {
                                override fun uploadResult(
                                    result: Boolean,
                                    pictureName: String,
                                    picturePath: String,
                                    resultMsg: String
                                ) {
                                    hideDialog()
                                    if (result) {
                                        // The new item is posted through the activity before the
                                        // adapter is changed. The empty first field and true flag
                                        // are passed as the entity expects.
                                        post{
                                            photosAdapter.addItem(AddPhotosItemEntity("", picturePath, pictureName, true))
                                            photosAdapter.notifyDataSetChanged()
                                        }
                                    } else {
                                        toast(resultMsg)
                                    }
                                }

                                override fun uploadProgress(currentSize: Long, totalSize: Long) {}
                            })
                        }
                    })
                }else {
                    // The preview list is built from every item's serverPath in adapter order, so
                    // the clicked position points at the same image in the preview.
                    val list: MutableList<AddPhotosItemEntity> = photosAdapter.data
                    val photos: MutableList<String> = mutableListOf()
                    for (item in list) {
                        photos.add(item.serverPath)
                    }
                    ImagePreviewActivity.start(this@HelpAndFeedbackActivity, photos, position)
                }
            }
        });
        photosAdapter.setOnChildClickListener(R.id.item_add_image_delete_btn, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                // Removing an item only changes the adapter; nothing is deleted from the server.
                photosAdapter.removeItem(position)
            }
        })
        // Three columns with vertical scrolling turned off, so the grid does not scroll inside its
        // container.
        recyclerView?.setLayoutManager(object : GridLayoutManager(this@HelpAndFeedbackActivity, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        // Puts 6 dp of space between the grid cells.
        recyclerView?.addItemDecoration(GridSpaceDecoration(SmartUtil.dp2px(6f)))
        recyclerView?.setAdapter(photosAdapter)
    }

    override fun initData() {

    }

    /**
     * While the text can scroll, the parent is asked not to intercept, so a drag moves the text
     * rather than the page. The request is lifted on ACTION_UP. Returning false lets the EditText
     * still handle the event for focus and the cursor.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            inputContentEditText?.id -> {
                if (canVerticalScroll(inputContentEditText)) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                        view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return false
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动  false：不可以滚动
     */
    private fun canVerticalScroll(editText: EditText?): Boolean {
        if (editText == null) return false
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent
        // A content height of 200 with 300 visible gives a difference of -100, and scrollY 0
        // returns false. A content height of 500 with 300 visible gives 200, and scrollY 0 passes
        // the scrollY < 199 check, so it returns true.
        return if (scrollDifference == 0) false else scrollY > 0 || scrollY < scrollDifference - 1
    }

    private fun upload(){
        EasyHttp.post(this)
            .api(FeedbackApi().apply {
                // Sends the full text, which the watcher has already kept to 300 characters.
                suggest = inputContentEditText?.text.toString()
                // suggestImg is set only when at least one image is attached; otherwise
                // FeedbackApi's own default is kept.
                if (photosAdapter.count > 0) {
                    val list: MutableList<String> = mutableListOf()
                    for (item in photosAdapter.data) {
                        list.add(item.serverPath)
                    }
                    suggestImg = list
                }
            })
            .request(object : HttpCallback<HttpData<Any>>(this){
                override fun onSucceed(result: HttpData<Any>?) {
                    TipsDialog.Builder(this@HelpAndFeedbackActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage("提交成功")
                        .show()
                    // Finishing is delayed 2000 ms so the success tip stays visible first.
                    postDelayed(Runnable { finish() }, 2000)
                }
            })
    }
}
