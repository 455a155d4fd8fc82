/*
 * Shows a chat contact's profile and company details, taking the user id from the intent that
 * start builds. initView wires the info list and click targets, then initData fetches the profile
 * once through EasyHttp. The success callback fills the header views, appends five company rows to
 * infoAdapter and stores the bean in userInfo. onClick reads userInfo, so both click actions do
 * nothing until a successful response has set it.
 */
package com.tl.siwalu.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.user.UserFriendInfoApi
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity

class IMUserDetailActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_USER_ID = "userId"

        /**
         * Puts the user id under INTENT_KEY_USER_ID, the key initData later reads back.
         */
        fun start(
            context: Context,
            userId: String,
        ) {
            val intent = Intent(context, IMUserDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_USER_ID, userId)
            context.startActivity(intent)
        }
    }

    private var userId: String? = null
    /**
     * Stays null until a response with non-null data arrives; onClick treats null as having
     * nothing to open.
     */
    private var userInfo: UserFriendInfoApi.Bean? = null


    override fun getLayoutId() = R.layout.activity_im_user_detail

    private val headerIv by lazy { findViewById<AppCompatImageView>(R.id.im_user_detail_header_iv) }
    private val nameTv by lazy { findViewById<AppCompatTextView>(R.id.im_user_detail_name_tv) }
    private val phoneTv by lazy { findViewById<AppCompatTextView>(R.id.im_user_detail_phone_tv) }

    private val businessLicenseIv by lazy { findViewById<AppCompatImageView>(R.id.im_user_detail_business_license_iv) }

    private val infoAdapter by lazy { InfoAdapter() }

    override fun initView() {
        initBaseInfoRecycler()
        // The `!!` throws if the business license view is missing from the layout.
        setOnClickListener(businessLicenseIv!!.id, R.id.im_user_detail_send_msg_view)
    }

    override fun initData() {
        // Uses the same key that start stored the id under.
        userId = getString(INTENT_KEY_USER_ID)

        EasyHttp.post(this).api(UserFriendInfoApi().apply {
            this.userId = this@IMUserDetailActivity.userId
        }).request(object : HttpCallbackProxy<HttpData<UserFriendInfoApi.Bean>>(this) {
            override fun onHttpSuccess(result: HttpData<UserFriendInfoApi.Bean>?) {
                // A null result or null data skips everything, leaving the views blank and
                // userInfo null.
                result?.data?.let { data ->
                    GlideApp.with(this@IMUserDetailActivity)
                        .load(data.avatarNet)
                        .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                        .into(headerIv!!)
                    nameTv?.text = data.realName ?: ""
                    phoneTv?.text = data.phone ?: ""
                    // Set only after the name and phone are shown, and before the rows are added.
                    userInfo = data
                    // Rows appear in call order: creation time, credit code, address, legal
                    // person, phone. When usCompany is null, all five show an empty value with
                    // their labels still shown.
                    infoAdapter.addItem(
                        InfoViewModel(
                            getString(R.string.company_create_time),
                            data.usCompany?.createTime ?: ""
                        )
                    )
                    infoAdapter.addItem(
                        InfoViewModel(
                            getString(R.string.company_shtydm),
                            data.usCompany?.companyNo ?: ""
                        )
                    )
                    infoAdapter.addItem(
                        InfoViewModel(
                            getString(R.string.address),
                            data.usCompany?.address ?: ""
                        )
                    )
                    infoAdapter.addItem(
                        InfoViewModel(
                            getString(R.string.company_create_user),
                            data.usCompany?.legalPerson ?: ""
                        )
                    )
                    infoAdapter.addItem(
                        InfoViewModel(
                            getString(R.string.tel),
                            data.usCompany?.phone ?: ""
                        )
                    )
                    GlideApp.with(this@IMUserDetailActivity)
                        .load(data.usCompany?.businessLicenseNet)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                        .into(businessLicenseIv!!)
                }
            }
        })
    }

    @SingleClick
    override fun onClick(view: View) {
        val id = view.id
        if (id == businessLicenseIv?.id) {
            // A null or empty license URL opens no preview, so tapping before the data loads does
            // nothing.
            if (!userInfo?.usCompany?.businessLicenseNet.isNullOrEmpty()){
                ImagePreviewActivity.start(this, userInfo?.usCompany?.businessLicenseNet ?: "")
            }
        } else if (id == R.id.im_user_detail_send_msg_view) {
            // Chat opens only with a non-empty chatToken, which becomes the chatId of the bundle.
            if (!userInfo?.chatToken.isNullOrEmpty()){
                val param = Bundle()
                param.putInt("chatType", 1)
                param.putString("chatId", userInfo?.chatToken ?: "")
                param.putString("chatName", userInfo?.realName ?: "")
                param.putString("faceUrl", userInfo?.avatarNet ?: "")
                param.putBoolean("isTopChat", false)
                // Name and avatar fall back to empty strings when the profile lacks them.
                IMChatActivity.start(this, param, "")

            }
        }
    }

    private fun initBaseInfoRecycler() {
        findViewById<RecyclerView>(R.id.im_user_detail_info_recycler_view)?.let {
            // Vertical scrolling of the info list is disabled
            it.layoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    // A vertical LinearLayoutManager reports true by default, so negating it makes
                    // this return false.
                    return !super.canScrollVertically()
                }
            }
            it.adapter = infoAdapter
        }
    }

    /**
     * Holds one label/value row: left is the localized label, right is the value from the
     * response.
     */
    data class InfoViewModel(
        var left: String,
        var right: String
    )

    /**
     * Being an inner class, it uses the activity as its context.
     */
    inner class InfoAdapter : AppAdapter<InfoViewModel>(this@IMUserDetailActivity) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AppAdapter<InfoViewModel>.AppViewHolder {
            // Every row uses the same layout, so viewType is ignored.
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_im_user_detail_info) {
            private val leftTv by lazy {
                findViewById<AppCompatTextView>(R.id.im_user_detail_info_left_tv)
            }

            private val rightTv by lazy {
                findViewById<AppCompatTextView>(R.id.im_user_detail_info_right_tv)
            }


            /**
             * Fills the label and value views of the row at this position.
             */
            override fun onBindView(position: Int) {
                val item = getItem(position)
                leftTv?.text = item.left
                rightTv?.text = item.right
            }

        }

    }
}
