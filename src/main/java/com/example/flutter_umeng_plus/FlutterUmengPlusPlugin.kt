/*
 * Bridges Dart calls on the "flutter_umeng_plus" method channel to the analytics SDK, and sends
 * native events back to Dart over the same channel. onAttachedToEngine stores the channel in the
 * companion so that UMengHelper can push events through invokeMethod. The activity binding
 * supplies the Activity that several SDK calls need. Calls not matched here go to a UVerify
 * instance, which exists only after "init".
 */
package com.example.flutter_umeng_plus

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.umeng.analytics.MobclickAgent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterUmengPlusPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  companion object {
    /**
     * Set in onAttachedToEngine, so invokeMethod before the engine attaches throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel : MethodChannel
    fun invokeMethod(method:String, arguments: Any?) {
      println("^^^  channel ${channel}")
      // Channel calls must run on the platform main thread, so the call is posted to the main
      // looper, which lets callers on any thread use it; nothing waits for a reply from Dart.
      Handler(Looper.getMainLooper()).post {
        channel.invokeMethod(method, arguments)
      }
    }
  }

  /**
   * Set on attach and again on reattach after a configuration change; "preInit", "init", "onEvent"
   * and "reportError" all read it.
   */
  private lateinit var activity: Activity
  private var uVerify: UVerify? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_umeng_plus")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {}

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {}

  override fun onMethodCall(call: MethodCall, result: Result) {
    when(call.method) {
      "preInit" -> {
        UMengHelper.preInit(activity)
        result.success(0)
      }
      "init" -> {
        val appKey = call.argument<String>("appKey")
        val channel= call.argument<String>("channel")
        val pushSecret= call.argument<String>("pushSecret")
        val debug= call.argument<Boolean>("isDebug")
        // A missing "isDebug" argument turns logging off, overriding what initApp read from the
        // manifest.
        isDebug = debug ?: false
        log("UMConfigure.init: appKey: $appKey channel: $channel pushSecret: ${if (pushSecret.isNullOrEmpty()) "" else "***"}")
        // The qualified name is needed because the local channel string shadows the companion
        // field; each "init" replaces the previous UVerify.
        uVerify = UVerify(FlutterUmengPlusPlugin.channel, activity)
        result.success(0)
      }
      "onPageStart" -> {
        val arguments = call.arguments as String
        log("MobclickAgent onPageStart $arguments")
        MobclickAgent.onPageStart(arguments)
        result.success(0)
      }
      "onPageEnd" -> {
        val arguments = call.arguments as String
        log("MobclickAgent onPageEnd $arguments")
        MobclickAgent.onPageEnd(arguments)
        result.success(0)
      }
      "onProfileSignIn" -> {
        val userID = call.argument<String>("userID")
        val provider = call.argument<String>("provider")
        log("MobclickAgent onProfileSignIn $userID  $provider")
        // An empty provider counts as none, so {userID:"u1", provider:""} uses the one-argument
        // form.
        if (provider == null || provider.isEmpty()) {
          MobclickAgent.onProfileSignIn(userID)
        } else {
          MobclickAgent.onProfileSignIn(provider, userID)
        }
        result.success(0)
      }
      "onProfileSignOff" -> {
        log("MobclickAgent onProfileSignOff")
        MobclickAgent.onProfileSignOff()
        result.success(0)
      }
      "onEvent" -> {
        val event = call.argument<String>("event")
        val arguments = call.arguments<Map<String, Any?>>()
        log("MobclickAgent onEvent $event ${arguments} ${arguments?.size}")
        // The map still holds the "event" key, so size 1 means no attributes: {event:"buy"} calls
        // onEvent, while {event:"buy", price:3} calls onEventObject with {price:3}. A null map
        // takes the else branch with empty attributes.
        if (arguments != null && arguments.size == 1) {
          MobclickAgent.onEvent(activity, event)
        } else {
          val attributes = mutableMapOf<String, Any?>()
          arguments?.forEach { (k, v) ->
            if (k != "event") attributes[k] = v
          }
          MobclickAgent.onEventObject(activity, event ,attributes)
        }
        // Unlike the other branches, this replies with an empty list rather than 0.
        result.success(arrayListOf<Any>())
      }
      "reportError" -> {
        val arguments = call.arguments as String
        log("MobclickAgent reportError $arguments")
        MobclickAgent.reportError(activity, arguments)
        result.success(0)
      }
      "deviceToken" -> {
        result.success(UMengHelper.deviceToken)
      }
      "_getOaid" -> {
        result.success(UMengHelper.myOaid)
      }
      else ->{
        // UVerify replies itself; before "init" there is none, and the call is answered 0 here.
        uVerify?.handlerCallback(call, result) ?: result.success(0)
      }
    }
  }
}

/**
 * Shared by both files: initApp sets it from the manifest and the "init" call from Dart, so
 * whichever runs later wins.
 */
var isDebug = false
fun log(msg:String) {
  if (isDebug) Log.w("flutter_umeng_plus", msg)
}
