// Stand-in for the Xiaomi push channel: its server can't be had, so the registration is logged.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
  public static void register(Context context, String appId, String appKey) {
    Log.i("MiPush", "register " + appId);
  }
}
