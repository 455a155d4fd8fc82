/*
 * Shows a two-pane category picker: a left list of category names and a right two-column grid in
 * which each category's title row spans the full width and is followed by its child entries. One
 * WorkListApi response is flattened into both adapters and an ItemHeaderDecoration that reports
 * the category currently at the top of the grid. Tapping a left row scrolls the grid to that
 * category's title, and grid scrolling flows back through check() to highlight the matching left
 * row. Tapping a child entry returns it as the activity result. The fields rightIndex, rightMove
 * and isClickLeft carry state between the click, scroll and decoration callbacks.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.WorkListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.mine.adapter.WorkChooseLeftAdapter
import com.tl.siwalu.mine.adapter.WorkChooseRightAdapter
import com.tl.siwalu.other.ItemHeaderDecoration

class WorkChooseListActivity : AppActivity(), BaseAdapter.OnItemClickListener,
    ItemHeaderDecoration.CheckListener {

    private val leftRecyclerView by lazy { findViewById<RecyclerView>(R.id.work_choose_left_recycler_view) }
    private val rightRecyclerView by lazy { findViewById<RecyclerView>(R.id.work_choose_right_recycler_view) }
    private val leftAdapter by lazy { WorkChooseLeftAdapter(this) }
    private val rightAdapter by lazy { WorkChooseRightAdapter(this) }

    private val leftLlMnager by lazy { LinearLayoutManager(this) }
    private val rightGlMnager by lazy { GridLayoutManager(this, 2) }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_choose_list
    }


    override fun initView() {
        initLeftRecyclerView()
        initRightRecyclerView()
    }

    private fun initLeftRecyclerView(){
        with(leftAdapter){
            setOnItemClickListener(this@WorkChooseListActivity)
        }
        leftRecyclerView?.run {
            layoutManager = leftLlMnager
            adapter = leftAdapter
        }
    }

    private fun initRightRecyclerView(){
        with(rightAdapter){
            setOnItemClickListener(this@WorkChooseListActivity)
        }
        with(rightGlMnager){
            // Title rows take both spans, so each category starts on its own full-width line.
            // Children take one span each, so they sit two per line.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    val model = rightAdapter.getItem(position)
                    return if (model.isTitle) 2 else 1
                }
            }
        }

        rightRecyclerView?.run {
            layoutManager = rightGlMnager
            adapter = rightAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener(){

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // rightMove is set only when the target row was below the viewport.
                    // scrollToPosition then brings it into view, but not at the top. The row's
                    // child index is its adapter position minus the first visible position, and
                    // scrolling by that child's top aligns it. The flag is cleared first, so the
                    // correction runs once.
                    if (rightMove){
                        rightMove = false
                        val n: Int = rightIndex - rightGlMnager!!.findFirstVisibleItemPosition()
                        if (0 <= n && n < rightRecyclerView!!.getChildCount()) {
                            val top: Int = rightRecyclerView!!.getChildAt(n).top
                            rightRecyclerView!!.scrollBy(0, top)
                        }
                    }

                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Applies the same correction smoothly once scrolling settles. It runs only if
                    // onScrolled has not already used the pending flag.
                    if (rightMove && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        rightMove = false
                        val n: Int = rightIndex - rightGlMnager!!.findFirstVisibleItemPosition()
                        if (0 <= n && n < rightRecyclerView!!.getChildCount()) {
                            val top: Int = rightRecyclerView!!.getChildAt(n).top
                            rightRecyclerView!!.smoothScrollBy(0, top)
                        }
                    }
                }
            })
        }

    }

    override fun initData() {
        // The list request starts 200 ms after initData.
        postDelayed({
            requestList()
        },200)
    }

    @SingleClick
    override fun onClick(view: View) {
    }

    /**
     * Must stay in the same category order as the right rows, because setChecked derives row
     * offsets from each entry's children count.
     */
    internal var allData: MutableList<WorkListApi.Bean> = arrayListOf()

    private fun requestList(){
        EasyHttp.get(this)
            .api(WorkListApi())
            .request(object : HttpCallback<HttpData<List<WorkListApi.Bean>>>(this){
                override fun onSucceed(result: HttpData<List<WorkListApi.Bean>>?) {
                    val list = result?.data
                    // With no data, both lists stay empty and no decoration is added.
                    if (list == null)return
                    allData.addAll(list)
                    val leftData: MutableList<WorkChooseLeftAdapter.LeftModel> = arrayListOf()
                    val rightData: MutableList<WorkChooseRightAdapter.RightModel> = arrayListOf()

                    // The category index, as a string, is the tag carried by the title row and by
                    // every child row. setCurrentTag later selects a category by this tag. Child
                    // rows also carry their parent's name and type next to their own id and type.
                    for ((index, item) in list.withIndex()){
                        leftData.add(WorkChooseLeftAdapter.LeftModel(item.labelTypeName))
                        rightData.add(WorkChooseRightAdapter.RightModel(item.labelTypeName,
                            item.labelTypeName,item.labelType,true,
                            index.toString(),"",""))
                            item.children?.let {
                                for (secItem in it){
                                    rightData.add(
                                        WorkChooseRightAdapter.RightModel(secItem.labelTypeName,
                                            item.labelTypeName,item.labelType,false,
                                            index.toString(),secItem.labelId,secItem.labelType)
                                    )
                                }
                            }
                    }

                    rightDecoration = ItemHeaderDecoration(this@WorkChooseListActivity,rightData)
                    rightDecoration?.setMCheckListener(this@WorkChooseListActivity)
                    rightRecyclerView?.addItemDecoration(rightDecoration!!)

                    leftAdapter?.setData(leftData)
                    rightAdapter?.setData(rightData)

                }
            })

    }

    /**
     * Both adapters report clicks here. The RecyclerView's id tells the two lists apart.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        when(recyclerView?.id){
            leftRecyclerView?.id -> {
                isMoved = true
                targetPosition = position
                setChecked(position,true)
                // The flag is set only for a non-zero position. check() then ignores the next
                // decoration callback, which is caused by this programmatic scroll.
                isClickLeft = false
                if (position != 0){
                    isClickLeft = true
                }
            }
            rightRecyclerView?.id -> {
                val item:WorkChooseRightAdapter.RightModel = rightAdapter.getItem(position)
                // Title rows ignore clicks. Only child entries produce a result.
                if (!item.isTitle) {
                    val date = Intent()
                    date.putExtra(UserInfoActivity.INTENT_KEY_WORK,
                        WorkListApi.Model(item.titleType,item.titleName,item.id,item.name,item.labelType))
                    date.putExtra(WorkRoleListActivity.INTENT_NAME_KEY, item.name)
                    date.putExtra(WorkRoleListActivity.INTENT_PARENT_TYPE, item.labelType)
                    setResult(RESULT_OK,date)
                    finish()
                }
            }
            else -> {}
        }
    }

    /**
     * rightIndex is the right-list position of the title row being scrolled to. rightMove marks
     * that the scroll listener still has to align it to the top.
     */
    private var rightIndex = 0
    private var rightMove = false
    private var isMoved = false
    private var targetPosition = 0

    /**
     * Always highlights the left row and centres it. When isLeft is true, the grid is also
     * scrolled to the chosen category; otherwise only the decoration's current tag is updated.
     */
    private fun setChecked(position: Int, isLeft: Boolean){
        leftAdapter?.setCheckedPosition(position)

        if (isLeft){
            // Each earlier category adds one title row plus its children. For example, with
            // children sizes 3 and 2, position 1 gives n = 3 + 1 = 4, which is the title of the
            // second category.
            var n:Int = 0
            if (position > 0) {
                for (i in 0 until position) {
                    n += allData[i].children.size
                }
            }
            n += position
            changeRightData(n)
            rightDecoration?.setCurrentTag(targetPosition.toString())

        }else{
            if (isMoved){
                isMoved = false
            }
            rightDecoration?.setCurrentTag(position.toString())
        }
        moveToCenter(position)
    }

    private fun changeRightData(n: Int){
        rightIndex = n
        rightRecyclerView?.stopScroll()
        smoothMoveToPosition(n)
    }

    /**
     * Handles three cases by where row n lies relative to the visible range: above or at the first
     * visible row, inside the viewport, or below it.
     */
    private fun smoothMoveToPosition(n: Int){
        var allSize = 0
        allData.forEach { allSize += it.children.size + 1 }

        val firstItem: Int = rightGlMnager.findFirstVisibleItemPosition()
        val lastItem: Int = rightGlMnager.findLastVisibleItemPosition()

        // A target above the viewport lands at the top through scrollToPosition. If row 0 is
        // already shown whole at the top, there is nothing to move.
        if (n <= firstItem) {
            if (firstItem == 0 && (rightRecyclerView?.getChildAt(0)?.top ?: 0) >= 0)return
            rightRecyclerView?.scrollToPosition(n)
        }else if (n <= lastItem) {
            // When the last row is already visible, the list cannot scroll further, so nothing is
            // done.
            if (lastItem == allSize - 1)return
            val childAt: View? = rightRecyclerView?.getChildAt(n - firstItem)
            val top = childAt!!.top
            rightRecyclerView?.scrollBy(0,top)
        }else{
            // The row is only brought into view here. The scroll listener finishes by moving it to
            // the top.
            rightRecyclerView?.scrollToPosition(n)
            rightMove = true
        }

    }

    private fun moveToCenter(position: Int){
        val childAt: View? = leftRecyclerView!!.getChildAt(position - leftLlMnager!!.findFirstVisibleItemPosition())
        // the item may be scrolled out of view, then there is no child to center on
        if (childAt != null) {
            // Scrolls so that the row's top ends at mid-height. For example, a top of 600 in a
            // list 1000 tall gives a scroll of 100.
            val y = childAt.top - leftRecyclerView!!.getHeight() / 2
            leftRecyclerView?.smoothScrollBy(0, y)
        }
    }


    private var rightDecoration: ItemHeaderDecoration? = null

    private var isClickLeft = false
    /**
     * Called by the decoration. It is skipped once after a left click on a non-zero row. The flag
     * is then reset whether or not the call was skipped.
     */
    override fun check(position: Int, isScroll: Boolean) {
        if (!isClickLeft) {
            setChecked(position, isScroll)
        }
        isClickLeft = false
    }
}
