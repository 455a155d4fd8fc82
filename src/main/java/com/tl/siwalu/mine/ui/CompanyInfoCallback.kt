/*
 * Opens the next screen for MineFragment from a company-info response, based on the company's
 * approveStatus and whether the signed-in user created the company. Status "0" goes to identity
 * verification; other statuses pass the company bean along as an intent extra.
 */
package com.tl.siwalu.mine.ui

import android.content.Intent

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.account.ui.AccountIdentityActivity
import com.tl.siwalu.account.ui.CompanyDetailActivity
import com.tl.siwalu.account.ui.CreateCompanyActivity
import com.tl.siwalu.account.ui.EnterCompanyDetailActivity
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.model.HttpData

internal class CompanyInfoCallback(private val outer: MineFragment) :
  HttpCallback<HttpData<QueryCompanyInfoApi.Bean?>?>(outer) {

  override fun onSucceed(result: HttpData<QueryCompanyInfoApi.Bean?>?) {
    if (result == null) {
      return
    }
    // A response without data opens nothing.
    val data = result.data ?: return
    if (data.approveStatus == "0") {
      outer.attachActivity?.startActivity(AccountIdentityActivity::class.java)
    } else {
      //创建公司  企业详情
      val isCreateUser = (data.userId == outer.userInfo?.userId)
      // isCreateUser compares the bean's userId with the cached user's; with no cached user it
      // compares against null. Unlisted statuses only show a toast.
      when (data.approveStatus) {
        "1",
        "2",
        "3",
        "5",
        -> {
          if (isCreateUser) {
            val intent = Intent(outer.attachActivity, CreateCompanyActivity::class.java)
            // The status goes as an Int, e.g. "3" becomes 3; toInt cannot fail since only these
            // digit strings reach here.
            intent.putExtra(
              CreateCompanyActivity.INTENT_KEY_TYPE,
              data.approveStatus.toInt()
            )
            intent.putExtra(CreateCompanyActivity.INTENT_KEY_COMPANY_DATA, data)
            outer.startActivity(intent)
          } else {
            val intent = Intent(outer.attachActivity, EnterCompanyDetailActivity::class.java)
            intent.putExtra(EnterCompanyDetailActivity.INTENT_KEY_DATA, data)
            outer.startActivity(intent)
          }

        }
        "4" -> {
          // For status "4" the creator sees the company detail page; others get the enter-company
          // page.
          if (isCreateUser) {
            val intent = Intent(outer.attachActivity, CompanyDetailActivity::class.java)
            intent.putExtra(CompanyDetailActivity.INTENT_KEY_COMPANY_DATA, data)
            outer.startActivity(intent)
          } else {
            val intent = Intent(outer.attachActivity, EnterCompanyDetailActivity::class.java)
            intent.putExtra(EnterCompanyDetailActivity.INTENT_KEY_DATA, data)
            outer.startActivity(intent)
          }
        }
        else -> {
          outer.toast("未知状态")
        }
      }
    }
  }
}
