/*
 * Connects LoginActivity's annotated fields and its click handler to the views of its inflated
 * layout. The constructor looks up each view by id and assigns the four fields. It points both
 * buttons at onViewClicked through debouncing listeners and keeps the button views so unbind can
 * detach them later. unbind reverses all of this exactly once.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btManualRecognizeView;

  private View btAutoRecognizeView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    // A required lookup fails at once if the id is missing from the layout, and the message names
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btManualRecognize, "field 'btManualRecognize' and method 'onViewClicked'");
    target.btManualRecognize = Utils.castView(view, R.id.btManualRecognize, "field 'btManualRecognize'", Button.class);
    btManualRecognizeView = view;
    // The clicked view is passed through unchanged, so onViewClicked tells the two buttons apart
    // by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btAutoRecognize, "field 'btAutoRecognize' and method 'onViewClicked'");
    target.btAutoRecognize = Utils.castView(view, R.id.btAutoRecognize, "field 'btAutoRecognize'", Button.class);
    btAutoRecognizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTitle = null;
    target.edtName = null;
    target.btManualRecognize = null;
    target.btAutoRecognize = null;

    // Removing the listeners stops later clicks from reaching an activity whose fields are already
    // null.
    btManualRecognizeView.setOnClickListener(null);
    btManualRecognizeView = null;
    btAutoRecognizeView.setOnClickListener(null);
    btAutoRecognizeView = null;
  }
}
