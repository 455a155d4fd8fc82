/*
 * Runs the app's account flows end to end under Robolectric, through the helpers and the per-test
 * AppServer that AppTest provides. Screens are not started for the test: each test reads the
 * intent a screen asked for with next() and starts that screen itself with start(), which is how a
 * path through several screens is followed. Answers come back on OkHttp threads, so every check
 * that depends on the server waits in idleUntil, which runs the main looper until its condition
 * holds. Codes sent by SMS are read back from the server with lastCode, keyed by phone and purpose
 * ("login", "restPassword", "cancel"). The logged-in state these checks read is kept by
 * UserInfoManager.
 */
package com.tl.siwalu

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tl.siwalu.login.ui.ChangePasswordActivity
import com.tl.siwalu.login.ui.LoginActivity
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.mine.ui.MineInfoOperationActivity
import com.tl.siwalu.ui.activity.BrowserActivity
import com.tl.siwalu.ui.activity.FixGuideActivity
import com.tl.siwalu.ui.activity.HomeActivity
import com.tl.siwalu.ui.activity.SplashActivity
import com.tl.widget.view.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** First run, login, a later start, password reset, logout, write-off, agreements, the goods switch. */
class AccountJobsTest : AppTest() {

    /**
     * Starts from the launcher intent, as a user's tap would, then moves the main looper's clock
     * on two seconds so that work the splash posts with a delay has run before the test looks at
     * it.
     */
    private fun splashAfterDelay(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val splash = start<SplashActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return splash
    }

    @Test
    fun agreeOpensTheGuideThenLoginAndEndsTheFirstRun() {
        val splash = splashAfterDelay()
        // dialog() passes over the loading dialog, so this is the agreement dialog.
        dialog()!!.findViewById<View>(R.id.agreement_by_confirm_btn).performClick()
        val guide = start<FixGuideActivity>(next(splash)!!)
        assertTrue(splash.isFinishing)
        click(guide, R.id.fix_guide_jump_btn)
        assertEquals(LoginActivity::class.java.name, next(guide)!!.component!!.className)
        // The first-run flag is read only after the guide has been passed.
        assertFalse(UserInfoManager.isFirstEnterApp())
    }

    @Test
    fun cancelClosesTheApp() {
        val splash = splashAfterDelay()
        dialog()!!.findViewById<View>(R.id.agreement_by_cancel_btn).performClick()
        assertTrue(splash.isFinishing)
        // A null next intent means the splash asked for no other screen.
        assertNull(next(splash))
    }

    @Test
    fun backKeepsTheAgreementOpen() {
        val splash = splashAfterDelay()
        val agreement = dialog()!!
        // Back is sent to the dialog itself; both the dialog and the splash must stay.
        agreement.onBackPressed()
        assertTrue(agreement.isShowing)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun loginByCodeStoresTheUserAndOpensHomeWithThreeTabs() {
        // login() returns Home's intent; starting Home is what sends its first requests.
        val home = start<HomeActivity>(login())
        val token = UserInfoManager.getAuthorization()
        assertTrue(token.isNotEmpty())
        assertEquals(phone, UserInfoManager.getUserInfo()!!.phone)
        assertEquals(3, home.findViewById<ViewPager>(R.id.vp_home_pager).adapter!!.count)
        assertEquals(3, home.findViewById<RecyclerView>(R.id.rv_home_navigation).adapter!!.itemCount)
        // Either request proves Home has called the server with the stored token.
        idleUntil { server.requests().any { it.startsWith("user/api/user/position") || it.startsWith("user/api/usLabel/menu") } }
        // The server's record of the last request must end with a space and the token just stored.
        assertTrue(server.requests().last().endsWith(" $token"))
    }

    @Test
    fun anEmptyPhoneOrCodeIsRefused() {
        val login = start(LoginActivity::class.java)
        click(login, R.id.login_commit_btn)
        // The null check comes first because lastToast reads the latest toast without a check and
        // would fail before any toast has shown.
        idleUntil { ShadowToast.getLatestToast() != null && lastToast() == login.getString(R.string.need_input_correct_phone) }
        type(login, R.id.login_phone_et, phone)
        click(login, R.id.login_commit_btn)
        // The expected text is built from two strings.
        idleUntil { lastToast() == login.getString(R.string.need_input_any) + login.getString(R.string.sim_code) }
        // Refused input must not reach the server at all.
        assertTrue(server.requests().none { it.startsWith("user/api/user/sendSms") || it.startsWith("user/api/user/loginByCode") })
    }

    @Test
    fun aLaterStartGoesStraightHomeWithTheHeader() {
        login()
        // With the first run marked done, the splash goes straight to Home instead of the
        // agreement.
        UserInfoManager.setFirstEnterApp(false)
        val home = start<HomeActivity>(next(splashAfterDelay())!!)
        idleUntil { server.requests().any { it.startsWith("user/api/usLabel/menu") } }
        // The last menu request, not just any request, must carry the token.
        assertTrue(server.requests().last { it.startsWith("user/api/usLabel/menu") }.endsWith(" " + UserInfoManager.getAuthorization()))
        assertFalse(home.isFinishing)
    }

    @Test
    fun resetThePasswordWithACode() {
        login()
        val login = start(LoginActivity::class.java)
        type(login, R.id.login_phone_et, phone)
        // The phone is typed first; no send button is tapped on the reset screen, so the wait
        // below relies on that screen asking for the code itself.
        click(login, R.id.login_forget_password_tv)
        val reset = start<ChangePasswordActivity>(next(login)!!)
        idleUntil { server.lastCode(phone, "restPassword") != null }
        type(reset, R.id.change_pwd_simcode_et, server.lastCode(phone, "restPassword"))
        type(reset, R.id.change_pwd_phone_simcode_edit_text, "new-secret")
        // the new password is masked as it is typed
        assertTrue(reset.findViewById<EditText>(R.id.change_pwd_phone_simcode_edit_text).transformationMethod is PasswordTransformationMethod)
        click(reset, R.id.change_pwd_simcode_confirm_btn)
        idleUntil { reset.isFinishing }
        // single() also fails if the server holds no user row or more than one.
        assertEquals("new-secret", server.rows("user/api/user").single().get("password").asString)
    }

    /** The settings screen, opened from Home after a login. */
    private fun settings(): MineInfoOperationActivity {
        // Home is started before settings so settings opens on a logged-in app.
        start<HomeActivity>(login())
        return start(MineInfoOperationActivity::class.java)
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        val settings = settings()
        click(settings, R.id.info_auth_list_logout_btn)
        // tv_ui_confirm is the confirm button of the app's message dialog.
        dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
        idleUntil { settings.isFinishing }
        assertNull(UserInfoManager.getUserInfo())
        assertEquals(LoginActivity::class.java.name, next(settings)!!.component!!.className)
    }

    @Test
    fun writeOffTheAccountWithACode() {
        val settings = settings()
        click(settings, R.id.auth_list_company_write_off_view)
        val dialog = dialog()!!
        dialog.findViewById<View>(R.id.write_off_get_code_button).performClick()
        idleUntil { server.lastCode(phone, "cancel") != null }
        dialog.findViewById<EditText>(R.id.write_off_code_edit_text).setText(server.lastCode(phone, "cancel"))
        dialog.findViewById<View>(R.id.tv_ui_confirm).performClick()
        // the tip "注销成功" closes itself after a while, then the app logs out
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); settings.isFinishing }
        // Write-off removes the user's row on the server as well as the local user.
        assertTrue(server.rows("user/api/user").isEmpty())
        assertNull(UserInfoManager.getUserInfo())
    }

    @Test
    fun theAgreementsOpenInTheBrowser() {
        val settings = settings()
        click(settings, R.id.mine_info_user_agreement_text_view)
        // peekNextStartedActivity waits without consuming the intent, so next() below still finds
        // it.
        idleUntil { shadowOf(settings).peekNextStartedActivity() != null }
        val agreement = start<BrowserActivity>(next(settings)!!)
        assertEquals(server.baseUrl() + "pages/user_agree.html", shadowOf(agreement.findViewById<WebView>(R.id.browser_web_view)).lastLoadedUrl)
        assertEquals("用户协议", agreement.title)
        // next() above consumed the first intent, so the next peek sees only the privacy page's
        // intent.
        click(settings, R.id.mine_info_private_agreement_text_view)
        idleUntil { shadowOf(settings).peekNextStartedActivity() != null }
        val privacy = start<BrowserActivity>(next(settings)!!)
        assertEquals(server.baseUrl() + "pages/user_secret.html", shadowOf(privacy.findViewById<WebView>(R.id.browser_web_view)).lastLoadedUrl)
    }

    @Test
    fun theImportGoodsSwitchUpdatesTheUserAndRefreshesTheMenus() {
        val settings = settings()
        val menusBefore = server.requests().count { it.startsWith("user/api/usLabel/menu") }
        // Setting isChecked from code calls the listener as a tap would, so this stands in for the
        // user's tap.
        settings.findViewById<SwitchButton>(R.id.import_goods_switch_button).isChecked = true
        // isExport is stored as the string "1", not a boolean.
        idleUntil { UserInfoManager.getUserInfo()!!.isExport == "1" }
        assertEquals("1", server.rows("user/api/user").single().get("isExport").asString)
        // Home's menus are fetched again: the count must rise above the one taken before the
        // switch.
        idleUntil { server.requests().count { it.startsWith("user/api/usLabel/menu") } > menusBefore }
    }
}
