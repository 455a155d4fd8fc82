/*
 * Robolectric tests that seed a fake backend through `server.rows` and `send`, start the app's
 * screens, drive them with taps and clicks, and then check what the screens show and which rows or
 * requests reached the server. Most tests run in one order: `login()`, seed videos with `publish`
 * or raw rows, start an activity, then wait with `idle` before each assertion, because loads
 * finish asynchronously on the main looper. The helpers build on each other: `feed` picks a
 * channel tab and waits for its pager, `page` finds the pager child bound to a position, and
 * `tapButton` scrolls a page's operation list before tapping. `publishOn`, `works` and `myWork`
 * wrap the longer publish and 我的作品 flows, and the `@Before` hook gives each test's media players a
 * fixed clip.
 */
package com.tl.siwalu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tl.siwalu.account.ui.AccountIdentityActivity
import com.tl.siwalu.home.ui.HomeFragment
import com.tl.siwalu.im.ui.IMChatActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.trans_order.ui.TransOrderActivity
import com.tl.siwalu.goods.ui.GoodsManagerActivity
import com.tl.siwalu.home.ui.SearchActivity
import com.tl.siwalu.entity.VideoDetailEntity
import com.tl.siwalu.mine.ui.MineVideoListFragment
import com.tl.siwalu.mine.ui.VideoDetailActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.video.ui.PublishVideoActivity
import com.tl.siwalu.video.ui.VideoTaskCenterFragment
import com.tl.siwalu.video.ui.VideoTaskDetailActivity
import com.tl.siwalu.HeartService
import android.graphics.Bitmap
import com.tl.siwalu.video.ui.HomeVideoListFragment
import com.tl.siwalu.video.VideoViewRightOperationAdapter
import com.tl.siwalu.video.ui.VideoTaskActivity
import com.tl.siwalu.widget.VerticalViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.Robolectric
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The video feed, search, the feed's buttons, chat, update, heartbeat and the video jobs. */
class HomeJobsTest : AppTest() {

    /** The players' MediaPlayer takes any video URL as a 15 s clip. */
    @Before
    fun videosPlay() {
        // The provider ignores the data source and reports a duration of 15000 ms with a
        // preparation delay of 0, so a player's preparation completes on the next looper run.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15_000, 0) }
    }

    /** Taps a word in a list as a phone's screen shows it. */
    private fun tapList(list: View, word: String) {
        // Lays the list out first so that a RecyclerView has bound rows before tap searches them;
        // the returned texts are thrown away.
        listTexts(list)
        tap(list, word)
    }

    /** The texts of a list as a phone's screen shows them (laid out at 1080 x 1920). */
    private fun listTexts(list: View): List<String> {
        // EXACTLY specs force the full 1080 x 1920 size whatever the layout params say, so the
        // list creates and binds as many rows as that height holds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return visibleTexts(list)
    }

    /** idleUntil that tells what the windows showed and what was asked of the server when it times out. */
    private fun idle(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        // An IllegalStateException from idleUntil is treated as the timeout: the windows' texts
        // and the request log are printed, then the same exception is rethrown so the test still
        // fails with its own message.
        try {
            idleUntil(timeoutMillis, condition)
        } catch (e: IllegalStateException) {
            windows().forEach { println("window: " + visibleTexts(it)) }
            println("requests: " + server.requests())
            throw e
        }
    }

    /** A video published as PublishVideoActivity sends it (publishing a video drives the screen itself). */
    private fun publish(name: String, vararg tagIds: String, goodsId: String? = null): String {
        // Builds the fields the publish screen posts, deriving the paths from the name; for
        // example, name "a" gives "upload/a.mp4" and "upload/a.jpg".
        val body = JsonObject().apply {
            addProperty("name", name)
            addProperty("url", "upload/$name.mp4")
            addProperty("firstPic", "upload/$name.jpg")
            // Tag ids ("1", "2") become the JSON text ["1","2"], which is parsed back into an
            // array; with no tag ids the result is [].
            add("pushTagList", JsonParser.parseString(tagIds.joinToString(",", "[", "]") { "\"$it\"" }))
        }
        // The server's reply carries the new video's id in data, and the goods lookup below and
        // the callers use that id as the key.
        val id = json(send("source/api/video/add", body.toString())).get("data").asString
        if (goodsId != null) {
            // The goods link is written onto the stored row directly, with no request; first
            // throws if no row has this id.
            server.rows("source/api/video").first { it.get("sourceVideoId").asString == id }.addProperty("goodsId", goodsId)
        }
        return id
    }

    /**
     * single() fails if the activity holds no HomeFragment or more than one.
     */
    private fun homeFragment(home: HomeActivity): HomeFragment =
        home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /** The feed of the channel at a tab position, once its first page has come. */
    private fun feed(home: HomeActivity, position: Int): VerticalViewPager {
        val homeFragment = homeFragment(home)
        // Waits until the channel pager has more pages than the position, so the tab list has
        // loaded; position 2 needs a count of 3.
        idle { (homeFragment.pagerAdapter?.count ?: 0) > position }
        // Taps the tab by the label that the tab adapter holds at that position.
        tap(homeFragment.view!!.findViewById(R.id.rv_home_tab), homeFragment.tabAdapter!!.getItem(position))
        // The cast fails if the channel's page is not a HomeVideoListFragment.
        val fragment = homeFragment.pagerAdapter!!.getItem(position) as HomeVideoListFragment
        // Elvis binds tighter than the comparison, so a missing view, pager or adapter counts as 0
        // and the wait goes on until at least one video is paged in.
        idle { fragment.view?.findViewById<VerticalViewPager>(R.id.home_video_list_recycler_view)?.adapter?.count ?: 0 > 0 }
        return fragment.view!!.findViewById(R.id.home_video_list_recycler_view)
    }

    /** The page of the feed that shows a position. */
    private fun page(pager: VerticalViewPager, position: Int): View {
        // The pager only keeps pages near its current item as children, so this waits until one
        // whose ViewHolder tag has this mPosition exists; the cast fails on a child without that
        // holder.
        idle { (0 until pager.childCount).any { (pager.getChildAt(it).tag as com.tl.siwalu.video.adapter.HomeVideoListPagerAdapter.ViewHolder).mPosition == position } }
        // Uses the same match as the wait above to return that child.
        return (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { (it.tag as com.tl.siwalu.video.adapter.HomeVideoListPagerAdapter.ViewHolder).mPosition == position }
    }

    /**
     * Throws if the view has no TextView with this id.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Scrolls a page's buttons (over the player) to the one that shows this word; it lies inside the window. */
    private fun button(buttons: RecyclerView, word: String): View {
        // Scrolls to the index of the first operation whose name equals the word; a name that is
        // not in the data gives index -1.
        buttons.scrollToPosition((buttons.adapter as VideoViewRightOperationAdapter).data.indexOfFirst { it.name == word })
        // A 100 ms looper run lets the scroll lay out the target row before it is looked up.
        idleShortly()
        // Fails if no row shows the word or if that row lies outside the window.
        return withText(buttons, word)!!.also { assertTrue(inWindow(it)) }
    }

    /** Taps the feed button that shows this word. */
    private fun tapButton(page: View, word: String) {
        val buttons = page.findViewById<RecyclerView>(R.id.item_home_video_operation_recycler_view)
        // button scrolls to the row and checks it, and tap then searches the same list for the
        // word.
        button(buttons, word)
        tap(buttons, word)
    }

    @Test
    fun theFeedShowsEachChannelsVideosAndPagesOn() {
        login()
        // 31 videos on tag 1 are one more than the first load holds: the first page shows 30, and
        // the next page brings the 31st.
        for (i in 1..31) {
            publish("港口视频$i", "1")
        }
        publish("物流视频", "2")
        // Adds a third channel so that the tab at position 2 exists for 冷链视频.
        server.rows("source/api/seVideoTag").add(json("""{"videoTagId":"3","name":"冷链","normalTag":"1","isValid":"1"}"""))
        publish("冷链视频", "3")
        val home = start<HomeActivity>(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        val first = feed(home, 0)
        // The first page holds 30 of the 31 videos.
        assertEquals(30, first.adapter!!.count)
        assertEquals("港口视频1", text(page(first, 0), R.id.home_video_desc_text_view))
        assertEquals(phone, text(page(first, 0), R.id.home_video_user_name_text_view))
        // the author and the description show over the player, inside the window
        assertTrue(inWindow(page(first, 0).findViewById(R.id.home_video_desc_text_view)) && inWindow(page(first, 0).findViewById(R.id.home_video_user_name_text_view)))
        // swiping down to three before the list's end asks for the next page
        for (position in 1..27) {
            // Steps one item at a time, running the looper after each step, and stops at 27, which
            // is 30 minus 3.
            first.currentItem = position
            idleShortly()
        }
        // The count reaches 31 once the next page has been appended.
        idle { first.adapter!!.count == 31 }
        // Confirms that the paged push endpoint was asked for more.
        assertTrue(server.requests().any { it.startsWith("source/api/seVideoPush/page") })
        val second = feed(home, 1)
        // Channel 2 holds only 物流视频.
        assertEquals(1, second.adapter!!.count)
        assertEquals("物流视频", text(page(second, 0), R.id.home_video_desc_text_view))
        // 推荐 → 冷链 → 推荐: the first channel's page, let go by the pager, shows its videos again
        assertEquals("冷链视频", text(page(feed(home, 2), 0), R.id.home_video_desc_text_view))
        // Returning to tab 0 keeps the pager at item 27, which shows the 28th video because
        // positions count from 0.
        val back = feed(home, 0)
        assertEquals("港口视频28", text(page(back, back.currentItem), R.id.home_video_desc_text_view))
        report("h1-feed", home)
    }

    @Test
    fun likeThenUnlikeAVideo() {
        login()
        val id = publish("港口视频", "1")
        val home = start<HomeActivity>(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        val page = page(feed(home, 0), 0)
        // A new video starts with a like count of 0.
        assertEquals("0", text(page, R.id.home_video_like_count_tv))
        // the heart and its count lie inside the window
        assertTrue(inWindow(page.findViewById(R.id.home_video_list_like_image_view)) && inWindow(page.findViewById(R.id.home_video_like_count_tv)))
        // The count is checked with no wait, so it changes on the click itself; the server's side
        // is checked separately below.
        page.findViewById<View>(R.id.home_video_like_view).performClick()
        assertEquals("1", text(page, R.id.home_video_like_count_tv))
        report("h2-feed", home)
        val video = server.rows("source/api/video").single { it.get("sourceVideoId").asString == id }
        // The server keeps likes as a likers array on the video row, with one entry after the
        // first click.
        idle { video.getAsJsonArray("likers").size() == 1 }
        // A second click on the same view undoes the like, bringing both the count and the likers
        // array back to 0.
        page.findViewById<View>(R.id.home_video_like_view).performClick()
        assertEquals("0", text(page, R.id.home_video_like_count_tv))
        idle { video.getAsJsonArray("likers").size() == 0 }
    }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    @Suppress("UNCHECKED_CAST")
    /** Taps a word in the newest window that shows it. */
    private fun tapWindow(word: String) = tap(windows().last { window -> visible(window).any { (it as TextView).text.toString() == word } }, word)

    /**
     * Advances the main looper's clock by 100 ms and runs whatever falls due, for posts or short
     * delays that must run before a check.
     */
    private fun idleShortly() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /**
     * Empty when dialog() gives null or a dialog that is not showing, so a closed dialog's texts
     * never satisfy a wait.
     */
    private fun dialogTexts(): List<String> = dialog()?.takeIf { it.isShowing }?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    /**
     * Each HomeActivity start in these tests uses a plain explicit intent with no extras.
     */
    private fun homeIntent() = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)

    /** A file the user has in the device's media store, which the system picker lists. */
    private fun media(collection: android.net.Uri, name: String, mime: String, write: (java.io.OutputStream) -> Unit): android.net.Uri {
        // Inserts a row with only a display name and a MIME type; !! fails the test if the
        // provider refuses the insert.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(collection, android.content.ContentValues().apply {
            put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mime)
        })!!
        // use closes the stream, so every byte is written before the picker reads the file.
        resolver.openOutputStream(uri)!!.use(write)
        return uri
    }

    /** On an open publish screen: album video, cover, description, one channel, submit. */
    private fun publishOn(publish: PublishVideoActivity, name: String, channel: String): ByteArray {
        // Registers Robolectric's FakeMediaProvider under the MediaStore authority so that media()
        // has a provider to insert into; this must run before media() is called.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, android.provider.MediaStore.AUTHORITY)
        // The wait ends when the screen's picker dialog shows the album option label.
        idle { dialogTexts().contains(publish.getString(R.string.home_video_album)) }
        // Chooses the file button, whose request pickFromDevice then answers with the inserted
        // video.
        dialog()!!.findViewById<View>(R.id.dialog_selector_video_file_btn).performClick()
        // 4096 bytes running 0, 1 … 255 and over again, because toByte wraps 256 to 0; the array
        // is returned so that the caller can compare the upload byte for byte.
        val video = ByteArray(4096) { it.toByte() }
        pickFromDevice(publish, media(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "$name.mp4", "video/mp4") { it.write(video) })
        // The close icon over the video becomes visible once the chosen video is shown.
        idle { publish.findViewById<View>(R.id.publish_video_close_iv).visibility == View.VISIBLE }
        click(publish, R.id.publish_first_image_view)
        // The cover is a real 8 x 8 PNG, so it can be decoded like any image from the gallery.
        pickFromDevice(publish, media(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$name.png", "image/png") {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        })
        // The cover's delete icon appears once the image has been set.
        idle { publish.findViewById<View>(R.id.publish_first_image_del_view).visibility == View.VISIBLE }
        type(publish, R.id.publish_video_desc_edit_text, name)
        // Opens the channel chooser, lets its window appear during one looper run, and then taps
        // the channel by its label in the newest window.
        click(publish, R.id.publish_video_expect_channel_parent_view)
        idleShortly()
        tapWindow(channel)
        click(publish, R.id.publish_video_submit_btn)
        // Waits for the success dialog, after which the caller reads the uploaded row from the
        // server.
        idle { dialogTexts().contains("发布成功") }
        return video
    }

    @Test
    fun searchVideosKeepsTheHistoryAndOpensAResult() {
        login()
        publish("冷链仓库", "1")
        publish("港口集装箱", "1")
        val home = start<HomeActivity>(homeIntent())
        // The search button lives in the home fragment, so the fragment's view must exist before
        // the click.
        idle { homeFragment(home).view != null }
        click(home, R.id.home_search_button)
        // next(home) gives the intent that the click started, and start launches it as an
        // activity.
        val search = start<SearchActivity>(next(home)!!)
        // an empty keyword searches nothing (the home feed's own loads use the same path, so the screen is what tells)
        click(search, R.id.home_search_search_btn)
        // There is nothing to wait for here, so ten rounds of 100 ms of looper time plus 50 ms of
        // real sleep give any request time to return before the negative checks.
        repeat(10) { idleShortly(); Thread.sleep(50) }
        assertFalse(visibleTexts(search.window.decorView).contains("冷链仓库"))
        // An empty search adds nothing to the saved history.
        assertEquals(emptyList<String>(), UserInfoManager.getVideoSearchHistory())
        type(search, R.id.home_search_content_et, "冷链")
        click(search, R.id.home_search_search_btn)
        // Each check runs the looper first so the result list can update between checks.
        idle { idleShortly(); visibleTexts(search.window.decorView).contains("冷链仓库") }
        assertFalse(visibleTexts(search.window.decorView).contains("港口集装箱"))
        // The history holds exactly the one keyword.
        assertEquals(listOf("冷链"), UserInfoManager.getVideoSearchHistory())
        tap(search.window.decorView, "冷链仓库")
        val detail = next(search)!!
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val videos = detail.getSerializableExtra("data") as List<VideoDetailEntity>
        // The result carries a full URL: the server's base URL, then siwalu-oss/, then the stored
        // upload path.
        assertEquals(server.baseUrl() + "siwalu-oss/upload/冷链仓库.mp4", videos.single().videoPath)
        // the next search screen offers the keyword again
        val again = start<SearchActivity>(Intent(search, SearchActivity::class.java))
        assertTrue(visibleTexts(again.window.decorView).contains("冷链"))
        // another user who logs in next has a history of their own
        login("13800000001")
        val other = start<SearchActivity>(Intent(search, SearchActivity::class.java))
        assertFalse(visibleTexts(other.window.decorView).contains("冷链"))
    }

    @Test
    fun theFeedButtonsOpenTheirBusinessOrAskForACompany() {
        login()
        publish("港口视频", "1")
        val home = start<HomeActivity>(homeIntent())
        val page = page(feed(home, 0), 0)
        // Each button is reached by scrolling the operation list, and next(home) then reads the
        // intent that the button started.
        tapButton(page, "视频任务")
        assertEquals(VideoTaskActivity::class.java.name, next(home)!!.component!!.className)
        tapButton(page, "运输订单")
        assertEquals(TransOrderActivity::class.java.name, next(home)!!.component!!.className)
        tapButton(page, "金融保险")
        // 金融保险 starts nothing and only shows a toast, so next(home) stays null.
        assertEquals("暂未开放", lastToast())
        assertNull(next(home))
        // 一单运输 is for company members: a user without a company is sent to join or create one
        tapButton(page, "一单运输")
        assertTrue(dialogTexts().contains("请先加入或创建公司"))
        // Confirming the dialog opens the identity screen.
        confirmDialog()
        assertEquals(AccountIdentityActivity::class.java.name, next(home)!!.component!!.className)
    }

    @Test
    fun chatWithTheGoodsOwnerFromTheFeed() {
        login()
        // A seller whose chat token is chat900 owns goods 700, and the video is linked to those
        // goods so that 跨境交易 has an owner to reach.
        server.rows("user/api/user").add(JsonParser.parseString("""{"userId":"900","phone":"13900000000","nickname":"卖家","chatToken":"chat900"}""").asJsonObject)
        server.rows("order/api/gsGoods").add(JsonParser.parseString("""{"goodsId":"700","goodsName":"冻品","userId":"900"}""").asJsonObject)
        publish("冻品视频", "1", goodsId = "700")
        val home = start<HomeActivity>(homeIntent())
        tapButton(page(feed(home, 0), 0), "跨境交易")
        // The chat opens only after a request comes back, so the test waits for a started activity
        // instead of reading next at once.
        idle { shadowOf(home).peekNextStartedActivity() != null }
        val chat = next(home)!!
        assertEquals(IMChatActivity::class.java.name, chat.component!!.className)
        // chatId comes from the seller's chatToken and goodsId from the video's link.
        assertEquals("chat900", chat.getStringExtra("chatId"))
        assertEquals("700", chat.getStringExtra("goodsId"))
        assertTrue(server.requests().any { it.startsWith("order/api/gsGoods/chatToken") })
    }

    @Test
    fun aHigherServerVersionForcesTheUpdateDialog() {
        login()
        // Keeps the controller so that the same activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, homeIntent()).setup()
        // The first version check finds no update row, so no update dialog appears.
        idle { server.requests().any { it.startsWith("user/api/update/appVersion") } }
        idleShortly()
        assertTrue(dialogTexts().none { it == controller.get().getString(R.string.update_dialog_title) })
        // An update row with appVersion 109 for the SWL_ANDROID client type, pointing at a page on
        // the fake server.
        server.rows("user/api/update").add(JsonParser.parseString(
            """{"appVersion":"109","ctype":"SWL_ANDROID","url":"${server.baseUrl()}pages/update.html","versionDesc":"修复问题","versionName":"1.0.9"}""").asJsonObject)
        // Pausing and resuming runs the version check again, this time against the new row.
        controller.pause().resume()
        idle { dialogTexts().contains(controller.get().getString(R.string.update_dialog_title)) }
        val dialog = dialog()!!
        assertTrue(dialogTexts().contains("修复问题"))
        // The close control is hidden, so the dialog offers no way out.
        assertFalse(dialog.findViewById<View>(R.id.tv_update_close).isShown)
        dialog.findViewById<View>(R.id.btn_update_update).performClick()
        // The update button's ACTION_VIEW intent is read from the application's shadow.
        val download = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(server.baseUrl() + "pages/update.html", download.dataString)
        // The dialog stays open after the tap.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun theHeartbeatSendsTheDevicesLocation() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // Location permissions and an enabled GPS provider are both in place before the fix is
        // set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val system = app.getSystemService(android.location.LocationManager::class.java)
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        // simulateLocation sets the GPS provider's last known fix, with the current time as its
        // timestamp.
        shadowOf(system).simulateLocation(Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2304
            longitude = 121.4737
            time = System.currentTimeMillis()
        })
        start<HomeActivity>(homeIntent())
        // Robolectric only records services that an activity starts, so the service is created
        // here directly.
        Robolectric.buildService(HeartService::class.java).create()
        // single fails unless exactly one user row exists.
        val user = server.rows("user/api/user").single()
        // both timers first fire after 10 s
        idle(20_000) { server.requests().count { it.startsWith("user/api/user/position") } >= 2 }
        // The row's coordinates are compared with a tolerance of 1e-9.
        assertEquals(31.2304, user.get("lat").asDouble, 1e-9)
        assertEquals(121.4737, user.get("lng").asDouble, 1e-9)
    }

    @Test
    fun publishAVideoFromTheAlbumWithACoverAndAChannel() {
        // login() returns the intent that start opens as the home screen.
        val home = start<HomeActivity>(login())
        // Navigation slot 1 opens the publish screen; findViewHolderForAdapterPosition returns
        // null unless that slot is laid out.
        home.findViewById<RecyclerView>(R.id.rv_home_navigation).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val publish = start<PublishVideoActivity>(next(home)!!)
        idle { dialogTexts().isNotEmpty() }
        // Cancels the picker that opens with the screen, so that submit can be pressed with no
        // video chosen.
        dialog()!!.findViewById<View>(R.id.dialog_selector_video_cancel_btn).performClick()
        // nothing is sent without a video
        click(publish, R.id.publish_video_submit_btn)
        assertEquals("请选择视频", lastToast())
        // The placeholder reopens the picker that publishOn waits for.
        click(publish, R.id.publish_video_place_iv)
        val video = publishOn(publish, "港口集装箱装卸", "物流")
        val row = server.rows("source/api/video").single()
        assertEquals("港口集装箱装卸", row.get("name").asString)
        // Channel 物流 is stored as tag id 2, the same id publish uses for 物流视频 in the feed test.
        assertEquals("[\"2\"]", row.get("pushTagList").toString())
        // The stored object equals the 4096 bytes written to the media store.
        assertTrue(server.`object`(row.get("url").asString)!!.contentEquals(video))
        assertNotNull(server.`object`(row.get("firstPic").asString))
        // The screen closes itself after the success dialog.
        idle { idleShortly(); publish.isFinishing }
    }

    /** The task list of a VideoTaskCenterFragment by its status argument, as its rows show. */
    private fun taskList(fragments: List<androidx.fragment.app.Fragment>, status: String): List<String> {
        // Center fragments are told apart by their id argument: "0" for the task center, and "-1",
        // "1" and "3" for the tabs under 我的任务.
        val fragment = fragments.filterIsInstance<VideoTaskCenterFragment>().single { it.arguments!!.getString("id") == status }
        return visibleTexts(fragment.view!!.findViewById(R.id.video_task_center_recycler_view))
    }

    /**
     * Climbs from the matching text view to the ancestor whose parent is the RecyclerView, which
     * is the row item, so the row's buttons can be found; first fails if no visible text matches.
     */
    private fun taskRow(list: View, name: String): View {
        var row: View = visible(list).first { (it as TextView).text.toString() == name }
        while (row.parent !is RecyclerView) {
            row = row.parent as View
        }
        return row
    }

    @Test
    fun acceptAVideoTask() {
        login()
        val tasks = start<VideoTaskActivity>(Intent(RuntimeEnvironment.getApplication(), VideoTaskActivity::class.java))
        // A lambda, so that each call reads the rows as they are after a reload.
        val center = { taskList(tasks.supportFragmentManager.fragments, "0") }
        // The tasks come from the server's own rows, since this test adds none.
        idle { idleShortly(); center().contains("拍摄港口集装箱装卸") }
        assertTrue(center().containsAll(listOf("拍摄冷链仓库入库", "领取")))
        val list = tasks.supportFragmentManager.fragments.filterIsInstance<VideoTaskCenterFragment>().single().view!!
            .findViewById<View>(R.id.video_task_center_recycler_view)
        taskRow(list, "拍摄港口集装箱装卸").findViewById<View>(R.id.item_task_control_confirm_button).performClick()
        assertTrue(dialogTexts().contains("确认领取该任务？"))
        confirmDialog()
        idle { dialogTexts().contains("领取成功") }
        // Accepting creates one item row for task 501 with itemStatus 1.
        val item = server.rows("source/api/seVideoTask/item").single()
        assertEquals("501", item.get("videoTaskId").asString)
        assertEquals(1, item.get("itemStatus").asInt)
        // After acceptance the task leaves the center list while the other task stays.
        idle { idleShortly(); !center().contains("拍摄港口集装箱装卸") }
        assertTrue(center().contains("拍摄冷链仓库入库"))
    }

    @Test
    fun taskDetailAcceptThenPublishForTheTask() {
        login()
        val tasks = start<VideoTaskActivity>(Intent(RuntimeEnvironment.getApplication(), VideoTaskActivity::class.java))
        idle { idleShortly(); taskList(tasks.supportFragmentManager.fragments, "0").contains("拍摄港口集装箱装卸") }
        val list = tasks.supportFragmentManager.fragments.filterIsInstance<VideoTaskCenterFragment>().single().view!!
            .findViewById<View>(R.id.video_task_center_recycler_view)
        taskRow(list, "拍摄港口集装箱装卸").performClick()
        // The intent is kept so the same task can be opened twice, before and after acceptance.
        val open = next(tasks)!!
        val detail = start<VideoTaskDetailActivity>(open)
        // The button reads 领取 while the task is not yet accepted.
        idle { detail.findViewById<TextView>(R.id.video_task_detail_wait_submit_btn).text == "领取" }
        assertTrue(visibleTexts(detail.window.decorView).contains("横屏拍摄，时长 15 秒以上，画面清晰"))
        assertTrue(inWindow(detail.findViewById(R.id.video_task_detail_wait_name_tv)) && inWindow(detail.findViewById(R.id.video_task_detail_wait_desc_tv)))
        report("v3-task", detail)
        click(detail, R.id.video_task_detail_wait_submit_btn)
        confirmDialog()
        idle { dialogTexts().contains("领取成功") }
        idle { idleShortly(); detail.isFinishing }
        // The detail screen closes with RESULT_OK after acceptance.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        val accepted = start<VideoTaskDetailActivity>(open)
        // Reopened, the same task shows 去拍摄 because it now has an item.
        idle { accepted.findViewById<TextView>(R.id.video_task_detail_wait_submit_btn).text == "去拍摄" }
        // an accepted task shows its own fields in place of the waiting ones
        assertTrue(inWindow(accepted.findViewById(R.id.video_task_detail_require_tv)))
        assertFalse(accepted.findViewById<View>(R.id.video_task_detail_wait_desc_tv).isShown)
        // Switches to the tab that lists the task's videos, so that tab's fragment is the resumed
        // one later.
        tapList(accepted.findViewById(R.id.video_task_detail_wait_tab_view), "我的视频")
        idleShortly()
        click(accepted, R.id.video_task_detail_wait_submit_btn)
        val publishIntent = next(accepted)!!
        // The publish intent carries the task id under task_id.
        assertEquals("501", publishIntent.getStringExtra("task_id"))
        val publish = start<PublishVideoActivity>(publishIntent)
        publishOn(publish, "集装箱装卸任务视频", "推荐")
        val video = server.rows("source/api/video").single()
        // The video is linked to task 501, and the item moves from status 1 to 2.
        assertEquals("501", video.get("videoTaskId").asString)
        assertEquals(2, server.rows("source/api/seVideoTask/item").single().get("itemStatus").asInt)
        // back on the detail, the task lists the video
        shadowOf(accepted).receiveResult(publishIntent, Activity.RESULT_OK, Intent())
        // More than one video list fragment can exist; the resumed one is the tab on screen.
        val myVideos = accepted.supportFragmentManager.fragments.filterIsInstance<com.tl.siwalu.video.ui.VideoTaskVideoListFragment>()
            .single { it.isResumed }.view!!.findViewById<View>(R.id.video_task_require_recycler_view)
        idle { idleShortly(); listTexts(myVideos).contains("集装箱装卸任务视频") }
    }

    @Test
    fun myTasksByStatus() {
        login()
        val me = server.rows("user/api/user").single().get("userId").asString
        // Two items for this user, 501 at status 1 and 502 at status 3, so that the "-1", "1" and
        // "3" tabs split them.
        server.rows("source/api/seVideoTask/item").add(JsonParser.parseString("""{"videoTaskItemId":"601","videoTaskId":"501","userId":"$me","itemStatus":1}""").asJsonObject)
        server.rows("source/api/seVideoTask/item").add(JsonParser.parseString("""{"videoTaskItemId":"602","videoTaskId":"502","userId":"$me","itemStatus":3}""").asJsonObject)
        val tasks = start<VideoTaskActivity>(Intent(RuntimeEnvironment.getApplication(), VideoTaskActivity::class.java))
        tap(tasks.findViewById(R.id.video_task_tab_recycler_view), "我的任务")
        idleShortly()
        val mine = tasks.supportFragmentManager.fragments.filterIsInstance<com.tl.siwalu.video.ui.VideoTaskMineFragment>().single()
        // Child fragments are read again each time, because switching tabs changes the set.
        val fragments = { mine.childFragmentManager.fragments }
        idle { idleShortly(); taskList(fragments(), "-1").containsAll(listOf("拍摄港口集装箱装卸", "拍摄冷链仓库入库")) }
        // The all tab shows each item's action label next to its name.
        assertTrue(taskList(fragments(), "-1").containsAll(listOf("去拍摄", "已完成")))
        tap(mine.view!!.findViewById(R.id.video_task_mine_tab_recycler_view), "已完成")
        idle { idleShortly(); taskList(fragments(), "3").contains("拍摄冷链仓库入库") }
        assertFalse(taskList(fragments(), "3").contains("拍摄港口集装箱装卸"))
        tap(mine.view!!.findViewById(R.id.video_task_mine_tab_recycler_view), "未完成")
        idle { idleShortly(); taskList(fragments(), "1").contains("拍摄港口集装箱装卸") }
        assertFalse(taskList(fragments(), "1").contains("拍摄冷链仓库入库"))
    }

    /** Home → 我自己 → 我的作品, then the works tab with this name; the texts of its list. */
    private fun works(home: HomeActivity, tab: String? = null): View {
        if (tab == null) {
            // Position 2 of the navigation bar opens 我自己.
            home.findViewById<RecyclerView>(R.id.rv_home_navigation).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            // the page change is animated a step each time the screen draws (tests draw no frames): it lands
            val pages = home.findViewById<ViewPager>(R.id.vp_home_pager)
            // Each computeScroll call advances the page animation one step; the wait ends when
            // scrollX equals currentItem times width, for example 2160 for item 2 at a width of
            // 1080.
            waitFor { pages.computeScroll(); pages.scrollX == pages.currentItem * pages.width }
        }
        // The parent fragment sits one level below the activity's fragments; single fails if there
        // are none or two.
        val parent = { home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<com.tl.siwalu.mine.ui.MineVideoParentFragment>().single() }
        idle { idleShortly(); parent().view != null }
        if (tab != null) {
            tapList(parent().view!!.findViewById(R.id.mine_video_parent_tab_view), tab)
        }
        // Maps a tab name to its list's type argument: null and 全部作品 give -1, 通过作品 gives 1 and
        // 未通过作品 gives 2; any other name makes getValue throw.
        val type = mapOf(null to -1, "全部作品" to -1, "通过作品" to 1, "未通过作品" to 2).getValue(tab)
        // singleOrNull gives null until exactly one resumed list of that type exists, and the wait
        // below relies on that.
        val list = { parent().childFragmentManager.fragments.filterIsInstance<MineVideoListFragment>().singleOrNull { it.isResumed && it.arguments!!.getInt("type") == type } }
        idle { idleShortly(); list() != null }
        return list()!!.view!!.findViewById(R.id.mine_video_recycler_view)
    }

    @Test
    fun myWorksByStatusOpenTheVideo() {
        login()
        publish("通过的视频", "1")
        val refused = publish("未通过的视频", "1")
        // Status "2" on the stored row puts the second video under 未通过作品.
        server.rows("source/api/video").single { it.get("sourceVideoId").asString == refused }.addProperty("status", "2")
        val home = start<HomeActivity>(homeIntent())
        val all = works(home)
        // on 我自己 the works list shows its rows inside the window
        idle { idleShortly(); visibleTexts(all).containsAll(listOf("通过的视频", "未通过的视频")) }
        assertTrue(inWindow(withText(all, "通过的视频")!!))
        report("v5-works", home)
        val passed = works(home, "通过作品")
        idle { idleShortly(); listTexts(passed).contains("通过的视频") }
        assertFalse(listTexts(passed).contains("未通过的视频"))
        val refusedList = works(home, "未通过作品")
        idle { idleShortly(); listTexts(refusedList).contains("未通过的视频") }
        assertFalse(listTexts(refusedList).contains("通过的视频"))
        // Opening a work starts the detail screen with the title 我的作品.
        tap(refusedList, "未通过的视频")
        val detail = next(home)!!
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("我的作品", detail.getStringExtra("title"))
        // 全部作品 again, after its page was let go: the list shows its rows
        val again = works(home, "全部作品")
        idle { idleShortly(); listTexts(again).containsAll(listOf("通过的视频", "未通过的视频")) }
    }

    /** The detail screen of my only work, opened from 我的作品. */
    private fun myWork(name: String): VideoDetailActivity {
        // Starts home, opens 全部作品, waits for the name, taps it, and starts the detail screen that
        // the tap asked for.
        val home = start<HomeActivity>(homeIntent())
        val all = works(home)
        idle { idleShortly(); listTexts(all).contains(name) }
        tap(all, name)
        return start(next(home)!!)
    }

    @Test
    fun deleteMyVideo() {
        login()
        publish("要删除的视频", "1")
        val detail = myWork("要删除的视频")
        // the author and the description show over the player, inside the window
        idleShortly()
        assertTrue(inWindow(withText(detail.window.decorView, "要删除的视频")!!) && inWindow(withText(detail.window.decorView, phone)!!))
        report("v6-video", detail)
        // The title bar's right view opens the operation popup.
        detail.titleBar!!.rightView.performClick()
        idleShortly()
        // The delete entry is tapped in the newest window, which is the popup.
        tapWindow(detail.getString(R.string.my_video_detail_operation_pop_delete))
        assertTrue(dialogTexts().contains("是否删除这个视频？"))
        confirmDialog()
        // The stored row disappears once the delete request has arrived.
        idle { server.rows("source/api/video").isEmpty() }
        // Checking shownToastCount first means lastToast is only read once a toast has been shown.
        idle { ShadowToast.shownToastCount() > 0 && lastToast() == "删除成功" }
    }

    @Test
    fun aShortLongDescriptionFoldsAgain() {
        login()
        // A description of 20 characters, long enough to be folded.
        val name = "冷链仓库入库视频拍摄说明第一段共二十个字"
        publish(name, "1")
        val detail = myWork(name)
        idleShortly()
        val pager = detail.findViewById<VerticalViewPager>(R.id.my_video_detail_view_pager)
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first()
        val desc = page.findViewById<TextView>(R.id.item_my_video_desc_text_view)
        // The first click expands to the full text; the second folds it to the first 18 characters
        // plus "...", 21 characters in all.
        page.findViewById<View>(R.id.item_my_video_show_all_btn).performClick()
        assertEquals(name, desc.text.toString())
        page.findViewById<View>(R.id.item_my_video_show_all_btn).performClick()
        assertEquals(name.substring(0, 18) + "...", desc.text.toString())
    }

    @Test
    fun linkThenUnlinkAVideoToGoods() {
        login()
        val me = server.rows("user/api/user").single().get("userId").asString
        // The goods belong to the logged-in user, so they are listed in the goods manager.
        server.rows("order/api/gsGoods").add(JsonParser.parseString("""{"goodsId":"700","goodsName":"冻品","userId":"$me","goodsPicNet":"${server.baseUrl()}siwalu-oss/upload/goods.jpg"}""").asJsonObject)
        val id = publish("冻品视频", "1")
        val detail = myWork("冻品视频")
        val page = (0 until detail.findViewById<VerticalViewPager>(R.id.my_video_detail_view_pager).childCount)
            .map { detail.findViewById<VerticalViewPager>(R.id.my_video_detail_view_pager).getChildAt(it) }.first()
        button(page.findViewById(R.id.my_video_detail_right_operation_recycler_view), "关联商品")
        tap(page.findViewById(R.id.my_video_detail_right_operation_recycler_view), "关联商品")
        val open = next(detail)!!
        // bindGoods opens the goods screen in binding mode.
        assertTrue(open.getBooleanExtra("bindGoods", false))
        val goods = start<GoodsManagerActivity>(open)
        // a user taps once the list has settled (a refresh that is still closing takes no new one)
        val settled = { goods.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.goods_manager_refresh_layout).state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        // Waits up to 60 s for the goods name and an idle refresh layout together.
        idle(60_000) { idleShortly(); visibleTexts(goods.window.decorView).contains("冻品") && settled() }
        tap(goods.window.decorView, goods.getString(R.string.home_goods_bind))
        confirmDialog()
        idle { dialogTexts().contains("关联成功") }
        val video = server.rows("source/api/video").single { it.get("sourceVideoId").asString == id }
        // Binding writes goodsId 700 onto the video's stored row.
        assertEquals("700", video.get("goodsId").asString)
        idle(60_000) { idleShortly(); visibleTexts(goods.window.decorView).contains(goods.getString(R.string.home_goods_unbind)) && settled() }
        // The unbind label replaces the bind label once the list reloads after binding.
        tap(goods.window.decorView, goods.getString(R.string.home_goods_unbind))
        confirmDialog()
        // the link is gone and the goods can be linked again
        idle { idleShortly(); !video.has("goodsId") && visibleTexts(goods.window.decorView).contains(goods.getString(R.string.home_goods_bind)) }
    }
}
