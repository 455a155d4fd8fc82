/*
 * Drives the goods screens under Robolectric with native graphics, against a fake server whose
 * rows the tests seed and read back. `loginToCompany` sets up a user who owns an approved company
 * with one colleague; `goods` and `video` then add goods and published videos. The tests reach the
 * goods manager the way a user would and work through its list, search, add and edit screens and
 * the video publish flow. A registered fake media store lets the system picker return real content
 * URIs. Assertions read visible texts and the server rows, often the same JsonObject a helper
 * seeded, because the server changes stored objects in place.
 */
package com.tl.siwalu

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tl.siwalu.address.ui.CountrySelectorActivity
import com.tl.siwalu.goods.ui.AddGoodsActivity
import com.tl.siwalu.goods.ui.EditGoodsActivity
import com.tl.siwalu.goods.ui.GoodsManagerActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.video.ui.PublishVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/**
 * The company's goods list, adding and editing goods, deleting goods and taking their videos
 * offline, online or off the goods, the newer goods editor.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoodsJobsTest : AppTest() {

    /**
     * The company the goods list filters by, and the default owner of seeded goods; goods with any
     * other id stay out of the list.
     */
    private val companyId = "2001"
    /**
     * Set by `loginToCompany`; `video` reads it, so videos can only be seeded after login.
     */
    private lateinit var me: JsonObject

    /** The device's media store, which the system picker lists. */
    @Before
    fun mediaStore() {
        // Registers the fake provider under the media store authority, so inserts and
        // `openOutputStream` on media URIs work in tests.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        // the device's player plays the videos the home feed shows
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15_000, 0) }
    }

    /**
     * Logs in. The user made a company, which took in a colleague (the company jobs make that state), and has a
     * real name.
     */
    private fun loginToCompany(): HomeActivity {
        // The login must come first, because it creates the single user row that is enriched
        // below.
        val home = start<HomeActivity>(login())
        // Changes the stored user row in place; `single()` fails if the login produced more than
        // one user.
        me = server.rows("user/api/user").single().apply { addProperty("realName", "张三") }
        val colleague = JsonObject().apply {
            addProperty("userId", "1999")
            addProperty("phone", "13900000000")
            addProperty("realName", "李四")
        }
        server.rows("user/api/user").add(colleague)
        server.rows("user/api/ucCompany").add(JsonObject().apply {
            addProperty("companyId", companyId)
            addProperty("companyName", "示例矿业有限公司")
            addProperty("userId", me.get("userId").asString)
            addProperty("approveStatus", "4")
        })
        // Both users become approved members of the company; the fields copied here are what the
        // contact picker shows and stores.
        for (user in listOf(me, colleague)) {
            server.rows("user/api/ucCompany/join").add(JsonObject().apply {
                addProperty("companyId", companyId)
                addProperty("approveStatus", "4")
                for (field in listOf("userId", "phone", "realName")) add(field, user.get(field))
            })
        }
        return home
    }

    /** Goods of a company, as adding them stores them. */
    private fun goods(name: String, company: String = companyId) = JsonObject().apply {
        // Ids count up from 3000 by the number of goods rows: the first goods get "3000" and the
        // second "3001".
        addProperty("goodsId", (3000 + server.rows("order/api/gsGoods").size).toString())
        addProperty("companyId", company)
        addProperty("goodsName", name)
        addProperty("hsId", "2603000010")
        addProperty("goodsDesc", "品位25%")
        addProperty("goodsPic", "upload/goods.jpg")
        addProperty("goodsPicNet", server.baseUrl() + "siwalu-oss/upload/goods.jpg")
        // The contact is the colleague, so the editor shows the colleague's name for stored goods.
        addProperty("linkUserId", "1999")
        addProperty("linkUserPhone", "13900000000")
        addProperty("createTime", "2026-12-01 10:00:00")
        server.rows("order/api/gsGoods").add(this)
    }

    /** A video the user published, online; bound to goods when given. */
    private fun video(id: String, name: String, goodsId: String? = null) = JsonObject().apply {
        addProperty("sourceVideoId", id)
        addProperty("userId", me.get("userId").asString)
        addProperty("name", name)
        addProperty("firstPic", "upload/cover.jpg")
        addProperty("url", "upload/video.mp4")
        // "1" in `upStatus` is the online state; the offline toggle sets it to "0".
        addProperty("status", "1")
        addProperty("upStatus", "1")
        add("pushTagList", JsonArray().apply { add("1") })
        // Only a video given a goods id is linked to goods; otherwise it has no `goodsId` at all.
        goodsId?.let { addProperty("goodsId", it) }
        server.rows("source/api/video").add(this)
    }

    /** A photo in the device's media store. */
    private fun photo(name: String): Uri {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        // A 320×240 solid-colour bitmap, compressed as JPEG at quality 90 into the media store
        // row, so the picker returns decodable image data.
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(180, 90, 40)) }
        resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return uri
    }

    private fun texts(activity: Activity) = visibleTexts(activity.window.decorView)

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps the row of a list (a view inside a RecyclerView) that shows the text. */
    private fun clickRow(root: View, text: String) {
        // A depth-first search for the first shown TextView with exactly this text; the non-null
        // assertion fails if no such view is on screen.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(root)!!
        // Climbs to the direct child of a RecyclerView, the item view that carries the click
        // listener; outside a RecyclerView the cast eventually throws.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    /** Picks a row of the selector dialog that is showing. */
    private fun pickInDialog(listId: Int, text: String) {
        // Uses the dialog showing now, waits for the row's text to appear, taps it, and then waits
        // for the selector to close on the pick.
        val dialog = dialog()!!
        waitFor { visibleTexts(dialog.window!!.decorView).contains(text) }
        clickRow(dialog.findViewById<RecyclerView>(listId), text)
        waitFor { !dialog.isShowing }
    }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    @Suppress("UNCHECKED_CAST")
    /**
     * The upload-video button on [host] opens the publish screen: the user picks a video from the album and a
     * cover, describes it, picks a channel and publishes; the publish screen hands the new video back to [host].
     */
    private fun publishVideo(host: Activity, name: String) {
        // Takes the intent the upload button started; the publish screen must have been opened
        // with `fromGoods` set.
        val request = shadowOf(host).nextStartedActivityForResult
        assertTrue(request.intent.getBooleanExtra("fromGoods", false))
        val publish = start<PublishVideoActivity>(request.intent)
        // The publish screen opens a chooser dialog first; its file button leads to the album.
        waitFor { dialog()?.findViewById<View>(R.id.dialog_selector_video_file_btn) != null }
        dialog()!!.findViewById<View>(R.id.dialog_selector_video_file_btn).performClick()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val video = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.mp4")
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        })!!
        // Writes 4096 bytes of counting data, so the picked video has content to read.
        resolver.openOutputStream(video)!!.use { it.write(ByteArray(4096) { i -> i.toByte() }) }
        pickFromDevice(publish, video)
        // The close icon shows once a video is attached, which means the pick has been taken in.
        waitFor { publish.findViewById<View>(R.id.publish_video_close_iv).visibility == View.VISIBLE }
        click(publish, R.id.publish_first_image_view)
        pickFromDevice(publish, photo("$name.jpg"))
        waitFor { publish.findViewById<View>(R.id.publish_first_image_del_view).visibility == View.VISIBLE }
        type(publish, R.id.publish_video_desc_edit_text, name)
        click(publish, R.id.publish_video_expect_channel_parent_view)
        // The channel list can show in a popup window rather than the activity, so every window is
        // searched and the newest one with the channel is used.
        waitFor { windows().any { visibleTexts(it).contains("物流") } }
        var channel: View = windows().last { visibleTexts(it).contains("物流") }.let { window ->
            fun find(view: View): View? = when {
                view is TextView && view.text.toString() == "物流" && view.isShown -> view
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
                else -> null
            }
            find(window)!!
        }
        // The matching text view may have no click listener of its own, so the walk climbs to the
        // nearest ancestor that has one.
        while (!channel.hasOnClickListeners()) channel = channel.parent as View
        channel.performClick()
        click(publish, R.id.publish_video_submit_btn)
        waitFor { publish.isFinishing }
        // Hands the publish result back to the host with the intent it started, so the host shows
        // the new video.
        shadowOf(host).receiveResult(request.intent, shadowOf(publish).resultCode, shadowOf(publish).resultIntent)
    }

    /** Home → 我自己 → 商品管理, as a user taps it. */
    private fun openGoodsManager(home: HomeActivity): GoodsManagerActivity {
        // The navigation and the grid entry only exist once the GOODS menu role has arrived.
        waitFor { AppObject.mineMenuRoles.any { it.menuCode == "GOODS" } }
        clickRow(home.findViewById(R.id.rv_home_navigation), "我自己")
        val operations = home.findViewById<RecyclerView>(R.id.mine_address_or_goods_or_im_view)
        waitFor { visibleTexts(operations).contains("商品管理") }
        clickRow(operations, "商品管理")
        // The manager is started from the intent the grid row fired.
        return start(next(home)!!)
    }

    /** The list's row of the goods opens the goods editor. */
    private fun openGoods(manager: GoodsManagerActivity, name: String): AddGoodsActivity {
        waitFor { texts(manager).contains(name) }
        clickRow(manager.findViewById(R.id.goods_manager_recycler_view), name)
        // The editor is opened for a result; the wait ensures the stored goods have loaded into it
        // before the test acts.
        val editor = start<AddGoodsActivity>(shadowOf(manager).peekNextStartedActivityForResult().intent)
        waitFor { text(editor, R.id.add_goods_name_edit_text) == name }
        return editor
    }

    @Test
    fun theCompanyGoodsListAndItsSearch() {
        val home = loginToCompany()
        goods("铜精矿")
        goods("铁矿砂")
        // Goods of another company are seeded, so the test can check that the list filters by
        // company.
        goods("其他公司的商品", "2002")
        val manager = openGoodsManager(home)
        waitFor { texts(manager).contains("铁矿砂") }
        assertTrue(texts(manager).containsAll(listOf("商品管理", "铜精矿", "HS编码：2603000010")))
        assertFalse(texts(manager).contains("其他公司的商品"))
        // the plain list links nothing: no row offers 关联
        assertFalse(texts(manager).contains(manager.getString(R.string.home_goods_bind)))

        // a refresh still closing takes no new one, as on a device: the user searches once the list has settled
        val refresh = manager.findViewById<SmartRefreshLayout>(R.id.goods_manager_refresh_layout)
        // While a refresh is still closing, the layout takes no new refresh, so the search waits
        // for the settled state.
        waitFor { refresh.state == RefreshState.None }
        type(manager, R.id.goods_manager_search_content_et, "铜")
        click(manager, R.id.goods_manager_search_content_btn)
        // The search narrows the list to goods whose name contains the term.
        waitFor { texts(manager).let { !it.contains("铁矿砂") && it.contains("铜精矿") } }
    }

    @Test
    fun addGoodsWithHsCodeContactPictureAndVideo() {
        val home = loginToCompany()
        val manager = openGoodsManager(home)
        // The title bar's right button opens a blank editor, whose title reads 商品新增.
        manager.titleBar!!.rightView.performClick()
        val addRequest = shadowOf(manager).nextStartedActivityForResult
        val add = start<AddGoodsActivity>(addRequest.intent)
        assertEquals("商品新增", add.title)

        click(add, R.id.add_goods_hs_view)
        // the name is typed on while the search for its first part is still out: the list follows the whole name
        answered()
        val search = dialog()!!.findViewById<EditText>(R.id.dialog_hs_code_search_content_et)
        // Counts the HS code page requests, so the test can tell that the first search has gone
        // out before the text changes again.
        val searches = { server.requests().count { it.startsWith("order/api/gsHsCode/page") } }
        val before = searches()
        search.setText("铜矿砂")
        // the screen runs one step at a time until the search has reached the server, so its answer has not landed yet
        repeat(5_000) { if (searches() == before) { shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(1) } }
        // Exactly one request must have gone out for the first text, or the race being tested did
        // not occur.
        assertEquals(before + 1, searches())
        search.setText("铜矿砂及其精矿")
        // The list must end up showing the match for the full name, not the answer to the earlier
        // partial query.
        waitFor { visibleTexts(dialog()!!.findViewById(R.id.dialog_hs_code_recycler_view)).contains("铜矿砂及其精矿") }
        pickInDialog(R.id.dialog_hs_code_recycler_view, "铜矿砂及其精矿")
        // Picking an HS row writes its code into the editor.
        assertEquals("2603000010", text(add, R.id.add_goods_hs_text_view))
        type(add, R.id.add_goods_name_edit_text, "铜精矿")
        click(add, R.id.add_goods_contact_view)
        // Picking the colleague also fills in the contact phone from the join row.
        pickInDialog(R.id.dialog_company_user_recycler_view, "李四")
        assertEquals("13900000000", text(add, R.id.add_goods_contact_phone_text_view))
        type(add, R.id.add_goods_desc_edit_text, "品位25%，月供500吨")
        click(add, R.id.add_goods_icon_image_view)
        pickFromDevice(add, photo("goods.jpg"))
        // The delete icon appears once a picture has been taken in.
        waitFor { add.findViewById<View>(R.id.add_goods_icoN_del_image_view).isShown }

        click(add, R.id.add_goods_add_video_button)
        publishVideo(add, "矿区实拍")
        waitFor { texts(add).contains("矿区实拍") }
        // the linked video's cover is a thumbnail in its row
        val cover = add.findViewById<ImageView>(R.id.add_goods_video_image_view)
        assertTrue(loadedWithin(cover))

        click(add, R.id.add_goods_save_button)
        waitFor { add.isFinishing }
        val goods = server.rows("order/api/gsGoods").single()
        assertEquals("铜精矿", goods.get("goodsName").asString)
        assertEquals("2603000010", goods.get("hsId").asString)
        assertEquals("1999", goods.get("linkUserId").asString)
        assertEquals("13900000000", goods.get("linkUserPhone").asString)
        assertEquals(companyId, goods.get("companyId").asString)
        assertTrue(server.`object`(goods.get("goodsPic").asString) != null)
        // After saving, the video published from the editor carries the new goods' id.
        assertEquals(goods.get("goodsId").asString, server.rows("source/api/video").single().get("goodsId").asString)

        // Handing the editor's result to the manager makes the list show the new goods.
        shadowOf(manager).receiveResult(addRequest.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        waitFor { texts(manager).contains("铜精矿") }
    }

    @Test
    fun goodsAreNotSavedWithoutAnHsCode() {
        val manager = openGoodsManager(loginToCompany())
        manager.titleBar!!.rightView.performClick()
        val add = start<AddGoodsActivity>(next(manager)!!)
        type(add, R.id.add_goods_name_edit_text, "铜精矿")
        click(add, R.id.add_goods_save_button)
        // Idles the looper until a toast is shown, then checks that the missing HS code stopped
        // the save before any add request.
        idleUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("请选择HS编码", lastToast())
        assertTrue(server.requests().none { it.startsWith("order/api/gsGoods/add") })
    }

    @Test
    fun editGoodsShowsWhatWasStoredAndSavesTheChange() {
        val home = loginToCompany()
        val goods = goods("铜精矿")
        video("5001", "矿区实拍", goods.get("goodsId").asString)
        val editor = openGoods(openGoodsManager(home), "铜精矿")
        assertEquals("商品编辑", editor.title)
        assertEquals("2603000010", text(editor, R.id.add_goods_hs_text_view))
        // The contact is shown by name, taken from the stored goods' contact user id.
        assertEquals("李四", text(editor, R.id.add_goods_contact_text_view))
        waitFor { texts(editor).contains("矿区实拍") }

        type(editor, R.id.add_goods_name_edit_text, "铜精矿（25%）")
        click(editor, R.id.add_goods_save_button)
        waitFor { editor.isFinishing }
        // The seeded JsonObject itself carries the new name, because the save changed the stored
        // row in place.
        assertEquals("铜精矿（25%）", goods.get("goodsName").asString)
        // The picture was not picked again, so its stored path stays as it was.
        assertEquals("upload/goods.jpg", goods.get("goodsPic").asString)
        assertEquals(goods.get("goodsId").asString, server.rows("source/api/video").single().get("goodsId").asString)
    }

    @Test
    fun takeAGoodsVideoOfflineAndOnlineThenUnlinkIt() {
        val home = loginToCompany()
        val goods = goods("铜精矿")
        val video = video("5001", "矿区实拍", goods.get("goodsId").asString)
        val editor = openGoods(openGoodsManager(home), "铜精矿")
        val videos = editor.findViewById<RecyclerView>(R.id.add_goods_video_recycler_view)
        // A linked online video shows 推送中; the same button takes it offline and back online.
        waitFor { visibleTexts(videos).contains("推送中") }

        val onOrOff = videos.findViewById<TextView>(R.id.add_goods_video_offline_btn)
        assertEquals("下架", onOrOff.text.toString())
        onOrOff.performClick()
        waitFor { visibleTexts(videos).contains("已下架") }
        // Going offline sets `upStatus` to "0" on the stored video; going online sets it back to
        // "1".
        assertEquals("0", video.get("upStatus").asString)
        videos.findViewById<View>(R.id.add_goods_video_offline_btn).performClick()
        waitFor { visibleTexts(videos).contains("推送中") }
        assertEquals("1", video.get("upStatus").asString)

        // Deleting from the goods, once confirmed, only unlinks the video: its `goodsId` is
        // removed.
        videos.findViewById<View>(R.id.add_goods_video_del_btn).performClick()
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { !visibleTexts(videos).contains("矿区实拍") }
        assertFalse(video.has("goodsId"))
    }

    @Test
    fun deleteGoods() {
        val home = loginToCompany()
        goods("铜精矿")
        val editor = openGoods(openGoodsManager(home), "铜精矿")
        // Deleting goods needs no confirm dialog; the editor closes and the row is gone.
        click(editor, R.id.add_goods_del_button)
        waitFor { editor.isFinishing }
        assertTrue(server.rows("order/api/gsGoods").isEmpty())
    }

    @Test
    fun theNewerEditorAddsGoodsWithTheirSourceCountry() {
        loginToCompany()
        // Without a `goodsId` extra, the newer editor starts as a blank form.
        val editor = start<EditGoodsActivity>(Intent(RuntimeEnvironment.getApplication(), EditGoodsActivity::class.java))

        click(editor, R.id.edit_goods_hs_view)
        pickInDialog(R.id.dialog_hs_code_recycler_view, "铜矿砂及其精矿")
        type(editor, R.id.edit_goods_name_edit_text, "铜精矿")
        // the contact list hands over its row: the cast that failed here
        click(editor, R.id.edit_goods_contact_view)
        pickInDialog(R.id.dialog_company_user_recycler_view, "李四")
        assertEquals("李四", text(editor, R.id.edit_goods_contact_text_view))
        // The source country is picked on a selector screen started for a result and handed back
        // by hand.
        click(editor, R.id.edit_goods_from_text_view)
        val countryRequest = shadowOf(editor).nextStartedActivityForResult
        val countries = start<CountrySelectorActivity>(countryRequest.intent)
        waitFor { texts(countries).contains("俄罗斯") }
        clickRow(countries.window.decorView, "俄罗斯")
        shadowOf(editor).receiveResult(countryRequest.intent, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertEquals("俄罗斯", text(editor, R.id.edit_goods_from_text_view))
        type(editor, R.id.edit_goods_desc_edit_text, "品位25%")
        click(editor, R.id.edit_goods_icon_image_view)
        pickFromDevice(editor, photo("goods.jpg"))
        waitFor { editor.findViewById<View>(R.id.edit_goods_icoN_del_image_view).isShown }
        click(editor, R.id.edit_goods_add_video_button)
        publishVideo(editor, "矿区实拍")
        waitFor { texts(editor).contains("矿区实拍") }

        click(editor, R.id.edit_goods_save_button)
        waitFor { editor.isFinishing }
        val goods = server.rows("order/api/gsGoods").single()
        // The country is stored by its code, "RU", while the editor shows the country's name.
        assertEquals("RU", goods.get("countryCode").asString)
        assertEquals("1999", goods.get("linkUserId").asString)
        assertEquals(goods.get("goodsId").asString, server.rows("source/api/video").single().get("goodsId").asString)

        // opened again with the goods' id, it shows the stored goods with their country's name
        val again = start<EditGoodsActivity>(Intent(RuntimeEnvironment.getApplication(), EditGoodsActivity::class.java)
            .putExtra("goodsId", goods.get("goodsId").asString))
        // Reopened with the goods' id, the editor loads the stored goods and shows the country's
        // name for the stored code.
        waitFor { text(again, R.id.edit_goods_from_text_view) == "俄罗斯" }
        assertEquals("铜精矿", text(again, R.id.edit_goods_name_edit_text))
    }
}
