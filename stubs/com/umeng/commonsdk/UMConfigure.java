// Stand-in for the Umeng common SDK: the analytics server can't be had, so each call is recorded
// in the Android log under the tag "Umeng".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import java.util.UUID;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;
  private static final String OAID = UUID.randomUUID().toString();
  /** What init was given; push registration needs both. */
  public static String appKey = "";
  public static String pushSecret = "";

  public static void preInit(Context context, String appKey, String channel) {
    Log.i("Umeng", "preInit " + appKey + " " + channel);
  }

  public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    UMConfigure.appKey = appKey;
    UMConfigure.pushSecret = pushSecret;
    Log.i("Umeng", "init " + appKey + " " + channel + " " + deviceType);
  }

  public static void setLogEnabled(boolean enabled) {
    Log.i("Umeng", "setLogEnabled " + enabled);
  }

  public static void getOaid(Context context, OnGetOaidListener listener) {
    listener.onGetOaid(OAID);
  }
}
