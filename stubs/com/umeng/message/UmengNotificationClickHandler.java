// Stand-in for the Umeng push SDK's click handler: the default action for each kind of click.
package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
  public void launchApp(Context context, UMessage msg) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent != null) start(context, intent);
  }

  public void openUrl(Context context, UMessage msg) {
    start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
  }

  public void openActivity(Context context, UMessage msg) {
    start(context, new Intent().setComponent(new ComponentName(context, msg.activity)));
  }

  public void dealWithCustomAction(Context context, UMessage msg) {}

  private static void start(Context context, Intent intent) {
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
