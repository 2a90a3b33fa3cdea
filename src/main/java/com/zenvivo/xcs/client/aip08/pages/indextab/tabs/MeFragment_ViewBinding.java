/*
 * Wires nine clickable views in the fragment's view tree to one handler, target.itemOnClick, each
 * through a DebouncingOnClickListener, which suppresses a second click that arrives before the
 * first has been handled. The constructor looks up each view by id in source, keeps it in a field
 * and attaches the listener. unbind later walks the same fields, detaching each listener and
 * dropping each reference. unbind may run only once after construction, because a second call
 * finds target null and throws IllegalStateException.
 */
package com.zenvivo.xcs.client.aip08.pages.indextab.tabs;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public final class MeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives every click; unbind sets it to null, and that null also marks the
   * bindings as already cleared.
   */
  private MeFragment target;

  /**
   * These view fields exist only so unbind can detach their listeners; the fragment itself is
   * given no reference to them.
   */
  private View itemAboutView;

  private View itemContactView;

  private View itemFeedbackView;

  private View itemHelperView;

  private View itemHistoryView;

  private View itemMessageView;

  private View itemShareView;

  private View itemUserInfoView;

  private View popupIconView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // method that needed it, so a layout missing any of the nine ids fails here rather than at
    // click time.
    view = Utils.findRequiredView(source, R.id.item_about, "method 'itemOnClick'");
    itemAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners call the same handler, so itemOnClick has to tell the views apart
        // from the clicked view, for example by its id.
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_contact, "method 'itemOnClick'");
    itemContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feedback, "method 'itemOnClick'");
    itemFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_helper, "method 'itemOnClick'");
    itemHelperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_history, "method 'itemOnClick'");
    itemHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_message, "method 'itemOnClick'");
    itemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_share, "method 'itemOnClick'");
    itemShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_user_info, "method 'itemOnClick'");
    itemUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
    // The popup icon goes to the same handler as the list items.
    view = Utils.findRequiredView(source, R.id.ic_popup, "method 'itemOnClick'");
    popupIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemOnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener cuts the path from the view through the anonymous listener to the
    // fragment it captured.
    itemAboutView.setOnClickListener(null);
    itemAboutView = null;
    itemContactView.setOnClickListener(null);
    itemContactView = null;
    itemFeedbackView.setOnClickListener(null);
    itemFeedbackView = null;
    itemHelperView.setOnClickListener(null);
    itemHelperView = null;
    itemHistoryView.setOnClickListener(null);
    itemHistoryView = null;
    itemMessageView.setOnClickListener(null);
    itemMessageView = null;
    itemShareView.setOnClickListener(null);
    itemShareView = null;
    itemUserInfoView.setOnClickListener(null);
    itemUserInfoView = null;
    popupIconView.setOnClickListener(null);
    popupIconView = null;
  }
}
