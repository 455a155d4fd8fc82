/*
 * End-to-end Robolectric tests that drive the app's H5 pages through the JavaScript bridge object
 * registered on their WebView, and drive its IM chat, conversation list and contact profile
 * screens. Every test first calls home(), which logs in, starts Home and waits for the IM SDK's
 * user to match the stored chatToken. Each test then follows the intents that screens start, using
 * next, and launches them with start. Activity results are passed back by hand with receiveResult.
 * A fake media provider is installed before each test, so images and shared files can be written
 * and read through the content resolver. rows and messages lay lists out at a fixed size and
 * compare the texts of their rows.
 */
package com.tl.siwalu

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.tl.siwalu.common_module.ui.AppPictureEditActivity
import com.tl.siwalu.im.ui.IMCenterActivity
import com.tl.siwalu.im.ui.IMChatActivity
import com.tl.siwalu.im.ui.IMUserDetailActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.adapter.MineItemOperationsAdapter
import com.tl.siwalu.order.ui.CreateIMOrderActivity
import com.tl.siwalu.trans_order.ui.YiDanTransActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.NoTitleBarBrowserActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The H5 pages' bridge and IM chat. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebImJobsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun mediaStore() {
        // Registers FakeMediaProvider under the media store authority before every test. Without
        // it, the photo insert and the shared file's content stream would have no provider behind
        // them.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /** Logs in as the account tests use and opens Home, which logs in to IM; returns Home. */
    private fun home(): HomeActivity {
        val home = start<HomeActivity>(login())
        // Polls until the IM SDK reports the stored chatToken as its logged-in user. Chats opened
        // afterwards therefore send and receive as that account, and not before the SDK is ready.
        idleUntil { V2TIMManager.getInstance().loginUser == UserInfoManager.getUserInfo()?.chatToken }
        return home
    }

    /** The H5 page opened by a menu item, as the app's menu opens it. */
    private fun openPage(home: HomeActivity, url: String): NoTitleBarBrowserActivity {
        // Goes through the same jump the menu uses, so any query the app adds to page URLs is
        // present. next(home) takes the intent this started, and the !! fails the test at once if
        // nothing was started.
        AppCommonMenuJumpManager.jump2Web(home, url, null)
        return start(next(home)!!)
    }

    private fun webView(page: NoTitleBarBrowserActivity): WebView = page.findViewById(R.id.wv_browser_view)

    /** The bridge object the page calls as window.android. */
    private fun bridge(page: NoTitleBarBrowserActivity) =
        shadowOf(webView(page)).getJavascriptInterface("android") as NoTitleBarBrowserActivity.JsInterface

    /** The texts of a list's rows. */
    private fun rows(list: RecyclerView): List<String> {
        // The list is not attached to a real window, so it is measured and laid out here at an
        // exact 1080 by 4000 pixels to get its rows bound as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Each row's visible texts are joined with spaces. A conversation row with a name and its
        // last message therefore becomes one string, which is how the conversation list is
        // searched later.
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).joinToString(" ") }
    }

    private fun chat(chatId: String, name: String, goodsId: String = ""): IMChatActivity {
        val bundle = Bundle().apply {
            // chatType, chatId, chatName and faceUrl go in the bundle the chat screen reads.
            // goodsId is put as a separate extra, empty by default, and the create-order test
            // checks that it is carried forward.
            putInt("chatType", 1); putString("chatId", chatId); putString("chatName", name); putString("faceUrl", "")
        }
        val intent = Intent(app, IMChatActivity::class.java).putExtras(bundle).putExtra("goodsId", goodsId)
        return start(intent)
    }

    private fun messages(chat: IMChatActivity): List<String> = rows(chat.findViewById(R.id.chat_message_list))

    @Test
    fun openAnH5PageWithTheTokenQuery() {
        val home = home()
        val page = openPage(home, "https://h5.example/risk/index.html")

        // The page URL is expected to gain the token, version and clientType as a query string.
        assertEquals("https://h5.example/risk/index.html?token=${UserInfoManager.getAuthorization()}&version=1.0.8&clientType=android",
            shadowOf(webView(page)).lastLoadedUrl)
        // Guards against the match above passing with an empty token.
        assertTrue(UserInfoManager.getAuthorization().isNotEmpty())
    }

    @Test
    fun anH5PageTakesAPhotoWithTimeAndPlaceAndGetsItsUpload() {
        // The location permissions and a last known GPS fix are set up so the photo callback can
        // carry coordinates. Those values are checked later in the JavaScript sent back to the
        // page.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2304; longitude = 121.4737; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val page = openPage(home(), "https://h5.example/check/index.html")
        // A 64 by 48 solid blue JPEG is inserted into the fake media store. The picker step can
        // then return a URI whose bytes decode to a real image.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "box.jpg"); put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(IntArray(64 * 48) { Color.BLUE }, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }

        // Requests a single photo slot with code BOX and isCamera "1". The page answers by
        // starting the picture editor for a result.
        bridge(page).customTakePhoto("""{"anyCount":false,"readOnly":false,"requestId":"1","type":"IMG",
            "takePhotoList":[{"code":"BOX","fullUrl":"","name":"箱体照","previewUrl":"","url":"","dateTime":"","address":"","lat":"","lng":"","isCamera":"1"}]}""")
        val editRequest = shadowOf(page).nextStartedActivityForResult
        val edit = start<AppPictureEditActivity>(editRequest.intent)
        click(edit, R.id.trans_order_select_pic_from_album_iv)
        val selectRequest = shadowOf(edit).nextStartedActivityForResult
        // The selection screen's class is read from the started intent's component rather than
        // named here. It is then built and set up with that same intent.
        val select = Robolectric.buildActivity(Class.forName(selectRequest.intent.component!!.className) as Class<Activity>,
            selectRequest.intent).setup().get()
        val pickerRequest = shadowOf(select).nextStartedActivityForResult
        // The system picker's answer is faked with the inserted image's URI. The selection screen
        // then finishes, and its result code and intent are handed back to the editor in the same
        // order a real result would arrive.
        shadowOf(select).receiveResult(pickerRequest.intent, Activity.RESULT_OK, Intent().setData(uri))
        idleUntil { select.isFinishing }
        shadowOf(edit).receiveResult(selectRequest.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        // The retake button becoming visible is the sign that the editor has taken the picked
        // photo.
        waitFor { edit.findViewById<View>(R.id.app_select_pic_retake_btn).visibility == View.VISIBLE }
        // the photo shows at its preview height: the slot and 完成 stay in reach below it
        val taken = edit.findViewById<ImageView>(R.id.app_select_pic_image_view)
        waitFor { taken.drawable != null }
        // The preview must stay at most 180 dp tall, converted to pixels with the display density.
        assertTrue(taken.height <= 180 * taken.resources.displayMetrics.density)
        val tile = row(edit.findViewById(R.id.app_select_picture_type_recycler), 0)
        assertTrue(inWindow(tile))
        // the slot's tile keeps its size and shows its name over the photo
        assertTrue(loadedWithin(tile.findViewById(R.id.trans_order_select_pic_left_iv), 81, 54))
        val name = tile.findViewById<TextView>(R.id.trans_order_select_pic_left_tv)
        assertEquals("箱体照", name.text.toString())
        assertTrue(name.height > 0)
        assertTrue(inWindow(edit.findViewById(R.id.trans_order_select_pic_complete_btn)))
        click(edit, R.id.trans_order_select_pic_complete_btn)
        // The editor's result is passed back to the page, which then evaluates its callback script
        // on the WebView.
        shadowOf(page).receiveResult(editRequest.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)

        val js = shadowOf(webView(page)).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("javascript:customTakePhotoCallback({"))
        // The callback must name the BOX slot and carry the exact coordinates of the faked GPS fix
        // as strings.
        assertTrue(js, js.contains("\"code\":\"BOX\"") && js.contains("\"lat\":\"31.2304\"") && js.contains("\"lng\":\"121.4737\""))
        // The photo's fullUrl is pulled out of the callback JSON. Its prefix must be the test
        // server's base URL, which shows the image was uploaded there.
        val url = Regex("\"fullUrl\":\"([^\"]+)\"").find(js)!!.groupValues[1]
        assertTrue(url, url.startsWith(server.baseUrl()))
    }

    @Test
    fun anH5PageDownloadsAFileAndSharesIt() {
        // as on a device, the public folders lie in the external storage (which the app's FileProvider shares)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val page = openPage(home(), "https://h5.example/finance/index.html")
        // The source file's 2048 bytes count upward, wrapping through the byte range. A truncated
        // or reordered download would then fail the byte comparisons below.
        val source = File(app.cacheDir, "bill.xlsx").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // single() also asserts that exactly one URL came back for the one file.
        val url = uploaded(page, source).single()

        // The saved file is expected to be named from name and type joined with a dot, in the
        // public Downloads folder.
        bridge(page).downloadFile("""{"fileUrl":"$url","type":"xlsx","name":"bill-2026"}""")
        // The download finishes asynchronously, so the test waits until the page has started the
        // share chooser.
        idleUntil { shadowOf(page).peekNextStartedActivity() != null }

        val chooser = next(page)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val downloaded = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bill-2026.xlsx")
        assertArrayEquals(source.readBytes(), downloaded.readBytes())
        // Both the file in Downloads and the stream behind the shared URI must equal the source
        // bytes.
        assertArrayEquals(source.readBytes(),
            app.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() })
    }

    @Test
    fun thePageOpensAChatCallsReadsLocationAndLanguageRotatesAndCloses() {
        val home = home()
        val page = openPage(home, "https://h5.example/insurance/index.html")
        val bridge = bridge(page)

        assertTrue(bridge.getLanguage().startsWith("{\"language\":\""))
        // The location must be a JSON object with lat and lng as quoted strings made of digits,
        // dots and minus signs.
        assertTrue(bridge.getLocation().matches(Regex("\\{\"lat\":\"[-0-9.]+\",\"lng\":\"[-0-9.]+\"\\}")))
        bridge.callPerson("""{"phoneNumber":"13900001111"}""")
        val dial = next(page)!!
        // ACTION_DIAL only fills in the dialer, with the number in a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900001111", dial.dataString)
        // The orientation is preset so that the first setDirection call shows up as a change.
        page.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        bridge.setDirection("""{"direction":"vertical"}""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        bridge.setDirection("""{"direction":"landscape"}""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.requestedOrientation)

        // openChat passes chatToken as the chat id and nickName as the title. The page finishes
        // itself after starting the chat.
        bridge.openChat("""{"chatToken":"chat-seller-4","nickName":"王经理","avatarUrl":""}""")
        val chat = next(page)!!
        assertEquals(IMChatActivity::class.java.name, chat.component!!.className)
        assertEquals("chat-seller-4", chat.getStringExtra("chatId"))
        assertEquals("王经理", start<IMChatActivity>(chat).title)
        assertTrue(page.isFinishing)

        // A second page is opened because the first one has already finished.
        val other = openPage(home, "https://h5.example/insurance/index.html")
        bridge(other).closeApp()
        assertTrue(other.isFinishing)
    }

    @Test
    fun chatThenFindTheConversationInTheListAndReopenIt() {
        val home = home()
        val chat = chat("chat-buyer-7", "李四")
        type(chat, R.id.chat_message_input, "你好，货还有吗")
        click(chat, R.id.send_btn)
        // The sent text must appear as a row of its own before the conversation list is checked.
        idleUntil { messages(chat).contains("你好，货还有吗") }

        // "mine" → 我的消息
        home.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        // The pager creates the mine page lazily, so the test waits for its grid to exist.
        waitFor { home.findViewById<View>(R.id.mine_address_or_goods_or_im_view) != null }
        val grid = home.findViewById<RecyclerView>(R.id.mine_address_or_goods_or_im_view)
        // The grid's items load after the view exists. The test waits for the labelled item, then
        // for its view holder to be bound, before clicking it.
        waitFor { (grid.adapter as MineItemOperationsAdapter).data.any { it.label == "我的消息" } }
        val item = (grid.adapter as MineItemOperationsAdapter).data.indexOfFirst { it.label == "我的消息" }
        waitFor { rows(grid).isNotEmpty() && grid.findViewHolderForAdapterPosition(item) != null }
        grid.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val center = start<IMCenterActivity>(next(home)!!)
        idleUntil { center.findViewById<View>(R.id.conversation_layout) != null }
        val list = center.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        val rows = rows(list)
        // The conversation row joins the contact name and the last message sent above. The full
        // row list is included in the failure message.
        val at = rows.indexOf("李四 你好，货还有吗")
        assertTrue(rows.toString(), at >= 0)
        list.getChildAt(at).performClick()

        val reopened = next(center)!!
        assertEquals("chat-buyer-7", reopened.getStringExtra("chatId"))
        assertEquals("李四", reopened.getStringExtra("chatName"))
        // Reopening from the list must restore the chat id, the name and the earlier message.
        assertTrue(messages(start(reopened)).contains("你好，货还有吗"))
    }

    @Test
    fun aContactsProfileOpensAChat() {
        home()
        // The server row for the logged-in account's phone supplies the userId and chatToken the
        // profile is expected to use.
        val user = server.rows("user/api/user").first { it.get("phone").asString == phone }
        // the company the contact certified, as the certification stores it
        server.rows("user/api/ucCompany").add(json("""{"companyId":"900","userId":"${user.get("userId").asString}","company":"上海申远贸易有限公司",
            "companyNo":"91310115MA1H7X2K3Q","address":"上海市浦东新区","legalPerson":"王立","approveStatus":"4",
            "usCompanySources":[{"type":"LI","url":"upload/li.png","urlNet":"${server.baseUrl()}siwalu-oss/upload/li.png"}]}"""))
        val profile = start<IMUserDetailActivity>(Intent(app, IMUserDetailActivity::class.java)
            .putExtra("userId", user.get("userId").asString))
        // The phone text showing up is the sign that the profile has loaded from the server.
        idleUntil { profile.findViewById<android.widget.TextView>(R.id.im_user_detail_phone_tv).text.toString() == phone }
        val company = rows(profile.findViewById(R.id.im_user_detail_info_recycler_view)).joinToString(" | ")
        // The rows are joined with " | " so a failure shows everything the info list displayed.
        assertTrue(company, listOf("91310115MA1H7X2K3Q", "上海市浦东新区", "王立").all { company.contains(it) })
        report("i2-contact-profile", profile)
        assertTrue(inWindow(profile.findViewById(R.id.im_user_detail_business_license_iv)))
        click(profile, R.id.im_user_detail_business_license_iv)
        val licence = next(profile)!!
        assertEquals(ImagePreviewActivity::class.java.name, licence.component!!.className)
        // The preview receives only the licence source's urlNet, as a one-item list.
        assertEquals(listOf("${server.baseUrl()}siwalu-oss/upload/li.png"), licence.getStringArrayListExtra("imageList"))

        click(profile, R.id.im_user_detail_send_msg_view)
        val chat = next(profile)!!
        assertEquals(IMChatActivity::class.java.name, chat.component!!.className)
        // Sending a message from the profile opens a chat keyed by the user's chatToken, not by
        // the userId.
        assertEquals(user.get("chatToken").asString, chat.getStringExtra("chatId"))
    }

    @Test
    fun theSellersCardsShowInTheChatOpenWhatTheyNameAndCreateOrderOpensTheOrderForTheGoods() {
        home()
        val chat = chat("chat-seller-9", "张三", goodsId = "88")
        val im = V2TIMManager.getInstance()
        // Builds a custom message of the given type and JSON body and passes it to receiveMessage
        // together with the seller's chat id.
        fun card(type: String, json: String) = im.receiveMessage(im.createCustomMessage(type, json), "chat-seller-9")
        card(IMChatActivity.MSG_TYPE_GOODS_TIP, """{"title":"咨询商品","msgGoods":{"goodsId":"88","goodsName":"铜精矿","hsId":"2603000010"}}""")
        // The prices are stored as integers and shown divided by 100: 1999 appears as 19.99 and
        // 1000 as 10.0. buyNumber and goodsUnit are shown together as 20 followed by the unit.
        card(IMChatActivity.MSG_TYPE_ORDER, """{"title":"待确认","sellId":"5001","msgGoods":{"goodsId":"88","goodsName":"铜精矿"},"buyNumber":"20","goodsUnit":"吨",
            "goodsPriceSum":"1999","goodsPriceBefore":"1000","msgContents":[{"fieldKey":"收货人","fieldContent":"李四"}]}""")
        // msgText is itself a JSON string. The <br/> inside its content is expected to show as a
        // line break.
        card(IMChatActivity.MSG_TYPE_SYSTEM_TIP, """{"title":"系统通知","msgText":"{\"content\":\"订单已付款<br/>等待发货\"}"}""")
        card(IMChatActivity.MSG_TYPE_CUSTOM_SYSTEM, """{"menuCode":"TS","objectId":"TS001","msgType":"S","title":"运单已创建","topMsg":"运单提醒","buttonStr":"查看",
            "msgContents":[{"fieldKey":"运单号","fieldContent":"TS001"}]}""")
        card(IMChatActivity.MSG_TYPE_CUSTOM_OTHER, """{"menuCode":"CK","msgType":"O","title":"验货完成","buttonStr":"查看详情"}""")
        // A card with only a title is expected to show the app's no_support_msg text.
        card(IMChatActivity.MSG_TYPE_CUSTOM_OTHER, """{"title":"新版本消息"}""")
        card(IMChatActivity.MSG_TYPE_CUSTOM_OTHER, """{"menuCode":"INSURANCE","objectId":"PL01","msgType":"O","title":"保单待签署","buttonStr":"去签署"}""")
        // Seven cards were delivered, so the test waits for seven rows.
        idleUntil { messages(chat).size == 7 }

        val shown = messages(chat)
        assertTrue(shown[0], shown[0].startsWith("咨询商品 铜精矿 HS编码：2603000010"))
        assertTrue(shown[1], shown[1].contains("待确认") && shown[1].contains("铜精矿") && shown[1].contains("19.99")
            && shown[1].contains("20吨") && shown[1].contains("10.0") && shown[1].contains("收货人：") && shown[1].contains("李四"))
        assertEquals("系统通知 订单已付款\n等待发货", shown[2])
        assertEquals("运单提醒 运单已创建 查看 运单号：TS001", shown[3])
        assertEquals("验货完成 查看详情", shown[4])
        assertEquals(app.getString(R.string.no_support_msg), shown[5])

        // a tap on a card: the order card opens its order, a card with a menu and an object opens that menu's page
        report("i3-chat", chat)
        val list = chat.findViewById<RecyclerView>(R.id.chat_message_list)
        // This card has a menu code but no objectId, and tapping it must start nothing.
        tap(list.getChildAt(4), "查看详情")
        assertNull(next(chat))
        tap(list.getChildAt(1), "李四")
        val opened = next(chat)!!
        assertEquals(CreateIMOrderActivity::class.java.name, opened.component!!.className)
        assertEquals("5001", opened.getStringExtra(CreateIMOrderActivity.INTENT_KEY_SELL_ID))
        // A card with a menu code and an objectId opens that menu's screen. The start is
        // asynchronous, hence the wait.
        tap(list.getChildAt(3), "查看")
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(YiDanTransActivity::class.java.name, next(chat)!!.component!!.className)
        tap(list.getChildAt(6), "去签署")
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        // The insurance card's page URL gets the same token, version and clientType query as the
        // H5 pages.
        assertEquals("https://app-pages.example/#/insurance?token=${UserInfoManager.getAuthorization()}&version=1.0.8&clientType=android",
            shadowOf(webView(start(next(chat)!!))).lastLoadedUrl)

        click(chat, R.id.more_btn)
        // The create-order entry sits behind the more button. Its intent must carry the chat's
        // goodsId and its chat id as the IM token.
        click(chat, R.id.input_create_order_btn)
        val order = next(chat)!!
        assertEquals(CreateIMOrderActivity::class.java.name, order.component!!.className)
        assertEquals("88", order.getStringExtra(CreateIMOrderActivity.INTENT_KEY_GOODS_ID))
        assertEquals("chat-seller-9", order.getStringExtra(CreateIMOrderActivity.INTENT_KEY_IM_TOKEN))
    }
}
