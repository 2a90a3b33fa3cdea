/*
 * Assigns UploadingActivity's three view fields from the layout by id, and nulls them again on
 * unbind. Utils.findRequiredViewAsType fails when an id is absent or its view has a different
 * type, naming the field in the message.
 */
package com.zenvivo.xcs.client.aip08.pages.uploadingpage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvivo.xcs.client.aip08.R;

public class UploadingActivity_ViewBinding implements Unbinder {
  private UploadingActivity target;

  public UploadingActivity_ViewBinding(UploadingActivity target, View source) {
    this.target = target;

    target.nextBt = Utils.findRequiredViewAsType(source, R.id.nextBt, "field 'nextBt'", Button.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_img, "field 'loadingView'", LottieAnimationView.class);
    target.loadingFinishTv = Utils.findRequiredViewAsType(source, R.id.loading_finish_tv, "field 'loadingFinishTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadingActivity target = this.target;
    // target is cleared on the next line, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextBt = null;
    target.loadingView = null;
    target.loadingFinishTv = null;
  }
}
