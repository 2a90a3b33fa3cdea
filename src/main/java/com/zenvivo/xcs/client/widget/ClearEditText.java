/*
 * Text field that shows a clear icon in its right compound-drawable slot and empties the text when
 * a touch is released over that icon. The icon comes from the layout's right drawable or a default
 * resource and is hidden at start. onFocusChanged and the view's own TextWatcher then toggle it,
 * so it shows only while the field is focused and holds text. onTouchEvent treats a non-null right
 * slot as a visible icon.
 */
package com.zenvivo.xcs.client.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenvivo.xcs.client.aip08.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon ;
    private boolean focused;

    /**
     * Only this class can set it and it stays true, so onTextChanged shows the icon only while
     * focused; false would show it whenever there is text.
     */
    private boolean focusOnlyClear = true;

    /**
     * 有默认样式的构造方法
     *
     * @param context 上下文环境
     * @param attrs 资源文件
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * 构造方法
     *
     * @param context 上下文环境
     * @param attrs 资源文件
     * @param defStyle 样式
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable. Bounds are set here because setCompoundDrawables, unlike
        // the intrinsic-bounds variant, draws with whatever bounds the drawable already has.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().
                getDrawable(R.drawable.clear_edit_delete_new);
        }
        clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Registers this view as its own watcher so text changes reach onTextChanged.
        addTextChangedListener(this);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
            getCompoundDrawables()[3]);
    }

    /**
     * 当手指抬起的位置在清除图标的区域, 我们将此视为进行清除操作
     *
     * @param event 具体的event
     * @return 父类的处理结果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
            && getCompoundDrawables()[2] != null) {

            // The icon area spans from the text area's right edge (width minus total right
            // padding) to where the plain right padding starts; releases elsewhere do not clear.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable) {
                setText("");
            }
        }
        // The event still goes to the superclass, so normal EditText handling runs after clearing.
        return super.onTouchEvent(event);
    }

    /**
     * 监听焦点的变化，设置删除图片是否显示
     *
     * @param hasFocus 是否获取焦点
     */
    @Override
    protected void onFocusChanged(boolean hasFocus, int direction,
        Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        this.focused = hasFocus;
        if (focused) {
            // On regaining focus, the icon reappears only if text is already present.
            setClearIconVisible(getText() != null && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当文字改变的时候时触发回调的方法
     *
     * @param s 输入的字符
     * @param start 字符起始序号
     * @param count 计数
     * @param after 序列
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (focusOnlyClear) {
            if (focused) {
                setClearIconVisible(s.length() > 0);
            }
        } else {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 如果文字改变之前
     *
     * @param s 输入的字符串
     * @param start 起始位置
     * @param count 出现的次数
     * @param after 改变的次数
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 监听
     *
     * @param s 输入的字符
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
