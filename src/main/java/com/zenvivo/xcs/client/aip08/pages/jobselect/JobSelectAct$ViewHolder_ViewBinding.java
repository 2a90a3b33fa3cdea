/*
 * Fills the two TextView fields of a job-list row holder from its row view, and clears them again
 * on unbind. The constructor throws if either id is missing or is not a TextView. A second unbind
 * throws.
 */
package com.zenvivo.xcs.client.aip08.pages.jobselect;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class JobSelectAct$ViewHolder_ViewBinding implements Unbinder {
  private JobSelectAct.ViewHolder target;

  public JobSelectAct$ViewHolder_ViewBinding(JobSelectAct.ViewHolder target, View source) {
    this.target = target;

    target.jobNameTv = Utils.findRequiredViewAsType(source, R.id.jobNameTv, "field 'jobNameTv'", TextView.class);
    target.practiceTimesTv = Utils.findRequiredViewAsType(source, R.id.practiceTimesTv, "field 'practiceTimesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the holder reachable, so its fields can still be cleared after
    // this.target is nulled to mark the binding as spent.
    JobSelectAct.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobNameTv = null;
    target.practiceTimesTv = null;
  }
}
