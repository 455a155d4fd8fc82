/*
 * Drives the company screens end to end under Robolectric, against a fake server whose stored rows
 * the tests seed and then read back through `server.rows(path)`. A test logs in or starts a screen
 * directly, taps through the helpers below, and hands activity results back by hand with
 * `receiveResult`, because Robolectric records started intents instead of launching them. The
 * helpers build on each other: `mine()` reaches the "mine" tab, `myCompanyScreen()` taps the
 * company badge, and `company()` and `application()` seed certification and join rows. Rows must
 * be seeded before the badge is tapped, because the badge picks its target screen from the
 * server's state at the moment of the tap. Assertions check both on-screen text and the rows the
 * app wrote.
 */
package com.tl.siwalu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tl.siwalu.account.adapter.CompanyFilesAdapter
import com.tl.siwalu.account.ui.AccountIdentityActivity
import com.tl.siwalu.account.ui.CompanyDetailActivity
import com.tl.siwalu.account.ui.CreateCompanyActivity
import com.tl.siwalu.account.ui.EnterCompanyActivity
import com.tl.siwalu.account.ui.EnterCompanyDetailActivity
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter
import com.tl.siwalu.address.ui.AddCompanyAddressActivity
import com.tl.siwalu.address.ui.CompanyAddressListActivity
import com.tl.siwalu.address.ui.CompanyAddressSearchActivity
import com.tl.siwalu.address.ui.HarbourSelectorActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.adapter.MineItemOperationsAdapter
import com.tl.siwalu.mine.adapter.WorkChooseRightAdapter
import com.tl.siwalu.mine.ui.WorkChooseListActivity
import com.tl.siwalu.mine.ui.WorkRoleListActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.widget.layout.WrapRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** My company by its status, certification, joining, the company's details, staff, applications, addresses. */
class CompanyJobsTest : AppTest() {

    /** The screen an activity started, once it has started one. */
    private fun started(activity: Activity): Intent {
        // Peeking leaves the intent queued, so once the wait sees it, `next` can return it and the
        // non-null assertion holds.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return next(activity)!!
    }

    /** The dialog on screen that holds the view [id] (other dialogs, such as a new version's, may show meanwhile). */
    private fun dialogWith(id: Int): Dialog {
        // Waits for a showing dialog that contains the view, rather than the newest dialog, so an
        // unrelated dialog that pops up meanwhile is skipped; `last` then takes the most recent of
        // the matches.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    /** Hands a caller the result the screen it started ends with. */
    private fun returnTo(caller: Activity, request: Intent, callee: Activity) {
        // The result code and intent are only final once the callee has called finish, so a callee
        // that has not finished fails here instead of handing back a partial result.
        assertTrue(callee.isFinishing)
        // Robolectric does not route results between activities. The request must be the same
        // intent the caller started, so that the caller's request code matches it in
        // `onActivityResult`.
        shadowOf(caller).receiveResult(request, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    }

    /** Taps row [position] of a list once the list shows it. */
    private fun clickRow(list: RecyclerView, position: Int, childId: Int = 0) {
        // RecyclerView creates no view holders under Robolectric until it is measured and laid
        // out. Every poll forces a 1080×1920 layout so that newly loaded rows get holders. A
        // position that lies beyond that area never gets one, and the wait then times out.
        waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position) != null
        }
        // A `childId` of 0 taps the whole row; any other id taps that view inside the row, such as
        // a row's own button.
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == 0) row else row.findViewById(childId)).performClick()
    }

    /** The rows a list shows, less its footer. */
    private fun rows(list: WrapRecyclerView?): Int = (list?.adapter?.itemCount ?: 0) - (list?.footerViewsCount ?: 0)

    /** The user taps a picture slot: the app's picture screen opens the system picker, where a photo is picked. */
    private fun pickPicture(caller: Activity, name: String, fields: Map<String, String> = emptyMap()) {
        // The picture slot first starts the app's picture screen; `pickFromDevice` then answers it
        // with a photo whose `fields` travel with the picked image.
        waitFor { shadowOf(caller).peekNextStartedActivity() != null }
        pickFromDevice(caller, photo("$name.png", fields))
    }

    /** Home after a login, on the "mine" tab. */
    private fun mine(): HomeActivity {
        // The "mine" grid and the badge only exist once the login has put a user in place and Home
        // has fetched its menus.
        val home = start<HomeActivity>(login())
        // the "mine" grid is built from the menus Home fetches when the tab opens
        waitFor { server.requests().any { it.startsWith("user/api/usLabel/menu") } && AppObject.mineMenuRoles.any { it.menuCode == "ADDRESS" } }
        // Lets queued main-thread work run after the menus arrive, so the grid has been built
        // before the pager switches tabs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // Index 2 is the "mine" page of the home pager; the badge view is only inflated once that
        // page is shown.
        home.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        waitFor { home.findViewById<View>(R.id.mine_company_auth_image_view) != null }
        return home
    }

    /** The company badge on "mine" opens the screen of my company's status (after [arrange], once logged in). */
    private fun myCompanyScreen(arrange: () -> Unit = {}): Intent {
        // `arrange` runs after login, so seeding helpers can call `userId()`, which needs a
        // logged-in user.
        val home = mine()
        arrange()
        click(home, R.id.mine_company_auth_image_view)
        // Returns the routed intent without starting it, so each test can assert its target or
        // start it with the type it expects.
        return started(home)
    }

    /**
     * The non-null assertion throws if no user has logged in yet.
     */
    private fun userId() = UserInfoManager.getUserInfo()!!.userId

    /** A company as the certification stores it, reviewed by the back office (which the app has no screen for). */
    private fun company(userId: String, status: String, desc: String = ""): JsonObject = JsonParser.parseString(
        """{"companyId":"900","userId":"$userId","company":"上海申远贸易有限公司","companyNo":"91310115MA1H7X2K3Q","labelType":"OI-PR",
        "labelTypeStr":"生产企业","legalPerson":"王立","address":"上海市浦东新区","singleNo":"3122960ABC","businessTime":"2015-6-1",
        "roleId":"101","roleName":"企业管理员","approveStatus":"$status","approveDesc":"$desc","isBack":false,"isEdit":false,
        "usCompanySources":[{"type":"LI","url":"upload/li.png","urlNet":"${server.baseUrl()}siwalu-oss/upload/li.png"},
        {"type":"FT","url":"upload/ft.png","urlNet":"${server.baseUrl()}siwalu-oss/upload/ft.png"}]}"""
    ).asJsonObject.also { server.rows("user/api/ucCompany").add(it) }

    /** An application to join company 900, as the join job stores it. */
    private fun application(userId: String, status: String, name: String = "李娜", roleId: String = "102", roleName: String = "业务员") =
        JsonParser.parseString(
            """{"companyId":"900","userId":"$userId","realName":"$name","phone":"13700000001","roleId":"$roleId","roleName":"$roleName",
            "approveStatus":"$status","createTime":"2024-05-01 09:00:00"}"""
        ).asJsonObject.also { server.rows("user/api/ucCompany/join").add(it) }

    /**
     * One user, three server states, three targets. With no company the badge opens identity
     * selection. With the user's own certification in status "1" it opens the certification form
     * with type 1. With another user's approved company plus the user's own join application, it
     * opens the application detail.
     */
    @Test
    fun theBadgeOpensTheScreenOfMyCompanysStatus() {
        val home = mine()
        click(home, R.id.mine_company_auth_image_view)
        assertEquals(AccountIdentityActivity::class.java.name, started(home).component!!.className)
        company(userId(), "1")
        click(home, R.id.mine_company_auth_image_view)
        val create = started(home)
        assertEquals(CreateCompanyActivity::class.java.name, create.component!!.className)
        assertEquals(1, create.getIntExtra(CreateCompanyActivity.INTENT_KEY_TYPE, -1))
        // Clears the user's own certification first, because while it exists the badge would keep
        // opening the form instead of the application.
        server.rows("user/api/ucCompany").clear()
        company("77", "4")
        application(userId(), "4", "张伟")
        click(home, R.id.mine_company_auth_image_view)
        assertEquals(EnterCompanyDetailActivity::class.java.name, started(home).component!!.className)
    }

    /** Picks the industry and the role on the certification form. */
    private fun pickIndustryAndRole(form: CreateCompanyActivity) {
        // The industry and role pickers are separate screens started for a result; each result
        // must be handed back before the form shows the choice.
        click(form, R.id.create_company_work_view)
        val workRequest = started(form)
        val works = start<WorkChooseListActivity>(workRequest)
        val right = works.findViewById<RecyclerView>(R.id.work_choose_right_recycler_view)
        waitFor { (right.adapter?.itemCount ?: 0) > 0 }
        // Finds the row by its name; if no row is named 生产企业, `indexOfFirst` gives -1, and
        // `clickRow` then waits until it times out.
        clickRow(right, (right.adapter as WorkChooseRightAdapter).data.indexOfFirst { it.name == "生产企业" })
        returnTo(form, workRequest, works)
        assertEquals("生产企业", form.findViewById<TextView>(R.id.create_company_work_text_view).text.toString())
        click(form, R.id.create_company_role_view)
        val roleRequest = started(form)
        val roles = start<WorkRoleListActivity>(roleRequest)
        val list = roles.findViewById<RecyclerView>(R.id.work_role_list_recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Row 0 is the role the stored certification later carries as 企业管理员.
        clickRow(list, 0)
        returnTo(form, roleRequest, roles)
    }

    /**
     * Takes the full new-certification path: identity choice, form, industry and role, licence
     * picture, file upload, number, submit. It then checks the single stored row and the uploaded
     * objects.
     */
    @Test
    fun certifyANewCompanyWithTheLicenceAndFiles() {
        val identity = start<AccountIdentityActivity>(myCompanyScreen())
        click(identity, R.id.account_identity_have_company_button)
        val form = start<CreateCompanyActivity>(started(identity))
        pickIndustryAndRole(form)
        val files = form.findViewById<RecyclerView>(R.id.create_company_file_recycler_view)
        // The files list starts with one slot for a required file, before any picture has been
        // picked.
        waitFor { files.adapter!!.itemCount == 1 }
        click(form, R.id.create_company_yyzz_image_view)
        pickPicture(form, "licence", mapOf("companyName" to "上海申远贸易有限公司", "creditCode" to "91310115MA1H7X2K3Q",
            "businessAddress" to "上海市浦东新区", "legalPerson" to "王立", "RegistrationDate" to "2019年3月8日"))
        // the licence goes to the file store, then to the licence reader, which fills the form from it
        val name = form.findViewById<TextView>(R.id.create_company_name_edit_text)
        // The licence picture's fields come back through the licence reader; the name field
        // filling in shows that the read finished.
        waitFor { name.text.toString() == "上海申远贸易有限公司" }
        assertTrue(inWindow(row(files, 0)))
        // Tapping the file row opens the picture screen for the trade file.
        clickRow(files, 0)
        pickPicture(form, "trade")
        // A non-empty url on the row means the upload finished; submitting earlier would store the
        // file without its address.
        waitFor { (files.adapter as CompanyFilesAdapter).getItem(0).url.isNotEmpty() }
        type(form, R.id.create_company_no_edit_text, "3122960ABC")
        // the file shows at its set size: 提交审核 stays in reach below it
        val file = files.findViewById<ImageView>(R.id.item_create_company_license_image_view)
        // The picture must load within 96×64, and the submit button must still be on screen, or a
        // user could not reach it.
        assertTrue(loadedWithin(file, 96, 64))
        assertTrue(inWindow(form.findViewById(R.id.create_company_operation_button)))
        click(form, R.id.create_company_operation_button)
        waitFor { form.isFinishing }
        val stored = server.rows("user/api/ucCompany").single()
        // The registration date is read as "2019年3月8日" and stored as "2019-3-8": year, month and
        // day joined by dashes, with no zero padding.
        assertEquals(listOf("上海申远贸易有限公司", "91310115MA1H7X2K3Q", "上海市浦东新区", "王立", "2019-3-8"),
            listOf("company", "companyNo", "address", "legalPerson", "businessTime").map { stored.get(it).asString })
        assertEquals(userId(), stored.get("userId").asString)
        // Status "1" is the state in which the form later offers 撤回申请, the under-review state.
        assertEquals("1", stored.get("approveStatus").asString)
        assertEquals("生产企业", stored.get("labelTypeStr").asString)
        assertEquals("企业管理员", stored.get("roleName").asString)
        val sources = stored.getAsJsonArray("usCompanySources").map { it.asJsonObject }
        // The licence source is listed first and the trade file second; both urls must name
        // objects that actually reached the file store.
        assertEquals(listOf("LI", "FT"), sources.map { it.get("type").asString })
        assertNotNull(server.`object`(sources[0].get("url").asString))
        assertNotNull(server.`object`(sources[1].get("url").asString))
    }

    @Test
    fun theFormAsksForTheIndustryFirst() {
        // Started directly with type 0 and no picks, so the check runs on an empty industry.
        val form = start<CreateCompanyActivity>(Intent(RuntimeEnvironment.getApplication(), CreateCompanyActivity::class.java)
            .putExtra(CreateCompanyActivity.INTENT_KEY_TYPE, 0))
        type(form, R.id.create_company_name_edit_text, "上海申远贸易有限公司")
        click(form, R.id.create_company_operation_button)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("请选择行业", lastToast())
        // The validation stops the submit on the device: no add request reaches the server.
        assertTrue(server.requests().none { it.startsWith("user/api/ucCompany/add") })
    }

    /**
     * A certification in status "1" can be withdrawn. Confirming deletes the stored row, and the
     * next badge tap routes as if no company existed.
     */
    @Test
    fun withdrawACertificationUnderReview() {
        val home = mine()
        company(userId(), "1")
        click(home, R.id.mine_company_auth_image_view)
        val form = start<CreateCompanyActivity>(started(home))
        assertEquals("撤回申请", form.findViewById<TextView>(R.id.create_company_operation_button).text.toString())
        click(form, R.id.create_company_operation_button)
        // The confirm dialog is found by its confirm button, which also skips any other dialog on
        // screen.
        dialogWith(R.id.tv_ui_confirm).findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { form.isFinishing }
        assertTrue(server.rows("user/api/ucCompany").isEmpty())
        click(home, R.id.mine_company_auth_image_view)
        assertEquals(AccountIdentityActivity::class.java.name, started(home).component!!.className)
    }

    @Test
    fun aCertificationUnderReviewStillPreviewsItsStoredFile() {
        // The company is seeded inside `arrange`, after login, so that its `userId` is the
        // logged-in user's.
        val form = start<CreateCompanyActivity>(myCompanyScreen { company(userId(), "1") })
        val files = form.findViewById<RecyclerView>(R.id.create_company_file_recycler_view)
        // the required file types have come in and named the stored file's row
        waitFor { files.adapter!!.itemCount == 1 && (files.adapter as CompanyFilesAdapter).getItem(0).name.isNotEmpty() }
        clickRow(files, 0)
        val preview = next(form)
        assertEquals(ImagePreviewActivity::class.java.name, preview?.component?.className)
        // The preview gets the trade file's network url (`urlNet`), not its stored path, as a
        // one-item list.
        assertEquals(listOf(server.baseUrl() + "siwalu-oss/upload/ft.png"), preview!!.getStringArrayListExtra("imageList"))
    }

    @Test
    fun resubmitARefusedCertification() {
        // Status "3" with a reason shows that reason behind a fixed prefix, and the button first
        // offers to certify again.
        val form = start<CreateCompanyActivity>(myCompanyScreen { company(userId(), "3", "营业执照不清晰") })
        assertEquals("审核未通过原因：营业执照不清晰", form.findViewById<TextView>(R.id.create_company_failed_desc_text_view).text.toString())
        // The first tap only unlocks the form, so the same button then reads 提交审核.
        click(form, R.id.create_company_operation_button) // 重新认证
        assertEquals("提交审核", form.findViewById<TextView>(R.id.create_company_operation_button).text.toString())
        type(form, R.id.create_company_user_edit_text, "王敏")
        val files = form.findViewById<RecyclerView>(R.id.create_company_file_recycler_view)
        waitFor { files.adapter!!.itemCount == 1 }
        // the stored file keeps its address; the new picture's upload replaces it
        val storedUrl = (files.adapter as CompanyFilesAdapter).getItem(0).url
        clickRow(files, 0)
        pickPicture(form, "trade")
        waitFor { (files.adapter as CompanyFilesAdapter).getItem(0).url.let { it.isNotEmpty() && it != storedUrl } }
        click(form, R.id.create_company_operation_button)
        waitFor { form.isFinishing }
        val stored = server.rows("user/api/ucCompany").single()
        // Resubmitting puts the certification back to status "1" and stores the edited legal
        // person.
        assertEquals("1", stored.get("approveStatus").asString)
        assertEquals("王敏", stored.get("legalPerson").asString)
    }

    @Test
    fun applyToJoinACompany() {
        // Another user's approved company, so the search can find it and the logged-in user can
        // apply to it.
        company("77", "4")
        val identity = start<AccountIdentityActivity>(myCompanyScreen())
        click(identity, R.id.account_identity_enter_company_button)
        val enter = start<EnterCompanyActivity>(started(identity))
        // A partial name is enough for the search to return the one seeded company.
        type(enter, R.id.enter_company_search_name_edit_text, "申远")
        click(enter, R.id.enter_company_search_button)
        val list = enter.findViewById<RecyclerView>(R.id.enter_company_search_recycler_view)
        waitFor { list.adapter!!.itemCount == 1 }
        clickRow(list, 0)
        click(enter, R.id.enter_company_user_role_view)
        val roleRequest = started(enter)
        val roles = start<WorkRoleListActivity>(roleRequest)
        val roleList = roles.findViewById<RecyclerView>(R.id.work_role_list_recycler_view)
        waitFor { (roleList.adapter?.itemCount ?: 0) == 3 }
        // Position 1 of the three roles is stored as roleId "102" with the name 业务员.
        clickRow(roleList, 1) // 业务员
        returnTo(enter, roleRequest, roles)
        type(enter, R.id.enter_company_user_name_edit_view, "张伟")
        click(enter, R.id.enter_company_commit_button)
        // Committing opens the application detail right away; by then the join row is already
        // stored with status "1".
        val detail = started(enter)
        assertEquals(EnterCompanyDetailActivity::class.java.name, detail.component!!.className)
        val join = server.rows("user/api/ucCompany/join").single()
        assertEquals(listOf("900", "张伟", "102", "1"), listOf("companyId", "realName", "roleId", "approveStatus").map { join.get(it).asString })
        val screen = start<EnterCompanyDetailActivity>(detail)
        assertEquals("上海申远贸易有限公司", screen.findViewById<TextView>(R.id.enter_company_detail_name_text_view).text.toString())
        assertEquals("业务员", screen.findViewById<TextView>(R.id.enter_company_detail_role_text_view).text.toString())
    }

    @Test
    fun anApplicationNeedsACompanyPicked() {
        // No company has been picked, so the commit must stop before any join request.
        val enter = start<EnterCompanyActivity>(Intent(RuntimeEnvironment.getApplication(), EnterCompanyActivity::class.java))
        type(enter, R.id.enter_company_user_name_edit_view, "张伟")
        click(enter, R.id.enter_company_commit_button)
        waitFor { ShadowToast.getLatestToast() != null }
        // The toast is built from two string resources placed side by side.
        assertEquals(enter.getString(R.string.need_select_any) + enter.getString(R.string.company), lastToast())
        assertTrue(server.requests().none { it.startsWith("user/api/ucCompany/join") })
    }

    @Test
    fun withdrawAnApplication() {
        // An approved company of another user plus the user's own application in status "1" routes
        // the badge to the application detail.
        company("77", "4")
        val detail = start<EnterCompanyDetailActivity>(myCompanyScreen { application(userId(), "1", "张伟") })
        click(detail, R.id.enter_company_detail_operation_button)
        dialogWith(R.id.tv_ui_confirm).findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { detail.isFinishing }
        // Withdrawing removes the join row outright rather than changing its status.
        assertTrue(server.rows("user/api/ucCompany/join").isEmpty())
    }

    /**
     * A refused application (status "3") offers 重新申请. Confirming stores the same application back
     * in status "1", with its name and role unchanged.
     */
    @Test
    fun applyAgainAfterARefusal() {
        company("77", "4")
        val detail = start<EnterCompanyDetailActivity>(myCompanyScreen { application(userId(), "3", "张伟") })
        assertEquals("重新申请", detail.findViewById<TextView>(R.id.enter_company_detail_operation_button).text.toString())
        click(detail, R.id.enter_company_detail_operation_button)
        dialogWith(R.id.tv_ui_confirm).findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { detail.isFinishing }
        val join = server.rows("user/api/ucCompany/join").single()
        assertEquals(listOf("1", "张伟", "102"), listOf("approveStatus", "realName", "roleId").map { join.get(it).asString })
    }

    /** My approved company's detail screen, from the badge. */
    private fun myApprovedCompany(): CompanyDetailActivity {
        // The seeded status "4" company makes the badge open the company detail; the activity type
        // comes from the return type.
        return start(myCompanyScreen { company(userId(), "4") })
    }

    /**
     * The header shows the stored name and number. The files tab lists one qualification file, the
     * trade file, by its display name and network url.
     */
    @Test
    fun myCompanysDetailsAndQualificationFiles() {
        val detail = myApprovedCompany()
        assertEquals("上海申远贸易有限公司", detail.findViewById<TextView>(R.id.company_detail_name_text_view).text.toString())
        assertEquals("3122960ABC", detail.findViewById<TextView>(R.id.company_detail_no_text_view).text.toString())
        val files = detail.findViewById<RecyclerView>(R.id.f_company_files_recycler_view)
        waitFor { (files.adapter?.itemCount ?: 0) == 1 }
        val file = (files.adapter as CompanyFilesAdapter).getItem(0)
        assertEquals("对外贸易经营者备案登记表", file.name)
        assertEquals(server.baseUrl() + "siwalu-oss/upload/ft.png", file.urlNet)
    }

    @Test
    fun changeAnEmployeesRole() {
        val detail = myApprovedCompany()
        // An approved member (status "4") appears on the staff page, which is page 1 of the detail
        // pager.
        application("501", "4")
        detail.findViewById<ViewPager>(R.id.company_detail_view_pager).currentItem = 1
        // `rows` subtracts the footer, so a count of 1 means exactly one member row.
        waitFor { rows(detail.findViewById(R.id.enter_company_users_recycler_view)) == 1 }
        clickRow(detail.findViewById(R.id.enter_company_users_recycler_view), 0, R.id.item_enter_company_users_change_button)
        val dialog = dialogWith(R.id.company_users_change_role_spinner)
        dialog.findViewById<View>(R.id.company_users_change_role_spinner).performClick()
        // The role spinner opens a ListPopupWindow, which Robolectric tracks as the application's
        // latest popup.
        val roles = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.listView!!
        // Picks position 2, whose view and id are also 2; the stored result is roleId "103" named
        // 财务.
        roles.performItemClick(roles.adapter.getView(2, null, roles), 2, 2) // 财务
        dialog.findViewById<View>(R.id.tv_ui_confirm).performClick()
        // The role change is written to the member's join row after the dialog is confirmed.
        waitFor { server.rows("user/api/ucCompany/join").single().get("roleId").asString == "103" }
        assertEquals("财务", server.rows("user/api/ucCompany/join").single().get("roleName").asString)
    }

    @Test
    fun approveAnApplication() {
        val detail = myApprovedCompany()
        // A pending application (status "1") appears on the applications page, which is page 2.
        application("502", "1")
        detail.findViewById<ViewPager>(R.id.company_detail_view_pager).currentItem = 2
        waitFor { rows(detail.findViewById(R.id.apply_enter_company_recycler_view)) == 1 }
        clickRow(detail.findViewById(R.id.apply_enter_company_recycler_view), 0, R.id.item_enter_company_apply_button)
        val dialog = dialogWith(R.id.apply_user_enter_company_submit_btn)
        dialog.findViewById<View>(R.id.apply_user_enter_company_submit_btn).performClick()
        // Submitting with an empty remark only shows a toast and changes nothing.
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("请输入内容", lastToast())
        dialog.findViewById<EditText>(R.id.apply_user_enter_company_remark_et).setText("欢迎加入")
        dialog.findViewById<View>(R.id.apply_user_enter_company_submit_btn).performClick()
        // With a remark, approval sets the status to "4" and keeps the role the applicant asked
        // for.
        waitFor { server.rows("user/api/ucCompany/join").single().get("approveStatus").asString == "4" }
        assertEquals("102", server.rows("user/api/ucCompany/join").single().get("roleId").asString)
    }

    /** The address list, from the "mine" grid. */
    private fun addresses(): CompanyAddressListActivity {
        // The grid's items are read by label rather than by position, because the menu order comes
        // from the server.
        val home = mine()
        val grid = home.findViewById<RecyclerView>(R.id.mine_address_or_goods_or_im_view)
        val items = { (grid.adapter as MineItemOperationsAdapter).data.map { it.label } }
        waitFor { items().contains("地址管理") }
        val at = items().indexOf("地址管理")
        clickRow(grid, at)
        // The list screen is started from the intent the grid row fired.
        return start(started(home))
    }

    /**
     * Adds an address in the default country. The harbour is picked from that country's list and
     * the map point is handed back by hand. The region then comes from the server, and the single
     * stored row is checked.
     */
    @Test
    fun addAnAddressWithAHarbourAndAMapPoint() {
        val list = addresses()
        click(list, R.id.company_address_list_add_button)
        val addRequest = started(list)
        val add = start<AddCompanyAddressActivity>(addRequest)
        // The form is ready once the countries have been requested and the map section is visible,
        // which the default country brings up.
        waitFor { server.requests().any { it.startsWith("user/api/tsCountry/all") } && add.findViewById<View>(R.id.add_company_map_parent_view).visibility == View.VISIBLE }
        type(add, R.id.add_company_check_user_edit, "陈东")
        type(add, R.id.add_company_check_phone_edit, "13912345678")
        click(add, R.id.add_company_check_harbour_view)
        val harbourRequest = started(add)
        // The harbour selector is asked for harbours of country code "CN", the form's default.
        assertEquals("CN", harbourRequest.getStringExtra(HarbourSelectorActivity.INTENT_KEY_CODE))
        val harbours = start<HarbourSelectorActivity>(harbourRequest)
        val harbourList = harbours.findViewById<RecyclerView>(R.id.harbour_list_recycler_view)
        waitFor { harbourList.adapter!!.itemCount == 2 }
        // The first of the two harbours is the one stored as 上海港.
        clickRow(harbourList, 0)
        returnTo(add, harbourRequest, harbours)
        // the place search: Baidu's search is a plain stand-in here and finds nothing, so nothing can be picked
        click(add, R.id.add_company_address_search_view)
        val searchRequest = started(add)
        val search = start<CompanyAddressSearchActivity>(searchRequest)
        type(search, R.id.company_address_search_edit_text, "外高桥")
        click(search, R.id.company_address_search_complete_btn)
        // With no result to pick, completing the search only shows the select-address toast.
        assertEquals(search.getString(R.string.select_address), lastToast())
        // the point a user would pick there, handed back as the search screen hands it
        shadowOf(add).receiveResult(searchRequest, Activity.RESULT_OK, Intent().putExtra(CompanyAddressSearchActivity.INTENT_KEY_RESULT,
            CompanyAddressSearchAdapter.ViewModel("外高桥保税区", "上海市浦东新区基隆路6号", 31.35, 121.60, "")))
        // the point's region comes back from the server's reverse geocoding
        val region = AddCompanyAddressActivity::class.java.getDeclaredField("regionId").apply { isAccessible = true }
        // `regionId` is a private field read by reflection, so renaming it breaks this test. The
        // wait ends once reverse geocoding of the handed-back point has filled it.
        waitFor { region.get(add) == "310115" }
        click(add, R.id.add_company_address_commit_button)
        waitFor { add.isFinishing }
        val stored = server.rows("user/api/ucCompany/address").single()
        // `regionStr` joins the region's names with no separator, so the stored value starts with
        // the city's name twice.
        assertEquals(listOf("陈东", "310115", "上海市上海市浦东新区", "中国", "上海港", "上海市浦东新区基隆路6号"),
            listOf("linkName", "regionId", "regionStr", "countryName", "harbourName", "address").map { stored.get(it).asString })
        // Handing the add screen's result back makes the list reload and show the new row.
        returnTo(list, addRequest, add)
        val rows = list.findViewById<WrapRecyclerView>(R.id.company_address_recycler_view)
        waitFor { rows(rows) == 1 }
    }

    @Test
    fun aChinaAddressNeedsItsPointOnTheMap() {
        val list = addresses()
        click(list, R.id.company_address_list_add_button)
        val add = start<AddCompanyAddressActivity>(started(list))
        // Waits only for the countries, so no map point has been set when the commit is tapped.
        waitFor { server.requests().any { it.startsWith("user/api/tsCountry/all") } }
        type(add, R.id.add_company_check_user_edit, "陈东")
        type(add, R.id.add_company_check_phone_edit, "13912345678")
        type(add, R.id.add_company_check_detail_edit, "基隆路6号")
        click(add, R.id.add_company_address_commit_button)
        assertTrue(lastToast().startsWith("获取当前经纬度信息失败"))
        assertTrue(server.rows("user/api/ucCompany/address").isEmpty())
    }

    @Test
    fun editThenDeleteAnAddress() {
        server.rows("user/api/ucCompany/address").add(JsonParser.parseString(
            """{"companyAddressId":"800","linkName":"陈东","linkPhone":"13912345678","countryCode":"CN","countryName":"中国",
            "harbourId":"1","harbourName":"上海港","regionId":"310115","address":"上海市浦东新区基隆路6号","lat":"31.35","lng":"121.6"}"""
        ).asJsonObject)
        val list = addresses()
        val rows = list.findViewById<WrapRecyclerView>(R.id.company_address_recycler_view)
        waitFor { rows(rows) == 1 }
        // Tapping a row in normal mode opens it for editing, pre-filled from the stored row.
        clickRow(rows, 0)
        val editRequest = started(list)
        val edit = start<AddCompanyAddressActivity>(editRequest)
        waitFor { edit.findViewById<EditText>(R.id.add_company_check_user_edit).text.toString() == "陈东" }
        type(edit, R.id.add_company_check_phone_edit, "13800001111")
        click(edit, R.id.add_company_address_commit_button)
        waitFor { edit.isFinishing }
        // The edit updates the stored row in place rather than adding another one.
        assertEquals("13800001111", server.rows("user/api/ucCompany/address").single().get("linkPhone").asString)
        returnTo(list, editRequest, edit)
        waitFor { rows(rows) == 1 }
        // The title bar's 管理 button switches the list into manage mode, where a row tap selects
        // the row instead of opening it.
        list.titleBar!!.rightView.apply { assertEquals("管理", text.toString()) }.performClick()
        clickRow(rows, 0)
        click(list, R.id.company_address_list_del_button)
        dialogWith(R.id.tv_ui_confirm).findViewById<View>(R.id.tv_ui_confirm).performClick()
        // Deletion needs the confirm dialog. The row leaves the server first, and the list then
        // drops to zero rows.
        waitFor { server.rows("user/api/ucCompany/address").isEmpty() }
        waitFor { rows(rows) == 0 }
    }
}
