/*
 * Connects the eight profile menu rows of a ProfileInfoActivity layout to the activity's single
 * itemOnClick handler. The constructor looks up each row in the source view, keeps it in a field
 * and attaches a debouncing click listener that forwards the clicked view to target.itemOnClick,
 * so the handler must tell rows apart by the view it receives. unbind reverses this: it drops the
 * target and detaches and forgets every row, and it may run only once per binding.
 */
package com.zenvivo.xcs.client.profileinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public final class ProfileInfoActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null marks the binding as cleared.
     */
    private ProfileInfoActivity target;

    /**
     * Each row field keeps the view the constructor found, so unbind can detach its listener
     * without a second lookup.
     */
    private View viewItemAbout;

    private View viewItemContact;

    private View viewItemFeedback;

    private View viewItemHelper;

    private View viewItemHistory;

    private View viewItemMessage;

    private View viewItemShare;

    private View viewItemUserInfo;

    public ProfileInfoActivity_ViewBinding(final ProfileInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws instead of returning null when the id is missing from source;
        // the quoted text names the handler in that failure's message.
        view = Utils.findRequiredView(source, R.id.item_about, "method 'itemOnClick'");
        viewItemAbout = view;
        // DebouncingOnClickListener calls doClick and ignores further clicks until it re-enables
        // itself, so a quick double tap triggers one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_contact, "method 'itemOnClick'");
        viewItemContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_feedback, "method 'itemOnClick'");
        viewItemFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_helper, "method 'itemOnClick'");
        viewItemHelper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_history, "method 'itemOnClick'");
        viewItemHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_message, "method 'itemOnClick'");
        viewItemMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_share, "method 'itemOnClick'");
        viewItemShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_user_info, "method 'itemOnClick'");
        viewItemUserInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemOnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here instead of dereferencing the row fields that were already
        // set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing each listener stops the anonymous listeners, which capture target, from calling
        // into the activity after unbind.
        viewItemAbout.setOnClickListener(null);
        viewItemAbout = null;
        viewItemContact.setOnClickListener(null);
        viewItemContact = null;
        viewItemFeedback.setOnClickListener(null);
        viewItemFeedback = null;
        viewItemHelper.setOnClickListener(null);
        viewItemHelper = null;
        viewItemHistory.setOnClickListener(null);
        viewItemHistory = null;
        viewItemMessage.setOnClickListener(null);
        viewItemMessage = null;
        viewItemShare.setOnClickListener(null);
        viewItemShare = null;
        viewItemUserInfo.setOnClickListener(null);
        viewItemUserInfo = null;
    }
}
