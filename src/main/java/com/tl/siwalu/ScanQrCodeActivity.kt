/*
 * A camera screen that decodes only QR codes inside a centred region and returns the first decoded
 * text to the caller as an activity result. initCameraScan wires the back button, vibration, auto
 * zoom and the analyzer configuration. onScanResultCallback then stops further analysis, sets
 * RESULT_OK with the text under INTENT_KEY_DATA, and closes the screen.
 */
package com.tl.siwalu

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.Result
import com.king.zxing.CaptureActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer

class ScanQrCodeActivity : CaptureActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qrcode
    }

    override fun initCameraScan() {
        // The base setup runs before the scanner returned by getCameraScan() is configured below.
        super.initCameraScan()

        findViewById<AppCompatImageView>(R.id.scan_qrcode_back_image_view).setOnClickListener {
            finish()
        }

        // With full-area scanning off, a ratio of 0.8 and both offsets at 0, recognition uses a
        // centred rectangle 80% the size of the preview.
        val config = DecodeConfig()
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false) //设置是否全区域识别
            .setAreaRectRatio(0.8f) //设置识别区域比例，设置的比例最终会在预览区域裁剪基于此比例的一个矩形进行扫码识别
            .setAreaRectVerticalOffset(0) //设置识别区域垂直方向偏移量，为负值表示区域靠近屏幕上方，为正值表示区域靠近屏幕下方
            .setAreaRectHorizontalOffset(0) //设置识别区域水平方向偏移量，为负值表示区域靠近屏幕左边，为正值表示区域靠近屏幕右边

        //设置震动
        getCameraScan().setVibrate(true)
        //设置自动缩放
        getCameraScan().setNeedAutoZoom(true)
        getCameraScan().setAnalyzer(MultiFormatAnalyzer(config))

    }

    override fun onScanResultFailure() {
        super.onScanResultFailure()
    }

    /**
     * When result is null no result is set, so the caller receives Android's default canceled
     * result; in both cases the screen finishes.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        // 设置为 false，表示直接返回数据
        getCameraScan().setAnalyzeImage(false);
        // 返回数据
        if (result != null) {
            val intent = Intent().apply {
                putExtra(INTENT_KEY_DATA, result.text.toString())
            }
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
        return false
    }

    companion object {
        /**
         * Extra key under which the decoded text is returned to the caller.
         */
        const val INTENT_KEY_DATA = "data"
    }

}
