/*
 * Shows the personal-center screen. Each time it resumes, it sets the avatar and nickname from
 * UserController's login state. A single click handler sends eight list items to toasts or ARouter
 * routes. Feedback and history need loginState 1 and otherwise open the login route instead.
 * Page-view logging is subscribed once in onCreate, and the history and share actions report extra
 * page events.
 */
package com.zenvivo.xcs.client.profileinfo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber
import com.github.prirotia.commview.widget.CircleProgressImageView as CircleImageView

/**
 * 个人中心主页
 */
@Route(path = "/user/PROFILE")
class ProfileInfoActivity : BaseActivity() {

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_info)
        // Binding has to come after setContentView so that the @OnClick ids exist in the inflated
        // layout.
        ButterKnife.bind(this)
        PageRecordSubscriber.subscribe(this, ActionCatalog.pagePersonalCenter)
    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume lets the header reflect a login completed elsewhere when
        // this screen returns to the front.
        updateUserInfo()
    }

    /**
     * Only loginState -2 gives the logged-out avatar and the placeholder nickname. Any other
     * value, not just 1, shows the logged-in avatar with userId as the nickname.
     */
    private fun updateUserInfo() {
        //-2 表示未登录
        if (UserController.getUserState().loginState == -2) {
            (findViewById<View>(R.id.ivProfilePic) as CircleImageView).setImageResource(R.drawable.unlogin_user_pic)
            (findViewById<View>(R.id.tvNickName) as TextView).text = "用户昵称"
        } else {
            (findViewById<View>(R.id.ivProfilePic) as CircleImageView).setImageResource(R.drawable.login_user_pic)
            (findViewById<View>(R.id.tvNickName) as TextView).text = UserController.getUserState().userId
        }
    }

    /**
     * All eight item ids are wired to this one handler, and each id has its own branch in the
     * when.
     */
    @OnClick(R.id.item_user_info, R.id.item_about, R.id.item_contact,
            R.id.item_share, R.id.item_helper, R.id.item_history,
            R.id.item_message, R.id.item_feedback)
    fun itemOnClick(view: View) {
        when (view.id) {
            R.id.item_user_info -> openUserInfo()
            R.id.item_about -> showAbout()
            R.id.item_contact -> showContact()
            R.id.item_feedback -> openFeedback()
            R.id.item_helper -> showFaq()
            R.id.item_history -> openHistory()
            R.id.item_message -> showMessages()
            R.id.item_share -> openShare()
        }
    }

    private fun showAbout() {
        ToastUtils.showShort("关于")
    }

    private fun openUserInfo() {
        // Login is tested with != 1, so any state other than 1 opens the login route. When the
        // state is 1 this method does nothing.
        if (UserController.getUserState().loginState != 1) {
            //尚未登录
            ARouter.getInstance()
                .build("/user/login")
                .navigation(this)
        }
    }

    private fun showContact() {
        ToastUtils.showShort("联系方式")
    }

    private fun openFeedback() {
        if (UserController.getUserState().loginState != 1) {
            //尚未登录
            ARouter.getInstance()
                .build("/user/login")
                .navigation(this)
            // Returning here keeps the feedback route from also opening when the user was sent to
            // login.
            return
        }
        ARouter.getInstance().build("/browser/function")
            .withString("type", "feed_back")
            .withString("source", "profile")
            .navigation(this)
    }

    private fun showFaq() {
        ToastUtils.showShort("常见问题")
    }

    private fun openHistory() {
        // The history event is reported before the login check, so it is logged even when the user
        // is redirected to login.
        ActionLogger.reportPageShow(ActionCatalog.viewHistoryReport)
        if (UserController.getUserState().loginState != 1) {
            //尚未登录
            ARouter.getInstance()
                .build("/user/login")
                .navigation(this)
            return
        }
        ARouter.getInstance()
            .build("/browser/function")
            .withString("type", "history_report")
            .withString("source", "profile")
            .navigation(this)
    }

    private fun showMessages() {
        ToastUtils.showShort("我的消息")
    }

    /**
     * Share has no login check. Its page event is reported after navigation has been started.
     */
    private fun openShare() {
        ARouter.getInstance()
            .build("/profile/share")
            .withString("CLICK_SHARE_FROM", "profile")
            .navigation(this)

        ActionLogger.reportPageShow(ActionCatalog.personalCenterToShare)
    }

}
