/*
 * Makes a SlidingPaneLayout side menu that resets a blocked flag on DOWN, UP and CANCEL. While the
 * flag is false, interception and touch handling go to the parent. While it is true, interception
 * is refused and touch events are consumed here.
 */
package com.github.prirotia.commlib.frame.activities.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * 侧滑菜单布局.
 * 在 DOWN/UP/CANCEL 事件时重置拦截标记,未被标记时交由父类进行拦截处理.
 */
public class ClbSlideMenuLayout extends SlidingPaneLayout {

    private final String tag = "SlideBackLayout";

    public ClbSlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEdgeThreshold();
    }

    static int edgeSize = 32;
    double edgeThreshold;


    boolean blocked = false;//标识事件是否被拦截

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Both branches set blocked to false. The test for a DOWN outside the edge band
                // with the menu closed only chooses which break ends this case.
                if(
                        !(event.getX() < edgeThreshold) && //边界之外的手势
                        !isOpen()
                ) {
                    blocked = false;
                    break;
                }
                blocked = false;
            }
                break;
            case MotionEvent.ACTION_UP:{
                blocked = false;
            }
                break;
            case MotionEvent.ACTION_CANCEL:
                blocked = false;
                break;
        }
        // While blocked, returning false leaves the gesture to the children. Otherwise the
        // parent's drag logic decides.
        return blocked?false:super.onInterceptTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(blocked) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void initEdgeThreshold() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // This is the same formula as the back layout: at density 3.0 it gives 96.5 px.
        edgeThreshold = density * edgeSize + 0.5;
    }
}
