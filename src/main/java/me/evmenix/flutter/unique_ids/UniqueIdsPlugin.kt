/*
 * Flutter plugin on channel "unique_ids" that answers "adId" with the Google Play services
 * advertising ID and "uuid" with a new random UUID on each call. onAttachedToEngine must run
 * first, because it sets the lateinit context and channel.
 */
package me.evmenix.flutter.unique_ids

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.util.UUID

class UniqueIdsPlugin() : FlutterPlugin, MethodChannel.MethodCallHandler {
  private lateinit var channel: MethodChannel;
  private lateinit var context: Context;

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    this.context = flutterPluginBinding.applicationContext;
    channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "unique_ids");
    channel.setMethodCallHandler(this);
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "adId") {
      // The advertising ID lookup blocks, so each "adId" call starts its own thread, and success
      // posts the reply back to the main thread.
      val t = object : Thread("adId") {
        override fun run() {
          var adid = ""
          try {
            adid = getAdId(context)
          } catch (e: IOException) {
          } catch (e: GooglePlayServicesNotAvailableException) {
          }
          // If either caught exception occurs, the initial value of adid is sent instead of an
          // error.
          success(result, adid)
        }
      }
      t.start()
    } else if (call.method == "uuid") {
      result.success(UUID.randomUUID().toString());
    } else {
      result.notImplemented();
    }
  }

  @Throws(GooglePlayServicesNotAvailableException::class, IOException::class)
  fun getAdId(context:Context):String{
    val adInfo:AdvertisingIdClient.Info =  AdvertisingIdClient.getAdvertisingIdInfo(context);
    adInfo.isLimitAdTrackingEnabled();
    val adid = adInfo.getId()
    return adid
  }

  /**
   * Posts the reply to the main looper, since Flutter expects MethodChannel.Result to be answered
   * on the platform thread.
   */
  fun success(result: MethodChannel.Result, id: String) {
    val postHandler = Handler(Looper.getMainLooper())
    postHandler.post { result.success(id) }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only detaches the handler, leaving any running "adId" thread to finish and reply.
    channel.setMethodCallHandler(null);
  }
}
