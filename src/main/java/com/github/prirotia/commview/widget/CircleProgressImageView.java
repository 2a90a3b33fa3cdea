package com.github.prirotia.commview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.github.prirotia.commview.R;

/**
 * Circular image whose border is drawn as a progress arc. There is no full ring: with borderWidth
 * 0 there is no progress either.
 */
@SuppressLint("AppCompatCustomView")
public class CircleProgressImageView extends ImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private Bitmap bitmap;
    private BitmapShader shader;//用于绘制Images 的 Shader
    private int bitmapWidth;
    private int bitmapHeight;
    private float circleRadius;
    private float drawableRadius;
    private ColorFilter colorFilter;
    /**
     * The ImageView constructor can call the overridden setters before setup() runs. Until ready
     * is set, updateShader only sets pendingSetup.
     */
    private boolean ready;
    private boolean pendingSetup;
    private boolean disableCircularTransformation;

    private final RectF imageRect = new RectF();//Image 的矩形区域
    private final RectF drawableRect = new RectF();//Content 的矩形区域
    private final RectF borderRect = new RectF();//进度条的绘制区域: Content 内缩半个边框宽, 整个描边落在 Content 内

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();//Image 的 BitmapShader 的Paint
    private final Paint borderPaint = new Paint();//Image 的 边框 的 Paint
    private final Paint circleBackgroundPaint = new Paint();//Image 的 圆形背景 的 Paint

    private int borderColor = Color.BLACK;
    /**
     * Pixels. The border arc and the progress are drawn only when this is above 0.
     */
    private int borderWidth = 0;
    private int circleBackgroundColor = 0;
    private int progress = 0;//圆形进度的进度
    private boolean borderOverlay;

    public CircleProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressImageView, defStyle, 0);

        borderWidth = array.getDimensionPixelSize(
                R.styleable.CircleProgressImageView_cpi_border_width, 0);
        borderColor = array.getColor(R.styleable.CircleProgressImageView_cpi_border_color,
                Color.BLACK);
        borderOverlay = array.getBoolean(
                R.styleable.CircleProgressImageView_cpi_border_overlay, false);
        circleBackgroundColor = array.getColor(R.styleable.CircleProgressImageView_cpi_circle_background_color, 0);
        // The attribute name cpi_pregress is used as declared.
        progress = array.getInt(R.styleable.CircleProgressImageView_cpi_pregress, 0);

        array.recycle();
        setup();
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup() {
        // The override of setScaleType never calls super, so the scale type is applied only here.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Outline providers exist only from Lollipop on.
            setOutlineProvider(new CircleOutlineProvider());
        }

        // Runs the shader update that was skipped during construction.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disableCircularTransformation) {
            super.onDraw(canvas);
            return;
        }
        // Without a bitmap nothing is drawn, not even the background or the progress.
        if (bitmap == null) {
            return;
        }

        // The default of 0 equals Color.TRANSPARENT, so no background is drawn unless a color is
        // set.
        if (circleBackgroundColor != Color.TRANSPARENT) {
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), circleRadius, circleBackgroundPaint);
        }

        //画圆形ImageView
        canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), circleRadius, imagePaint);

        if (borderWidth > 0) {
            //画边框和进度条
            canvas.save();
            // drawArc's angle 0 is at three o'clock. Rotating by -90 starts the progress at twelve
            // o'clock.
            canvas.rotate(-90f, borderRect.centerX(), borderRect.centerY());
            canvas.drawArc(borderRect, 0f, getAngleFromProgress(), false, borderPaint);
            canvas.restore();
        }
    }

    /**
     * Clamps the progress to 0..100. For example, 25 gives 90 degrees, -5 gives 0 and 150 gives
     * 360.
     */
    private float getAngleFromProgress() {
        int progress = this.progress;
        if (progress <= 0) {
            return 0f;
        }
        if (progress >= 100) {
            return 360f;
        }
        return progress / 100f * 360f;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Stored without clamping. getProgress returns the raw value; only drawing clamps it.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    /**
     * Return the border color as an ARGB-packed color value.
     * 圆形边框颜色
     * @return Border color in ARGB-packed format.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the color of the border.
     *
     * @param borderColor The new color
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Return the color drawn behind the circle-shaped drawable.
     * 圆形背景颜色
     * @return The color drawn behind the drawable
     */
    public int getCircleBackgroundColor() {
        return circleBackgroundColor;
    }

    /**
     * Set a color to be drawn behind the circle-shaped drawable.
     *
     * @param circleBackgroundColor The color to be drawn behind the drawable
     */
    public void setCircleBackgroundColor(int circleBackgroundColor) {
        if (circleBackgroundColor == this.circleBackgroundColor) {
            return;
        }
        this.circleBackgroundColor = circleBackgroundColor;
        circleBackgroundPaint.setColor(circleBackgroundColor);
        invalidate();
    }

    /**
     * Set a color as a resource to be drawn behind the circle-shaped drawable.
     *
     * @param circleBackgroundRes The color resource to be resolved to a color
     * and drawn behind the drawable
     */
    public void setCircleBackgroundColorResource(int circleBackgroundRes) {
        setCircleBackgroundColor(getContext().getResources().getColor(circleBackgroundRes));
    }

    /**
     * Return the width of the border around the bitmap, in pixels.
     * @return Border width in pixels.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set the width of the border, in pixels.
     *
     * @param borderWidth Width in pixels
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The border width changes both radii and the image inset, so everything is recomputed.
        updateShader();
    }

    /**
     * Set whether the border is drawn over the image.
     *
     * @param borderOverlay should the border be drawn over the image
     */
    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        updateShader();
    }

    /**
     * Set whether to disable drawing the image in a circular shape.
     * When set to `true` the image is drawn by the ImageView itself.
     *
     * @param disableCircularTransformation
     */
    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (this.disableCircularTransformation == disableCircularTransformation) {
            return;
        }
        this.disableCircularTransformation = disableCircularTransformation;
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmapFromDrawable();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so an equal but different filter is still applied.
        if (cf == colorFilter) {
            return;
        }
        colorFilter = cf;
        applyColorFilter();
        invalidate();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    private void applyColorFilter() {
        imagePaint.setColorFilter(colorFilter);
    }

    /**
     * 使用现有的Drawable 资源初始化一个Bitmap
     * @param drawable 原始的Drawable
     */
    private Bitmap createBitmapFromDrawable(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            // The bitmap of a BitmapDrawable is used directly, without drawing it again.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so 2x2 is enough for one solid color.
                // Other drawables without a size make createBitmap throw, and they end up as null.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateBitmapFromDrawable() {
        if (disableCircularTransformation) {
            // With no bitmap, updateShader only invalidates, and onDraw falls back to ImageView
            // drawing.
            bitmap = null;
        } else {
            bitmap = createBitmapFromDrawable(getDrawable());
        }

        updateShader();
    }

    /**
     * Updates the BitmapShader to render the bitmap in the ImageView,
     * together with the rects and radii used to draw the circle and the border.
     *
     * This should get called when the bitmap changes or when the ImageView's
     * bounds change or the border width changes.
     */
    private void updateShader() {
        if (!ready) {//等待setup
            pendingSetup = true;
            return;
        }
        // Before layout the size is 0. onSizeChanged calls this again once a size is known.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            // The view is still redrawn, so a cleared image disappears.
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);
        //画边框
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);//抗锯齿绘制
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        //画背景
        circleBackgroundPaint.setStyle(Paint.Style.FILL);
        circleBackgroundPaint.setAntiAlias(true);//抗锯齿绘制
        circleBackgroundPaint.setColor(circleBackgroundColor);

        bitmapHeight = this.bitmap.getHeight();
        bitmapWidth = this.bitmap.getWidth();

        //content 的rect 相当于容器的rect.
        drawableRect.set(getContentRect());
        // The stroke is centered on borderRect's edge, so the whole border lies inside the content.
        borderRect.set(drawableRect);
        borderRect.inset(borderWidth / 2f, borderWidth / 2f);
        // Used for hit testing. Diameter 100 with border 8 gives (100 - 8) / 2 = 46.
        drawableRadius = Math.min((drawableRect.height() - borderWidth) / 2f, (drawableRect.width() - borderWidth) / 2f);

        imageRect.set(drawableRect);

        if (!borderOverlay && borderWidth > 0) {
            // The ring covers the outer borderWidth of the content, so insetting by the full width
            // puts the image just inside the ring.
            imageRect.inset(borderWidth, borderWidth);
        }

        // Diameter 100 with border 8 and no overlay gives 42. With overlay the radius is 50 and
        // the border covers the image edge.
        circleRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);

        applyColorFilter();
        //因为Content Rect 有可能发生了变化所以shader 的矩阵也要适应变化.
        updateShaderMatrix();
        invalidate();
    }

    /**
     * 去除 padding 后居中的正方形区域.
     */
    private RectF getContentRect() {
        // Example: a 200x120 view with padding 10 gives 180x100, diameter 100, left 10 + 40 = 50
        // and top 10.
        int paddingWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddingHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int diameter = Math.min(paddingWidth, paddingHeight);

        float left = getPaddingLeft() + (paddingWidth - diameter) / 2f;
        float top = getPaddingTop() + (paddingHeight - diameter) / 2f;

        return new RectF(left, top, left + diameter, diameter + top);
    }

    /**
     * 按比例缩放 bitmap 铺满 imageRect 并居中.
     */
    private void updateShaderMatrix() {
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying, so there is no division by zero. A 400x200
        // bitmap in a 100x100 rect gives 40000 > 20000, so it is scaled by height.
        float scaledWidth = bitmapWidth * imageRect.height();
        float scaledHeight = imageRect.width() * bitmapHeight;
        float redundantYSpace = 0f;
        float scale;
        float redundantXSpace;

        if (scaledWidth > scaledHeight) {
            // 以高度为准进行缩放, 水平方向居中
            scale = imageRect.height() / bitmapHeight;
            // Negative when the bitmap is wider. In the example, scale 0.5 gives a 200 px width
            // and an offset of -50, which centers the crop.
            redundantXSpace = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            // 以宽度为准进行缩放, 垂直方向居中
            scale = imageRect.width() / bitmapWidth;
            redundantYSpace = (imageRect.height() - bitmapHeight * scale) * 0.5f;
            redundantXSpace = 0f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are truncated to whole pixels after adding 0.5.
        shaderMatrix.postTranslate((int) (redundantXSpace + 0.5f) + imageRect.left, (int) (redundantYSpace + 0.5f) + imageRect.top);

        // shader is not null here: this is only called after updateShader has created it.
        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches outside the circle return false, so they cause no click.
        return isInCircle(ev.getX(), ev.getY()) && super.onTouchEvent(ev);
    }

    /**
     * Check if inside the circle
     *
     * @param x coordinate
     * @param y coordinate
     * @return True if the coordinates are inside the circle.
     */
    private boolean isInCircle(float x, float y) {
        // The radius is drawableRadius, so the outer half of the border is not part of the touch
        // area.
        return Math.pow(x - drawableRect.centerX(), 2.0) + Math.pow(y - drawableRect.centerY(), 2.0) <= Math.pow(drawableRadius, 2.0);
    }

    /**
     * Custom viewOutline class.
     * viewOutline 为该 View 的边缘的剪切区域.
     */
    private class CircleOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect bounds = new Rect();
            // roundOut grows the rect to whole pixels. A corner radius of half the width makes the
            // outline a circle.
            drawableRect.roundOut(bounds);
            outline.setRoundRect(bounds, bounds.width() / 2f);
        }
    }
}
