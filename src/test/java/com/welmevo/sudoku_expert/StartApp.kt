package com.welmevo.sudoku_expert

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app as Android does, then plays the Dart side from the file named by -Dcalls: one
 * call a line, "channel method [JSON argument]". A line "push <click> <UMessage JSON>" delivers a
 * notification click (launchApp, openUrl, openActivity, dealWithCustomAction) as the push server
 * would. Run it with: mvn -q test -Dtest=StartApp -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Log lines go to stdout, so each call's SDK logs print under it.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        val main = launch(app.packageManager.getLaunchIntentForPackage(app.packageName))
        println("started ${app.javaClass.simpleName} and ${main.javaClass.simpleName}, channels ${main.dart.handlers.keys}")
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $line")
            // At most three parts, so a JSON argument may hold spaces.
            val parts = line.split(" ", limit = 3)
            // Only what this line sends to Dart is printed below.
            val sentBefore = main.dart.sent.size
            if (parts[0] == "push") {
                val msg = Gson().fromJson(parts[2], UMessage::class.java)
                // The click name must be a public handler method taking Context and UMessage, or
                // getMethod throws.
                UmengNotificationClickHandler::class.java.getMethod(parts[1], Context::class.java, UMessage::class.java)
                    .invoke(PushAgent.getInstance(app).notificationClickHandler, app, msg)
                shadowOf(Looper.getMainLooper()).idle()
            } else {
                // Gson turns JSON numbers into Double and objects into maps.
                val argument = parts.getOrNull(2)?.let { Gson().fromJson(it, Any::class.java) }
                println("  reply: ${main.call(parts[0], parts[1], argument)}")
            }
            main.dart.sent.drop(sentBefore).forEach { println("  to Dart: ${it[0]} ${it[1]} ${it[2]}") }
            // Reversed to print starts in the order they happened.
            generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
                .forEach { println("  started: ${it.action} ${it.data} ${it.component?.className} ${it.extras}") }
        }
    }
}
