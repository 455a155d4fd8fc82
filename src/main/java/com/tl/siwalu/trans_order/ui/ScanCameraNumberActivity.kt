/*
 * Scans a QR code holding a camera number and hands it, with the waybill id, to
 * InputCameraNumberActivity, which the input view also opens for manual entry. When that activity
 * comes back with RESULT_OK and a BindCameraInfo under INTENT_RESULT_DATA, the record is passed on
 * as this activity's own result and this activity finishes. Image analysis stops as soon as a code
 * is decoded and restarts whenever the launched activity returns, so one decoded code starts only
 * one launch. isOpenFlash mirrors the torch state and drives the flashlight icon and label.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.zxing.Result
import com.king.zxing.CaptureActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.tl.siwalu.R
import com.tl.siwalu.trans_order.entity.BindCameraInfo

/**
 * desc   : 绑定摄像头 扫码
 */
class ScanCameraNumberActivity : CaptureActivity() {

    /** 是否开启闪光灯 */
    private var isOpenFlash = false
    private val lightIv by lazy { findViewById<AppCompatImageView>(R.id.scan_camera_open_light_iv) }
    private val lightTv by lazy { findViewById<AppCompatTextView>(R.id.scan_camera_open_light_tv) }

    /** 运单id值 */
    private var orderId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_camera_number
    }

    override fun initCameraScan() {
        super.initCameraScan()
        // Read before any click or scan can use it; a missing extra is forwarded as an empty
        // string.
        orderId = intent?.getStringExtra(INTENT_KEY_ORDER_ID)
        findViewById<AppCompatImageView>(R.id.scan_qrcode_back_image_view).setOnClickListener { finish() }
        findViewById<View>(R.id.scan_camera_open_input_view).setOnClickListener {
            startActivity.launch(Intent(this, InputCameraNumberActivity::class.java)
                .apply { putExtra("id", orderId ?: "") })
        }
        // 开启闪光灯
        findViewById<View>(R.id.scan_camera_open_light_view).setOnClickListener {
            onClickFlashlight()
            isOpenFlash = !isOpenFlash
            if (isOpenFlash) {
                lightIv?.setImageResource(R.drawable.ic_scan_light_open)
                lightTv?.text = getString(R.string.close_light)
            } else {
                lightIv?.setImageResource(R.drawable.ic_scan_light_close)
                lightTv?.text = getString(R.string.open_light)
            }
        }
        // Decodes QR codes only, inside a centred frame sized at 0.8 of the preview with no
        // offset, rather than the full image.
        val decodeConfig = DecodeConfig()
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        cameraScan.setVibrate(true).setNeedAutoZoom(true).setAnalyzer(MultiFormatAnalyzer(decodeConfig))
    }

    override fun onStop() {
        super.onStop()
        // onClickFlashlight toggles the torch, so it is called only when the flag says the torch
        // is on; icon, label and flag are then reset so the next start shows the torch off.
        if (isOpenFlash) onClickFlashlight()
        lightIv?.setImageResource(R.drawable.ic_scan_light_close)
        lightTv?.text = getString(R.string.open_light)
        isOpenFlash = false
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // Stops analysis so later frames cannot launch the input screen again; returning true
        // tells CaptureActivity the result is already handled.
        cameraScan?.setAnalyzeImage(false)
        if (null != result) {
            startActivity.launch(Intent(this, InputCameraNumberActivity::class.java).apply {
                putExtra("cameraNumber", (result?.text?:""))
                putExtra("id", orderId ?: "")
            })
        }
        return true
    }

     //<editor-fold defaultstate="collapsed" desc="活动结果监听">

    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        getCameraScan().setAnalyzeImage(true)
        // Analysis has already resumed, so a cancelled or empty return just continues scanning;
        // only an OK result carrying the record closes this screen.
        if (result?.data != null && result.resultCode == Activity.RESULT_OK) {
            result.data?.getSerializableExtra(INTENT_RESULT_DATA)?.let { data ->
                val intent = Intent().apply { putExtra(INTENT_RESULT_DATA, (data as BindCameraInfo)) }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    //</editor-fold>

    companion object {
        const val INTENT_KEY_ORDER_ID = "orderId"

        const val INTENT_KEY_DATA = "data"

        const val INTENT_RESULT_DATA = "resultData"
    }

}
