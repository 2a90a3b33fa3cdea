/*
 * Binds ManualRecognizeAct's views by id onto its fields, routes clicks on both buttons to
 * onViewClicked, and undoes all of this in unbind. The Utils.findRequired calls throw if a view is
 * missing or has another type, so a layout change must keep these ids and types. The button views
 * are also kept in this object's own fields, so that unbind can detach their listeners after the
 * activity's fields are cleared.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class ManualRecognizeAct_ViewBinding implements Unbinder {
    private ManualRecognizeAct target;

    private View btNextAnswerView;

    private View btNextQuestionView;

    public ManualRecognizeAct_ViewBinding(final ManualRecognizeAct target, View source) {
        this.target = target;

        View view;
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Found once as a plain view for the click listener, then cast into the typed field; the
        // description string appears in the error if the lookup fails.
        view = Utils.findRequiredView(source, R.id.btNextAnswer, "field 'btNextAnswer' and method 'onViewClicked'");
        target.btNextAnswer = Utils.castView(view, R.id.btNextAnswer, "field 'btNextAnswer'", Button.class);
        btNextAnswerView = view;
        // The debouncing listener suppresses rapid repeated clicks before passing the view on to
        // onViewClicked, which tells the two buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btNextQuestion, "field 'btNextQuestion' and method 'onViewClicked'");
        target.btNextQuestion = Utils.castView(view, R.id.btNextQuestion, "field 'btNextQuestion'", Button.class);
        btNextQuestionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.decibelTv = Utils.findRequiredViewAsType(source, R.id.decibelTv, "field 'decibelTv'", TextView.class);
    }

    /**
     * Allowed only once: target is cleared first, so a second call throws IllegalStateException
     * instead of touching released views.
     */
    @Override
    public void unbind() {
        ManualRecognizeAct target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvContent = null;
        target.scrollView = null;
        target.btNextAnswer = null;
        target.btNextQuestion = null;
        target.decibelTv = null;

        // Listeners are removed through the saved views, because the activity fields were already
        // set to null above.
        btNextAnswerView.setOnClickListener(null);
        btNextAnswerView = null;
        btNextQuestionView.setOnClickListener(null);
        btNextQuestionView = null;
    }
}
