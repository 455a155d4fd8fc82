/*
 * Shows a license-plate input view whose on-screen keyboard is attached to the root layout, once
 * during setup and again on every tap of the plate view.
 */
package com.tl.siwalu.storehouse.ui.car

import android.view.View
import android.widget.RelativeLayout
import com.pxy.LicensePlateView
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity

/**
 * desc:车辆编辑
 */

class StoreHouseCarEditActivity : AppActivity() {
    /**
     * Lazily looked up; although nullable, initView and onClick force it with !!, so the layout
     * must contain this id.
     */
    private val rootView: RelativeLayout? by lazy { findViewById(R.id.store_house_car_edit_root_view) }

    private val carNoPlateView: LicensePlateView? by lazy { findViewById(R.id.store_house_car_no_plate_view) }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_car_edit
    }

    override fun initView() {
        carNoPlateView?.setInputListener(object : LicensePlateView.InputListener {
            override fun inputComplete(content: String?) {
            }

            override fun deleteContent() {
            }
        })
        carNoPlateView?.setKeyboardContainerLayout(rootView!!)
        // Routes plate-view clicks to onClick; the plate view must exist here.
        setOnClickListener(carNoPlateView!!.id)
    }

    @SingleClick
    override fun onClick(view: View) {
        val viewId = view.id
        // Each tap re-attaches the keyboard to the root layout.
        if (carNoPlateView != null && viewId == carNoPlateView?.id) {
            carNoPlateView?.setKeyboardContainerLayout(rootView!!)
        }

    }

    override fun initData() {
    }

}
