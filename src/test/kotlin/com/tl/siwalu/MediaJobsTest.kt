/*
 * Drives the picture and video screens against a fake device media store and the test server
 * provided by AppTest. Each test seeds media, opens a screen through the inherited
 * start/click/pickFromDevice helpers, and waits until an item gets its network path. It then
 * checks the result intent, the number of upload requests and the downloaded bytes against the
 * originals. The media store has to be registered by mediaStore() before photo() or video()
 * inserts anything.
 */
package com.tl.siwalu

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.entity.AppPictureEditDataModel
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.ui.AppPictureEditActivity
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.common_module.ui.AppSelectVideoActivity
import com.tl.siwalu.common_module.ui.HtmlTakePictureEntity
import com.tl.siwalu.entity.HtmlTakePictureDataEntity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import com.tl.siwalu.ui.activity.ImageSelectActivity
import com.tl.siwalu.video.ui.AppVideoPlayActivity
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import xyz.doikki.videoplayer.player.VideoView
import java.io.File
import java.io.Serializable
import java.net.URL
import java.util.Random
import java.util.concurrent.TimeUnit

/** Picking pictures and videos from the device's media, previews, compression and uploads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest : AppTest() {

    /**
     * This is a getter, so each use reads the content resolver of the application that Robolectric
     * set up for the current test.
     */
    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    /** The device's media store, which the system picker lists. */
    @Before
    fun mediaStore() {
        // Registered before every test, so the insert and openOutputStream calls in photo() and
        // video() have a provider to reach.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /** A photo of the given size in the device's media store (noise, so a big one stays big as a JPEG). */
    private fun photo(name: String, width: Int, height: Int): Uri {
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        // Seeding from the name's hash gives the same pixels for the same name on every run, so
        // the size assertions stay stable.
        val random = Random(name.hashCode().toLong())
        // The array holds one ARGB colour per pixel, row by row; for example, a 3000×2000 photo
        // needs 6,000,000 entries.
        val pixels = IntArray(width * height) { Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)) }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        // Quality 100 keeps the stored JPEG as large as possible, so a compressed upload is
        // measurably smaller.
        resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return uri
    }

    private fun bytes(uri: Uri): ByteArray = resolver.openInputStream(uri)!!.use { it.readBytes() }

    /**
     * This reads the whole body at the URL returned by an upload, so the stored file can be
     * compared byte for byte with what was picked.
     */
    private fun download(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }

    @Test
    fun pickTwoPicturesFromTheGalleryBothUploadedWithTheirUrls() {
        start<HomeActivity>(login())
        // Two empty slots are provided; with no position extra, picks fill slot 0 and then slot 1.
        val slots = arrayListOf(AppPictureItemEntity(expand = "BE_FASTER"), AppPictureItemEntity(expand = "BE_BODY"))
        val screen = start<AppSelectPictureActivity>(Intent(RuntimeEnvironment.getApplication(), AppSelectPictureActivity::class.java)
            .putExtra("type", AppSelectPictureMode.JIE_HUO_SAN).putExtra("title", "接货").putExtra("data", slots as Serializable))
        val small = photo("front.jpg", 320, 240)
        val big = photo("side.jpg", 3000, 2000)

        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pickFromDevice(screen, small)
        // This waits until the adapter has moved its selection to the second slot, which shows the
        // first pick was accepted before the second one starts.
        waitFor { screen.leftAdapter.selectedPosition == 1 }
        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pickFromDevice(screen, big)
        // The network path of slot 1 is only set once the second upload has finished, so waiting
        // on it makes the completion click see both results.
        waitFor { !screen.leftAdapter.getItem(1).filePathNet.isNullOrEmpty() }
        click(screen, R.id.trans_order_select_pic_complete_btn)

        assertTrue(screen.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val result = shadowOf(screen).resultIntent.getSerializableExtra("result") as List<AppSelectPictureLeftAdapter.ViewModel>
        assertEquals(2, result.size)
        assertTrue(result.all { it.filePathNet.startsWith(server.baseUrl()) })
        // One upload request per picture is expected; the count uses the path prefix of the upload
        // endpoint.
        assertEquals(2, server.requests().count { it.startsWith("file/api/file/ossRoleResponse") })
        // the small photo is uploaded as it is; the big one compressed by Luban first
        assertArrayEquals(bytes(small), download(result[0].filePathNet))
        val uploaded = download(result[1].filePathNet)
        assertTrue(uploaded.size < bytes(big).size)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, options)
        // Only the header is decoded (inJustDecodeBounds), to read the size: the 3000-pixel-wide
        // photo comes back 1500 wide, half its width.
        assertEquals(1500, options.outWidth)
    }

    @Test
    fun aPictureGoesToTheSlotTheCallerTapped() {
        start<HomeActivity>(login())
        val slots = arrayListOf(AppPictureItemEntity(expand = "BE_FASTER"), AppPictureItemEntity(expand = "BE_BODY"))
        val screen = start<AppSelectPictureActivity>(Intent(RuntimeEnvironment.getApplication(), AppSelectPictureActivity::class.java)
            .putExtra("type", AppSelectPictureMode.JIE_HUO_SAN).putExtra("title", "接货").putExtra("data", slots as Serializable)
            .putExtra("position", 1))

        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pickFromDevice(screen, photo("side.jpg", 320, 240))
        waitFor { screen.leftAdapter.data.any { it.filePathNet.isNotEmpty() } }
        // The untouched slot keeps an empty string, not null, as its network path.
        assertEquals("", screen.leftAdapter.getItem(0).filePathNet)
        assertTrue(screen.leftAdapter.getItem(1).filePathNet.startsWith(server.baseUrl()))
    }

    /** A video (opaque bytes, more than two upload parts) in the device's media store. */
    private fun video(name: String, size: Int): Uri {
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        })!!
        // A fixed seed fills the clip with non-repeating bytes, so comparing after download would
        // expose any part that was reordered, dropped or duplicated.
        resolver.openOutputStream(uri)!!.use { it.write(ByteArray(size).also { bytes -> Random(7).nextBytes(bytes) }) }
        return uri
    }

    @Test
    fun pickAVideoFromTheGalleryItIsUploaded() {
        start<HomeActivity>(login())
        val screen = start<AppSelectVideoActivity>(Intent(RuntimeEnvironment.getApplication(), AppSelectVideoActivity::class.java)
            .putExtra("type", AppSelectPictureMode.STORE_HOUSE_IN_VIDEO).putExtra("title", "入库视频"))
        // The clip is 5 × 1024 × 1024 = 5,242,880 bytes.
        val clip = video("unload.mp4", 5 * 1024 * 1024)

        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pickFromDevice(screen, clip)
        waitFor { !screen.leftAdapter.getItem(0).filePathNet.isNullOrEmpty() }
        // The player view is expected to be visible once the clip has been uploaded.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.app_select_video_player_view).visibility)
        click(screen, R.id.trans_order_select_pic_complete_btn)

        @Suppress("UNCHECKED_CAST")
        val result = shadowOf(screen).resultIntent.getSerializableExtra("result") as List<AppSelectPictureLeftAdapter.ViewModel>
        assertArrayEquals(bytes(clip), download(result.single().filePathNet))
    }

    @Test
    fun deleteTheOnlyUploadedVideoThenTheCameraShowsAgain() {
        start<HomeActivity>(login())
        val screen = start<AppSelectVideoActivity>(Intent(RuntimeEnvironment.getApplication(), AppSelectVideoActivity::class.java)
            .putExtra("type", AppSelectPictureMode.STORE_HOUSE_IN_VIDEO).putExtra("title", "入库视频"))

        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pickFromDevice(screen, video("gate.mp4", 1024 * 1024))
        waitFor { screen.leftAdapter.getItem(0).filePathNet.isNotEmpty() }
        // Deleting the only item leaves the adapter empty, which brings the camera view back.
        click(screen, R.id.trans_order_select_pic_del_btn)

        assertEquals(0, screen.leftAdapter.count)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.app_select_video_camera_view).visibility)
    }

    @Test
    fun stampAPictureWithTimeAndPlace() {
        // the device knows where it is
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted before the screen starts, so it can read the last
        // known fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            // Setting both the wall-clock time and the elapsed-realtime stamp gives the fix a
            // current age on either clock.
            latitude = 31.2304; longitude = 121.4737; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        start<HomeActivity>(login())
        val request = HtmlTakePictureDataEntity(false, false, "1", "IMG",
            mutableListOf(HtmlTakePictureEntity("FRONT", "", "车头照", "", "", "", "", "", "", "1")))
        val screen = start<AppPictureEditActivity>(Intent(app, AppPictureEditActivity::class.java).putExtra("data", request as Serializable))
        val front = photo("truck.jpg", 640, 480)

        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pickFromDevice(screen, front)
        // The retake button becomes visible once the picked picture is in its slot, which is the
        // point at which completing can return it.
        waitFor { screen.findViewById<View>(R.id.app_select_pic_retake_btn).visibility == View.VISIBLE }
        click(screen, R.id.trans_order_select_pic_complete_btn)

        @Suppress("UNCHECKED_CAST")
        val slot = (shadowOf(screen).resultIntent.getSerializableExtra("data") as List<AppPictureEditDataModel>).single()
        // The stamp is expected in the form year-month-day hours:minutes:seconds, with fixed-width
        // fields.
        assertTrue(slot.dateTime!!.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        assertEquals("31.2304", slot.lat)
        assertEquals("121.4737", slot.lng)
        // The uploaded file equals the picked photo; the time and place travel in the result's
        // fields rather than in the image bytes.
        assertArrayEquals(bytes(front), download(slot.fullUrl!!))
    }

    @Test
    fun previewTwoUploadedPictures() {
        start<HomeActivity>(login())
        val host = start(AppSelectPictureActivity::class.java)
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Each media photo is copied into the cache directory as p0.jpg and p1.jpg and uploaded
        // through the host screen; the resulting URLs are passed in the same order. a.jpg is
        // 400×300 (landscape) and b.jpg is 300×400 (portrait).
        val urls = uploaded(host, *listOf(photo("a.jpg", 400, 300), photo("b.jpg", 300, 400)).mapIndexed { i, uri ->
            File(dir, "p$i.jpg").apply { writeBytes(bytes(uri)) } }.toTypedArray())

        val preview = start<ImagePreviewActivity>(Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity::class.java)
            .putStringArrayListExtra("imageList", ArrayList(urls)).putExtra("imageIndex", 0))
        val index = preview.findViewById<TextView>(R.id.image_preview_index_text_view)
        assertEquals("1 / 2", index.text.toString())
        val pager = preview.findViewById<ViewPager2>(R.id.image_preview_view_pager)
        // ViewPager2's first child is its internal RecyclerView, and the holder for the current
        // page holds the image view that is shown.
        fun shown(): ImageView? = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
            ?.itemView?.findViewById(R.id.item_image_preview_image_view))
        // Images load asynchronously, so the looper runs until a drawable is set.
        idleUntil { shown()?.drawable != null }
        // The first page must be the landscape picture (400 wide, 300 high), which shows the index
        // and the order are kept.
        assertTrue(shown()!!.drawable.run { intrinsicWidth > intrinsicHeight })
        pager.currentItem = 1
        idleUntil { shown()?.drawable != null }
        assertEquals("2 / 2", index.text.toString())
        assertTrue(shown()!!.drawable.run { intrinsicWidth < intrinsicHeight })
    }

    @Test
    fun pickSeveralPicturesAtOnceUpToTheLimit() {
        val app = RuntimeEnvironment.getApplication()
        val uris = listOf(photo("1.jpg", 40, 30), photo("2.jpg", 30, 40), photo("3.jpg", 50, 50))
        val select = start<ImageSelectActivity>(Intent(app, ImageSelectActivity::class.java).putExtra("maxSelect", 2))
        // The screen starts the system picker for a result as soon as it opens; the test takes
        // that request and answers it.
        val picker = shadowOf(select).nextStartedActivityForResult
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // All three picked photos go into one ClipData, the way a multi-select picker returns
        // them.
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        idleUntil { select.isFinishing }

        val paths = shadowOf(select).resultIntent.getStringArrayListExtra("fileList")!!
        // With maxSelect 2 only the first two of the three picks are kept, in order and under
        // their display names.
        assertEquals(listOf("1.jpg", "2.jpg"), paths.map { File(it).name })
        assertArrayEquals(bytes(uris[1]), File(paths[1]).readBytes())
    }

    @Test
    fun completingWithoutAPictureAsksForOne() {
        // No login is done and nothing is picked before completing.
        val screen = start<AppSelectPictureActivity>(Intent(RuntimeEnvironment.getApplication(), AppSelectPictureActivity::class.java)
            .putExtra("type", AppSelectPictureMode.STORE_HOUSE_IN_IMAGE).putExtra("title", "入库"))
        click(screen, R.id.trans_order_select_pic_complete_btn)
        idleUntil { dialog()?.isShowing == true }
        // The expected tip joins two string resources with no separator between them.
        assertEquals(screen.getString(R.string.need_select_any) + screen.getString(R.string.picture),
            dialog()!!.findViewById<TextView>(R.id.tv_tips_message).text.toString())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun playAVideoFromItsUrl() {
        // the device's player knows the clip: 3 s long
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val url = server.baseUrl() + "clip.mp4"
        val play = start<AppVideoPlayActivity>(Intent(RuntimeEnvironment.getApplication(), AppVideoPlayActivity::class.java).putExtra("url", url))
        val player = play.findViewById<VideoView>(R.id.app_video_play_video_view)
        // Each check first advances the main looper by 100 ms, so the player's queued callbacks
        // can run before isPlaying is read.
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); player.isPlaying }
        assertEquals(3000L, player.duration)
        // Tapping the back view is expected to finish the activity.
        click(play, R.id.app_video_play_back_view)
        assertTrue(play.isFinishing)
    }
}

