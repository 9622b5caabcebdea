package com.welmevo.sudoku_expert

import android.content.Intent
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Launches MainActivity as Android does; its engine's DartExecutor plays the Dart side. */
fun launch(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

/**
 * Fails with a NullPointerException until onCreate has made the engine.
 */
val MainActivity.dart: DartExecutor get() = flutterEngine!!.dartExecutor

/** Calls method from Dart, then runs the main looper until it is answered or two seconds pass. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): DartExecutor.Reply {
    val reply = dart.invoke(channel, method, arguments)
    // At most 100 rounds of 20 ms, about two seconds; an unanswered reply comes back with kind
    // null.
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (reply.kind != null) break
        Thread.sleep(20)
    }
    return reply
}

/** The arguments of each call that the platform sent to Dart as method. */
fun MainActivity.sent(method: String) = dart.sent.filter { it[1] == method }.map { it[2] }

/**
 * Messages only, in order, for the whole test so far.
 */
fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }
