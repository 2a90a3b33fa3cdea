/*
 * Makes a SlidingPaneLayout slide only for a rightward drag that starts inside a narrow band at
 * the left edge. onInterceptTouchEvent keeps a copy of every DOWN. On a MOVE inside the band, it
 * marks the gesture as taken once the horizontal gain beats the vertical change. From that point
 * onTouchEvent passes events, starting with the saved DOWN, to the parent's handler. The
 * constructor sets the band width and clears the parent's overhang field.
 */
package com.github.prirotia.commlib.frame.activities.slideback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.github.prirotia.commlib.Log.LogProxy;

import java.lang.reflect.Field;

/**
 * 实现滑动返回手势,只在左侧边界内的水平滑动才会触发.
 * 内部使用了标记位去抑制其左右滑动失效的问题.
 */
public class SlideBackLayout extends SlidingPaneLayout {

    private final String tag = "SlideBackLayout";

    public SlideBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEdgeThreshold();
    }


    MotionEvent downEvent;

    static int edgeSize = 32;
    double edgeThreshold;

    boolean intercepted = false;//标识事件是否被拦截

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogProxy.d(tag,event.toString());
        if(event.getAction() == MotionEvent.ACTION_DOWN) {//获取按下事件,以备之后判断事件的具体方向
            downEvent=MotionEvent.obtain(event);
            intercepted = false;
        }
        if((event.getX() < edgeThreshold) && event.getAction() == MotionEvent.ACTION_MOVE) {
            float downX = downEvent.getX();
            float downY = downEvent.getY();
            // Only rightward drags count, because a leftward move makes the x gain negative. With
            // dx 30 and dy 10 the gesture is taken, but with dx 10 and dy 30 it is not.
            if((event.getX() - downX)  > Math.abs(event.getY() - downY)) {
                intercepted = true;
            }
            // If intercepted is set, this hands the saved DOWN to the parent's handler first.
            // Otherwise onTouchEvent just stores the DOWN again.
            onTouchEvent(downEvent);//将按下事件补发给自身的 onTouchEvent
            return intercepted;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogProxy.d(tag,"mIntercpted:"+intercepted+"_" + event.toString());
        if(intercepted) {
            return super.onTouchEvent(event);
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downEvent=MotionEvent.obtain(event);
            intercepted = false;
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            float downX = downEvent.getX();
            float downY = downEvent.getY();
            if((event.getX() - downX)  > Math.abs(event.getY() - downY)) {//水平滑动
                // The drag must also have started in the band. The parent then gets the saved DOWN
                // before this MOVE, so its drag begins at the touch's origin.
                if(downX < edgeThreshold) {
                    intercepted = true;
                    super.onTouchEvent(downEvent);
                    return super.onTouchEvent(event);
                }
            }
        }
        // Returning true keeps this view receiving the gesture until it can be taken.
        return true;
    }

    private void initEdgeThreshold() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The band is edgeSize dp in pixels plus 0.5. At density 2.0 it is 32 * 2 + 0.5 = 64.5 px.
        edgeThreshold = density * edgeSize + 0.5;
        Field overhangSize = null;
        try {
            //通过反射将父类的字段 mOverhangSize 置为 0
            overhangSize = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhangSize.setAccessible(true);
            // If the lookup or write fails, the exception is printed and the parent keeps its own
            // overhang value.
            overhangSize.set(this,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
