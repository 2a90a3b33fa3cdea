/*
 * A LinearLayout that finds its back button by id on each call of setOnNavBackClickListener, so
 * the navBackTv child must already be inflated inside it.
 */
package com.zenvivo.xcs.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvivo.xcs.client.aip08.R;

/**
 * The title bar of a form page: its layout holds the back button (navBackTv) and the title.
 */
public class TitleLayout extends LinearLayout {

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavBackClickListener(OnClickListener listener) {
        findViewById(R.id.navBackTv).setOnClickListener(listener);
    }
}
