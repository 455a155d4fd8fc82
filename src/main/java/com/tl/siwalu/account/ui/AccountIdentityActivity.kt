/*
 * Fills the identity-choice screen with the avatar, nickname and phone of the user held by
 * UserInfoManager, then sends the user on to create a company or to join one. initView reads that
 * user once; if it comes back null the header stays empty, but the buttons are still wired. Both
 * button ids are registered with setOnClickListener, so their taps reach onClick, which picks the
 * target screen by view id.
 */
package com.tl.siwalu.account.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.manager.UserInfoManager

/**
 * describe: 身份选择界面
 */
class AccountIdentityActivity: AppActivity() {

    /**
     * Looked up lazily on first access, so these views must not be touched before the content view
     * exists, or findViewById finds nothing.
     */
    private val userHeaderImageView by lazy { findViewById<AppCompatImageView>(R.id.account_identity_user_header_image_view) }
    private val userNickNameTextView by lazy { findViewById<AppCompatTextView>(R.id.account_identity_user_nick_name_text_view) }
    private val userPhoneTextView by lazy { findViewById<AppCompatTextView>(R.id.account_identity_user_phone_text_view) }

    override fun getLayoutId() = R.layout.activity_account_identity

    override fun initView() {
        val formUser = UserInfoManager.getUserInfo()
        formUser?.let {
            // The avatar is center-cropped to fill the view first and then cut to a circle, so a
            // non-square image becomes a full round avatar.
            GlideApp.with(this)
                .load(it.avatarNet)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(userHeaderImageView!!)

            userNickNameTextView?.text = it.nickname
            userPhoneTextView?.text = it.phone
        }

        setOnClickListener(R.id.account_identity_have_company_button, R.id.account_identity_enter_company_button)
    }

    override fun initData() {

    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.account_identity_have_company_button -> {
                // 没有企业（注册新企业）
                val intent = Intent(this, CreateCompanyActivity::class.java)
                // Passes 0 as the creation type, which CreateCompanyActivity reads back under its
                // own INTENT_KEY_TYPE key.
                intent.putExtra(CreateCompanyActivity.INTENT_KEY_TYPE, 0)
                startActivity(intent)
            }
            R.id.account_identity_enter_company_button -> {
                // 其他（加入企业）
                val intent = Intent(this, EnterCompanyActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
