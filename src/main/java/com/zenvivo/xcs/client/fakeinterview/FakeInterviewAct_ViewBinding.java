/*
 * Binds FakeInterviewAct's views by id onto its fields and sends clicks on the back area, the
 * interviewer image and the pass area to onViewClicked, reversing all of this in unbind. Each
 * lookup throws if the layout lacks the id or the view has another type, so the layout must keep
 * these ids and types. The three clickable views are also kept in this object's own fields,
 * because the pass area has no activity field and unbind needs all three to detach their
 * listeners.
 */
package com.zenvivo.xcs.client.fakeinterview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

import jaygoo.widget.wlv.WaveLineView;

public class FakeInterviewAct_ViewBinding implements Unbinder {
  private FakeInterviewAct target;

  private View clickPassAreaView;

  private View fakeInterviewerImgView;

  private View leftIconllView;

  /**
   * Runs every lookup eagerly, so any missing view fails at bind time in onCreate rather than at
   * first use.
   */
  public FakeInterviewAct_ViewBinding(final FakeInterviewAct target, View source) {
    this.target = target;

    View view;
    target.leftIconImg = Utils.findRequiredViewAsType(source, R.id.leftIconImg, "field 'leftIconImg'", ImageView.class);
    // Found once as a plain view for the click listener, then cast into the typed field; the
    // description string names both the field and the method in the error if the lookup fails.
    view = Utils.findRequiredView(source, R.id.leftIconll, "field 'leftIconll' and method 'onViewClicked'");
    target.leftIconll = Utils.castView(view, R.id.leftIconll, "field 'leftIconll'", LinearLayout.class);
    leftIconllView = view;
    // The debouncing listener suppresses rapid repeated clicks; through onViewClicked, the back
    // area opens the exit dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleCstl = Utils.findRequiredViewAsType(source, R.id.titleCstl, "field 'titleCstl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.fakeInterviewerImg, "field 'fakeInterviewerImg' and method 'onViewClicked'");
    target.fakeInterviewerImg = Utils.castView(view, R.id.fakeInterviewerImg, "field 'fakeInterviewerImg'", ImageView.class);
    fakeInterviewerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.faceCstl = Utils.findRequiredViewAsType(source, R.id.faceCstl, "field 'faceCstl'", ConstraintLayout.class);
    target.questionContentTv = Utils.findRequiredViewAsType(source, R.id.questionContentTv, "field 'questionContentTv'", TextView.class);
    target.waveLineView = Utils.findRequiredViewAsType(source, R.id.waveLineView, "field 'waveLineView'", WaveLineView.class);
    target.questionCstl = Utils.findRequiredViewAsType(source, R.id.questionCstl, "field 'questionCstl'", ConstraintLayout.class);
    target.tvCameraDenied = Utils.findRequiredViewAsType(source, R.id.tvCameraDenied, "field 'tvCameraDenied'", TextView.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.nextTv, "field 'nextTv'", TextView.class);
    target.stateIndicatorImg = Utils.findRequiredViewAsType(source, R.id.stateIndicatorImg, "field 'stateIndicatorImg'", ImageView.class);
    target.progressIndicatorPb = Utils.findRequiredViewAsType(source, R.id.progressIndicatorPb, "field 'progressIndicatorPb'", ProgressBar.class);
    // Only the click is bound here; the description names no field because the activity keeps none
    // for this view.
    view = Utils.findRequiredView(source, R.id.clickPassAreaCl, "method 'onViewClicked'");
    clickPassAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Allowed only once: target is nulled first, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    FakeInterviewAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIconImg = null;
    target.leftIconll = null;
    target.titleCstl = null;
    target.fakeInterviewerImg = null;
    target.faceCstl = null;
    target.questionContentTv = null;
    target.waveLineView = null;
    target.questionCstl = null;
    target.tvCameraDenied = null;
    target.nextTv = null;
    target.stateIndicatorImg = null;
    target.progressIndicatorPb = null;

    // Listeners are removed through the saved views, because the activity fields were already set
    // to null above and the pass area never had one.
    leftIconllView.setOnClickListener(null);
    leftIconllView = null;
    fakeInterviewerImgView.setOnClickListener(null);
    fakeInterviewerImgView = null;
    clickPassAreaView.setOnClickListener(null);
    clickPassAreaView = null;
  }
}
