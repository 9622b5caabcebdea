/*
 * Connects a Flutter MethodChannel to the Umeng one-tap login SDK, and handlerCallback routes each
 * incoming call by its method name. "setVerifySDKInfo" must come first, because it creates
 * verifyHelper and registers the token listener. Every later branch uses verifyHelper through ?.,
 * so before that call they skip the SDK but still reply. Results of environment checks and login
 * attempts do not come back through the MethodChannel.Result. The listener reports them to Dart as
 * separate "isSupport", "getToken" and "onFail" calls, each posted to the main thread.
 */
package com.example.flutter_umeng_plus

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.umeng.umverify.view.UMAuthUIConfig
import io.flutter.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UVerify(private var channel: MethodChannel, private var context: Context) {
    /**
     * Bound to the main looper, so channel calls made from listener callbacks always run on the
     * main thread, whatever thread the callback uses.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Fire-and-forget call into Dart that passes no result handler, so nothing the Dart side
     * returns is seen here.
     */
    fun invokeMethod(method: String, arguments: Any?) {
        mainHandler.post {
            channel.invokeMethod(method, arguments)
        }
    }
    /**
     * Stays null until "setVerifySDKInfo" runs. Until then "getVerifyId" replies null and the
     * other branches reply 0 without touching the SDK.
     */
    private var verifyHelper: UMVerifyHelper? = null
    fun handlerCallback(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setVerifySDKInfo" -> {
                //设置app秘钥
                var secretKey = call.argument<String>("secretKey")
                //初始化登录管家
                verifyHelper = UMVerifyHelper.getInstance(context, object : UMTokenResultListener {
                    // Only a payload that parses is acted on. Code "600024" sends isSupport true,
                    // "600001" sends nothing, and any other code forwards the token to Dart and
                    // closes the login page.
                    override fun onTokenSuccess(ret: String) {
                        Log.e("UVerify","onTokenSuccess...")
                        var tokenRet: UMTokenRet? = null
                        try {
                            // If parsing fails, tokenRet stays null, both branches below are
                            // skipped, and Dart hears nothing for this callback.
                            tokenRet = JSON.parseObject(ret, UMTokenRet::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Log.e("UVerify","tokenRet " + tokenRet?.code)
                        if (tokenRet != null && "600024" == tokenRet.code) {
                            Log.e("UVerify","invokeMethod isSupport true")
                            invokeMethod("isSupport", true)
                        } else if (tokenRet != null && "600001" != tokenRet.code) {
                            Log.e("UVerify","invokeMethod getToken " + tokenRet.token)
                            invokeMethod("getToken", tokenRet.token)
                            verifyHelper?.quitLoginPage()
                        }
                    }

                    // Unlike the success path, this always notifies Dart. It passes the parsed
                    // code, or null if parsing failed, then clears the loading state and closes
                    // the page.
                    override fun onTokenFailed(ret: String) {
                        Log.e("UVerify","onTokenFailed...")
                        var tokenRet: UMTokenRet? = null
                        try {
                            tokenRet = JSON.parseObject(ret, UMTokenRet::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Log.e("UVerify","tokenRet " + tokenRet)
                        Log.e("UVerify","invokeMethod onFail " + tokenRet?.code)
                        invokeMethod("onFail", tokenRet?.code)
                        verifyHelper?.hideLoginLoading()
                        verifyHelper?.quitLoginPage()
                    }
                })

                //加密秘钥设置
                Log.e("UVerify","setAuthSDKInfo start...")
                // secretKey is passed on as is, even when the argument is absent and it is null.
                verifyHelper?.setAuthSDKInfo(secretKey)
                Log.e("UVerify","setAuthSDKInfo end...")
                // Replies 0 at once, so SDK errors can only reach Dart through the listener.
                result.success(0)
            }
            "getLoginToken" -> {
                Log.e("UVerify","getLoginToken")
                // A missing or null argument throws NullPointerException here, before the UI is
                // configured or any token is requested.
                val isAgreed: Boolean = call.argument<Boolean>("isAgreed")!!
                val privacyTitle : String = call.argument<String>("privacyTitle")!!
                val privacyURL : String = call.argument<String>("privacyURL")!!
                // The UI config is applied before getLoginToken, so the login page opens with
                // these privacy settings.
                this.setLoginUI(isAgreed, privacyTitle, privacyURL)
                verifyHelper?.getLoginToken(context, 3000)
                // This 0 only confirms that the request started. The token or failure arrives
                // later as a "getToken" or "onFail" call.
                result.success(0)
            }
            "isSupport" -> {
                Log.e("UVerify","isSupport")
                // 2: login service type
                verifyHelper?.checkEnvAvailable(2)
                // The answer arrives through onTokenSuccess as isSupport true when the code is
                // "600024".
                result.success(0)
            }
            "getVerifyId" -> {
                // Null when verifyHelper has not been created yet.
                val verifyId = verifyHelper?.getVerifyId(context)
                Log.e("UVerify","getVerifyId " + verifyId)
                result.success(verifyId)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * isChecked goes to setPrivacyState, and the single privacy link uses the given title and URL.
     */
    private fun setLoginUI(isChecked: Boolean, privacyTitle: String, privacyURL: String) {
        //自定义授权界面样式
        val builder: UMAuthUIConfig.Builder = UMAuthUIConfig.Builder().setAppPrivacyOne(privacyTitle, privacyURL)
            .setAppPrivacyColor(Color.GRAY, Color.BLUE)
            .setSloganHidden(true)
            .setNavHidden(false)
            .setNavText("一键登录")
            .setStatusBarHidden(true)
            .setLogoWidth(50)
            .setPrivacyState(isChecked)
            .setLogoHeight(50)
            .setLogBtnWidth(339)
            .setLogBtnText("手机号一键登录")
            .setAuthPageActIn("in_activity", "out_activity")
            .setAuthPageActOut("in_activity", "out_activity")
            .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》")
        // Has no effect if "setVerifySDKInfo" has not run.
        verifyHelper?.setAuthUIConfig(builder.create())
    }
}
