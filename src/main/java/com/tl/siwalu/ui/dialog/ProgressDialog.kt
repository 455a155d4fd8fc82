/*
 * Builds a dialog that shows a progress bar with a percentage label, using the dialog_progress
 * layout on top of CommonDialog.Builder. Callers push values through setProgress. Tapping cancel
 * closes the dialog and then reports it to an optional listener.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick

class ProgressDialog {
    class Builder(context: Context) : CommonDialog.Builder<Builder>(context) {
        private var listener: OnListener? = null
        private val progressBar: ProgressBar? by lazy { findViewById(R.id.progress_view) }
        private val messageView: TextView? by lazy { findViewById(R.id.dialog_progress_tv) }

        init {
            setCustomView(R.layout.dialog_progress)
        }

        /**
         * Updates the bar and the label together, so 42 shows as "42%". The views are looked up
         * lazily and null-safely, and the builder is returned for chaining.
         */
        fun setProgress(progress: Int):Builder{
            progressBar?.progress = progress
            messageView?.text = "$progress%"
            return this
        }
        fun setListener(listener: OnListener?):Builder {
            this.listener=listener
            return this
        }
        @SingleClick
        override fun onClick(view: View) {
            when(view.id){
                R.id.tv_ui_cancel->{
                    // The dialog is dismissed before the listener runs, and the listener still
                    // receives that dialog instance.
                    autoDismiss()
                    listener?.onCancel(dialog)
                }
            }
        }
    }

    interface OnListener {
        /**
         * The empty default body lets implementers ignore cancel.
         */
        fun onCancel(dialog: BaseDialog){}
    }
}
