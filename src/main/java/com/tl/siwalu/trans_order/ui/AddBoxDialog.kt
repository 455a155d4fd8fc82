/*
 * A dialog built through a builder that lets the user pick a box type and a shipping company from
 * two spinners and set a count with minus/plus buttons or by typing. Callers load the spinners
 * with setBoxTypeList and setCompanies, then may call setData to preselect from an existing bean.
 * setData only searches lists that are already loaded, so it has to come after them. Selections
 * are kept as indices into the builder's own lists, and confirm hands those indices and the typed
 * count to OnListener, so the receiver must index the same lists it passed in.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.hjq.toast.ToastUtils
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.http.api.AllShipCompanyListApi
import com.tl.siwalu.http.api.GetAllBoxApi
import java.util.LinkedList
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

class AddBoxDialog {
    class Builder(context: Context) :
        BaseDialog.Builder<Builder>(context) {
        /**
         * Receives the confirmed choice; if it is unset, confirm still validates and dismisses.
         */
        private var listener: OnListener? = null
        private var autoDismiss = true
        /**
         * Views are resolved lazily, so they are only looked up after setContentView in init.
         */
        private val boxTypeSpinner: NiceSpinner? by lazy { findViewById(R.id.add_box_type_spinner) }
        private val companySpinner: NiceSpinner? by lazy { findViewById(R.id.add_box_company_spinner) }
        private val delCountBtn: View? by lazy { findViewById(R.id.add_box_del_count_btn) }
        private val countEditText: AppCompatEditText? by lazy { findViewById(R.id.add_box_count_et) }
        private val addCountBtn: View? by lazy { findViewById(R.id.add_box_add_count_btn) }
        /**
         * Entries here are in the same order as the spinner's names, so a spinner position is also
         * an index into this list.
         */
        private val boxTypes: MutableList<GetAllBoxApi.Bean> by lazy { mutableListOf() }
        private val shipCompanies: MutableList<AllShipCompanyListApi.Bean> by lazy { mutableListOf() }
        /**
         * -1 means nothing is selected. Confirm blocks a missing box type, but a company index of
         * -1 is passed on as is.
         */
        private var selectorBoxTypePosition: Int = -1
        private var selectorCompanyPosition: Int = -1

        init {

            setContentView(R.layout.dialog_add_box)
            setAnimStyle(0)
            setGravity(Gravity.CENTER)


            boxTypeSpinner?.setOnSpinnerItemSelectedListener(object :
                OnSpinnerItemSelectedListener {
                override fun onItemSelected(
                    parent: NiceSpinner?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The text is set by hand so the spinner shows the chosen name.
                    selectorBoxTypePosition = position
                    boxTypeSpinner?.text=boxTypes[position].boxName
                }

            })
            companySpinner?.setOnSpinnerItemSelectedListener(object :
                OnSpinnerItemSelectedListener {
                override fun onItemSelected(
                    parent: NiceSpinner?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectorCompanyPosition = position
                    companySpinner?.text=shipCompanies[position].shipCompanyName
                }

            })


            // The `!!` calls require the layout to contain both counter buttons, otherwise init
            // throws.
            setOnClickListener(delCountBtn!!.id, addCountBtn!!.id, R.id.tv_ui_cancel, R.id.tv_ui_confirm)

        }



        /**
         * Appends rather than replaces, so a second call duplicates entries in both the list and
         * the spinner. With two types loaded, the position becomes 0 and the first name is shown.
         */
        fun setBoxTypeList(datas: List<GetAllBoxApi.Bean>): Builder {
            boxTypes.addAll(datas)
            if (boxTypes.size > 0) {
                val names = LinkedList<String>()
                for (b in boxTypes) {
                    names.add(b.boxName)
                }
                boxTypeSpinner?.attachDataSource(names)
                selectorBoxTypePosition=0
                boxTypeSpinner?.text=names[0]
            }
            return this
        }


        /**
         * Works like setBoxTypeList for companies: it appends and preselects index 0.
         */
        fun setCompanies(datas: List<AllShipCompanyListApi.Bean>): Builder {
            shipCompanies.addAll(datas)
            if (shipCompanies.size > 0) {
                val names = LinkedList<String>()
                for (b in shipCompanies) {
                    names.add(b.shipCompanyName)
                }
                companySpinner?.attachDataSource(names)
                selectorCompanyPosition=0
                companySpinner?.text=names[0]
            }

            return this
        }

        /**
         * A null bean changes nothing. The loops do not break, so if ids repeat, the last match
         * wins. If nothing matches, the earlier selection stays, usually 0 from the setters.
         */
        fun setData(bean: GetAllBoxApi.Bean?): Builder{
            if (bean!=null){
                countEditText?.setText(bean._appCount.toString())

                    if (shipCompanies.isNotEmpty()){
                        for (i in 0 until shipCompanies.size){
                            // Companies are matched on the bean's _appSelectorCompanyId, while box
                            // types are matched on boxTypeId.
                            if (shipCompanies[i].shipCompanyId==bean._appSelectorCompanyId){
                                selectorCompanyPosition=i
                                companySpinner?.setText(shipCompanies[i].shipCompanyName)
                            }
                        }
                    }


                if (boxTypes.isNotEmpty()){
                    for (i in 0 until boxTypes.size){
                        if (boxTypes[i].boxTypeId==bean.boxTypeId){
                            selectorBoxTypePosition=i
                            boxTypeSpinner?.setText(boxTypes[i].boxName)
                        }
                    }
                }

            }


            return  this
        }

        override fun onClick(view: View) {
            if (view.id == R.id.tv_ui_cancel) {
                dismiss()
            } else if (view.id == R.id.tv_ui_confirm) {
                val countString = countEditText?.text.toString()
                // Only an empty count or the exact text "0" is rejected here.
                if (countString.isEmpty() || countString == "0") {
                    ToastUtils.show("数量必须大于0")
                    return
                }
                if (selectorBoxTypePosition==-1){
                    ToastUtils.show("请选择箱型")
                    return
                }

                // Indices are sent instead of beans, so the listener must look them up in its own
                // copies of the lists.
                listener?.onSelected(selectorBoxTypePosition, selectorCompanyPosition, countString.toInt())
                dismiss()
            } else if (view.id == delCountBtn!!.id) {
                // An empty field leaves the count unchanged.
                val countString = countEditText?.text.toString()
                if (countString.isEmpty()) {
                    return
                }

                var countInt = countString.toInt()
                // The count never goes below zero: 1 becomes 0, and 0 stays 0.
                if (countInt > 0) countInt--
                countEditText?.setText(countInt.toString())
            } else if (view.id == addCountBtn!!.id) {
                val countString = countEditText?.text.toString()
                if (countString.isEmpty()) {
                    return
                }

                var countInt = countString.toInt()

                // There is no upper bound: 3 becomes 4.
                countInt++
                countEditText?.setText(countInt.toString())
            }
        }

        fun setListener(listener: OnListener): Builder {
            this.listener = listener
            return this
        }
    }

    interface OnListener {
        /**
         * Called only on confirm, after both checks pass.
         */
        fun onSelected(boxPosition: Int, companyPosition: Int, count: Int)
        /**
         * Has an empty default body; the cancel button in this builder only dismisses and does not
         * call it.
         */
        fun onCancel(dialog: BaseDialog) {}
    }
}
