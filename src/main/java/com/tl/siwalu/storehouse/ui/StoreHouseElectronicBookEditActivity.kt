/*
 * Lets the user either create a new electronic ledger book or edit an existing one, depending on
 * whether a serialized book bean came in with the intent. initData reads that bean and, when it is
 * present, fills the name, number and remark fields and switches the title to edit mode. The
 * confirm button checks the input, then posts either an edit request that carries the bean's
 * booksId or an add request without one. On success a tips dialog appears, and only its dismissal
 * sets RESULT_OK and finishes, so the caller sees the result only after the user closes the
 * dialog.
 */
package com.tl.siwalu.storehouse.ui

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.storehouse.ShBooksAddApi
import com.tl.siwalu.http.api.storehouse.ShBooksEditApi
import com.tl.siwalu.http.api.storehouse.ShBooksPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.widget.view.ClearEditText

class StoreHouseElectronicBookEditActivity : AppActivity() {

    companion object {
        const val INTENT_KEY_DATA = "data"
    }

    /**
     * Null means create mode; non-null means edit mode and supplies the booksId that is sent with
     * the edit request.
     */
    private var data: ShBooksPageApi.Bean? = null

    private val nameEt by lazy { findViewById<ClearEditText>(R.id.sh_electronic_book_edit_name_et) }

    private val noEt by lazy { findViewById<ClearEditText>(R.id.sh_electronic_book_edit_no_et) }

    private val remarkEt by lazy { findViewById<ClearEditText>(R.id.sh_electronic_book_edit_remark_et) }

    private val remarkCountTv by lazy { findViewById<AppCompatTextView>(R.id.sh_electronic_book_edit_remark_count_tv) }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_electronic_book_edit
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sh_electronic_book_edit_cancel_btn -> finish()
            R.id.sh_electronic_book_edit_confirm_btn -> {
                val name = nameEt?.text.toString()
                val no = noEt?.text.toString()
                val remark = remarkEt?.text.toString()
                // Name and number are required, but an empty remark is accepted.
                if (name.isEmpty() || no.isEmpty()) {
                    toast(getString(R.string.need_input_all))
                    return
                }
                // The watcher already trims typed text to 20 characters; the tip appends the
                // actual length, so a 23-character remark shows the tip followed by 23.
                if (remark.length > 20) {
                    toast(getString(R.string.remark_tip_max) + remark.length)
                    return
                }
                // Edit branch: it runs only when a bean was passed in, and it reuses that bean's
                // booksId so the server updates the existing record.
                data?.let {
                    EasyHttp.post(this)
                        .api(ShBooksEditApi().apply {
                            booksDesc = remark
                            booksName = name
                            booksNo = no
                            booksId = it.booksId
                        })
                        .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                            override fun onHttpSuccess(result: HttpData<Any>?) {
                                TipsDialog.Builder(this@StoreHouseElectronicBookEditActivity)
                                    .setIcon(R.drawable.tips_finish_ic)
                                    .setMessage(getString(R.string.changed_success))
                                    .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                        // Setting the result and finishing wait for the dialog to
                                        // close, so the success message stays visible until the
                                        // user closes it.
                                        override fun onDismiss(dialog: BaseDialog?) {
                                            setResult(RESULT_OK)
                                            finish()
                                        }
                                    })
                                    .show()
                            }
                        })
                } ?: let {
                    EasyHttp.post(this)
                        .api(ShBooksAddApi().apply {
                            booksDesc = remark
                            booksName = name
                            booksNo = no
                        })
                        .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                            override fun onHttpSuccess(result: HttpData<Any>?) {
                                TipsDialog.Builder(this@StoreHouseElectronicBookEditActivity)
                                    .setIcon(R.drawable.tips_finish_ic)
                                    .setMessage(getString(R.string.add_success))
                                    .addOnDismissListener(object : BaseDialog.OnDismissListener {
                                        override fun onDismiss(dialog: BaseDialog?) {
                                            setResult(RESULT_OK)
                                            finish()
                                        }
                                    })
                                    .show()
                            }
                        })
                }
            }

        }
    }

    override fun initView() {
        remarkEt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                // The counter shows the current length against the cap, for example "7/20".
                remarkCountTv?.text = "${text?.length ?: 0}/20"
                if ((text?.length ?: 0) > 20) {
                    // Calling setText here runs this watcher again, but the text is then exactly
                    // 20 characters, so it stops; pasting 25 characters keeps the first 20.
                    remarkEt?.setText(remarkEt.text.toString().substring(0, 20))
                    // Moves the caret to the end, because replacing the text would otherwise move
                    // the cursor.
                    remarkEt?.setSelection(remarkEt.text.toString().length)
                }
            }
        })
        setOnClickListener(
            R.id.sh_electronic_book_edit_cancel_btn,
            R.id.sh_electronic_book_edit_confirm_btn
        )
    }

    override fun initData() {
        // A missing extra gives null here, which leaves the screen in create mode.
        data = getSerializable(INTENT_KEY_DATA) as ShBooksPageApi.Bean?
        setTitle(getString(R.string.create_electronic_ledger_book))
        // The title is first set for creating and is only replaced when a bean exists; missing
        // fields on the bean become empty strings.
        data?.let {
            nameEt?.setText(it.booksName ?: "")
            noEt?.setText(it.booksNo ?: "")
            remarkEt?.setText(it.booksDesc ?: "")
            setTitle(getString(R.string.edit_electronic_ledger_book))
        }
    }
}
