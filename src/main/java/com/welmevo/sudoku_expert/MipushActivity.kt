/*
 * Routes vendor-channel push clicks to MainActivity through the shared base.
 */
package com.welmevo.sudoku_expert

import com.example.flutter_umeng_plus.UmengVendorPushActivity

class MipushActivity : UmengVendorPushActivity<MainActivity>() {
    override fun getMainActivity(): Class<MainActivity> = MainActivity::class.java
}
