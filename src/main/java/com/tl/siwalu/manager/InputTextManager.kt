/*
 * Enables a main view (usually a submit button) only while every watched text field holds some
 * text, and keeps it in step as the user types.
 */
package com.tl.siwalu.manager

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

class InputTextManager private constructor() : TextWatcher {

    companion object {
        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)
    }

    private val views = ArrayList<TextView>()
    private var mainView: View? = null

    class Builder(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        private val views = ArrayList<TextView>()
        private var mainView: View? = null

        /** A null view is skipped. */
        fun addView(view: TextView?): Builder {
            view?.let { views.add(it) }
            return this
        }

        fun setMain(view: View): Builder {
            mainView = view
            return this
        }

        fun build(): InputTextManager {
            val manager = InputTextManager()
            manager.mainView = mainView
            manager.views.addAll(views)
            views.forEach { it.addTextChangedListener(manager) }
            manager.notifyChanged()
            return manager
        }
    }

    private fun notifyChanged() {
        mainView?.isEnabled = views.all { !it.text.isNullOrEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        notifyChanged()
    }
}
