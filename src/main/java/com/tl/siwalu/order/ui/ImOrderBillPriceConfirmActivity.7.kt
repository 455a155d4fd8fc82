/*
 * Switches a price-confirmation screen between a read-only state and an editable state, and opens
 * pickers for a pricing period and an exchange. The editable state depends on the String field
 * type: showLabelsAndEnableViews grants some labels and inputs only when type equals "0", while
 * hideLabel hides and disables everything with no condition. type is read at call time, so it must
 * be set before showLabelsAndEnableViews runs. The exchange picker opens at once from a cached
 * list or first fetches the list over HTTP.
 */
package com.tl.siwalu.order.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.http.EasyHttp
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.sl.SlExchangeAllApi
import com.tl.siwalu.ui.dialog.StringSelectDialog

class ImOrderBillPriceConfirmActivity : AppActivity() {

    /**
     * Only ever compared with "0"; null or any other value counts as not "0", so the
     * type-dependent labels stay hidden and those inputs stay disabled.
     */
    private var type: String? = null

    /**
     * Every view is reached through a safe call, so a null view is skipped without error. Labels
     * and inputs with no condition become visible or enabled for any type.
     */
    private fun showLabelsAndEnableViews() {
        s_currencyMoneyLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_cuTypeLabel?.setVisibility(View.VISIBLE)
        s_cuDateLabel?.setVisibility(View.VISIBLE)
        s_cuExchangeLabel?.setVisibility(View.VISIBLE)
        s_agTypeLabel?.setVisibility(View.VISIBLE)
        s_agDateLabel?.setVisibility(View.VISIBLE)
        s_agExchangeLabel?.setVisibility(View.VISIBLE)
        s_auTypeLabel?.setVisibility(View.VISIBLE)
        s_auDateLabel?.setVisibility(View.VISIBLE)
        s_auExchangeLabel?.setVisibility(View.VISIBLE)
        s_sailingDateLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_costTypeLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_loadPortLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_unloadPortLabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_receiptSignDatelabel?.setVisibility(if (this.type == "0") View.VISIBLE else View.GONE)
        s_weightEt?.isEnabled = true
        s_pureWeightEt?.isEnabled = true
        s_receiptSignAddressEt?.isEnabled = true
        s_cuContentsEt?.isEnabled = true
        s_agContentsEt?.isEnabled = true
        s_auContentsEt?.isEnabled = true
        s_billLoadingEt?.isEnabled = this.type == "0"
        s_billNoEt?.isEnabled = true
        s_boatNameEt?.isEnabled = this.type == "0"
        s_contractNoEt?.isEnabled = this.type == "0"
        s_cuCoefficientEt?.isEnabled = this.type == "0"
        s_agCoefficientEt?.isEnabled = this.type == "0"
        s_auCoefficientEt?.isEnabled = this.type == "0"
        s_ourRefDealEt?.isEnabled = true
        s_priceDescEt?.isEnabled = true
        s_priceScaleEt?.isEnabled = true
        s_tcPriceEt?.isEnabled = this.type == "0"
        s_cuPortEt?.isEnabled = this.type == "0"
        s_agPortEt?.isEnabled = this.type == "0"
        s_auPortEt?.isEnabled = this.type == "0"
        s_sendAmountEt?.isEnabled = true
        // Only the first two children of each coefficient group are toggled; any further child
        // keeps its current enabled state.
        s_cuCoefficientRg?.getChildAt(0)?.isEnabled = this.type == "0"
        s_cuCoefficientRg?.getChildAt(1)?.isEnabled = this.type == "0"
        s_agCoefficientRg?.getChildAt(0)?.isEnabled = this.type == "0"
        s_agCoefficientRg?.getChildAt(1)?.isEnabled = this.type == "0"
        s_auCoefficientRg?.getChildAt(0)?.isEnabled = this.type == "0"
        s_auCoefficientRg?.getChildAt(1)?.isEnabled = this.type == "0"
    }




    /**
     * 8 is View.GONE, so each label leaves the layout. This undoes showLabelsAndEnableViews for
     * every view it touches, including those it enables only when type is "0".
     */
    private fun hideLabel() {
        s_currencyMoneyLabel?.setVisibility(8)
        s_cuTypeLabel?.setVisibility(8)
        s_cuDateLabel?.setVisibility(8)
        s_cuExchangeLabel?.setVisibility(8)
        s_agTypeLabel?.setVisibility(8)
        s_agDateLabel?.setVisibility(8)
        s_agExchangeLabel?.setVisibility(8)
        s_auTypeLabel?.setVisibility(8)
        s_auDateLabel?.setVisibility(8)
        s_auExchangeLabel?.setVisibility(8)
        s_sailingDateLabel?.setVisibility(8)
        s_costTypeLabel?.setVisibility(8)
        s_loadPortLabel?.setVisibility(8)
        s_unloadPortLabel?.setVisibility(8)
        s_receiptSignDatelabel?.setVisibility(8)
        s_weightEt?.isEnabled = false
        s_pureWeightEt?.isEnabled = false
        s_receiptSignAddressEt?.isEnabled = false
        s_cuContentsEt?.isEnabled = false
        s_agContentsEt?.isEnabled = false
        s_auContentsEt?.isEnabled = false
        s_billLoadingEt?.isEnabled = false
        s_billNoEt?.isEnabled = false
        s_boatNameEt?.isEnabled = false
        s_contractNoEt?.isEnabled = false
        s_cuCoefficientEt?.isEnabled = false
        s_agCoefficientEt?.isEnabled = false
        s_auCoefficientEt?.isEnabled = false
        s_ourRefDealEt?.isEnabled = false
        s_priceDescEt?.isEnabled = false
        s_priceScaleEt?.isEnabled = false
        s_tcPriceEt?.isEnabled = false
        s_cuPortEt?.isEnabled = false
        s_agPortEt?.isEnabled = false
        s_auPortEt?.isEnabled = false
        s_sendAmountEt?.isEnabled = false
        // Matches the two children enabled in showLabelsAndEnableViews; further children are left
        // as they are.
        s_cuCoefficientRg?.getChildAt(0)?.isEnabled = false
        s_cuCoefficientRg?.getChildAt(1)?.isEnabled = false
        s_agCoefficientRg?.getChildAt(0)?.isEnabled = false
        s_agCoefficientRg?.getChildAt(1)?.isEnabled = false
        s_auCoefficientRg?.getChildAt(0)?.isEnabled = false
        s_auCoefficientRg?.getChildAt(1)?.isEnabled = false
    }




    /**
     * Auto-dismiss closes the dialog after a pick. The entries are built in order from string
     * resources, average_price first and dian_price second. The choice goes to a listener that
     * also holds textView and this activity.
     */
    private fun selectSpecialType(textView: AppCompatTextView) {
        StringSelectDialog.Builder(this).setAutoDismiss(true).setTitle(getString(R.string.select_the_pricing_period)).setData(
            StringSelectDialog.BaseViewModel().apply {
                this.set_name(getString(R.string.average_price))
            },
            StringSelectDialog.BaseViewModel().apply {
                this.set_name(getString(R.string.dian_price))
            }
        ).setListener(SelectSpecialTypeListener(textView,this@ImOrderBillPriceConfirmActivity)).show()
    }

    /**
     * isNullOrEmpty treats an empty list like a missing one, so if allExchangeList is still empty
     * after a fetch, each call sends a new request.
     */
    private fun showExchange(textView: AppCompatTextView) {
        // Load the exchange list first when it hasn't been fetched yet
        if (this.allExchangeList.isNullOrEmpty()) {
            // The request is tied to this activity through EasyHttp.get(this), and textView is
            // handed to ShowExchangeListener along with it.
            EasyHttp.get(this).api(SlExchangeAllApi()).request(ShowExchangeListener(this, textView))
        } else {
            // A non-empty cached list means no network call is made and the dialog opens at once.
            showExchangeDialog(textView)
        }
    }

}
