/*
 * Shows one fragment page per video passed in the launching intent, with a horizontal row of
 * position indicators below that follows the selected page. initView must run before initData,
 * because initData fills the pager adapter that initView creates. Selecting a page updates the
 * indicator adapter's selected index and rebinds every indicator. Tapping the root view closes the
 * screen.
 */
package com.tl.siwalu.trans_order.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.hjq.shape.view.ShapeTextView
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.TransOrderLine2MapApi

class TransOrderMapLineDetailActivity : AppActivity(),ViewPager.OnPageChangeListener {

    /**
     * Created in initView; until then, calls made through it with ?. are skipped.
     */
    private var pagerAdapter : FragmentPagerAdapter<AppFragment<*>>? = null

    private val videoList by lazy { mutableListOf<TransOrderLine2MapApi.Video>() }

    private val viewPager : ViewPager? by lazy { findViewById(R.id.trans_order_map_line_detail_view_pager) }

    private val positionAdapter by lazy { PositionAdapter() }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.trans_order_map_line_detail_root_view -> finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_trans_order_map_line_detail

    override fun initView() {

        pagerAdapter = FragmentPagerAdapter(this)
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)

        // The content view is registered too, but onClick has no branch for it, so clicks there do
        // nothing.
        setOnClickListener(R.id.trans_order_map_line_detail_root_view,R.id.trans_order_map_line_detail_content_view)

        initRecyclerView()
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView(){
        
        val recyclerView : RecyclerView? = findViewById(R.id.trans_order_map_line_detail_recycler)
        
        recyclerView?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)

        recyclerView?.adapter = positionAdapter
        
    }

    override fun initData() {

        // The extra must be a List of Video; when it is absent, the pager and indicators stay
        // empty.
        val serializableExtra = intent?.getSerializableExtra(INTENT_KEY_VIDEO_DATA)

        serializableExtra?.let {

            @Suppress("UNCHECKED_CAST")
            val data = serializableExtra as List<TransOrderLine2MapApi.Video>

            val positionArray = mutableListOf<String>()

            data.size.let { size ->

                if (size > 0) {
                    // Each video adds one fragment and one indicator entry, so their counts match:
                    // 3 videos give 3 pages and 3 dots.
                    for(i in 0 until  size){
                        pagerAdapter?.addFragment(TransOrderMapLineDetailFragment.newInstance(data[i]))

                        // The strings are never shown; they only set how many indicators there
                        // are.
                        positionArray.add("")

                    }
                }

            }

            positionAdapter.setData(positionArray.toMutableList())

            // Notifies once, after all fragments are added, so the pager picks up every page.
            pagerAdapter?.notifyDataSetChanged()

        }
        
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        positionAdapter.selectorPosition = position

        // Rebinds every indicator, so the previously selected dot is cleared as well as the new
        // one set.
        positionAdapter.notifyDataSetChanged()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    companion object {

        const val INTENT_KEY_VIDEO_DATA = "data"

    }


    inner class PositionAdapter : AppAdapter<String>(this@TransOrderMapLineDetailActivity) {

        /**
         * Starts at 0, so the first dot is selected before any page change.
         */
        var selectorPosition = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder : AppViewHolder(R.layout.item_circle_position) {
            private val view : ShapeTextView? by lazy { findViewById(R.id.item_circle_position_text_view) }

            override fun onBindView(position: Int) {
                // Only the indicator whose position equals selectorPosition is selected.
                view?.isSelected = selectorPosition == position
            }

        }

    }



}
