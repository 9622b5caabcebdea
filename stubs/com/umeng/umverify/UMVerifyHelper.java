// Stand-in for the Umeng one-click login SDK (a sign-in service): no carrier is asked; answers go
// to the listener as JSON, as the SDK's do, and the login page is only logged under "UMVerify".
package com.umeng.umverify;

import android.content.Context;
import android.util.Log;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;
import java.util.UUID;

public class UMVerifyHelper {
  private final UMTokenResultListener listener;
  private final String verifyId = UUID.randomUUID().toString();
  private String secret;
  private UMAuthUIConfig uiConfig;

  private UMVerifyHelper(UMTokenResultListener listener) {
    this.listener = listener;
  }

  public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
    return new UMVerifyHelper(listener);
  }

  public void setAuthSDKInfo(String secret) {
    this.secret = secret;
  }

  public void setAuthUIConfig(UMAuthUIConfig config) {
    uiConfig = config;
  }

  /** Succeeds with 600024 once a secret is set. */
  public void checkEnvAvailable(int type) {
    if (secret == null || secret.isEmpty()) listener.onTokenFailed(ret("600017", null));
    else listener.onTokenSuccess(ret("600024", null));
  }

  /** Shows the login page (600001), then gives a token if the privacy box is checked. */
  public void getLoginToken(Context context, int timeout) {
    Log.i("UMVerify", "showLoginPage");
    listener.onTokenSuccess(ret("600001", null));
    if (uiConfig != null && uiConfig.privacyState) {
      listener.onTokenSuccess(ret("600000", UUID.randomUUID().toString()));
    } else {
      listener.onTokenFailed(ret("700002", null));
    }
  }

  public String getVerifyId(Context context) {
    return verifyId;
  }

  public void quitLoginPage() {
    Log.i("UMVerify", "quitLoginPage");
  }

  public void hideLoginLoading() {
    Log.i("UMVerify", "hideLoginLoading");
  }

  private static String ret(String code, String token) {
    return "{\"code\":\"" + code + "\"" + (token == null ? "" : ",\"token\":\"" + token + "\"") + "}";
  }
}
