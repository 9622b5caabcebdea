package com.example.flutter_umeng_plus

import android.os.Looper
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.welmevo.sudoku_expert.MainActivity
import com.welmevo.sudoku_expert.MipushActivity
import com.welmevo.sudoku_expert.call
import com.welmevo.sudoku_expert.launch
import com.welmevo.sudoku_expert.logs
import com.welmevo.sudoku_expert.sent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterUmengPlusPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    /**
     * Calls method on the plugin's channel and returns the Reply once answered or timed out;
     * arguments default to null.
     */
    private fun umeng(method: String, arguments: Any? = null) = main.call("flutter_umeng_plus", method, arguments)

    /**
     * Umeng is started through the app's own sudoku_solver channel, not the plugin's.
     */
    private fun initUmeng() = main.call("sudoku_solver", "initUmeng")

    /**
     * The live meta-data Bundle of the app's package info; a key removed here is gone for every
     * later read in the same test.
     */
    private val metaData get() = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData

    @Before
    fun start() {
        // Each test starts with no device token, so token checks see only what that test
        // registered.
        UMengHelper.deviceToken = ""
        main = launch()
    }

    @Test
    fun preInitReadsKeyAndChannelFromTheManifest() {
        assertEquals("success 0", umeng("preInit").toString())
        assertTrue("preInit umeng-app-key umeng-channel" in logs("Umeng"))
    }

    @Test
    fun initFollowsIsDebugAndMakesUVerify() {
        // verifyAnything answers success before init but notImplemented after it, so init changes
        // how the plugin answers that method.
        assertEquals("success 0", umeng("verifyAnything").toString())
        assertEquals("success 0", umeng("init", mapOf("appKey" to "key1", "isDebug" to true)).toString())
        assertEquals("notImplemented", umeng("verifyAnything").kind)
        // single() also fails if init with isDebug true logged more than one line.
        assertTrue(logs("flutter_umeng_plus").single().startsWith("UMConfigure.init: appKey: key1"))
        umeng("init", mapOf("appKey" to "key2", "isDebug" to false))
        // A second init with isDebug false adds no line, so the count stays at one.
        assertEquals(1, logs("flutter_umeng_plus").size)
    }

    @Test
    fun analyticsCallsReachMobclickAgent() {
        // launch has already logged onResume under Umeng, so only the lines after this count are
        // compared.
        val before = logs("Umeng").size
        umeng("onPageStart", "home")
        umeng("onPageEnd", "home")
        umeng("onProfileSignIn", mapOf("userID" to "u1", "provider" to "wx"))
        // An empty or a missing provider both end in the one-argument onProfileSignIn, as the
        // expected log shows.
        umeng("onProfileSignIn", mapOf("userID" to "u2", "provider" to ""))
        umeng("onProfileSignIn", mapOf("userID" to "u3"))
        umeng("onProfileSignOff")
        assertEquals(emptyList<Any>(), umeng("onEvent", mapOf("event" to "open")).value)
        // Keys besides event become the attributes of onEventObject: {event=buy, sku=a1} logs as
        // onEventObject buy {sku=a1}.
        assertEquals(emptyList<Any>(), umeng("onEvent", mapOf("event" to "buy", "sku" to "a1")).value)
        umeng("reportError", "boom")
        assertEquals(listOf("onPageStart home", "onPageEnd home", "onProfileSignIn wx u1", "onProfileSignIn u2",
            "onProfileSignIn u3", "onProfileSignOff", "onEvent open", "onEventObject buy {sku=a1}", "reportError boom"),
            logs("Umeng").drop(before))
        // A map where a page name is expected makes the handler throw, which DartExecutor.invoke
        // answers as an error.
        assertEquals("error", umeng("onPageStart", mapOf("page" to "home")).kind)
    }

    @Test
    fun pushRegistersOnlyWithAMessageSecretAndXiaomiWithIdAndKey() {
        // Without the Xiaomi key, push still registers once, but MiPush logs nothing.
        metaData.remove("XIAOMI_KEY")
        initUmeng()
        assertEquals(1, main.sent("onPushRegisterSuccess").size)
        assertEquals(emptyList<String>(), logs("MiPush"))

        metaData.remove("UMENG_APPKEY")
        initUmeng()
        assertEquals(1, main.sent("onPushRegisterSuccess").size)
        assertEquals(listOf("-1"), main.sent("onPushRegisterError"))

        // The app key is still removed, so this run lacks both key and secret; deviceToken staying
        // empty shows no new token arrived.
        UMengHelper.deviceToken = ""
        metaData.remove("UMENG_MESSAGE_SECRET")
        initUmeng()
        assertEquals(1, main.sent("onPushRegisterSuccess").size)
        assertEquals("", umeng("deviceToken").value)
    }

    @Test
    fun notificationClicksReachDartThenDoTheirDefault() {
        initUmeng()
        // initUmeng registers MiPush with the Xiaomi app id from the manifest.
        assertEquals(listOf("register xiaomi-app-id"), logs("MiPush"))
        // The click handler was installed on the PushAgent singleton by initUmeng.
        val handler = PushAgent.getInstance(app).notificationClickHandler
        val msg = UMessage().apply {
            extra = mapOf("id" to "7")
            url = "https://example.com/news"
            activity = MipushActivity::class.java.name
        }
        handler.launchApp(app, msg)
        handler.openUrl(app, msg)
        handler.openActivity(app, msg)
        handler.dealWithCustomAction(app, msg)
        // Runs the queued main-looper work before checking what reached Dart.
        shadowOf(Looper.getMainLooper()).idle()

        // Names are matched as the plugin sends them, lanuchApp included; each click kind sends
        // the message's extra map once.
        for (method in listOf("lanuchApp", "openUrl", "openActivity", "dealWithCustomAction")) {
            assertEquals(method, listOf(msg.extra), main.sent(method))
        }
        // nextStartedActivity hands out the newest start first and null when none are left, so
        // reversing gives start order: launchApp, openUrl, openActivity, while
        // dealWithCustomAction starts nothing.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(MainActivity::class.java.name, null, MipushActivity::class.java.name),
            started.map { it.component?.className })
        // The openUrl intent has no component, which gives the null above, and carries the URL as
        // its data.
        assertEquals(msg.url, started[1].dataString)
    }

    @Test
    fun oneClickLoginGivesATokenOnlyWhenAgreed() {
        umeng("init", emptyMap<String, Any>())
        umeng("setVerifySDKInfo", mapOf("secretKey" to "secret"))
        umeng("isSupport")
        assertEquals(listOf(true), main.sent("isSupport"))

        umeng("getLoginToken", mapOf("isAgreed" to true, "privacyTitle" to "Privacy", "privacyURL" to "https://example.com/p"))
        assertNotNull(main.sent("getToken").single())
        assertTrue("quitLoginPage" in logs("UMVerify"))
        // An unchecked box gives 700002, which reaches Dart as a single onFail.
        umeng("getLoginToken", mapOf("isAgreed" to false, "privacyTitle" to "Privacy", "privacyURL" to "https://example.com/p"))
        assertEquals(1, main.sent("onFail").size)

        val verifyId = umeng("getVerifyId").value
        assertNotNull(verifyId)
        // The verify id is kept for the life of the helper, so two calls give the same value.
        assertEquals(verifyId, umeng("getVerifyId").value)
    }

    @Test
    fun oneClickLoginFailsWithoutSecretOrAgreement() {
        umeng("init", emptyMap<String, Any>())
        umeng("setVerifySDKInfo", emptyMap<String, Any>())
        umeng("isSupport")
        // Without secretKey, the check fails with 600017: isSupport is never sent and onFail is
        // sent once.
        assertEquals(emptyList<Any?>(), main.sent("isSupport"))
        assertEquals(1, main.sent("onFail").size)

        // Without isAgreed, getLoginToken answers error before any login page is shown, so onFail,
        // getToken and the UMVerify log stay unchanged.
        val missing = umeng("getLoginToken", mapOf("privacyTitle" to "Privacy", "privacyURL" to "https://example.com/p"))
        assertEquals("error", missing.kind)
        assertEquals(1, main.sent("onFail").size)
        assertEquals(emptyList<Any?>(), main.sent("getToken"))
        assertTrue("showLoginPage" !in logs("UMVerify"))
    }
}
