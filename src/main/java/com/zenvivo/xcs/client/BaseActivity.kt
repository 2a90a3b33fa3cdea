/*
 * Base activity that sets an exit animation whenever an activity finishes, and reports resume and
 * pause events to the Umeng MobclickAgent analytics.
 */
package com.zenvivo.xcs.client

import androidx.appcompat.app.AppCompatActivity
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity
import com.zenvivo.xcs.client.aip08.pages.splash.SplashActivity
import com.umeng.analytics.MobclickAgent

open class BaseActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        when (this) {
            is IndexTabActivity -> {
                overridePendingTransition(0, android.R.anim.fade_out)
            }
            is SplashActivity -> if (!isTaskRoot) {
                overridePendingTransition(0, android.R.anim.fade_out)
            } else {
                overridePendingTransition(0, R.anim.out_to_right)
            }
            else -> {
                overridePendingTransition(0, R.anim.out_to_right)
            }
        }
    }

    /**
     * Posts finish() on the decor view, so it runs after delay milliseconds, 200 by default.
     */
    fun delayFinish(delay: Long = 200) {
        window.decorView.postDelayed({ finish() }, delay)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
