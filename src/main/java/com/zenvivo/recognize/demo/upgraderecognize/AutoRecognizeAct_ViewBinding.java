/*
 * Binds AutoRecognizeAct's three text views and its scroll view by id from the inflated layout,
 * casting each to its field's type and failing with the field's description if one is missing. No
 * click handlers are set, and unbind leaves the fields as they are.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class AutoRecognizeAct_ViewBinding implements Unbinder {
  private AutoRecognizeAct target;

  public AutoRecognizeAct_ViewBinding(AutoRecognizeAct target, View source) {
    this.target = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvRespath = Utils.findRequiredViewAsType(source, R.id.tvRespath, "field 'tvRespath'", TextView.class);
    target.tvRes = Utils.findRequiredViewAsType(source, R.id.tvRes, "field 'tvRes'", TextView.class);
    target.scrollContent = Utils.findRequiredViewAsType(source, R.id.scrollContent, "field 'scrollContent'", ScrollView.class);
  }

  @Override
  public void unbind() {

  }
}
