/*
 * Binds FAQActivity's text view and two buttons from the inflated layout, failing with the given
 * field description if an id is missing. Both buttons get debouncing click listeners that pass the
 * clicked view to the single onViewClicked method, which tells them apart by id. The button views
 * are also kept in fields, but unbind is empty, so nothing is cleared or detached.
 */
package com.zenvivo.recognize.demo.faq;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class FAQActivity_ViewBinding implements Unbinder {
    private FAQActivity target;

    private View nextAnswerView;
    private View startAnswerView;

    public FAQActivity_ViewBinding(final FAQActivity target, View source) {
        this.target = target;

        View view;
        target.tvAQ = Utils.findRequiredViewAsType(source, R.id.tvAQ, "field 'tvAQ'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btStartAnswer, "field 'btStartAnswer' and method 'onViewClicked'");
        target.btStartAnswer = Utils.castView(view, R.id.btStartAnswer, "field 'btStartAnswer'", Button.class);
        startAnswerView = view;
        // Passes the view through so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btNextAnswer, "field 'btNextAnswer' and method 'onViewClicked'");
        target.btNextAnswer = Utils.castView(view, R.id.btNextAnswer, "field 'btNextAnswer'", Button.class);
        nextAnswerView = view;
        // Same handler as the start button; the id of v is what selects the next-answer branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
