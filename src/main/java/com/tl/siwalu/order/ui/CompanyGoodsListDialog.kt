/*
 * Shows a bottom-sliding dialog that lists a company's goods page by page and hands the tapped
 * item back to the caller. Builder owns the views, an adapter and the current goods id. Nothing
 * loads until setGoodsId gets a non-empty id; each request then appends one page to the adapter
 * and moves its pageNumber on. Pull-to-refresh and load-more both re-enter setGoodsId with the
 * stored id, so paging state lives only in the adapter.
 */
package com.tl.siwalu.order.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.CompanyGoodsListApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class CompanyGoodsListDialog {

  class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
    StatusAction,
    BaseAdapter.OnItemClickListener {

    private var onListener: OnListener? = null

    /**
     * Lazily looked up, so the loading, empty and complete states that StatusAction drives all use
     * this view through getStatusLayout.
     */
    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.company_goods_status_layout) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.company_goods_refresh_layout) }
    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.company_goods_list_recycer) }

    private val footerView: View by lazy { LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null) }

    private val adapter: Adapter by lazy { Adapter() }
    /**
     * Kept so the refresh and load-more callbacks can reissue the request; starts empty, which
     * makes setGoodsId skip the request.
     */
    private var goodsId: String? = ""

    /**
     * When true, both a plain click and an item pick close the dialog; setAutoDismiss(false) keeps
     * it open.
     */
    private var autoDismiss = true

    init {
      setContentView(R.layout.dialog_company_goods)

      // The status layout stays in loading until a request ends; if setGoodsId never gets a
      // non-empty id, it never leaves this state.
      showLoading()
      setAnimStyle(AnimAction.ANIM_BOTTOM)
      setGravity(Gravity.BOTTOM)

      val ll = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      )
      ll.setMargins(0, 20, 0, 20)
      footerView.layoutParams = ll
      refreshLayout?.setEnableLoadMore(true)


      // Refresh restarts paging: the list is cleared, load-more is turned off so it cannot
      // overlap, and the page goes back to REQUEST_PAGE_START. onEnd turns load-more back on
      // afterwards.
      refreshLayout?.setOnRefreshListener {
        adapter.clearData()
        refreshLayout?.setEnableLoadMore(false)
        adapter.pageNumber = AppObject.REQUEST_PAGE_START
        setGoodsId(goodsId)
      }
      // Load-more sends the same id again; adapter.pageNumber has already been advanced by the
      // last successful page.
      refreshLayout?.setOnLoadMoreListener {
        setGoodsId(goodsId)
      }

      adapter.onItemClickListener = this

      recyclerView?.setAdapter(adapter)
    }

    @SingleClick
    override fun onClick(view: View) {
      if (autoDismiss)
        dismiss()
    }

    fun setListener(listener: OnListener): Builder = apply {
      this.onListener = listener
    }

    fun setAutoDismiss(dismiss: Boolean): Builder = apply {
      this.autoDismiss = dismiss
    }

    /**
     * Stores the id and, only when it is non-null and non-empty, posts a request for the adapter's
     * current page. The request is tied to the activity lifecycle. Results are appended, never
     * replaced, so a new id on a non-empty list adds to it unless a refresh cleared it first.
     */
    fun setGoodsId(id: String?): Builder = apply {
      goodsId = id
      if (!id.isNullOrEmpty()) {
        EasyHttp.post(ActivityLifecycle(activity))
          .api(CompanyGoodsListApi().apply { page = adapter.pageNumber })
          .request(object : OnHttpListener<HttpData<List<CompanyGoodsListApi.Bean>>> {
            override fun onStart(call: Call) {
              showLoading()
            }

            override fun onSucceed(result: HttpData<List<CompanyGoodsListApi.Bean>>?) {
              // A page with fewer than 30 items is the last one
              adapter.isLastPage = (result?.data?.size ?: 0) < AppObject.REQUEST_SIZE
              // The page only moves forward when data came back. A null body leaves pageNumber as
              // it was, so the next load-more asks for the same page again.
              result?.data?.let {
                adapter.addData(it.toMutableList())
                adapter.pageNumber = adapter.pageNumber + 1
              }
            }

            override fun onFail(e: Exception?) {
              ToastUtils.show(e?.message.toString())
            }

            // Runs after success or failure. It stops both spinners and allows load-more only
            // while the last page has not been reached. The empty state is chosen from the total
            // item count, so a failed later page still shows the items already loaded.
            override fun onEnd(call: Call) {
              refreshLayout?.finishRefresh()
              refreshLayout?.finishLoadMore()
              refreshLayout?.setEnableLoadMore(!adapter.isLastPage)

              if (adapter.count > 0) {
                showComplete()
              } else {
                showEmpty()
                statusLayout?.setRootBackgroundColor(Color.WHITE)
                statusLayout?.setHint("暂无可选商品")
              }
            }
          })
      }
    }

    override fun getStatusLayout(): StatusLayout? {
      return mStatusLayout
    }

    /**
     * The listener gets the item before the dialog closes, so the caller receives it even when
     * autoDismiss is on.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
      onListener?.onSelector(adapter.getItem(position))
      if (autoDismiss)
        dismiss()
    }

    inner class Adapter : AppAdapter<CompanyGoodsListApi.Bean>(context) {

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
      }

      inner class ViewHolder : AppViewHolder(R.layout.item_dialog_company_goods) {
        val imageView: AppCompatImageView? by lazy { findViewById(R.id.item_dialog_company_goods_image_view) }
        val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.item_dialog_company_goods_name_tv) }
        val hsTextView: AppCompatTextView? by lazy { findViewById(R.id.item_dialog_company_goods_hs_tv) }

        override fun onBindView(position: Int) {
          val item = getItem(position)

          // CenterCrop runs before RoundedCorners, so the corners are rounded on the
          // already-cropped square.
          GlideApp.with(context)
            .load(item.goodsPicNet)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(3)))
            .into(imageView!!)

          nameTextView?.text = item.goodsName
          hsTextView?.text = "HS编码：" + item.hsId
        }
      }
    }
  }

  /**
   * Callback for the goods item the user tapped in the list.
   */
  interface OnListener {
    fun onSelector(data: CompanyGoodsListApi.Bean)
  }
}
