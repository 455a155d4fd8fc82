/*
 * Shows the state of one company application, passed in as a serialized QueryCompanyInfoApi.Bean,
 * and offers the follow-up actions. initView hides the operation area, and initData shows it again
 * once the bean is read. initData then fills the text fields and uses approveStatus to pick the
 * status colour, the button label, which buttons are visible and the isRefuse flag. onClick reads
 * isRefuse and companyData later: the operation button either resubmits the application or
 * withdraws it, each after a confirmation dialog. The create button opens CreateCompanyActivity.
 */
package com.tl.siwalu.account.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.EnterCompanyApi
import com.tl.siwalu.http.api.EnterCompanyBackApi
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog

class EnterCompanyDetailActivity : AppActivity() {

    companion object {
        /**
         * Extra key under which the caller puts the bean; only initData reads it.
         */
        val INTENT_KEY_DATA = "data"
    }

    /**
     * Every view is looked up on first access, so a missing ID only makes the `?.` updates do
     * nothing, except for the two buttons forced with `!!` in initView.
     */
    private val statusTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_identity_status_text_view) }
    private val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_name_text_view) }
    private val areaTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_area_text_view) }
    private val userTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_user_text_view) }
    private val workTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_work_text_view) }
    private val realNameTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_realname_text_view) }
    private val roleTextView: AppCompatTextView? by lazy { findViewById(R.id.enter_company_detail_role_text_view) }
    private val operationView: View? by lazy { findViewById(R.id.enter_company_detail_operation_view) }
    private val operationButton: AppCompatButton? by lazy { findViewById(R.id.enter_company_detail_operation_button) }
    private val createButton: AppCompatButton? by lazy { findViewById(R.id.enter_company_detail_create_button) }

    /**
     * Set only for approveStatus "3"; onClick uses it to choose between resubmitting and
     * withdrawing.
     */
    private var isRefuse = false

    /**
     * Keeps the bean after initData so the resubmit request can reuse its role, company and real
     * name.
     */
    var companyData: QueryCompanyInfoApi.Bean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_enter_company_detail
    }

    override fun initView() {
        // Stays hidden unless initData gets a bean, so the buttons never show without data to act
        // on.
        operationView?.visibility = View.GONE
        // The `!!` throws if either button is absent from the layout.
        setOnClickListener(operationButton!!.id, createButton!!.id)
    }

    override fun initData() {
        // The extra comes back as Serializable and is cast to the bean type here.
        val data = intent?.getSerializableExtra(INTENT_KEY_DATA) as QueryCompanyInfoApi.Bean
        companyData = data
        if (data != null) {
            operationView?.visibility = View.VISIBLE
            statusTextView?.text = data.approveStatusStr
            // For example, "3" gives a red-orange status, the label "重新申请" (reapply) and a visible
            // create button. "4" hides the whole operation area and colours the status green. Any
            // other value, such as "1", colours it blue and hides the create button, and the
            // operation button keeps its layout label and withdraws.
            when (data.approveStatus) {
                "3" -> {
                    isRefuse = true
                    operationButton?.text = "重新申请"
                    createButton?.visibility = View.VISIBLE
                    statusTextView?.setTextColor(Color.parseColor("#FD3A07"))
                }

                "4" -> {
                    operationView?.visibility = View.GONE
                    statusTextView?.setTextColor(Color.parseColor("#0CBA82"))
                }

                else -> {
                    createButton?.visibility = View.GONE
                    statusTextView?.setTextColor(Color.parseColor("#1B68FA"))
                }
            }
            // These fields are filled for every status, including "4" where the buttons are
            // hidden.
            nameTextView?.text = data?.company
            areaTextView?.text = data?.address
            userTextView?.text = data?.legalPerson
            workTextView?.text = data?.labelTypeStr
            realNameTextView?.text = data?.realName
            roleTextView?.text = data?.roleName
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // Branches match on view IDs; a view whose ID matches neither button is ignored.
            operationButton?.id -> {
                if (isRefuse) {
                    MessageDialog.Builder(this)
                        .setMessage("确认重新申请？")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                // The request is built again from the stored bean, so it repeats
                                // the role, company and real name of the refused application.
                                val api = EnterCompanyApi()
                                api.roleId = companyData?.roleId
                                api.companyId = companyData?.companyId
                                api.realName = companyData?.realName
                                EasyHttp.post(this@EnterCompanyDetailActivity)
                                    .api(api)
                                    .request(object : HttpCallback<HttpData<Any?>>(this@EnterCompanyDetailActivity) {

                                        override fun onSucceed(result: HttpData<Any?>) {
                                            TipsDialog.Builder(this@EnterCompanyDetailActivity)
                                                .setMessage("申请成功")
                                                .setIcon(R.drawable.tips_finish_ic)
                                                .show()
                                            // The two-second delay keeps the success tip visible
                                            // before the screen closes; on failure, the activity
                                            // stays open.
                                            postDelayed({
                                                finish()
                                            }, 2000)
                                        }
                                    })

                            }
                        })
                        .show()
                } else {
                    MessageDialog.Builder(this)
                        .setMessage("是否确认撤回申请")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                // Withdrawal sends a GET with no fields set here, unlike the
                                // resubmit POST.
                                EasyHttp.get(this@EnterCompanyDetailActivity)
                                    .api(EnterCompanyBackApi())
                                    .request(object : HttpCallback<HttpData<Any?>>(this@EnterCompanyDetailActivity) {
                                        override fun onSucceed(result: HttpData<Any?>) {
                                            TipsDialog.Builder(this@EnterCompanyDetailActivity)
                                                .setMessage("撤销成功")
                                                .setIcon(R.drawable.tips_finish_ic)
                                                .show()
                                            postDelayed({
                                                finish()
                                            }, 2000)
                                        }
                                    })

                            }
                        })
                        .show()

                }

            }

            createButton?.id -> {
                // Passes type 0 and leaves this activity on the back stack under the new screen.
                val intent = Intent(this, CreateCompanyActivity::class.java)
                intent.putExtra(CreateCompanyActivity.INTENT_KEY_TYPE, 0)
                startActivity(intent)
            }
        }
    }
}
