/*
 * Shows a list of image urls in a ViewPager2, one page each, with a "position of count" label.
 * start removes null and empty urls, clamps the start index and passes both through the intent.
 * initData hands the list to the adapter, jumps to the index without animation and shows the
 * label. After that, the page callback updates the label on each swipe. The callback is registered
 * in initView and removed again in onDestroy.
 */
package com.tl.siwalu.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp

/**
 * desc   : 查看大图：可左右滑动的图片和当前序号
 */
class ImagePreviewActivity : AppActivity() {

    companion object {

        private const val INTENT_KEY_IN_IMAGE_LIST = "imageList"
        private const val INTENT_KEY_IN_IMAGE_INDEX = "imageIndex"

        fun start(context: Context, url: String?) {
            // A single url becomes a one-item list at index 0, so a null or empty url opens
            // nothing.
            start(context, listOf(url), 0)
        }

        fun start(context: Context, urls: List<String?>, position: Int) {
            // 空地址不预览
            val images = ArrayList(urls.filter { !it.isNullOrEmpty() })
            if (images.isEmpty()) {
                return
            }
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, images)
            // Clamps to the filtered list. With two images, position 5 becomes 1 and -1 becomes 0.
            intent.putExtra(INTENT_KEY_IN_IMAGE_INDEX, position.coerceIn(0, images.size - 1))
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val viewPager: ViewPager2? by lazy { findViewById(R.id.image_preview_view_pager) }
    private val indexView: TextView? by lazy { findViewById(R.id.image_preview_index_text_view) }
    private val adapter: ImageAdapter by lazy { ImageAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun initView() {
        viewPager?.adapter = adapter
        viewPager?.registerOnPageChangeCallback(pageCallback)
    }

    override fun initData() {
        val images: ArrayList<String> = intent.getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST) ?: arrayListOf()
        adapter.setData(images)
        viewPager?.setCurrentItem(getInt(INTENT_KEY_IN_IMAGE_INDEX), false)
        // The label is read back from currentItem, so it matches the page actually shown.
        showIndex(viewPager?.currentItem ?: 0)
    }

    private fun showIndex(position: Int) {
        // position + 1 makes the label count from 1, e.g. "1/3" on the first of three pages.
        indexView?.text = getString(R.string.image_preview_index, position + 1, adapter.getCount())
    }

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            showIndex(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
    }

    private inner class ImageAdapter : AppAdapter<String>(this@ImagePreviewActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_image_preview) {

            private val imageView: ImageView? by lazy { findViewById(R.id.item_image_preview_image_view) }

            override fun onBindView(position: Int) {
                imageView?.let {
                    // fitCenter scales the whole image to fit inside the page without cropping.
                    GlideApp.with(this@ImagePreviewActivity)
                        .load(getItem(position))
                        .fitCenter()
                        .into(it)
                }
            }
        }
    }
}
