// Stand-in for the Umeng push SDK's agent: the push server can't be had, so register makes a device
// token itself, and a run delivers a click by calling the click handler as the server would.
package com.umeng.message;

import android.content.Context;
import android.util.Log;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import java.util.UUID;

public class PushAgent {
  private static PushAgent instance;
  private String resourcePackageName;
  private UmengNotificationClickHandler notificationClickHandler;

  public static synchronized PushAgent getInstance(Context context) {
    if (instance == null) instance = new PushAgent();
    return instance;
  }

  public String getResourcePackageName() {
    return resourcePackageName;
  }

  public void setResourcePackageName(String resourcePackageName) {
    this.resourcePackageName = resourcePackageName;
  }

  public UmengNotificationClickHandler getNotificationClickHandler() {
    return notificationClickHandler;
  }

  public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    notificationClickHandler = handler;
  }

  /** Succeeds with a new device token once UMConfigure.init got an app key and a message secret. */
  public void register(UPushRegisterCallback callback) {
    if (isEmpty(UMConfigure.appKey) || isEmpty(UMConfigure.pushSecret)) {
      callback.onFailure("-1", "UMConfigure.init needs an app key and a message secret");
    } else {
      callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }
  }

  public void onAppStart() {
    Log.i("UmengPush", "onAppStart");
  }

  private static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
