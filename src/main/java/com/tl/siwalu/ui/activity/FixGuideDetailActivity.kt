/*
 * Shows one of two guide images, picked by an int extra, in a view that can be panned but not
 * zoomed, with the image fitted to the screen width. start writes the extra, and initData reads it
 * to choose the title and image. initData then computes a starting scale and loads the image at
 * that scale. The enter button goes to the home screen when user info is present, or to login when
 * it is not, then closes both this activity and FixGuideActivity.
 */
package com.tl.siwalu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.hjq.http.EasyConfig
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.home.ui.HomeFragment
import com.tl.siwalu.login.ui.LoginActivity
import com.tl.siwalu.manager.ActivityManager
import com.tl.siwalu.manager.UserInfoManager

class FixGuideDetailActivity:AppActivity() {
    companion object {
        private const val INTENT_KEY_TYPE = "type"

        /**
         * A type of 0 selects the first title and image; any other value selects the second.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, FixGuideDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            context.startActivity(intent)
        }
    }
    private var type=0
    private val imageView: SubsamplingScaleImageView? by lazy { findViewById(R.id.fix_guide_detail_image_view) }
    override fun getLayoutId()= R.layout.activity_fix_guide_detail
    override fun initView() {
        imageView?.setPanEnabled(true)
        imageView?.setZoomEnabled(false)
        setOnClickListener(R.id.fix_guide_detail_enter_btn)
    }

    override fun initData() {
        var resouse=0
        type=getInt(INTENT_KEY_TYPE)
        if(type==0){
            setTitle(getString(R.string.ysjs_in))
            resouse= R.mipmap.ic_import_detail
        }else{
            setTitle(getString(R.string.nlgck))
            resouse= R.mipmap.ic_export_detail
        }
        val initScaleToFit = getInitImageScale(resouse)
        // The limit is always two above the fitted scale, so the starting scale is always allowed;
        // for example, a fit of 0.5 gives a limit of 2.5.
        imageView?.maxScale = 2F+initScaleToFit
        // Passing the fitted scale with centre point (0,0) and no rotation sets how the image
        // first appears, instead of the view's own default fit.
        imageView?.setImage(ImageSource.resource(resouse),ImageViewState(initScaleToFit,PointF(0F,0F),SubsamplingScaleImageView.ORIENTATION_0))
    }
    /**
     * The bitmap is decoded only to read its size, and every branch gives screen width divided by
     * image width; for example, a 720 px wide image that is taller than a 1080 px screen gets 1.5.
     * The scale stays 1 only when no branch matches, such as when the image width equals the
     * screen width.
     */
    private fun getInitImageScale(image: Int):Float {
        var scale = 1F
        val bitmap = BitmapFactory.decodeResource(this.resources, image)
        val wm = this.windowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        val dw = bitmap.width
        val dh = bitmap.height
        /*
         * 如果图片的宽或者高大于屏幕，则缩放至屏幕的宽
         */if (dw > width && dh <= height) {
            scale = width * 1.0f / dw
        }
        if (dw <= width && dh > height) {
            scale = width * 1.0f / dw
        }
        /*
         * 如果宽和高都大于屏幕，则按屏幕宽度缩放
         */if (dw > width && dh > height) {
            scale = width * 1.0f / dw
        }
        /*
         * 如果宽和高都小于屏幕，则放大至屏幕的宽
         */if (dw < width && dh < height) {
            scale = width * 1.0f / dw
        }
        return scale
    }
    @SingleClick
    override fun onClick(view: View) {
        if(view.id==R.id.fix_guide_detail_enter_btn){
            UserInfoManager.setFirstEnterApp(false)
            val userInfo = UserInfoManager.getUserInfo()
            if(userInfo!=null){
                // The header goes on the shared HTTP config before opening home, so later requests
                // from any screen carry it.
                EasyConfig.getInstance().addHeader("Authorization",UserInfoManager.getAuthorization())
                HomeActivity.start(getContext(),HomeFragment::class.java)
            }else{
                startActivity(LoginActivity::class.java)
            }
            // Closing FixGuideActivity together with this activity leaves neither guide screen
            // open.
            ActivityManager.getInstance().finishActivity(FixGuideActivity::class.java)
            finish()
        }
    }
}
