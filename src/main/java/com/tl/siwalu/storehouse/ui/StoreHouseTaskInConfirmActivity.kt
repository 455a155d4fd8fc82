/*
 * Shows one box-and-vehicle record passed in through the launching intent and keeps two grids of
 * attached media, one for pictures and one for videos. initView wires both grids to their
 * adapters. Tapping an item while its adapter is editable opens a selector screen that is seeded
 * with the current items, and whatever that screen returns replaces the list. initData then reads
 * the record and fills the text views, mapping its status code to a label and a color. The two
 * adapters are the only state shared between the click handlers and the result callbacks.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.adapter.SelectorPictureAdapter
import com.tl.siwalu.common_module.adapter.SelectorVideoAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.common_module.ui.AppSelectVideoActivity
import com.tl.siwalu.http.api.storehouse.ShReleaseAddInApi
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import java.io.Serializable

class StoreHouseTaskInConfirmActivity : AppActivity() {

    companion object {
        /**
         * Extra key under which the caller must put a serializable BoxVehicleList; initData reads
         * it back with getSerializable.
         */
        const val INTENT_KEY_BOX_VEHICLE = "boxVehicle"
    }

    /**
     * Stays null when the extra is absent, in which case initData fills no text at all.
     */
    private var boxVehicle: ShReleaseAddInApi.BoxVehicleList? = null

    /**
     * Views are looked up lazily on first access, after the base class has set the layout; the
     * nullable type lets later updates be skipped with ?. when an id is not found.
     */
    private val statusTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_confirm_status_tv)
    }

    private val boxNoTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_confirm_box_no_tv)
    }

    private val carNoTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_confirm_car_no_tv)
    }

    private val boxStatusTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_confirm_box_status_tv)
    }

    private val endWeightTv: AppCompatTextView? by lazy {
        findViewById(R.id.sh_task_in_confirm_end_weight_tv)
    }

    /**
     * Each adapter owns its list of AppPictureItemEntity, and its canEdit flag decides what a tap
     * on an item does.
     */
    private val imagesAdapter: SelectorPictureAdapter by lazy {
        SelectorPictureAdapter(this)
    }

    private val videoAdapter: SelectorVideoAdapter by lazy {
        SelectorVideoAdapter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_task_in_confirm
    }

    override fun initView() {

        initImagesRecycler()
        initVideosRecycler()

        setOnClickListener(R.id.sh_task_in_confirm_box_error_btn)
    }

    private fun initVideosRecycler() {
        videoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // When the video adapter is not editable, a tap does nothing, whereas a tap on a
                // picture opens a preview instead.
                if (videoAdapter.canEdit) {
                    val intent = Intent(this@StoreHouseTaskInConfirmActivity,AppSelectVideoActivity::class.java)

                    intent.putExtra("type", AppSelectPictureMode.STORE_HOUSE_IN_VIDEO)
                    intent.putExtra("title", getString(R.string.bsc_in_video))
                    // The current items go to the selector so it opens with the existing
                    // selection.
                    intent.putExtra("data", videoAdapter.data as Serializable)

                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // A cancelled result or one without data leaves the current list
                            // untouched.
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                var picturesData: Any? = null
                                picturesData = data.getSerializableExtra("result")
                                if (picturesData != null) {
                                    // The returned list replaces the adapter's contents wholesale.
                                    // Items removed in the selector therefore disappear here, and
                                    // an empty result clears the grid.
                                    val models = picturesData as List<AppSelectPictureLeftAdapter.ViewModel>
                                    videoAdapter.clearData()
                                    val data = arrayListOf<AppPictureItemEntity>()
                                    models.forEach {
                                        videoAdapter.addItem(AppPictureItemEntity().apply {
                                            // fileName receives the full filePath, not just its
                                            // last segment.
                                            this.fileName = it.filePath
                                            this.filePath = it.filePath
                                            this.filePathNet = it.filePathNet
                                        })
                                    }
                                }
                            }
                        }
                    })
                }
            }
        })

        videoAdapter.setOnChildClickListener(R.id.item_selector_video_delete_btn, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                // Removes the entry at the tapped position, and the delete button's row disappears
                // with it.
                videoAdapter.removeItem(position)
            }
        })
        findViewById<RecyclerView>(R.id.sh_task_in_confirm_video_recycler_view)?.let {
            // Three columns. canScrollVertically inverts the default, which is true for the
            // default vertical orientation, so it returns false and the grid never scrolls on its
            // own.
            it.layoutManager = object : GridLayoutManager(this@StoreHouseTaskInConfirmActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            // The adapter is attached only if the recycler id exists in the layout. The click
            // listeners above are registered either way.
            it.adapter = videoAdapter
        }
    }

    private fun initImagesRecycler() {
        imagesAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                // Editable mode opens the picture selector, while read-only mode opens a
                // full-screen preview of the same items.
                if (imagesAdapter.canEdit) {
                    val intent = Intent(this@StoreHouseTaskInConfirmActivity, AppSelectPictureActivity::class.java)

                    intent.putExtra("type", AppSelectPictureMode.STORE_HOUSE_IN_IMAGE)
                    intent.putExtra("title", getString(R.string.bsc_in_picture))
                    intent.putExtra("data", imagesAdapter.getData() as Serializable)

                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                var picturesData: Any? = null
                                picturesData = data.getSerializableExtra("result")
                                if (picturesData != null) {
                                    // Unchecked cast. If the selector returned any other
                                    // Serializable, the failure would surface only when elements
                                    // are read as ViewModel.
                                    val models = picturesData as List<AppSelectPictureLeftAdapter.ViewModel>
                                    imagesAdapter.clearData()
                                    val data = arrayListOf<AppPictureItemEntity>()
                                    models.forEach {
                                        imagesAdapter.addItem(AppPictureItemEntity().apply {
                                            this.fileName = it.filePath
                                            this.filePath = it.filePath
                                            this.filePathNet = it.filePathNet
                                        })
                                    }
                                }
                            }
                        }
                    })

                } else {
                    // The preview list is built from each item's network path in adapter order, so
                    // the tapped position indexes the same picture in the preview.
                    val photos = ArrayList<String>()
                    imagesAdapter.getData().forEach {
                        photos.add(it.filePathNet)
                    }
                    ImagePreviewActivity.start(this@StoreHouseTaskInConfirmActivity, photos, position);
                }

            }
        })

        imagesAdapter?.setOnChildClickListener(R.id.item_selector_picture_delete_btn, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                imagesAdapter.removeItem(position)
            }
        })
        findViewById<RecyclerView>(R.id.sh_task_in_confirm_picture_recycler_view)?.let {
            // Same non-scrolling three-column grid as the video list.
            it.layoutManager = object : GridLayoutManager(this@StoreHouseTaskInConfirmActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return !super.canScrollVertically()
                }
            }
            it.adapter = imagesAdapter
        }
    }

    override fun initData() {
        // Cast to a nullable type, so a missing extra yields null rather than an exception.
        boxVehicle = getSerializable(INTENT_KEY_BOX_VEHICLE) as ShReleaseAddInApi.BoxVehicleList?
        boxVehicle?.let {
            boxNoTv?.text = it.boxNo
            carNoTv?.text = it.licensePlate
            // Maps the one-letter status code to a string resource and a text color; for example,
            // "F" shows the bsc_in_ed text.
            when (it.boxVehicleStatus) {
                "W" -> {
                    boxStatusTv?.text = getString(R.string.bsc_wait_in)
                    boxStatusTv?.setTextColor(Color.parseColor("#FA6400"))
                }
                "F" -> {
                    boxStatusTv?.text = getString(R.string.bsc_in_ed)
                    boxStatusTv?.setTextColor(Color.parseColor("#666666"))
                }
                "C" -> {
                    boxStatusTv?.text = getString(R.string.bsc_wait_verify)
                    boxStatusTv?.setTextColor(Color.parseColor("#1B68FA"))
                }

                else -> {
                    // An unknown or null code only blanks the text and leaves the view's previous
                    // color in place.
                    boxStatusTv?.text = ""
                }
            }
        }
    }

}
