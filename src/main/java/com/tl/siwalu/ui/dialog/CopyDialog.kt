/*
 * Bottom-anchored dialog that only sets a fixed copy layout and a slide-from-bottom animation,
 * with no behaviour of its own.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R

class CopyDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        init {
            setContentView(R.layout.copy_dialog)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
        }

    }
}
