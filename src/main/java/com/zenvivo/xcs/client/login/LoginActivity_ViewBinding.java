/*
 * Connects LoginActivity to its layout: the constructor looks up each required view by id and
 * stores it in the activity's fields. It also routes clicks on the get-code button and the
 * protocol link to onViewClicked. unbind reverses this by clearing those fields and listeners.
 */
package com.zenvivo.xcs.client.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.widget.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View getVerifyView;

  private View protocolView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Required lookups fail at once if the view is missing or has another type, naming the field
    // in the message.
    target.loginPhoneEdit = Utils.findRequiredViewAsType(source, R.id.login_phone_edit, "field 'loginPhoneEdit'", ClearEditText.class);
    target.loginVerifyEdit = Utils.findRequiredViewAsType(source, R.id.login_verify_edit, "field 'loginVerifyEdit'", ClearEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_get_verify_btn, "field 'loginGetVerifyCodeBtn' and method 'onViewClicked'");
    target.loginGetVerifyCodeBtn = Utils.castView(view, R.id.login_get_verify_btn, "field 'loginGetVerifyCodeBtn'", Button.class);
    getVerifyView = view;
    // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.loginInvitationCodeEdit = Utils.findRequiredViewAsType(source, R.id.login_invitation_code_edit, "field 'loginInvitationCodeEdit'", ClearEditText.class);
    target.loginLoginTv = Utils.findRequiredViewAsType(source, R.id.login_login_tv, "field 'loginLoginTv'", TextView.class);
    // The protocol view has no field in the activity; only the view is kept here, so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.loginProtocolTv, "method 'onViewClicked'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPhoneEdit = null;
    target.loginVerifyEdit = null;
    target.loginGetVerifyCodeBtn = null;
    target.loginInvitationCodeEdit = null;
    target.loginLoginTv = null;

    // Removing the listeners stops the views from calling back into the activity.
    getVerifyView.setOnClickListener(null);
    getVerifyView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
