/*
 * Wires AutoInterviewAct to its inflated layout by looking up each required view by id and casting
 * it into the activity's fields. Clicks on the start button go through a debouncing listener to
 * onViewClicked. unbind is empty, so the fields and the listener stay in place.
 */
package com.zenvivo.recognize.demo.autointerview;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class AutoInterviewAct_ViewBinding implements Unbinder {
  private AutoInterviewAct target;

  private View startButtonView;

  public AutoInterviewAct_ViewBinding(final AutoInterviewAct target, View source) {
    this.target = target;

    View view;
    target.tvAQ = Utils.findRequiredViewAsType(source, R.id.tvAQ, "field 'tvAQ'", TextView.class);
    // The description string ends up in the error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btStartAnswer, "field 'btStartAnswer' and method 'onViewClicked'");
    target.btStartAnswer = Utils.castView(view, R.id.btStartAnswer, "field 'btStartAnswer'", Button.class);
    startButtonView = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvtime = Utils.findRequiredViewAsType(source, R.id.tvtime, "field 'tvtime'", TextView.class);
  }

  @Override
  public void unbind() {

  }
}
