/*
 * Runs the login screen, which has a phone (or account, when the feature flag is on) field, a
 * verification code (or password) field, an invitation field and a login button. Text-change
 * subscriptions keep the login and get-code buttons enabled only while isLoginEnabled and
 * isVerifyEnabled pass. Requesting a code starts a countdown, and its saved start time lets
 * onResume pick it back up. A successful login asks the server for person info, then either opens
 * the fill-info screen or follows finishUri, finishing this activity. Every Rx subscription goes
 * into the shared CompositeDisposable, which onDestroy disposes.
 */
package com.zenvivo.xcs.client.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.configs.FeatureFlags;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.ActionLogger;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeResp;
import com.zenvivo.xcs.client.sockets.message.personinfo.GetPersonInfoReq;
import com.zenvivo.xcs.client.sockets.message.personinfo.GetPersonInfoResp;
import com.zenvivo.xcs.client.utils.DisposableUtils;
import com.zenvivo.xcs.client.utils.StringGroupUtils;
import com.zenvivo.xcs.client.utils.VerifyTimePrefs;
import com.zenvivo.xcs.client.widget.ClearEditText;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 登陆页面
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseActivity {

    /**
     * ARouter injection in onCreate fills this from the intent. Null or empty means jumpAfterLogin
     * just finishes instead of navigating.
     */
    @Autowired(name = "login_finish_uri", required = false)
    String finishUri;

    /**
     * Group lengths handed to the phone formatter; they add up to the 11 characters isPhoneInvalid
     * requires.
     */
    private static final int[] phoneGroupSizes = new int[]{3, 4, 4};
    @BindView(R.id.login_phone_edit)
    ClearEditText loginPhoneEdit;
    @BindView(R.id.login_verify_edit)
    ClearEditText loginVerifyEdit;
    @BindView(R.id.login_get_verify_btn)
    Button loginGetVerifyCodeBtn;
    @BindView(R.id.login_invitation_code_edit)
    ClearEditText loginInvitationCodeEdit;
    @BindView(R.id.login_login_tv)
    TextView loginLoginTv;
    /**
     * Collects every subscription made here so onDestroy can dispose them together; it must exist
     * before initViews adds to it.
     */
    io.reactivex.disposables.CompositeDisposable disposables;
    private final String tag = "LoginActivity";
    /**
     * Current login subscription, disposed before each new submit so results from an earlier
     * attempt stop arriving.
     */
    private io.reactivex.disposables.Disposable loginDisposable;
    /**
     * The active countdown subscription; CountdownObserver disposes the previous one on subscribe
     * so two countdowns never drive the button at once.
     */
    private io.reactivex.disposables.Disposable countdownDisposable;
    /**
     * True while a code countdown runs, which makes isVerifyEnabled return false;
     * resetVerifyButton clears it.
     */
    private boolean countingDown;
    /**
     * Countdown length in seconds, also compared with the saved send time to work out how much of
     * a countdown is left.
     */
    private static int countdownSeconds = 60;
    /**
     * Emits 1, 2, ..., 60 one second apart and then completes: interval counts from 0, map adds 1,
     * and take stops after countdownSeconds items. startCountdownTimer replaces it before each
     * use.
     */
    private Observable countdownObservable = Observable
            .interval(0L, 1L, TimeUnit.SECONDS)
            .map((Function<Long, Long>) x -> x + 1).take(countdownSeconds);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so finishUri is read from the intent before anything uses it.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Created before initViews, whose text and click bindings add their subscriptions to it.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes a countdown still running from an earlier send, for example after the screen was
        // recreated, using the saved send time.
        restoreCountdown();
    }

    @OnClick({R.id.login_get_verify_btn, R.id.loginProtocolTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginProtocolTv:
                // The protocol link opens the common browser route with a fixed privacy page and a
                // slide-in transition.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/browser/common")
                        .withString("url", "http://privacy.example/app/about/privacy.html")
                        .withTransition(R.anim.in_from_right, R.anim.stay)
                        .navigation();
                break;
            case R.id.login_get_verify_btn:
                // The countdown starts only once the server accepts the request, posted to the
                // main thread because it changes the button; a failure is only logged.
                GetVerifyCodeReq getVerifyCodeReq = new GetVerifyCodeReq(new MessageCallBack<GetVerifyCodeResp>() {
                    @Override
                    public void onSuccess(GetVerifyCodeResp resp) {
                        LogProxy.d(tag, "onSuccess:" + resp);
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() ->
                                startCountdown());
                    }

                    @Override
                    public void onFailure(TunnelError error) {
                        LogProxy.d(tag, "onFail:" + error);
                    }
                });
                String input = loginPhoneEdit.getText().toString();
                // Spaces inserted by the phone formatter are stripped before sending, e.g. "138
                // 1234 5678" becomes "13812345678".
                String phone = input.replaceAll(" ", "").trim();
                getVerifyCodeReq.setPhone(phone);
                NettyClient.sendMessage(getVerifyCodeReq);
                break;
        }
    }


    private void bindLoginClicks(){
        // throttleFirst passes the first click and drops further clicks for the next second, so a
        // quick double tap submits once.
        io.reactivex.disposables.Disposable clickDisposable = com.jakewharton.rxbinding3.view.RxView.clicks(loginLoginTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            onLoginClick(unit);
        });
        disposables.add(clickDisposable);
    }
    private void onLoginClick(Unit unit) throws Exception {
        submitLogin();
    }


    private void submitLogin() {
        // Reports the click before any network call is made.
        ActionLogger.reportPageShow(ActionCatalog.loginButtonClick);
        String phone = loginPhoneEdit.getText().toString().replaceAll(" ", "").trim();
        // Invitation and verify codes are sent as typed, without trimming.
        String invitationCode = loginInvitationCodeEdit.getText().toString();
        String verifyCode = loginVerifyEdit.getText().toString();
        // Drops the observer of any earlier login attempt so only the newest one's results reach
        // the switch below.
        DisposableUtils.disposeIfActive(loginDisposable);
        UserController.loginWithPhone(phone, invitationCode, verifyCode, new io.reactivex.Observer<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Keeping the disposable lets the next submit cancel this one, and adding it to
                // disposables ends it on destroy.
                loginDisposable = d;
                disposables.add(d);
            }

            @Override
            public void onNext(Integer loginCode) {
                int loginState = loginCode;
                // Only -2 (show UserController's last error message) and 1 (success) are handled.
                // Any other code is ignored and the screen stays as it is.
                switch (loginState) {
                    case -2:
                        ToastUtils.showShort(UserController.getLastErrorMessage());
                        break;
                    case 1:
                        ToastUtils.showShort("登录成功");
                        checkPersonInfo();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; no toast is shown.
                AppLogger.logWarn(tag, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void checkPersonInfo() {
        final GetPersonInfoReq req = new GetPersonInfoReq(new MessageCallBack<GetPersonInfoResp>() {
            @Override
            public void onSuccess(GetPersonInfoResp response) {

                // The fill-info screen opens only when error_code is "0" and ex_data.display is
                // the string "true". Any other answer lets the user continue through
                // jumpAfterLogin.
                if ("0".equals(response.error_code)
                        && Boolean.TRUE.toString().equals(response.ex_data.display)) {
                    // Both branches hand off through the main thread, where navigation and finish
                    // are done.
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        openFillPersonInfo(response);
                    });
                } else {
                    LogProxy.d(tag, "shouldJumpFillPersonInfo fail!");
                    // 验证失败 发生异常非问题 正常放行
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        jumpAfterLoginFallback();
                    });
                }
            }

            private void openFillPersonInfo(GetPersonInfoResp response) {
                // Passes the returned userInfo as "personinfo" with mode "new". This activity
                // finishes only once the target screen is reached.
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                  .build("/user/fill_person_info")
                  .withObject("personinfo", response.ex_data.userInfo)
                  .withString("mode", "new")
                  .navigation(LoginActivity.this, new NavCallback() {
                      @Override
                      public void onArrival(Postcard postcard) {
                          LoginActivity.this.finish();
                      }
                  });
            }

            private void jumpAfterLoginFallback() {
                jumpAfterLogin();
            }

            @Override
            public void onFailure(TunnelError error) {
                // A failed request is treated like a negative answer, so the user continues via
                // jumpAfterLogin instead of being blocked.
                LogProxy.e(tag, "shouldJumpFillPersonInfo error", error);
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    jumpAfterLoginAfterCheck();
                });
            }

            private void jumpAfterLoginAfterCheck() {
                jumpAfterLogin();
            }
        });
        // The user id is read from the current session and must be set before the request is sent.
        req.userid = UserController.getSessionInfo().getUserId();
        NettyClient.sendMessage(req);
    }

    private void jumpAfterLogin() {
        // With no finishUri the login screen simply closes.
        if (TextUtils.isEmpty(finishUri)) {
            finish();
        } else {
            Uri uri = Uri.parse(finishUri);
            // Navigates by the URI. The activity finishes when the route is reached or not found,
            // but stays open if the navigation is interrupted.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(uri)
                    .navigation(this, new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            LogProxy.e(tag, "Postcard NotFound:" + postcard);
                            finish();
                        }

                        @Override
                        public void onArrival(Postcard postcard) {
                            finish();
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                        }
                    });
        }
    }

    private void initViews() {
        // With the flag on, the phone field takes a free-text account and the code field takes a
        // password, so the get-code button is hidden and disabled. Otherwise the phone field gets
        // space formatting.
        if (FeatureFlags.Companion.isEnabled()) {
            loginPhoneEdit.setHint("请输入账号");
            loginPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            loginGetVerifyCodeBtn.setVisibility(View.INVISIBLE);
            loginGetVerifyCodeBtn.setEnabled(false);

            loginVerifyEdit.setHint("请输入密码");
            loginVerifyEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            addPhoneFormatter(loginPhoneEdit);
        }
        // Each of the three fields re-checks the login button on every change, so editing the
        // invitation code also re-evaluates it, even though isLoginEnabled does not read that
        // field.
        bindEnableState(loginPhoneEdit, loginLoginTv, this::isLoginEnabled);
        bindEnableState(loginVerifyEdit, loginLoginTv, this::isLoginEnabled);
        bindEnableState(loginInvitationCodeEdit, loginLoginTv, this::isLoginEnabled);

        // The get-code button listens only to the phone field; the countdown start and end update
        // it directly.
        bindEnableState(loginPhoneEdit, loginGetVerifyCodeBtn, this::isVerifyEnabled);

        bindLoginClicks();
    }

    private void restoreCountdown() {
        // Example: a code sent 15.5 s ago gives 60 - 15 = 45, so a 45-second countdown resumes;
        // zero or less means none is running.
        int remainSeconds = remainingCountdownSeconds();
        if (remainSeconds > 0) {
            countingDown = true;
            // The timer must be rebuilt before startButtonCountdown, which subscribes to whatever
            // countdownObservable holds.
            startCountdownTimer(remainSeconds);
            // Passing remainSeconds keeps the label in step with the shorter sequence, e.g. 45
            // ticks show 44 down to 0.
            startButtonCountdown(loginGetVerifyCodeBtn, "", "s后重发",
                    "获取验证码",
                    remainSeconds, () -> {
                        resetVerifyButton();
                    });
        }
    }

    private int remainingCountdownSeconds() {
        // A saved time of 0 means no countdown is pending; resetVerifyButton writes 0 when one
        // ends.
        long sendTime = VerifyTimePrefs.getVerifySendTime();
        if (sendTime != 0) {
            long elapsedMs = System.currentTimeMillis() - sendTime;
            // Integer division drops partial seconds, e.g. 15,999 ms counts as 15 elapsed.
            int elapsedSeconds = (int) (elapsedMs / 1000);
            // Goes negative once more than 60 seconds have passed; callers act only on values
            // above zero.
            return countdownSeconds - elapsedSeconds;
        }
        return 0;
    }

    /**
     * Ends a countdown. It re-enables the get-code button only for a valid phone, or enables it if
     * reading the field fails. It always clears the saved time and countingDown.
     */
    private void resetVerifyButton() {
        try {
            String s = loginPhoneEdit.getText().toString();
            loginGetVerifyCodeBtn.setEnabled(!isPhoneInvalid(s));
        } catch (NullPointerException e) {
            e.printStackTrace();
            loginGetVerifyCodeBtn.setEnabled(true);
        } finally {
            VerifyTimePrefs.saveVerifySendTime(0);
            countingDown = false;
        }
    }

    private void startCountdown() {
        // Saving the send time first lets restoreCountdown resume this countdown if the screen is
        // recreated.
        VerifyTimePrefs.saveVerifySendTime(System.currentTimeMillis());
        // Set before the timer starts so isVerifyEnabled already reports false during it.
        countingDown = true;
        startCountdownTimer(countdownSeconds);
        startButtonCountdown(loginGetVerifyCodeBtn, "", "s后重发",
                "获取验证码",
                countdownSeconds, () -> {
                    resetVerifyButton();
                });
    }

    private boolean isLoginEnabled() {
        try {
            String phone = loginPhoneEdit.getText().toString().trim();
            String code = loginVerifyEdit.getText().toString().trim();
            boolean phoneInvalid = isPhoneInvalid(phone);
            // With the flag off the phone must be valid, and with it on any non-empty account is
            // accepted. In both cases the code or password must be non-empty, so a valid phone
            // with an empty code keeps the button disabled.
            return (!phoneInvalid || (!TextUtils.isEmpty(phone) && FeatureFlags.Companion.isEnabled()))
                    && !TextUtils.isEmpty(code);
        } catch (NullPointerException e) {
            // If reading a field fails, the button is treated as disabled.
            e.printStackTrace();
        }
        return false;
    }

    private boolean isVerifyEnabled() {
        try {
            String phone = loginPhoneEdit.getText().toString().trim();
            boolean phoneInvalid = isPhoneInvalid(phone);
            // Example: "138 1234 5678" enables the button, but only when no countdown is running.
            return !phoneInvalid && !countingDown;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static, so it can be attached to any phone field.
     */
    public static final void addPhoneFormatter(TextView phoneView) {
        phoneView.addTextChangedListener(new TextWatcher() {
            String pre;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String current = s.toString();
                // The replace below fires this watcher again with the formatted text, and matching
                // pre stops that second pass from looping.
                if (current.equals(pre)) {
                    return;
                }
                // Spaces from earlier formatting are removed so grouping starts from the raw
                // characters each time.
                current = current.replaceAll(" ", "");
                current = StringGroupUtils.groupWithSpaces(phoneGroupSizes, current, true);
                pre = current;
                int length = phoneView.getEditableText().length();
                // Replaces the whole content with the formatted string.
                phoneView.getEditableText().replace(0, length, pre);
            }
        });
    }

    /**
     * Supplies the current enabled state for bindEnableState.
     */
    public interface EnableChecker {
        boolean isEnable();
    }

    private void bindEnableState(TextView source, View target, EnableChecker checker) {
        disposables
                .add(com.jakewharton.rxbinding3.widget.RxTextView.textChanges(source).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(change -> {
                    target.setEnabled(checker.isEnable());
                }));
    }


    public final boolean isPhoneInvalid(String phone) {
        // Null or empty counts as invalid.
        if (TextUtils.isEmpty(phone)) {
            return true;
        }
        phone = phone.replaceAll(" ", "").trim();
        // Valid means 11 characters starting with "1" once spaces are removed: "13812345678"
        // passes, while "23812345678" fails on its first character.
        return TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11;
    }

    public final void startCountdownTimer(int seconds) {
        // Same shape as the initial field: it emits 1 to seconds, one per second, then completes,
        // and nothing ticks until startButtonCountdown subscribes.
        countdownObservable = Observable.interval(0L, 1L, TimeUnit.SECONDS).map((Function<Long, Long>) x -> x + 1).take(seconds);
    }

    public interface OnEndCallback {
        void onEnd();
    }

    public final void startButtonCountdown(Button btn, String prefix, String suffix, String idleText, int seconds, OnEndCallback finishCallback) {
        // Subscribes to the current countdownObservable, so startCountdownTimer must run first to
        // set its length. Ticks are delivered on the main thread, where the button is updated.
        countdownObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CountdownObserver(btn, prefix, suffix, idleText, seconds, finishCallback));
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription in the shared composite, stopping the text bindings, click
        // throttling, any login request and any countdown.
        DisposableUtils.disposeIfActive(disposables);
        super.onDestroy();
    }

    /**
     * Turns countdown ticks into the button label and hands control back through finishCallback
     * when the sequence ends or fails.
     */
    private class CountdownObserver implements io.reactivex.Observer<Long> {
        private int seconds = 60;
        private String prefix = "";
        private String suffix = "";
        private String idleText = "重试";
        private Button btn;
        private OnEndCallback finishCallback;

        CountdownObserver(Button button, String text, String defaultSuffix, String idleState, int seconds, OnEndCallback onFinish) {
            this.btn = button;
            // A null or empty prefix or suffix becomes "", and an empty idle text falls back to
            // the default.
            text = TextUtils.isEmpty(text) ? "" : text;
            defaultSuffix = TextUtils.isEmpty(defaultSuffix) ? "" : defaultSuffix;
            idleState = TextUtils.isEmpty(idleState) ? "重试" : idleState;
            this.prefix = text;
            this.suffix = defaultSuffix;
            this.idleText = idleState;
            finishCallback = onFinish;
            this.seconds = seconds;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // Cancels a countdown already running, so a resend or an onResume restart never leaves
            // two timers writing to the button.
            DisposableUtils.disposeIfActive(countdownDisposable);
            btn.setEnabled(false);
            disposables.add(d);
            countdownDisposable = d;
        }

        @Override
        public void onNext(Long num) {
            onTick(num);
        }

        public void onTick(Long num) {
            // With seconds 60, ticks 1 to 60 give labels 59 down to 0, e.g. tick 1 shows "59"
            // followed by the suffix.
            String buttonText = prefix + (seconds - num) + suffix;
            btn.setText(buttonText);
        }

        @Override
        public void onError(Throwable throwable) {
            // On error the label is left as it is, and the callback (resetVerifyButton here)
            // restores the enabled state.
            if (null != finishCallback) {
                finishCallback.onEnd();
            }
        }

        @Override
        public void onComplete() {
            // The idle label is restored before the callback re-checks the phone, which may
            // disable the button again.
            btn.setEnabled(true);
            btn.setText(idleText);
            if (null != finishCallback) {
                finishCallback.onEnd();
            }
        }
    }
}
