/*
 * Builds the profile tab: a header whose avatar, nickname and title menu follow the login state
 * stream, entries that route to login, H5 pages or toasts, and hidden debug gestures on the title.
 * Login state 1 means logged in. At that point a GetPersonInfoReq goes out through NettyClient,
 * and PersonInfoCallback writes the returned name into tvNickName. Views are found in onCreateView
 * before onViewCreated binds clicks and subscribes to login state, and that subscription is
 * disposed at ON_DESTROY.
 */
package com.zenvivo.xcs.client.aip08.pages.indextab.tabs

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.Theme
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.hybrid.h5.debug.H5ConfigActivity
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.log.action.elk.ActionRepo
import com.zenvivo.xcs.client.log.action.elk.PageAction
import com.zenvivo.xcs.client.sockets.message.personinfo.GetPersonInfoReq
import com.zenvivo.xcs.client.sockets.message.personinfo.GetPersonInfoResp
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class MeFragment : BaseTabFragment() {
  /**
   * Set in initViews during onCreateView; reading them before that throws.
   */
  lateinit var ivProfilePic: ImageView
  lateinit var tvNickName: TextView
  lateinit var btnTitleMenu: View

  /**
   * Counts taps on the title; it returns to 0 when resetTask runs or when the dialog opens.
   */
  var clickCount = 0
  val resetTask = Runnable { clickCount = 0 }

  override val pageAction: PageAction
    get() = ActionRepo.PAGE_USER_PROFILE

  // Inflates the page layout.
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val rootView = inflater.inflate(R.layout.me_table_fg, container, false)
    // The lookup must happen here, before onViewCreated subscribes to login state, because the
    // subscriber writes to these lateinit fields.
    initViews(rootView)
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    ButterKnife.bind(this, view)
    observeLoginState()
  }

  private fun observeLoginState() {
    // The stream is bound to the fragment lifecycle, not the view's, and ends at ON_DESTROY. A
    // null or any state other than 1 shows the logged-out avatar and hides the menu. State 1 shows
    // the logged-in avatar and fetches the profile.
    UserController.loginStateStream()
      .`as`(AutoDispose.autoDisposable(
        AndroidLifecycleScopeProvider.from(lifecycle, Lifecycle.Event.ON_DESTROY)))
      .subscribe { state: Int? ->
        if (state == null || state != 1) {
          // not logged in
          ivProfilePic.setImageResource(R.drawable.unlogin_user_pic)
          tvNickName.text = "点击进行登录"
          btnTitleMenu.visibility = View.GONE
        } else if (state != null && state == 1) {
          // logged in
          ivProfilePic.setImageResource(R.drawable.login_user_pic)
          btnTitleMenu.visibility = View.VISIBLE
          fetchPersonInfo()
        }
      }
  }

  override fun onResume() {
    super.onResume()
    // Shows the cached name first, then asks the server for a fresh copy; the callback overwrites
    // the text when the reply arrives.
    tvNickName.text = UserController.getPersonInfo().userName
    fetchPersonInfo()
  }

  /**
   * Sends the request only when loginState is 1; otherwise it only writes an error log and leaves
   * the header text as it is.
   */
  private fun fetchPersonInfo() {
    // login state 1 means logged in
    if (UserController.getUserState().loginState == 1) {
      val getPersonInfoReq = GetPersonInfoReq(
        PersonInfoCallback(this)
      )
      val sessionInfo = UserController.getUserState()
      getPersonInfoReq.userid = sessionInfo.userId
      NettyClient.sendMessage(getPersonInfoReq)
    } else {
      AppLogger.logError("MeFragment", "getPersonInfoReq >>>unlogin.")
    }
  }

  @OnClick(R.id.ic_popup, R.id.item_history, R.id.item_share, R.id.item_feedback,
    R.id.item_helper, R.id.item_contact, R.id.item_message, R.id.item_about, R.id.item_user_info)
  fun itemOnClick(view: View) {
    when (view.id) {
      R.id.ic_popup -> showTitleMenu(view)
      R.id.item_history -> openHistoryReport()
      R.id.item_share -> openMbtiTest()
      R.id.item_feedback -> openFeedback()
      R.id.item_helper -> showFaq()
      R.id.item_contact -> showContact()
      R.id.item_message -> showMessages()
      R.id.item_about -> showAbout()
      R.id.item_user_info -> openUserInfo()
      else -> {
      }
    }
  }

  @SuppressLint("AutoDispose")
  private fun showTitleMenu(view: View) {
    showPopupMenu(view)
  }

  private fun initViews(view: View) {
    ivProfilePic = view.findViewById(R.id.ivProfilePic)
    tvNickName = view.findViewById(R.id.tvNickName)
    btnTitleMenu = view.findViewById(R.id.ic_popup)

    setupTitleListeners(view)
  }

  private fun showPopupMenu(view: View) {
    // Any item picked in this menu triggers logout, because LogoutMenuListener ignores which item
    // was tapped.
    val popupMenu = PopupMenu(activity, view)
    popupMenu.menuInflater.inflate(R.menu.title_menu, popupMenu.menu)
    popupMenu.setOnMenuItemClickListener(LogoutMenuListener)
    popupMenu.show()
  }

  private fun showAbout() {
    ToastUtils.showShort("关于")
  }

  private fun openUserInfo() {
    // Any loginState other than 1 goes to the login route. Otherwise the navigation is handed to
    // the main-thread scheduler and runs as a scheduled task, not inline in the click.
    if (UserController.getUserState().loginState != 1) {
      ARouter.getInstance().build("/user/login").navigation(activity as Context?)
    } else {
      ActionLogger.reportPageShow(ActionRepo.editProfileButton)
      val personInfo = UserController.getPersonInfo()
      AndroidSchedulers.mainThread().scheduleDirect {
        ARouter.getInstance().build("/user/fill_person_info").withObject("personinfo", personInfo)
          .withString("mode", "edit").navigation(activity as Context?)
      }
    }
  }

  private fun showContact() {
    ToastUtils.showShort("联系方式")
  }

  @SuppressLint("AutoDispose")
  private fun openFeedback() {
    // Uses the same login gate as openHistoryReport: any loginState other than 1 sends the user to
    // login and stops there.
    if (UserController.getUserState().loginState != 1) {
      ARouter.getInstance().build("/user/login").navigation(activity as Context?)
      return
    }

    ARouter.getInstance()
      .build("/browser/function")
      .withString("type", "feed_back")
      .withString("source", "profile").navigation(activity as Context?)
  }

  private fun showFaq() {
    ToastUtils.showShort("常见问题")

    val sessionInfo = UserController.getUserState()
    val didKey = UserController.getDeviceKey()

    // Besides the toast, passes the user id and device key to LogProxy.
    LogProxy.send(sessionInfo.userId, didKey)
  }

  private fun openHistoryReport() {
    // The report event is logged before the login check, so it fires for logged-out taps too.
    ActionLogger.reportPageShow(ActionRepo.viewHistoryReport)
    if (UserController.getUserState().loginState != 1) {
      ARouter.getInstance().build("/user/login").navigation(activity as Context?)
      return
    }

    ARouter.getInstance()
      .build("/browser/function")
      .withString("type", "history_report")
      .withString("source", "profile").navigation(activity as Context?)
  }

  private fun showMessages() {
    ToastUtils.showShort("我的消息")

    ARouter.getInstance().build("/user/fill_person_info_step_2").withString("mode", "new")
      .navigation(context)
  }

  @SuppressLint("AutoDispose", "CheckResult")
  private fun openMbtiTest() {
    ARouter.getInstance().build("/browser/mbti_test").withString("report_id", "294")
      .navigation(activity as Context?)
  }

  override fun onPageShown() {

  }

  private fun setupTitleListeners(view: View) {
    // Opens H5ConfigActivity only while the fragment is attached; returning true consumes the long
    // press, so no click follows it.
    view.findViewById<View>(R.id.tv_title).setOnLongClickListener {
      val activity = activity
      if (activity != null) {
        val intent = Intent(activity, H5ConfigActivity::class.java)
        activity.startActivity(intent)
      }
      true
    }
    // Eight quick taps on the title show build info; the counter resets after 2s idle.
    view.findViewById<View>(R.id.tv_title).setOnClickListener {
      val sessionInfo = UserController.getUserState()
      val info = "渠道名：huawei \n 版本号：1.0.5 \n 类型：release \n uid：" + sessionInfo.userId +
        " \n NettyServer:interview.example:7070 \n NLoggerOpen:" + LogProxy.isNloggerInit() +
        " \n NlogSendTimes:" + LogProxy.debug_send_times.get()

      // Taps 1 to 7 each restart the 2 s reset timer, and the 8th opens the dialog and zeroes the
      // count directly. A 3 s pause after tap 5 lets resetTask set the count back to 0, so eight
      // more taps are needed.
      if (++clickCount >= 8) {
        val context: Context = activity!!
        com.afollestad.materialdialogs.MaterialDialog.Builder(context)
          .theme(Theme.LIGHT)
          .canceledOnTouchOutside(false)
          .content(info)
          .positiveText("确定")
          .negativeText("取消")
          .cancelable(false)
          .show()
        clickCount = 0
      } else {
        // Removing the callback before posting keeps a single pending reset, so only the last
        // tap's timer counts.
        it.removeCallbacks(resetTask)
        it.postDelayed(resetTask, 2000L)
      }
    }

  }

  /**
   * Holds the fragment until the reply arrives. Error code "0" stores the returned userInfo and
   * shows its name; any other code, an empty name or a failure shows the placeholder name.
   */
  private class PersonInfoCallback(private val fragment: MeFragment) :
    MessageCallBack<GetPersonInfoResp> {
    override fun onSuccess(result: GetPersonInfoResp) {
      if ("0" == result.error_code) {
        val userInfo = result.ex_data.userInfo
        // The shared person info is updated before the header, so onResume and openUserInfo later
        // read this copy.
        UserController.getPersonInfo().updateSelf(userInfo)

        if (userInfo != null && !TextUtils.isEmpty(userInfo.userName)) {
          val userName = userInfo.userName
          if (userName != null) {
            // A non-empty name is applied through tvNickName.post, so it runs on that view's
            // thread; the placeholder branches set the text directly.
            fragment.tvNickName.post(SetUserNameTask(userName, this))
          }
        } else {
          fragment.tvNickName.text = "未填写用户名"
        }


      } else {
        AppLogger.logError("MeFragment", "getPersonInfoReq >>> " + GsonUtils.toJson(result))
        fragment.tvNickName.text = "未填写用户名"
      }
    }

    override fun onFailure(error: TunnelError) {
      AppLogger.logError("MeFragment", "getPersonInfoReq on error. " + error.errorMsg)
      fragment.tvNickName.text = "未填写用户名"
    }

    private class SetUserNameTask(
      private val userName: String,
      private val callback: PersonInfoCallback
    ) : Runnable {
      override fun run() {
        callback.fragment.tvNickName.text = userName
      }

    }
  }

  /**
   * A single stateless object shared by every popup menu; each click creates a new LogoutObserver.
   */
  private object LogoutMenuListener : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
      UserController.logout(LogoutObserver())
      return true
    }

    private class LogoutObserver : Observer<Any> {

      /**
       * Kept from onSubscribe so that the first onNext can dispose the logout subscription.
       */
      private var disposable: Disposable? = null

      override fun onSubscribe(d: Disposable) {
        disposable = d
      }

      override fun onNext(o: Any) {
        // Every emitted value leads to the same toast and dispose, whatever number it holds.
        val result: Int = (o as Number).toInt()
        logout(result)
      }

      private fun logout(result: Int) {
        ToastUtils.showShort("退出账号")
        if (disposable != null) {
          disposable!!.dispose()
        }
      }

      override fun onError(e: Throwable) {

      }

      override fun onComplete() {

      }

    }
  }
}
