/*
 * Hosts a bottom tab bar whose tab entries and page fragments are built side by side, with a
 * middle tab only when the feature flag is off. The tab layout swaps the fragments inside the
 * content container. Its select listener shows the chosen fragment, hides all others and records
 * the chosen one as currentFragment, which onResume and onStop show and hide again. The starting
 * tab comes from the routed cur_tab value, which is injected in onCreate and again in onNewIntent,
 * and -1 means a default tab.
 */
package com.zenvivo.xcs.client.aip08.pages.indextab

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.configs.FeatureFlags
import com.zenvivo.xcs.client.aip08.pages.indextab.tabs.BaseTabFragment
import com.zenvivo.xcs.client.aip08.pages.indextab.tabs.IndexTabFragment
import com.zenvivo.xcs.client.aip08.pages.indextab.tabs.MeFragment
import com.zenvivo.xcs.client.aip08.pages.indextab.tabs.RecruitmentTabFragment
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.utils.DisposableUtils
import io.reactivex.disposables.CompositeDisposable

@Route(path = "/index/index")
class IndexTabActivity : BaseActivity() {
    private val TAG = "IndexTabActivity"

    /**
     * The default of -1 stays when no value is routed in, and onCreate then picks a default tab.
     * Values outside the tab range are ignored by selectCurrentTab.
     */
    @Autowired(name = "cur_tab")
    @JvmField
    var curTab = -1

    /**
     * Indexed in step with both icon arrays, so index 1 of each belongs to the middle tab.
     */
    private val titles =
        arrayOf(
            "\u7ec3\u4e60",
            "\u62db\u8058",
            "\u6211"
        )

    private val unselectedIcons = intArrayOf(
        R.drawable.index_unselect_icon,
        R.drawable.hire_unselect_icon,
        R.drawable.me_icon_unselect
    )

    private val selectedIcons = intArrayOf(
        R.drawable.index_select_icon,
        R.drawable.hire_select_icon,
        R.drawable.me_icon_select
    )
    /**
     * Must use the same flag check as tabItems so that position i in both lists matches: three
     * entries with the flag off, two with it on.
     */
    private val fragments = arrayListOf<BaseTabFragment>().apply {
        add(IndexTabFragment())
        if (!FeatureFlags.isEnabled()) {
            add(RecruitmentTabFragment())
        }
        add(MeFragment())
    }

    /**
     * Stays the first fragment until the listener records a selection.
     */
    private var currentFragment: BaseTabFragment = fragments[0]

    private var disposables = CompositeDisposable()

    private val tabItems = arrayListOf<CustomTabEntity>().apply {
        add(TabItem(titles[0], selectedIcons[0], unselectedIcons[0]))
        if (!FeatureFlags.isEnabled()) {
            add(TabItem(titles[1], selectedIcons[1], unselectedIcons[1]))
        }
        add(TabItem(titles[2], selectedIcons[2], unselectedIcons[2]))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 绑定，获取值
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.index_index_tab_act)
        val sessionInfo = UserController.getUserState()
        LogProxy.send(sessionInfo.userId, UserController.getDeviceKey())
        findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(
            tabItems,
            this,
            R.id.contentFl,
            ArrayList(fragments.map { it as Fragment })
        )
        findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Each selection walks every fragment, so only the selected position stays shown.
                fragments.forEachIndexed { index, fragment ->
                    if (index == position) {
                        fragment.showPage()
                        currentFragment = fragment
                    } else {
                        fragment.hidePage()
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // With the flag off and no routed tab, the three tabs start on position 1 (the middle
        // tab). With the flag on there are two tabs, so position 0 is used.
        if (curTab == -1 && fragments.size == 3) {
            findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = 1
        } else if (curTab == -1 && fragments.size == 2) {
            findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = 0
        } else {
            selectCurrentTab()
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with onResume, so the visible page is hidden while the activity is stopped and
        // shown again on return.
        currentFragment.hidePage()
    }

    override fun onResume() {
        super.onResume()
        currentFragment.showPage()
    }

    // 重新调用
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that the inject call reads the new cur_tab extra, not the
        // one from launch.
        setIntent(intent)
        ARouter.getInstance().inject(this)
        selectCurrentTab()
    }

    private fun selectCurrentTab() {
        // Out-of-range values leave the current tab as it is: with two tabs, curTab 2 or -1
        // changes nothing.
        if (curTab < findViewById<CommonTabLayout>(R.id.tabLayout).tabCount && curTab >= 0) {
            findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = curTab
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.run {
            DisposableUtils.disposeIfActive(this)
        }

        LogProxy.finish()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
