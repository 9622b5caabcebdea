/*
 * Application class; its companion's initUmeng passes it to UMengHelper to start Umeng.
 */
package com.welmevo.sudoku_expert

import android.app.Application
import com.example.flutter_umeng_plus.UMengHelper

class SudokuApp : Application() {
    companion object {
        fun initUmeng(application: Application) {
            UMengHelper.initApp(application)
        }
    }
}
