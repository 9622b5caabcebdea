// Stand-in for the Umeng analytics SDK: the analytics server can't be had, so each call is
// recorded in the Android log under the tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
  public enum PageMode { AUTO }

  public static void setCatchUncaughtExceptions(boolean enabled) {
    Log.i("Umeng", "setCatchUncaughtExceptions " + enabled);
  }

  public static void setPageCollectionMode(PageMode mode) {
    Log.i("Umeng", "setPageCollectionMode " + mode);
  }

  /**
   * Only logs; the Umeng SDK pairs onResume with the following onPause to time each session.
   */
  public static void onResume(Context context) {
    Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
  }

  public static void onPause(Context context) {
    Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
  }

  public static void onPageStart(String page) {
    Log.i("Umeng", "onPageStart " + page);
  }

  public static void onPageEnd(String page) {
    Log.i("Umeng", "onPageEnd " + page);
  }

  public static void onProfileSignIn(String userId) {
    Log.i("Umeng", "onProfileSignIn " + userId);
  }

  public static void onProfileSignIn(String provider, String userId) {
    Log.i("Umeng", "onProfileSignIn " + provider + " " + userId);
  }

  public static void onProfileSignOff() {
    Log.i("Umeng", "onProfileSignOff");
  }

  public static void onEvent(Context context, String event) {
    Log.i("Umeng", "onEvent " + event);
  }

  public static void onEventObject(Context context, String event, Map<String, Object> attributes) {
    Log.i("Umeng", "onEventObject " + event + " " + attributes);
  }

  public static void reportError(Context context, String error) {
    Log.i("Umeng", "reportError " + error);
  }
}
