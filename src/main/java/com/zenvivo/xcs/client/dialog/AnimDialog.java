/*
 * Builds a borderless dialog with a transparent background, then lets callers set its window
 * through chained calls. Each setter writes to the dialog's Window and returns the same instance,
 * so calls can be strung together in any order after construction. The constructor drops the title
 * bar and sets a 0.2 dim before any setter runs. setAnimation picks one of five window-animation
 * styles from a direction constant.
 */
package com.zenvivo.xcs.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.zenvivo.xcs.client.aip08.R;

/**
* <p>链式调用设置弹出框常用属性</p>
*/
public class AnimDialog extends Dialog {
    /**
     * Each constant carries a fixed int from 0 to 4, and setAnimation switches on that int rather
     * than on the constant itself.
     */
    public enum AnimDirection {
        CENTER(0), //中
        LEFT(1), //左
        TOP(2), //上
        RIGHT(3), //右
        BOTTOM(4), //下
        ;

        final int value;

        AnimDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public AnimDialog(Context context, int style) {
        super(context, style);
        // Android only accepts window features before any content is added, so this must run
        // before setLayoutRes calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable drawable = new GradientDrawable();//实例化画板
        drawable.setColor(Color.TRANSPARENT); //设置透明画板
        getWindow().setBackgroundDrawable(drawable); //将画板涂上
        setDimAmount(0.2f);
    }

    public AnimDialog setLayoutRes(int layoutRes) {
        getWindow().setContentView(layoutRes);
        return this;
    }

    public AnimDialog setWindowLayout(ViewGroup.LayoutParams layoutParams) {
        // Only width and height are copied from the params; all other fields of the object are
        // ignored.
        getWindow().setLayout(layoutParams.width, layoutParams.height);
        return this;
    }

    public AnimDialog setGravityPosition(int flag) {
        getWindow().setGravity(flag);
        return this;
    }

    public AnimDialog setDimAmount(float value) {
        getWindow().getAttributes().dimAmount = value;//背景暗度
        return this;
    }

    public AnimDialog setAnimation(AnimDirection direction) {
        switch (direction.getValue()) {
            case 0: //中间
                getWindow().setWindowAnimations(R.style.dialog_zoom);
                break;
            case 1: //左侧
                getWindow().setWindowAnimations(R.style.dialog_anim_left);
                break;
            case 2: //顶部
                getWindow().setWindowAnimations(R.style.dialog_anim_top);
                break;
            case 3: //右侧
                getWindow().setWindowAnimations(R.style.dialog_anim_right);
                break;
            case 4: //底部
                getWindow().setWindowAnimations(R.style.dialog_anim_bottom);
                break;
            // All five constants have a case, so this branch is never reached and the window keeps
            // its current animation.
            default:
                break;
        }
        return this;
    }
}
