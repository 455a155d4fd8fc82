package com.tl.siwalu

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import com.tl.siwalu.common_module.adapter.AppSelectPictureLeftAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.common_module.entity.AppSelectPictureMode
import com.tl.siwalu.common_module.ui.AppSelectPictureActivity
import com.tl.siwalu.ui.activity.HomeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowLooper
import java.io.Serializable
import java.net.URL
import java.util.Random
import java.util.concurrent.TimeUnit

/** Issue 7: picking pictures and videos from the device's media, previews, compression and uploads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest : AppTest() {

    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    /** The device's media store, which the system picker lists. */
    @Before
    fun mediaStore() {
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /** A photo of the given size in the device's media store (noise, so a big one stays big as a JPEG). */
    private fun photo(name: String, width: Int, height: Int): Uri {
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        val random = Random(name.hashCode().toLong())
        val pixels = IntArray(width * height) { Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)) }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return uri
    }

    private fun bytes(uri: Uri): ByteArray = resolver.openInputStream(uri)!!.use { it.readBytes() }

    private fun download(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }

    /**
     * The user taps a picker button on [host]: the app's select screen opens the system picker, the user picks
     * [uris] there, and the select screen hands its result back to [host].
     */
    private fun pick(host: Activity, vararg uris: Uri) {
        val selectRequest = shadowOf(host).nextStartedActivityForResult
        val select = Robolectric.buildActivity(Class.forName(selectRequest.intent.component!!.className) as Class<Activity>,
            selectRequest.intent).setup().get()
        val pickerRequest = shadowOf(select).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pickerRequest.intent.action)
        val answer = Intent().setData(uris[0])
        if (uris.size > 1) {
            answer.clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(select).receiveResult(pickerRequest.intent, Activity.RESULT_OK, answer)
        idleUntil { select.isFinishing }
        shadowOf(host).receiveResult(selectRequest.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    /** Runs the main looper (and its clock: uploads start 1.5 s after the grant) until [condition] holds. */
    private fun idleClockUntil(condition: () -> Boolean) =
        idleUntil(30_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

    @Test
    fun pickTwoPicturesFromTheGalleryBothUploadedWithTheirUrls() {
        start<HomeActivity>(login())
        val slots = arrayListOf(AppPictureItemEntity(expand = "BE_FASTER"), AppPictureItemEntity(expand = "BE_BODY"))
        val screen = start<AppSelectPictureActivity>(Intent(RuntimeEnvironment.getApplication(), AppSelectPictureActivity::class.java)
            .putExtra("type", AppSelectPictureMode.JIE_HUO_SAN).putExtra("title", "接货").putExtra("data", slots as Serializable))
        val small = photo("front.jpg", 320, 240)
        val big = photo("side.jpg", 3000, 2000)

        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pick(screen, small)
        idleClockUntil { screen.leftAdapter.selectedPosition == 1 }
        click(screen, R.id.trans_order_select_pic_from_album_iv)
        pick(screen, big)
        idleClockUntil { !screen.leftAdapter.getItem(1).filePathNet.isNullOrEmpty() }
        click(screen, R.id.trans_order_select_pic_complete_btn)

        assertTrue(screen.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val result = shadowOf(screen).resultIntent.getSerializableExtra("result") as List<AppSelectPictureLeftAdapter.ViewModel>
        assertEquals(2, result.size)
        assertTrue(result.all { it.filePathNet.startsWith(server.baseUrl()) })
        assertEquals(2, server.requests().count { it.startsWith("file/api/file/ossRoleResponse") })
        // the small photo is uploaded as it is; the big one compressed by Luban first
        assertArrayEquals(bytes(small), download(result[0].filePathNet))
        val uploaded = download(result[1].filePathNet)
        assertTrue(uploaded.size < bytes(big).size)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, options)
        assertEquals(1500, options.outWidth)
    }
}
