/*
 * Splash screen that waits two seconds and then sends the user on. On first launch it shows an
 * agreement dialog that cannot be dismissed; accepting opens FixGuideActivity and cancelling
 * closes the app screen. Otherwise it opens LoginActivity when no user info is stored, or opens
 * HomeActivity with HomeFragment after setting the Authorization header. The bars are hidden and
 * back presses are ignored.
 */
package com.tl.siwalu.ui.activity

import android.content.Intent
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyConfig
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.home.ui.HomeFragment
import com.tl.siwalu.login.ui.LoginActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.ui.dialog.AgreementByStartDialog

class SplashActivity : AppActivity() {

    override fun getLayoutId() = R.layout.splash_activity

    override fun initView() {

    }

    override fun initData() {
        postDelayed({
            if (UserInfoManager.isFirstEnterApp()){
                AgreementByStartDialog.Builder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .url("https://www-uat.app-site.example/gailan.html")
                        .onListener(object : AgreementByStartDialog.OnListener{
                            override fun agreement() {
                                startActivity(FixGuideActivity::class.java)
                                finish()
                            }

                            override fun onCancel() {
                                finish()
                            }

                        }).show()
            }else{
                // The value checked is the stored user info object, not a token string; null means
                // no logged-in user.
                val token = UserInfoManager.getUserInfo()
                if (token == null){
                    startActivity(LoginActivity::class.java)
                }else{
                    // The header goes into the global EasyHttp config before the home screen
                    // opens, so later requests carry it.
                    EasyConfig.getInstance().addHeader("Authorization", UserInfoManager.getAuthorization())
                    HomeActivity.start(context, HomeFragment::class.java)
                }
                // This finish covers only the returning-user path; on first launch the dialog
                // callbacks finish the screen instead.
                finish()
            }
        }, 2000)
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR)
    }

    /**
     * Left empty so back cannot leave the splash while the delayed routing is still pending.
     */
    override fun onBackPressed() {}

    override fun initActivity() {
        // 如果当前 Activity 不是任务栈中的根 Activity，且是从桌面图标启动的，就直接关闭
        if (!isTaskRoot) {
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN == intent.action
            ) {
                finish()
                return
            }
        }
        super.initActivity()

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
