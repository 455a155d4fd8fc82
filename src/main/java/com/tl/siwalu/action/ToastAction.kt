/*
 * Interface whose default methods pass a string resource id, text or any value to ToastUtils.show.
 */
package com.tl.siwalu.action

import com.hjq.toast.ToastUtils

/**
 * desc   : 弹吐司意
 */
interface ToastAction {

    fun toast(id: Int) {
        ToastUtils.show(id)
    }

    fun toast(text: CharSequence?) {
        ToastUtils.show(text)
    }

    fun toast(any: Any?) {
        ToastUtils.show(any)
    }
}
