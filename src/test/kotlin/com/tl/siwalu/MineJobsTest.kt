/*
 * Drives the profile area of the app end to end under Robolectric against the in-process test
 * server inherited from AppTest: the profile tab and its counters, profile editing, vehicles, bank
 * card, feedback, driver licence, wallet withdrawals and bills, points records and exchange, the
 * message centre and the customer service call. Each test seeds or mutates the server's stored
 * rows, starts screens from the intents the previous screen fired, and hands child results back by
 * hand. The test then polls with waitFor until the UI or the server's rows and request log show
 * the expected state. The private helpers below share layout, tap and result plumbing so every
 * test follows the same start, act, wait and check order.
 */
package com.tl.siwalu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.siwalu.account.ui.WithdrawDepositActivity
import com.tl.siwalu.account.ui.WithdrawDepositBillActivity
import com.tl.siwalu.account.ui.WithdrawDepositBillDetailActivity
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.message.ui.MessageCenterActivity
import com.tl.siwalu.mine.adapter.MineItemOperationsAdapter
import com.tl.siwalu.mine.ui.CarInfoActivity
import com.tl.siwalu.mine.ui.CarListActivity
import com.tl.siwalu.mine.ui.CustomerServiceActivity
import com.tl.siwalu.mine.ui.DrivingLicenceInfoActivity
import com.tl.siwalu.mine.ui.HelpAndFeedbackActivity
import com.tl.siwalu.mine.ui.MineFragment
import com.tl.siwalu.mine.ui.MineInfoOperationActivity
import com.tl.siwalu.mine.ui.MySourceRecordActivity
import com.tl.siwalu.mine.ui.UserBankActivity
import com.tl.siwalu.mine.ui.UserInfoActivity
import com.tl.siwalu.mine.ui.WorkChooseListActivity
import com.tl.siwalu.mine.ui.WorkRoleListActivity
import com.tl.siwalu.score.ui.ScoreDetailActivity
import com.tl.siwalu.score.ui.ScoreExchangeActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.widget.layout.WrapRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The profile, its settings screens, vehicles, bank card, feedback, driver licence, wallet, points, messages, service call. */
class MineJobsTest : AppTest() {

    /**
     * The stored user row. single() throws unless the server holds exactly one user, so every test
     * assumes one logged-in account.
     */
    private fun user(): JsonObject = server.rows("user/api/user").single()

    /** Home after a login, showing the profile tab as the bottom bar's 我自己 does. */
    private fun mineTab(): Pair<HomeActivity, MineFragment> {
        // Logs in and opens home. Index 2 of the bottom navigation is the profile tab; the wait
        // below holds until its fragment is resumed. single() then fails if more than one
        // MineFragment is attached.
        val home = start<HomeActivity>(login())
        home.onNavigationItemSelected(2)
        waitFor { home.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        return home to home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    private fun settings(): MineInfoOperationActivity {
        // Home is started after login first so the session exists before the settings screen,
        // which is then started directly rather than from a tap.
        start<HomeActivity>(login())
        return start(MineInfoOperationActivity::class.java)
    }

    /** Lays a list out as a tall screen would show it. */
    private fun layOut(list: RecyclerView) {
        // Exact 1080×6000 specs make the list bind enough rows. findViewHolderForAdapterPosition
        // returns null for a row that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
    }

    /** Lays a list out and taps one of its rows. */
    private fun clickItem(list: RecyclerView, position: Int) {
        layOut(list)
        // The !! throws when the position is beyond the rows laid out, for instance when the
        // adapter has not loaded yet; callers wait for a row count first.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Hands a screen the result of a screen it started for a result. */
    private fun returnFrom(screen: Activity, started: Intent, child: Activity) {
        // Feeds the child's result code and result intent into the parent's onActivityResult. The
        // started intent must be the one the parent fired, or the shadow finds no matching
        // request.
        shadowOf(screen).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /**
     * The title bar's right view is the save or confirm button on these screens. The cast fails
     * for screens not built on AppActivity, and !! fails when there is no title bar.
     */
    private fun clickRight(activity: Activity) = (activity as AppActivity).getTitleBar()!!.rightView.performClick()

    /** The rows of a list (a WrapRecyclerView's footer is no row). */
    private fun count(list: RecyclerView) = (list.adapter?.itemCount ?: 0) - ((list as? WrapRecyclerView)?.footerViewsCount ?: 0)

    /**
     * Returns an empty list rather than null when no dialog exists or it is hidden, so waitFor
     * predicates can call contains() on every poll.
     */
    private fun dialogTexts() = dialog()?.takeIf { it.isShowing }?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    @Test
    fun theProfileShowsTheUserAndRefreshesItsCountersOnAPull() {
        val (home, mine) = mineTab()
        assertEquals(phone, home.findViewById<TextView>(R.id.mine_user_name_text_view).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.mine_driver_auth_image_view).visibility)
        val transport = home.findViewById<RecyclerView>(R.id.mine_transit_order_operation_recycler).adapter as MineItemOperationsAdapter
        // Both counters are first seen at zero, so the later rise can only come from the pull
        // below and not from the tab's first load.
        waitFor { transport.findItemByLabel("运输中")?.tip == "0" && home.findViewById<TextView>(R.id.mine_upload_video_all_count_text_view).text.toString() == "0" }
        // what other jobs stored meanwhile: a transport order on its way and a video adopted by a task
        server.rows("order/api/tsOrder").add(json("""{"tsOrderId":"1","transStatus":"6"}"""))
        server.rows("source/api/video").add(json("""{"sourceVideoId":"2","adoption":true,"createTime":"2024-01-01 08:00:00"}"""))
        val score = home.findViewById<TextView>(R.id.mine_score_total_text_view)
        // Waiting for the score's first text keeps the initial load from overwriting the value set
        // next.
        waitFor { score.text.toString() == "我的积分：0" }
        server.rows("user/api/user").single().getAsJsonObject("wallet").addProperty("score", 270)
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout)
        // Each poll either sees a pull in progress or starts one with autoRefresh, so pulls keep
        // happening until both the order tip and the 270 score are shown.
        waitFor { refresh.isRefreshing || refresh.autoRefresh(); transport.findItemByLabel("运输中")?.tip == "1" && score.text.toString() == "我的积分：270" }
        assertEquals("0", transport.findItemByLabel("待提交")!!.tip)
        waitFor { home.findViewById<TextView>(R.id.mine_upload_video_all_count_text_view).text.toString() == "1" }
        // One uploaded video that is adopted gives 1 of 1 used, shown as 100%.
        assertEquals("100%", home.findViewById<TextView>(R.id.mine_used_video_text_view).text.toString())
        // The video's createTime is not today, so today's upload count stays 0 while the total is
        // 1.
        assertEquals("0", home.findViewById<TextView>(R.id.mine_upload_video_today_count_text_view).text.toString())
        assertTrue(mine.isResumed)
        report("m1-profile", home)
    }

    @Test
    fun editTheProfile() {
        val (home, _) = mineTab()
        val settings = start(MineInfoOperationActivity::class.java)
        // Taps only record the intent; next() takes it and start() launches it. The same pattern
        // is used for every child screen below.
        click(settings, R.id.auth_list_base_info_view)
        val infoIntent = next(settings)!!
        val info = start<UserInfoActivity>(infoIntent)
        type(info, R.id.base_user_info_nikename_edit_text, "小王")
        type(info, R.id.base_user_info_name_edit_text, "王小明")
        click(info, R.id.base_user_info_sex_view)
        // Menu row 0 is 男, which is saved as gender "1" in the checks after saving.
        clickItem(dialog()!!.findViewById(R.id.rv_menu_list), 0)
        assertEquals("男", info.findViewById<TextView>(R.id.base_user_info_sex_text_view).text.toString())
        // industry, then a role of it
        click(info, R.id.base_user_info_work_view)
        val workIntent = next(info)!!
        val work = start<WorkChooseListActivity>(workIntent)
        val industries = work.findViewById<RecyclerView>(R.id.work_choose_right_recycler_view)
        // More than one row is needed because row 1 is tapped. That row is 货车司机, stored as
        // labelType TS-DR.
        waitFor { count(industries) > 1 }
        clickItem(industries, 1)
        // The chooser's result goes back into UserInfoActivity by hand; without it the work label
        // would stay empty and the role chooser would not know the industry.
        returnFrom(info, workIntent, work)
        assertEquals("货车司机", info.findViewById<TextView>(R.id.base_user_info_work_text_view).text.toString())
        click(info, R.id.base_user_info_role_view)
        val roleIntent = next(info)!!
        val role = start<WorkRoleListActivity>(roleIntent)
        val roles = role.findViewById<RecyclerView>(R.id.work_role_list_recycler_view)
        waitFor { count(roles) > 0 }
        // Role row 0 is 司机; its id 901 ends up first in the stored roleIds.
        clickItem(roles, 0)
        returnFrom(info, roleIntent, role)
        assertEquals("司机", info.findViewById<TextView>(R.id.base_user_info_role_text_view).text.toString())
        // avatar and a photo, uploaded to the server's bucket
        click(info, R.id.base_user_info_header_image_view)
        pickFromDevice(info, photo("avatar.png"))
        // The upload is done once the user info holds an object key under the "upload/" prefix
        // instead of a local path.
        waitFor { info.userInfo!!.avatar?.startsWith("upload/") == true }
        // the avatar keeps its size: the photos below it stay in reach
        val header = info.findViewById<ImageView>(R.id.base_user_info_header_image_view)
        assertTrue(loadedWithin(header, 48))
        assertTrue(inWindow(row(info.findViewById(R.id.base_user_info_photos_recycler_view), 0)))
        // Photo tile 0 is the add tile. After one pick the list holds the photo plus that tile,
        // hence the wait for 2.
        clickItem(info.findViewById(R.id.base_user_info_photos_recycler_view), 0)
        pickFromDevice(info, photo("work.png"))
        waitFor { count(info.findViewById<RecyclerView>(R.id.base_user_info_photos_recycler_view)) == 2 }
        // the picked photo is a thumbnail in its tile
        assertTrue(loadedWithin(row(info.findViewById(R.id.base_user_info_photos_recycler_view), 0).findViewById(R.id.item_add_image_view)))
        // The right title button saves. The screen then finishes with RESULT_OK, which is what
        // settings waits for.
        clickRight(info)
        waitFor { info.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        val stored = user()
        assertEquals("小王", stored.get("nickname").asString)
        assertEquals("王小明", stored.get("realName").asString)
        assertEquals("1", stored.get("gender").asString)
        assertEquals("TS-DR", stored.get("labelType").asString)
        assertEquals("901", stored.getAsJsonArray("roleIds")[0].asString)
        val avatar = stored.get("avatar").asString
        // The saved avatar key must name a non-empty object in the server's bucket, so the file
        // itself was uploaded, not just its name.
        assertTrue(server.`object`(avatar)!!.isNotEmpty())
        assertTrue(server.`object`(stored.getAsJsonArray("userAnnexList")[0].asJsonObject.get("annexUrl").asString)!!.isNotEmpty())
        // 我自己, pulled until an answer after the save is in, shows the saved industry and role, the avatar from its address
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout)
        // The profile tab builds the avatar address as the server base URL plus "siwalu-oss/" plus
        // the stored key. Matching that value proves a reply fetched after the save has been
        // applied.
        waitFor { refresh.isRefreshing || refresh.autoRefresh(); com.tl.siwalu.manager.UserInfoManager.getUserInfo()!!.avatarNet == server.baseUrl() + "siwalu-oss/" + avatar }
        val tags = home.findViewById<RecyclerView>(R.id.mine_work_recycler_view)
        // The tag list is laid out again on every poll because its rows are rebound when the
        // refreshed user arrives.
        waitFor { layOut(tags); visibleTexts(tags) == listOf("货车司机", "司机") }
        val avatarView = home.findViewById<ImageView>(R.id.mine_user_header_image_view)
        assertTrue(loadedWithin(avatarView, 48))
        report("m2-profile-after-edit", home)
    }

    @Test
    fun aNicknameIsNeeded() {
        val settings = settings()
        click(settings, R.id.auth_list_base_info_view)
        val info = start<UserInfoActivity>(next(settings)!!)
        // An empty nickname must stop the save before any request. The request log is checked for
        // the update path to prove nothing was sent.
        type(info, R.id.base_user_info_nikename_edit_text, "")
        clickRight(info)
        assertEquals("请填写昵称", lastToast())
        assertTrue(server.requests().none { it.startsWith("user/api/user/app/updateUserInfo") })
    }

    /** The vehicle list from the settings screen. */
    private fun vehicles(settings: MineInfoOperationActivity): CarListActivity {
        click(settings, R.id.auth_list_device_info_view)
        // The vehicle list is started from the intent the settings row fired.
        return start(next(settings)!!)
    }

    @Test
    fun deleteAVehicle() {
        val settings = settings()
        // The seeded vehicle carries the current user's id so the list query returns it.
        // approveStatus "4" is carried as stored.
        server.rows("user/api/vehicle").add(json("""{"vehicleId":"71","licensePlate":"豫A12345","vehicleName":"王小明","carType":"Q01","carTypeStr":"重型半挂牵引车","approveStatus":"4",
            "userId":"${user().get("userId").asString}"}"""))
        val cars = vehicles(settings)
        val list = cars.findViewById<RecyclerView>(R.id.car_Info_list_recycler_view)
        waitFor { count(list) == 1 }
        // The right title button is tapped before deleting. With no row selected, the delete
        // button is refused with a toast and nothing is sent.
        clickRight(cars)
        click(cars, R.id.car_info_del_car_button)
        assertEquals("请选择想要删除的车辆", lastToast())
        clickItem(list, 0)
        click(cars, R.id.car_info_del_car_button)
        // Deletion needs the confirm dialog. The toast is accepted from either the Robolectric
        // shadow or the shared lastToast helper.
        confirmDialog()
        waitFor { ShadowToast.getTextOfLatestToast() == "删除成功" || lastToast() == "删除成功" }
        assertTrue(server.rows("user/api/vehicle").isEmpty())
        // The list drops the row only after the server has deleted it.
        waitFor { count(list) == 0 }
    }

    @Test
    fun addAVehicleFromItsLicenceThenViewIt() {
        val settings = settings()
        val cars = vehicles(settings)
        click(cars, R.id.car_info_add_car_button)
        val addIntent = next(cars)!!
        val add = start<CarInfoActivity>(addIntent)
        // The add screen loads its dictionaries in two requests. Waiting for both before the
        // licence photo lets the recognized type text map to dictionary code Q01.
        waitFor { server.requests().count { it.startsWith("user/api/user/dict/list/byTypes") } == 2 }
        click(add, R.id.car_info_ocr_view)
        // The map attached to the photo is the recognition result the server returns for it. Its
        // plate and type fill the form below.
        pickFromDevice(add, photo("licence.png", mapOf(
            "licensePlateNumber" to "豫A12345", "vinCode" to "LFV2A21K0A3000001", "engineNumber" to "E123456",
            "address" to "河南省三门峡市", "useNature" to "货运", "owner" to "王小明", "vehicleType" to "重型半挂牵引车")))
        waitFor { add.findViewById<TextView>(R.id.car_info_car_no_text_view).text.toString() == "豫A12345" }
        assertEquals("重型半挂牵引车", add.findViewById<TextView>(R.id.car_info_car_type_text_view).text.toString())
        type(add, R.id.car_info_ton_type_text_view, "40")
        type(add, R.id.car_info_car_size_text_view, "13.7")
        type(add, R.id.car_info_transfer_no_text_view, "411200012345")
        // the licence's use (货运) is no economic type: it is asked for, and picked from the dictionary
        clickRight(add)
        assertEquals("请选择经济类型", lastToast())
        click(add, R.id.car_info_economic_type_view)
        // Dictionary row 0 is saved as economicType GT.
        clickItem(dialog()!!.findViewById(R.id.rv_menu_list), 0)
        clickRight(add)
        assertEquals("车头照片为必传项", lastToast())
        assertTrue(inWindow(row(add.findViewById(R.id.car_info_detail_photo_recycler_view), 0)))
        clickItem(add.findViewById(R.id.car_info_detail_photo_recycler_view), 0)
        pickFromDevice(add, photo("front.png"))
        // The photo adapter's data holds only picked photos, not the add tile, so one pick gives
        // 1.
        waitFor { add.photoAdapter.data.size == 1 }
        clickRight(add)
        waitFor { add.isFinishing }
        val stored = server.rows("user/api/vehicle").single()
        assertEquals("豫A12345", stored.get("licensePlate").asString)
        assertEquals("Q01", stored.get("carType").asString)
        assertEquals("GT", stored.get("economicType").asString)
        assertTrue(server.`object`(stored.getAsJsonArray("images")[0].asJsonObject.get("imgUrl").asString)!!.isNotEmpty())
        // the list reloads; a tap opens the vehicle to view
        returnFrom(cars, addIntent, add)
        val list = cars.findViewById<RecyclerView>(R.id.car_Info_list_recycler_view)
        waitFor { count(list) == 1 }
        clickItem(list, 0)
        val view = start<CarInfoActivity>(next(cars)!!)
        waitFor { view.findViewById<TextView>(R.id.car_info_car_no_text_view).text.toString() == "豫A12345" }
        assertEquals("重型半挂牵引车", view.findViewById<TextView>(R.id.car_info_car_type_text_view).text.toString())
        // Opened from the list, the vehicle shows its status image and has disabled fields, so it
        // is view-only.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.car_info_identity_status_image_view).visibility)
        assertTrue(!view.findViewById<View>(R.id.car_info_car_no_text_view).isEnabled)
    }

    @Test
    fun theCarTypeMenuListsEachTypeOnce() {
        val cars = vehicles(settings())
        click(cars, R.id.car_info_add_car_button)
        // A first add screen is opened and left open, then a second one. Each loads its two
        // dictionaries, giving 4 requests.
        start<CarInfoActivity>(next(cars)!!)
        click(cars, R.id.car_info_add_car_button)
        val add = start<CarInfoActivity>(next(cars)!!)
        waitFor { server.requests().count { it.startsWith("user/api/user/dict/list/byTypes") } == 4 }
        answered()
        click(add, R.id.car_info_detail_car_type_view)
        waitFor { dialogTexts().contains("重型半挂牵引车") }
        // The type must appear once even after the dictionaries were loaded twice; entries
        // accumulating across loads would make this 2.
        assertEquals(1, dialogTexts().count { it == "重型半挂牵引车" })
    }

    @Test
    fun saveTheBankCard() {
        val settings = settings()
        click(settings, R.id.auth_list_account_info_view)
        val bank = start<UserBankActivity>(next(settings)!!)
        // With an empty form, the first field checked is the bank name.
        clickRight(bank)
        assertEquals("请输入开户行", lastToast())
        type(bank, R.id.user_bank_name_edit_view, "中国银行三门峡分行")
        type(bank, R.id.user_bank_no_edit_view, "6217000000000001")
        type(bank, R.id.user_bank_user_name_edit_view, "王小明")
        clickRight(bank)
        waitFor { bank.isFinishing }
        // The saved card must carry the logged-in user's id.
        val card = server.rows("user/admin/usBank").single()
        assertEquals("6217000000000001", card.get("cardNo").asString)
        assertEquals(user().get("userId").asString, card.get("userId").asString)
        // A fresh bank screen loads the saved card back into its fields.
        val again = start<UserBankActivity>(Intent(settings, UserBankActivity::class.java))
        waitFor { again.findViewById<TextView>(R.id.user_bank_name_edit_view).text.toString() == "中国银行三门峡分行" }
    }

    @Test
    fun sendFeedbackWithAPhoto() {
        val (home, _) = mineTab()
        click(home, R.id.mine_helper_btn)
        val help = start<HelpAndFeedbackActivity>(next(home)!!)
        type(help, R.id.help_content_edit_text, "视频上传太慢")
        clickItem(help.findViewById(R.id.help_photos_recycler_view), 0)
        pickFromDevice(help, photo("slow.png"))
        // Two tiles means the picked photo plus the add tile.
        waitFor { count(help.findViewById<RecyclerView>(R.id.help_photos_recycler_view)) == 2 }
        click(help, R.id.help_confirm_button)
        // Sending goes through a confirm dialog, and the screen finishes only after the server
        // stored the suggestion.
        confirmDialog()
        waitFor { help.isFinishing }
        val suggestion = server.rows("user/api/usSuggest").single()
        assertEquals("视频上传太慢", suggestion.get("suggest").asString)
        val url = suggestion.getAsJsonArray("suggestImg")[0].asString
        // The stored image is a full address; the part after the storage prefix is the bucket key
        // that must hold data.
        assertTrue(server.`object`(url.substringAfter("siwalu-oss/"))!!.isNotEmpty())
    }

    @Test
    fun theDriverLicenceIsReadAndSavedAndTheFaceCheckRefuses() {
        login()
        val licence = start<DrivingLicenceInfoActivity>(Intent(RuntimeEnvironment.getApplication(), DrivingLicenceInfoActivity::class.java))
        // The right title button shows the save text once the screen is in its editable state,
        // before any input.
        waitFor { licence.getTitleBar()!!.rightView.text.toString() == licence.getString(R.string.save) }
        click(licence, R.id.driving_licence_fast_input_view)
        // The attached map is the recognition result for the licence photo. Number, class and name
        // come from it.
        pickFromDevice(licence, photo("driver.png", mapOf("licenseNumber" to "411202199001010011", "name" to "王小明",
            "approvedType" to "A2", "validPeriod" to "2020-01-01至2030-01-01")))
        waitFor { licence.findViewById<TextView>(R.id.driving_licence_number_et).text.toString() == "411202199001010011" }
        assertEquals("A2", licence.findViewById<TextView>(R.id.driving_licence_car_type_tv).text.toString())
        // no licence saved yet: the face check waits for it (the one face check below is the only one)
        click(licence, R.id.driving_licence_verify_view)
        clickRight(licence)
        waitFor { server.rows("user/api/us-driver").isNotEmpty() && lastToast() == licence.getString(R.string.save_success) }
        val driver = server.rows("user/api/us-driver").single()
        assertEquals("王小明", driver.get("driverName").asString)
        // A newly saved licence is stored with status W, and its photo is uploaded to the bucket.
        assertEquals("W", driver.get("driverStatus").asString)
        assertTrue(server.`object`(driver.get("driverUrl").asString)!!.isNotEmpty())
        // the saved licence waits for the face check: the server hands out a certify id, the verification stand-in refuses
        waitFor { licence.findViewById<TextView>(R.id.driving_licence_status_tv).text.toString() == licence.getString(R.string.driver_licence) }
        click(licence, R.id.driving_licence_verify_view)
        waitFor { lastToast().startsWith(licence.getString(R.string.verify_face_error)) }
        // The refusal toast carries the code [-1]. Exactly one face-check row exists, no finish
        // request was made, and the screen stays open.
        assertTrue(lastToast().contains("[-1]"))
        assertEquals(1, server.rows("third/api/face/check").size)
        assertTrue(server.requests().none { it.startsWith("user/api/us-driver/finish") })
        assertTrue(!licence.isFinishing)
    }

    /** The wallet screen (started by its intent: MineNewFragment, its only caller, is not joined), with money the server holds. */
    private fun wallet(fen: String, card: String? = null): WithdrawDepositActivity {
        val (home, _) = mineTab()
        // Money is held in fen as a string. For example, "10000" is shown as 100.0 yuan on the
        // wallet screen.
        user().getAsJsonObject("wallet").addProperty("money", fen)
        // The card JSON holds the placeholder USER, replaced by the real user id so the card
        // belongs to the logged-in user.
        card?.let { server.rows("user/admin/usBank").add(json(it.replace("USER", user().get("userId").asString))) }
        // pulled again until an answer given after the change is in (a pull during the tab's first load is ignored)
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout)
        // Pulls continue until the cached user's wallet equals the new amount. Starting the wallet
        // earlier would show the old balance.
        waitFor { refresh.isRefreshing || refresh.autoRefresh(); com.tl.siwalu.manager.UserInfoManager.getUserInfo()!!.wallet!!.money == fen }
        return start(Intent(home, WithdrawDepositActivity::class.java))
    }

    @Test
    fun withdrawMoneyAfterAddingTheBankCard() {
        val wallet = wallet("10000")
        assertEquals("100.0", wallet.findViewById<TextView>(R.id.withdraw_deposit_money_text_view).text.toString())
        val amounts = wallet.findViewById<RecyclerView>(R.id.withdraw_deposit_recycler_view)
        // Three amount rows are offered; row 1 is 50.0元.
        waitFor { count(amounts) == 3 }
        clickItem(amounts, 1)
        assertEquals(listOf("10.0元", "50.0元", "100.0元"), visibleTexts(amounts))
        click(wallet, R.id.withdraw_deposit_confirm_button)
        // no card yet: the dialog offers to add one
        confirmDialog()
        // Without a card, the confirm dialog leads to the bank screen instead of withdrawing.
        val bankIntent = next(wallet)!!
        val bank = start<UserBankActivity>(bankIntent)
        type(bank, R.id.user_bank_name_edit_view, "中国银行三门峡分行")
        type(bank, R.id.user_bank_no_edit_view, "6217000000000001")
        type(bank, R.id.user_bank_user_name_edit_view, "王小明")
        clickRight(bank)
        waitFor { bank.isFinishing }
        // The card-info request count is taken before returning the result, so the wait below sees
        // a request made after the card was saved.
        val asked = server.requests().count { it.startsWith("user/admin/usBank/info") }
        returnFrom(wallet, bankIntent, bank)
        // the card's answer has landed on the screen before the user taps again
        waitFor { server.requests().count { it.startsWith("user/admin/usBank/info") } > asked }
        answered()
        click(wallet, R.id.withdraw_deposit_confirm_button)
        confirmDialog()
        // After the withdrawal a second dialog offers the bill. Confirming it finishes the wallet.
        waitFor { dialogTexts().contains(wallet.getString(R.string.look_detail_by_bill)) }
        confirmDialog()
        assertTrue(wallet.isFinishing)
        val order = server.rows("user/api/usWalletOrder").single()
        // Goods 602 is the 50 yuan amount: 10000 fen minus 5000 leaves 5000 on the server.
        assertEquals("602", order.get("usWalletGoodsId").asString)
        assertEquals("6217000000000001", order.get("cardNo").asString)
        assertEquals("5000", user().getAsJsonObject("wallet").get("money").asString)
    }

    @Test
    fun theWalletBillsShowAWithdrawalAndItsDetail() {
        // 1000 fen is 10 yuan, and the card is seeded so the withdrawal needs no bank screen.
        val wallet = wallet("1000", """{"usBankId":"81","userId":"USER","bankName":"中国银行","cardNo":"6217000000000002","cardName":"王小明"}""")
        click(wallet, R.id.withdraw_deposit_bill_button)
        val bills = start<WithdrawDepositBillActivity>(next(wallet)!!)
        waitFor { server.requests().any { it.startsWith("user/api/usWalletRecords/page") } }
        // The bill list is empty until a withdrawal exists.
        assertEquals(0, count(bills.findViewById<RecyclerView>(R.id.withdraw_bill_recycler)))
        val amounts = wallet.findViewById<RecyclerView>(R.id.withdraw_deposit_recycler_view)
        // The amounts and the card info must both have loaded before confirming, or the screen
        // would still take the card as missing.
        waitFor { count(amounts) == 3 && server.requests().any { it.startsWith("user/admin/usBank/info") } }
        // Row 0 is 10 yuan, which the detail later shows as 提现10元 and -10.0.
        clickItem(amounts, 0)
        click(wallet, R.id.withdraw_deposit_confirm_button)
        confirmDialog()
        waitFor { server.rows("user/api/usWalletRecords").isNotEmpty() }
        // A fresh bill screen is started so its first page query sees the new record.
        val fresh = start<WithdrawDepositBillActivity>(Intent(wallet, WithdrawDepositBillActivity::class.java))
        val list = fresh.findViewById<RecyclerView>(R.id.withdraw_bill_recycler)
        waitFor { count(list) == 1 }
        clickItem(list, 0)
        val detail = start<WithdrawDepositBillDetailActivity>(next(fresh)!!)
        waitFor { detail.findViewById<TextView>(R.id.withdraw_bill_detail_status_tv).text.toString() == detail.getString(R.string.approving) }
        assertEquals("提现10元", detail.findViewById<TextView>(R.id.withdraw_bill_detail_type_tv).text.toString())
        assertEquals("-10.0", detail.findViewById<TextView>(R.id.withdraw_bill_detail_amount_tv).text.toString())
        val rows = detail.findViewById<RecyclerView>(R.id.withdraw_bill_detail_recycler_view)
        // The last detail row must sit inside the window. The list is then laid out tall so every
        // row is bound and the card number can be found.
        assertTrue(inWindow(row(rows, rows.adapter!!.itemCount - 1)))
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 6000)
        assertTrue((0 until rows.childCount).flatMap { visibleTexts(rows.getChildAt(it)) }.contains("6217000000000002"))
    }

    /** Points the server gave the user (a task's reward, a purchase): wallet records of type S. */
    private fun points(vararg records: Pair<String, Int>) {
        val userId = user().get("userId").asString
        // Each record gets id 900 plus its index. Its name follows the sign: positive changes are
        // rewards, negative ones are exchanges.
        records.forEachIndexed { i, (day, change) ->
            server.rows("user/api/usWalletRecords").add(json("""{"usWalletRecordsId":"${900 + i}","userId":"$userId","type":"S",
                "name":"${if (change > 0) "视频被采纳" else "兑换话费"}","changeNum":$change,"changeFrom":"视频任务",
                "createTime":"$day 10:00:00"}"""))
        }
        // The wallet score is set to the sum of the changes. For 50, -10 and 30 it is 70; for a
        // single 1500 it is 1500.
        user().getAsJsonObject("wallet").addProperty("score", records.sumOf { it.second })
    }

    /** Picks a date in the picker dialog that is showing, and confirms it. */
    private fun pickDate(activity: Activity, year: Int, month: Int, day: Int) {
        val window = dialog()!!.window!!.decorView
        // Flattens the dialog's view tree depth-first, so the pickers come out in layout order:
        // year, month, day.
        fun all(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
        val wheels = all(window).filterIsInstance<NumberPicker>()
        wheels[0].value = year
        wheels[1].value = month
        wheels[2].value = day
        // single() fails unless exactly one TextView carries the confirm text.
        all(window).filterIsInstance<TextView>().single { it.text.toString() == activity.getString(R.string.confirm) }.performClick()
    }

    @Test
    fun pointsRecordsByTypeAndDate() {
        start<HomeActivity>(login())
        points("2024-01-05" to 50, "2024-02-10" to -10, "2024-03-15" to 30)
        val records = start<MySourceRecordActivity>(Intent(RuntimeEnvironment.getApplication(), MySourceRecordActivity::class.java))
        val list = records.findViewById<RecyclerView>(R.id.my_source_record_content_recycler_view)
        // All three records show at first. Expenditure keeps only the -10 one.
        waitFor { count(list) == 3 }
        click(records, R.id.my_source_expenditure_button)
        waitFor { count(list) == 1 }
        click(records, R.id.my_source_filtrate_button)
        val filter = dialog()!!
        filter.findViewById<View>(R.id.my_source_income_button).performClick()
        filter.findViewById<View>(R.id.my_source_filtrate_start_date_tv).performClick()
        // Income within the March range keeps only the +30 record; the picked start date is shown
        // on the screen afterwards.
        pickDate(records, 2024, 3, 1)
        filter.findViewById<View>(R.id.my_source_filtrate_end_date_tv).performClick()
        pickDate(records, 2024, 3, 31)
        filter.findViewById<View>(R.id.my_source_dialog_confirm).performClick()
        // Waits for a page request made after the filter together with a one-row list.
        waitFor { server.requests().last { it.startsWith("user/api/usWalletRecords/page") }.isNotEmpty() && count(list) == 1 }
        assertEquals("2024-03-01", records.findViewById<TextView>(R.id.my_source_filtrate_start_date_tv).text.toString())
        clickItem(list, 0)
        val detail = start<ScoreDetailActivity>(next(records)!!)
        // The detail of that record shows 30 and the type 增加.
        waitFor { detail.findViewById<TextView>(R.id.score_detail_count_text_view).text.toString() == "30" }
        assertEquals("增加", detail.findViewById<TextView>(R.id.score_detail_type_text_view).text.toString())
    }

    @Test
    fun exchangePointsForPhoneCredit() {
        start<HomeActivity>(login())
        // 1500 points; the phone field is prefilled with the logged-in phone.
        points("2024-01-05" to 1500)
        val records = start<MySourceRecordActivity>(Intent(RuntimeEnvironment.getApplication(), MySourceRecordActivity::class.java))
        click(records, R.id.my_source_record_use_button)
        val exchangeIntent = next(records)!!
        val exchange = start<ScoreExchangeActivity>(exchangeIntent)
        assertEquals(phone, exchange.findViewById<TextView>(R.id.telephone_charge_content_edit_text).text.toString())
        val goods = exchange.findViewById<RecyclerView>(R.id.telephone_charge_recycler_view)
        waitFor { count(goods) == 2 }
        click(exchange, R.id.telephone_charge_confirm_button)
        confirmDialog()
        waitFor { dialogTexts().contains("兑换成功") }
        // The first offer costs 1000 points, leaving 500. The order is stored with the phone as
        // cardNo.
        assertEquals(500, user().getAsJsonObject("wallet").get("score").asInt)
        assertEquals(phone, server.rows("user/api/usWalletOrder").single().get("cardNo").asString)
        // 500 points left: the 30 yuan credit (3000 points) is refused by the server
        clickItem(goods, 1)
        click(exchange, R.id.telephone_charge_confirm_button)
        confirmDialog()
        waitFor { dialogTexts().contains("积分不足") }
        // The refused exchange adds no order, so exactly one exists.
        assertEquals(1, server.rows("user/api/usWalletOrder").size)
        exchange.getTitleBar()!!.leftView.performClick()
        // Going back and handing the result to the records screen makes it reload the balance of
        // 500.
        returnFrom(records, exchangeIntent, exchange)
        waitFor { records.findViewById<TextView>(R.id.my_source_record_count_tv).text.toString() == "500" }
    }

    @Test
    fun theMessageCentreListsTheMessages() {
        login()
        // two messages to the user, one to another user
        for ((i, to) in listOf(user().get("userId").asString, user().get("userId").asString, "9").withIndex()) {
            // Ids and times are built from the index, so each row's expected texts are known in
            // advance.
            server.rows("user/api/usMsg").add(json("""{"msgId":${701 + i},"msgType":"SYSTEM","msgTitle":"消息$i","msgContent":"内容$i",
                "msgCreateTime":"2024-01-0${2 + i} 09:00:00","isRead":"0","isValid":"1","icon":"","createUserId":0,"userId":"$to"}"""))
        }
        val messages = start<MessageCenterActivity>(Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity::class.java))
        val list = messages.findViewById<RecyclerView>(R.id.msg_center_recycler_view)
        waitFor { count(list) == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        // Rows come in creation order: message 0 first, then message 1.
        assertEquals(listOf("消息0", "内容0", "2024-01-02 09:00:00"), visibleTexts(list.getChildAt(0)))
        assertEquals(listOf("消息1", "内容1", "2024-01-03 09:00:00"), visibleTexts(list.getChildAt(1)))
    }

    @Test
    fun callCustomerService() {
        val service = start<CustomerServiceActivity>(Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity::class.java))
        click(service, R.id.customer_service_tel_view)
        // The tap only fires an intent; its data must be the tel: URI of the service number, and
        // no call is placed.
        val call = next(service)!!
        assertEquals(Uri.parse("tel:400-000-0000"), call.data)
    }
}
