/*
 * Binds JobSelectAct's nine view fields from the activity's view tree and routes clicks on the
 * summary text and on the back button to onViewClicked, each through a debouncing listener. Every
 * lookup throws if its id is missing or its view has the wrong type. unbind nulls each field,
 * detaches both listeners and marks the binding as spent, so a second call throws
 * IllegalStateException.
 */
package com.zenvivo.xcs.client.aip08.pages.jobselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class JobSelectAct_ViewBinding implements Unbinder {
  private JobSelectAct target;

  /**
   * The two clickable views are kept here only so unbind can detach their listeners.
   */
  private View simpleInfoView;

  private View navBackView;

  public JobSelectAct_ViewBinding(JobSelectAct target, View source) {
    this.target = target;

    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    // One lookup serves both the field and the listener; castView then checks that the view is a
    // TextView.
    View view = Utils.findRequiredView(source, R.id.simpleInfoTv, "field 'simpleInfoTv' and method 'onViewClicked'");
    target.simpleInfoTv = Utils.castView(view, R.id.simpleInfoTv, "field 'simpleInfoTv'", TextView.class);
    simpleInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share onViewClicked, which tells them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    target.introductionImg = Utils.findRequiredViewAsType(source, R.id.introductionImg, "field 'introductionImg'", ImageView.class);
    target.introductionTv = Utils.findRequiredViewAsType(source, R.id.introductionTv, "field 'introductionTv'", TextView.class);
    target.blueIndicatorV = Utils.findRequiredView(source, R.id.blueIndicatorV, "field 'blueIndicatorV'");
    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
    target.headerCstl = Utils.findRequiredViewAsType(source, R.id.headerCstl, "field 'headerCstl'", ConstraintLayout.class);
    target.jobsRcl = Utils.findRequiredViewAsType(source, R.id.jobsRcl, "field 'jobsRcl'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_nav_back, "method 'onViewClicked'");
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    JobSelectAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImg = null;
    target.nameTv = null;
    target.simpleInfoTv = null;
    target.introductionImg = null;
    target.introductionTv = null;
    target.blueIndicatorV = null;
    target.jobTitleTv = null;
    target.headerCstl = null;
    target.jobsRcl = null;

    // Detaching the listeners stops these views from holding the activity through the captured
    // target.
    simpleInfoView.setOnClickListener(null);
    simpleInfoView = null;
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
