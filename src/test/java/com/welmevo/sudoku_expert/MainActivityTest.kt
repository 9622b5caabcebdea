package com.welmevo.sudoku_expert

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import com.example.flutter_umeng_plus.UMengHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Gives the newest started intent and removes it, or null once none are left.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Before
    fun clearUmeng() {
        UMengHelper.deviceToken = ""
        UMengHelper.myOaid = ""
    }

    @Test
    fun startRegistersTheAppAndBothPlugins() {
        assertTrue(app is SudokuApp)
        val main = launch(app.packageManager.getLaunchIntentForPackage(app.packageName))
        // One handler per channel name: the app's own channel and those of the two registered
        // plugins.
        assertEquals(setOf("sudoku_solver", "flutter_umeng_plus", "unique_ids"), main.dart.handlers.keys)
    }

    @Test
    fun toMarketOpensTheAppsOwnPage() {
        assertEquals("success 0", launch().call("sudoku_solver", "toMarket").toString())
        // The market link is built from the app's own package name.
        assertEquals("market://details?id=com.welmevo.sudoku_expert", started()!!.dataString)
    }

    @Test
    fun toAppOrMarketPrefersTheDeepLinkThenMarketThenUrl() {
        val main = launch()
        val link = "sudoku://open/daily"
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other"; name = "other.A" } }
        // Only this deep link resolves to an activity, so any other link counts as not openable.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), handler)
        fun open(target: String, deepLink: String, market: Boolean) = main.call("sudoku_solver", "toAppOrMarket",
            mapOf("targetPkgOrUrl" to target, "deepLink" to deepLink, "useMarketDownload" to market)).kind

        assertEquals("success", open("com.other", link, true))
        val deepLink = started()!!
        assertEquals(link, deepLink.dataString)
        // A link that resolves is started with exactly NEW_TASK and CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, deepLink.flags)
        open("com.other", "nothing://here", true)
        // With an unresolvable link and useMarketDownload true, the target is treated as a package
        // and opened on the market.
        assertEquals("market://details?id=com.other", started()!!.dataString)
        open("https://example.com/get", "nothing://here", false)
        // With useMarketDownload false, the target is opened as a URL.
        assertEquals("https://example.com/get", started()!!.dataString)

        // Without targetPkgOrUrl the call answers error and starts nothing.
        val missing = main.call("sudoku_solver", "toAppOrMarket", mapOf("deepLink" to link, "useMarketDownload" to true))
        assertEquals("error", missing.kind)
        assertNull(started())
    }

    @Test
    fun initUmengStartsAnalyticsAndPush() {
        val main = launch()
        assertEquals("", main.call("flutter_umeng_plus", "deviceToken").value)
        assertEquals("", main.call("flutter_umeng_plus", "_getOaid").value)
        assertEquals("success 0", main.call("sudoku_solver", "initUmeng").toString())
        assertTrue("init umeng-app-key umeng-channel 1" in logs("Umeng"))
        val token = main.sent("onPushRegisterSuccess").single()
        assertEquals(UMengHelper.deviceToken, token)
        assertEquals(token, main.call("flutter_umeng_plus", "deviceToken").value)
        assertNotEquals("", main.call("flutter_umeng_plus", "_getOaid").value)
    }

    @Test
    fun nativeErrorIsAnsweredAsAnError() {
        val reply = launch().call("sudoku_solver", "nativeError")
        assertEquals("error", reply.kind)
        // The error message is the exception's toString, so it names the exception class.
        assertTrue(reply.message, reply.message.contains("ArithmeticException"))
    }

    @Test
    fun vendorPushClickReachesDartAsLanuchApp() {
        val body = """{"extra":{"page":"daily","level":"3"}}"""
        Robolectric.buildActivity(MipushActivity::class.java, Intent().putExtra("body", body)).setup()
        val intent = started()!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // MipushActivity forwards the push body unchanged to MainActivity as the data extra.
        assertEquals(body, intent.getStringExtra("data"))

        val main = launch(intent)
        // Advancing the main looper's clock by 500 ms lets delayed work run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The extra map parsed from the body reaches Dart once as lanuchApp.
        assertEquals(listOf(mapOf("page" to "daily", "level" to "3")), main.sent("lanuchApp"))
        val plain = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // An intent without data sends no lanuchApp, even after 600 ms.
        assertEquals(emptyList<Any?>(), plain.sent("lanuchApp"))
    }

    @Test
    fun resumeAndPauseAreCountedAsASession() {
        Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        // setup runs onResume and pause() runs onPause; nothing else is logged under Umeng.
        assertEquals(listOf("onResume MainActivity", "onPause MainActivity"), logs("Umeng"))
    }
}
