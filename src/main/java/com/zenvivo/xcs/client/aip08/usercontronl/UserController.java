/*
 * Keeps the app's login session in static state and drives phone login, restore and logout over
 * NettyClient. Every login state change goes through loginStateSubject, a BehaviorSubject that
 * starts at -1. A subscriber set up in the static block copies each value into the shared
 * DefaultSessionInfo and stores 1 or -2 as PREVIOUS_LOGIN_STATE. Login and restore push -1,
 * subscribe the caller, push 0 while the request is out, and later push 1 on success or -2 on
 * failure. The passport is cached as JSON under PASSPORT so restoreSession can log in with it
 * again.
 */
package com.zenvivo.xcs.client.aip08.usercontronl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.configs.FeatureFlags;
import com.zenvivo.xcs.client.auth.Passport;
import com.zenvivo.xcs.client.auth.PhoneLoginResp;
import com.zenvivo.xcs.client.core.LoginCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.sockets.DeviceInfo;
import com.zenvivo.xcs.client.auth.PassportLoginReq;
import com.zenvivo.xcs.client.sockets.message.auth.PassportLoginResp;
import com.zenvivo.xcs.client.auth.PhoneLoginReq;
import com.zenvivo.xcs.client.sockets.message.personinfo.PersonInfo;
import com.zenvivo.xcs.client.utils.DeviceIdUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserController {

    public static SessionInfo getSessionInfo() {
        return session;
    }

    /**
     * The name the screens use for getSessionInfo.
     */
    public static SessionInfo getUserState() {
        return session;
    }

    public static PersonInfo getPersonInfo() {
        return personInfo;
    }

    /**
     * The single instance returned by both getters, updated by the subscriber in the static block.
     */
    private static final DefaultSessionInfo session = new DefaultSessionInfo();
    private static volatile String lastErrorMessage = "";

    private static final PersonInfo personInfo = new PersonInfo();

    /**
     * A BehaviorSubject replays its latest value to each new subscriber. A callback that
     * subscribes right after onNext(-1) therefore receives -1 first.
     */
    private static final io.reactivex.subjects.BehaviorSubject<Integer> loginStateSubject =
            io.reactivex.subjects.BehaviorSubject.createDefault(-1);

    static {
        // This subscription lasts as long as the class and runs on the main thread. Its session
        // update therefore lands one main-thread hop after each onNext. States -1 and 0 reach only
        // the session, not SharedPreferences.
        loginStateSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer state) {
                        handleLoginState(state);
                    }

                    public void handleLoginState(Integer state) {
                        if (state == 1) {
                            SPUtils.getInstance().put("PREVIOUS_LOGIN_STATE", 1);
                        }else if (state == -2){
                            SPUtils.getInstance().put("PREVIOUS_LOGIN_STATE", -2);
                            // On -2 the cached passport is cleared as well, so a later restore
                            // finds none.
                            SPUtils.getInstance().put("PASSPORT", "");
                        }
                        session.setLoginState(state);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogProxy.w("UserController", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }

        );
    }

    public static void restoreSession(Observer<Integer> callback) {
        // Pushing -1 before subscribing makes the caller's first value -1 rather than a 1 or -2
        // left from an earlier attempt.
        loginStateSubject.onNext(-1);
        loginStateSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
        loginStateSubject.onNext(0);
        restorePassportLogin();
    }

    /**
     * 退出登录
     * 1.清除缓存 PASSPORT ;
     * 2.将登录状态置为 -2
     *
     * 内部有一个结果回调，在用户点击退出按钮后更改状态通知用户
     */
    public static void logout(Observer<? super Integer> callback) {
        // Both preference keys are written directly here. The static subscriber would also write
        // them on -2, but only after a main-thread hop. The shared PersonInfo is then passed a new
        // instance through updateSelf.
        NettyClient.sendLogout();
        loginStateSubject.onNext(-1);
        loginStateSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
        SPUtils.getInstance().put("PASSPORT", "");
        SPUtils.getInstance().put("PREVIOUS_LOGIN_STATE", -2);
        session.setUserId("0");
        loginStateSubject.onNext(-2);
        personInfo.updateSelf(new PersonInfo());
    }

    public static String getDeviceKey() {
        // Joins three device ids with "|", for example "a|b|c".
        return DeviceIdUtils.getAndroidIdDerivedId() + "|" + DeviceIdUtils.getAndroidIdDerivedIdAlt() + "|" + DeviceIdUtils.getMacLikeAddress();
    }

  /**
   * 用手机号和密码登录，
   * @param account phone or name
   * @param invitationCode 渠道邀请码
   */
  public static void loginWithPhone(String account, String invitationCode, String passwd, Observer<Integer> callback) {

    loginStateSubject.onNext(-1);//改变登录状态
    loginStateSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);//订阅返回结果
    PhoneLoginReq req = new PhoneLoginReq(new LoginCallBack<PhoneLoginResp>() {
      @Override
      public void onSuccess(PhoneLoginResp loginResp) {
        if ("0".equals(loginResp.getError_code())) { // 注册登录接口成功
          Passport passport = loginResp.getEx_data().getPassport();

          // Persisting runs on the main thread, where the static subscriber also runs.
          io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                  .scheduleDirect(() -> persistPassport(passport));
        } else { // 注册登录接口返回失败
          // The message is stored before -2 is scheduled, so an observer reacting to -2 can read
          // it through getLastErrorMessage.
          lastErrorMessage = loginResp.getError_msg();
          io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> markLoginFailed());
          LogProxy.log("UserController", "1003", loginResp.toString());
        }
      }

      /**
       * 将passport编码为json字符串保存到缓存中，并记录当前用户id与登录状态
       */
      private static void persistPassport(Passport passport) {
        SPUtils.getInstance().put("PASSPORT", JSON.toJSONString(passport));
        // The user id is set before 1 is pushed, so observers reacting to 1 read the new id from
        // the session.
        session.setUserId(passport.getUserid());
        loginStateSubject.onNext(1);
      }

      private static void markLoginFailed() {
        loginStateSubject.onNext(-2);
      }

      @Override
      public void onFailure(TunnelError tunnelError) {
        // Only a PhoneLoginResp updates the message; otherwise lastErrorMessage keeps its earlier
        // value. -2 is pushed in both cases.
        if (tunnelError.getResp() instanceof PhoneLoginResp) {
          PhoneLoginResp loginResp = (PhoneLoginResp) tunnelError.getResp();
          lastErrorMessage = loginResp.getError_msg();
          LogProxy.log("UserController", "1003", loginResp.toString());
        }
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> markLoginFailed());
      }
    });

    loginStateSubject.onNext(0);//改变登录状态
    req.setPasswd(passwd);
    // The password is set either way. With the flag on, the value is sent as an account of type
    // "account"; otherwise it is sent as a phone number with the invitation code.
    if (FeatureFlags.Companion.isEnabled()) {
      req.account = account;
      req.setType("account");
    } else {
      req.setInvitationCode(invitationCode);
      req.setPhone(account);
    }
    // Sent after 0 is pushed, so the caller always sees 0 before any result.
    NettyClient.sendLogin(req);

  }

    /**
     * It is "" until a failure sets it, and a later success does not clear it.
     */
    public static String getLastErrorMessage() {
        return lastErrorMessage;
    }

    /**
     * The new subscriber receives the current state at once, then each later change on the main
     * thread.
     */
    public static void subscribeLoginState(Observer<? super Integer> callback) {
        loginStateSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Each subscription to this stream also starts with the latest state.
     */
    public static io.reactivex.Observable<Integer> loginStateStream() {
        return loginStateSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 通过缓存的Passport恢复登录
     */
    private static void restorePassportLogin() {
        // A missing key defaults to -2, so a first run counts as logged out. The shown code writes
        // only 1 or -2 here. Any other stored value matches neither branch and pushes nothing
        // further.
        int lastLoginState = SPUtils.getInstance().getInt("PREVIOUS_LOGIN_STATE", -2);
        if (lastLoginState == -2) {
            loginStateSubject.onNext(-2);
            return;
        } else if (lastLoginState == 1) {
            String cachedPassport = SPUtils.getInstance().getString("PASSPORT", "");
            if (TextUtils.isEmpty(cachedPassport)) {
                loginStateSubject.onNext(-2);
                return;
            } else {
                Passport passport = JSON.parseObject(cachedPassport,
                        Passport.class);
                // The cached user id is set before the request, so getUserId returns it while the
                // restore is in flight.
                session.setUserId(passport.getUserid());
                PassportLoginReq req = new PassportLoginReq(
                        new LoginCallBack<PassportLoginResp>() {
                            @Override
                            public void onSuccess(PassportLoginResp loginResp) {
                                if ("0".equals(loginResp.getError_code())) {
                                    // 注册登录接口成功
                                    Passport newPassport = loginResp.getEx_data().getPassport();
                                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect((() -> persistPassport(newPassport)));
                                } else { // 注册登录接口返回失败
                                    lastErrorMessage = loginResp.getError_msg();
                                    LogProxy.log("UserController", "1003", loginResp.toString());
                                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect((() -> markLoginFailed()));
                                }
                            }

                            // Unlike phone login, this only re-caches the passport and pushes 1;
                            // the user id stays the one taken from the cache.
                            private static void persistPassport(Passport passport) {
                                SPUtils.getInstance().put("PASSPORT", JSON.toJSONString(passport));
                                loginStateSubject.onNext(1);
                            }

                            private static void markLoginFailed() {
                                loginStateSubject.onNext(-2);
                            }

                            @Override
                            public void onFailure(TunnelError tunnelError) {
                                // On a transport failure the stored state is removed and -2 is
                                // pushed at once, not through the main thread. The subscriber then
                                // writes -2 and clears PASSPORT, so the next restore counts as
                                // logged out.
                                SPUtils.getInstance().remove("PREVIOUS_LOGIN_STATE");
                                loginStateSubject.onNext(-2);
                                if (tunnelError.getResp() instanceof PassportLoginResp) {
                                    PassportLoginResp loginResp = (PassportLoginResp) tunnelError.getResp();
                                    LogProxy.log("UserController", "1003", loginResp.toString());
                                    lastErrorMessage = loginResp.getError_msg();
                                }
                            }
                        }
                );
                // The request carries the default device info and the cached passport.
                req.setDeviceinfo(DeviceInfo.getDefaultDeviceInfo());
                req.setPassport(passport);
                NettyClient.sendLogin(req);
            }
        }
    }

}
