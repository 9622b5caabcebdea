/*
 * Connects the Flutter UI to native Android actions through the "sudoku_solver" method channel.
 * configureFlutterEngine installs channelMethodHandler, which dispatches each call by name to a
 * helper and replies 0 once that action has started. Analytics lifecycle hooks run in onCreate,
 * onResume and onPause, each after the superclass call.
 */
package com.welmevo.sudoku_expert

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.example.flutter_umeng_plus.UMengHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    private var channel: MethodChannel? = null
    private var handler: Handler? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        handler = Handler(Looper.getMainLooper())
        channel = MethodChannel(flutterEngine.dartExecutor, "sudoku_solver")
        // Every call from Dart arrives here and is handed to channelMethodHandler along with its
        // reply callback.
        channel!!.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            channelMethodHandler(
                call,
                result
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UMengHelper.initActivity(this)
    }

    override fun onResume() {
        super.onResume()
        UMengHelper.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMengHelper.onPause(this)
    }

    private fun channelMethodHandler(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "toMarket" -> {
                toMarket()
                result.success(0)
            }
            "initUmeng" -> {
                SudokuApp.initUmeng(application)
                result.success(0)
            }
            "toAppOrMarket" -> {
                // All three arguments are required. If any key is missing, !! throws
                // NullPointerException before navigation starts.
                val targetPkgOrUrl: String = call.argument("targetPkgOrUrl")!!
                val deepLink: String = call.argument("deepLink")!!
                val useMarketDownload: Boolean = call.argument("useMarketDownload")!!
                toAppOrMarket(targetPkgOrUrl, deepLink, useMarketDownload)
                result.success(0)
            }

            "nativeError" -> {
                // Intentionally throws an ArithmeticException
                val errcode = 1 / 0
                result.success(0)
            }
        }
    }

    /**
     * Takes the first route that applies: the deep link if some activity can open it, otherwise
     * the store page for targetPkg when useMarket is true, otherwise targetPkg opened as a URL.
     * For example, with useMarket false and a deep link nothing can open, targetPkg opens in
     * whatever app handles that URL.
     */
    private fun toAppOrMarket(targetPkg: String, deepLink: String, useMarket: Boolean) {
        if (canOpenDeeplink(deepLink)) {
            toDeeplink(deepLink)
        } else {
            if (useMarket) {
                toMarketWithPkg(targetPkg)
            } else {

                val uri = Uri.parse(targetPkg)
                val it = Intent(Intent.ACTION_VIEW, uri)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
    }


    private fun toDeeplink(deepLink: String) {
        val it = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
        // Assigning flags replaces any earlier ones, so the intent ends up with exactly NEW_TASK
        // and CLEAR_TOP.
        it.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(it)
    }

    private fun canOpenDeeplink(deeplink: String): Boolean {
        val it = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
        it.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageManager = application.packageManager
        // An empty list means no installed activity handles the link, so toAppOrMarket falls back.
        val activities = packageManager.queryIntentActivities(it, 0)
        return activities.isNotEmpty()
    }

    private fun toMarketWithPkg(pkg: String) {
        val uri = Uri.parse("market://details?id=$pkg")
        val it = Intent(Intent.ACTION_VIEW, uri)
        startActivity(it)
    }

    private fun toMarket() {
        // Uses this app's own package name, so the store opens on its own listing.
        val uri = Uri.parse("market://details?id=" + application.packageName)
        val it = Intent(Intent.ACTION_VIEW, uri)
        startActivity(it)
    }
}
