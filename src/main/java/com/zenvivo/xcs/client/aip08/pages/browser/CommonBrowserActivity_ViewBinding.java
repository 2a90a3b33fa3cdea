/*
 * Connects CommonBrowserActivity's view fields to the layout and sends clicks on four of those
 * views to onViewClicked, and unbind undoes this. The constructor finds each view by id under
 * source and fails with a message naming the field when the view is missing or of the wrong type.
 * It also keeps its own reference to each clickable view so that unbind can clear that view's
 * listener even after the activity's fields are nulled. unbind may run once only: because target
 * is nulled, a second call throws.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.hybrid.h5.core.HybridBrowser;

public class CommonBrowserActivity_ViewBinding implements Unbinder {
  private CommonBrowserActivity target;

  private View leftIconImgView;

  private View leftIconllView;

  private View titleCstlView;

  private View browserWbvView;

  public CommonBrowserActivity_ViewBinding(final CommonBrowserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException carrying this description when the id is not
    // found under source.
    view = Utils.findRequiredView(source, R.id.leftIconImg, "field 'leftIconImg' and method 'onViewClicked'");
    // castView checks the view against ImageView and fails with the field description on a
    // mismatch.
    target.leftIconImg = Utils.castView(view, R.id.leftIconImg, "field 'leftIconImg'", ImageView.class);
    leftIconImgView = view;
    // Clicks pass through ButterKnife's DebouncingOnClickListener, which suppresses rapid repeat
    // clicks, and then reach onViewClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftIconll, "field 'leftIconll' and method 'onViewClicked'");
    target.leftIconll = Utils.castView(view, R.id.leftIconll, "field 'leftIconll'", LinearLayout.class);
    leftIconllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titleCstl, "field 'titleCstl' and method 'onViewClicked'");
    target.titleCstl = Utils.castView(view, R.id.titleCstl, "field 'titleCstl'", ConstraintLayout.class);
    titleCstlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The browser view gets a click listener too, so its taps reach onViewClicked, which has no
    // case for its id.
    view = Utils.findRequiredView(source, R.id.browserWbv, "field 'browserWbv' and method 'onViewClicked'");
    target.browserWbv = Utils.castView(view, R.id.browserWbv, "field 'browserWbv'", HybridBrowser.class);
    browserWbvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // titleTv takes no clicks, so it is found and type-checked in one call and no reference is
    // kept.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonBrowserActivity target = this.target;
    // Reading target into a local first lets the code below clear the activity's fields after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIconImg = null;
    target.leftIconll = null;
    target.titleCstl = null;
    target.browserWbv = null;
    target.titleTv = null;

    // Each listener is removed before the reference is dropped, so these views stop calling back
    // into the activity.
    leftIconImgView.setOnClickListener(null);
    leftIconImgView = null;
    leftIconllView.setOnClickListener(null);
    leftIconllView = null;
    titleCstlView.setOnClickListener(null);
    titleCstlView = null;
    browserWbvView.setOnClickListener(null);
    browserWbvView = null;
  }
}
