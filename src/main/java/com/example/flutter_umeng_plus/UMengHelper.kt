/*
 * Sets up the analytics and push SDKs natively and holds the values that the plugin's
 * "deviceToken" and "_getOaid" calls return. initApp takes the Application and reads its keys from
 * manifest meta-data through metaValue. It initialises the SDK and registers for push only when a
 * message secret is present. It then starts the OAID lookup. Its callbacks store results here and
 * forward push events to Dart through FlutterUmengPlusPlugin.invokeMethod. initActivity forwards
 * the payload of a notification that launched an Activity. Both are @JvmStatic so that Java code
 * can call them on the class.
 */
package com.example.flutter_umeng_plus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import kotlin.jvm.JvmStatic
import org.android.agoo.xiaomi.MiPushRegistar

object UMengHelper {

    /**
     * Both stay "" until their asynchronous callbacks run, so Dart reads an empty string, never
     * null, before then.
     */
    var deviceToken = ""
    var myOaid = ""

    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    /**
     * Reads the same meta-data entries as initApp; a missing entry is passed on as "".
     */
    fun preInit(context: Context) {
        val key = metaValue("UMENG_APPKEY", context)
        val channel = metaValue("UMENG_CHANNEL", context)
        UMConfigure.preInit(context, key, channel)
    }

    @JvmStatic
    fun initActivity(context: Activity) {
        // Only a String extra named "data" is used; any other type, or no extras at all, makes
        // this a no-op.
        val bundle = context.intent.extras
        val data = bundle?.get("data") as? String
        data?.let {
            // Gson maps the JSON onto UMessage fields and throws JsonSyntaxException on malformed
            // input.
            val uMessage: UMessage = Gson().fromJson(data, UMessage::class.java)
            // Handler() binds to the calling thread's looper, so the caller needs one, as the main
            // thread has. The payload reaches Dart at least 500 ms later, under the same
            // "lanuchApp" name that a notification click uses.
            Handler().postDelayed({
                FlutterUmengPlusPlugin.invokeMethod("lanuchApp", uMessage.extra)
            }, 500)
        }
    }

    @JvmStatic
    fun initApp(context: Application) {
        val msgSecret = metaValue("UMENG_MESSAGE_SECRET", context)
        val key = metaValue("UMENG_APPKEY", context)
        val channel = metaValue("UMENG_CHANNEL", context)
        // Meta-data values go through toString, so a boolean true in the manifest and the string
        // "true" both enable debug.
        val umengDebug = UMengHelper.metaValue("UMENG_DEBUG", context) == "true"
        val resPkg = metaValue("RES_PKG", context)
        val miId = metaValue("XIAOMI_ID", context)
        val miKey = metaValue("XIAOMI_KEY", context)
        metaValue("MEIZU_ID", context)
        metaValue("MEIZU_KEY", context)
        metaValue("OPPO_KEY", context)
        metaValue("OPPO_SECRET", context)

        isDebug = umengDebug

        UMConfigure.setLogEnabled(isDebug)
        UMConfigure.init(
            context,
            key,
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            msgSecret
        )
        MobclickAgent.setCatchUncaughtExceptions(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        log("友盟统计初始化完成 $key")
        // Without a message secret no push callbacks are set up, and deviceToken stays empty.
        if (msgSecret.isNotEmpty()) {
            val mPushAgent = PushAgent.getInstance(context)
            mPushAgent.resourcePackageName = resPkg
            mPushAgent.register(object : UPushRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    log("^^^ onPushRegisterSuccess $deviceToken")
                    UMengHelper.deviceToken = deviceToken!!
                    // Stored before forwarding, so a later "deviceToken" call from Dart returns it
                    // too.
                    FlutterUmengPlusPlugin.invokeMethod("onPushRegisterSuccess", deviceToken)
                }

                override fun onFailure(code: String?, message: String?) {
                    log("^^^ onPushRegisterError $code $message")
                    // Only the code reaches Dart; the message goes to the log alone.
                    FlutterUmengPlusPlugin.invokeMethod("onPushRegisterError", code)
                }
            })
            // The first three handlers forward msg.extra to Dart and then call the base method, so
            // the SDK's default action still runs. dealWithCustomAction only forwards.
            mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
                override fun launchApp(context: Context, msg: UMessage?) {
                    msg?.extra?.map {
                        log("^^^ launchApp ${it.key} : ${it.value}")
                    }
                    FlutterUmengPlusPlugin.invokeMethod("lanuchApp", msg?.extra)
                    super.launchApp(context, msg)
                }

                override fun openUrl(context: Context, msg: UMessage) {
                    msg.extra?.map {
                        log("^^^ openUrl ${it.key} : ${it.value}")
                    }
                    FlutterUmengPlusPlugin.invokeMethod("openUrl", msg.extra)
                    super.openUrl(context, msg)
                }

                override fun openActivity(context: Context, msg: UMessage) {
                    msg.extra?.map {
                        log("^^^ openActivity ${it.key} : ${it.value}")
                    }
                    FlutterUmengPlusPlugin.invokeMethod("openActivity", msg.extra)
                    super.openActivity(context, msg)
                }

                override fun dealWithCustomAction(context: Context?, msg: UMessage) {
                    msg.extra?.map {
                        log("^^^ dealWithCustomAction ${it.key} : ${it.value}")
                    }
                    FlutterUmengPlusPlugin.invokeMethod("dealWithCustomAction", msg.extra)
                }
            }
            mPushAgent.onAppStart()
            // Xiaomi registration needs both values; if either is empty, it is skipped.
            if (miId.isNotEmpty() && miKey.isNotEmpty()) {
                log("^^^ MiPushRegistar $miId")
                MiPushRegistar.register(context, miId, miKey);
            }
        }
        getOaid(context)
    }

    private fun getOaid(context: Context){
        UMConfigure.getOaid(context, object : OnGetOaidListener {
            override fun onGetOaid(oaid: String?) {
                // A null OAID is stored as "", matching the initial value.
                myOaid = oaid ?: ""
            }
        })
    }

    /**
     * Returns "" when the package info, the meta-data bundle or the key is missing, so callers
     * test with isNotEmpty rather than for null.
     */
    private fun metaValue(metaKey: String, context: Context): String {
        var metaData: Bundle? = null
        var value = ""
        try {
            val ai: ApplicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(),
                PackageManager.GET_META_DATA
            )
            if (null != ai) {
                metaData = ai.metaData
            }
            if (null != metaData) {
                // Non-string values are converted, e.g. an integer meta-data value 123 comes back
                // as "123".
                value = metaData[metaKey]?.toString() ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Values are not printed, as some keys hold push secrets
        println("^^^ meta: $metaKey")
        return value
    }
}
