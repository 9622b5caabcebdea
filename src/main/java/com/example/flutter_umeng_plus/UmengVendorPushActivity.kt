/*
 * When a vendor-channel push is opened, forwards its "body" extra as "data" to the subclass's
 * activity. A null intent throws at the !!.
 */
package com.example.flutter_umeng_plus

import android.content.Intent
import com.umeng.message.UmengNotifyClickActivity

/**
 * 友盟推送：厂商通道打开应用点击消息处理默认携带的参数的key为：body
 */
abstract class UmengVendorPushActivity<T> : UmengNotifyClickActivity() {

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        val body = intent!!.getStringExtra("body")
        val newIntent = Intent(this,getMainActivity())
        newIntent.putExtra("data",body)
        startActivity(newIntent)
    }
    abstract fun getMainActivity(): Class<T>
}
