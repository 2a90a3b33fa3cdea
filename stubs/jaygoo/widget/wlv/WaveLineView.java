package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Stand-in for WaveLineView (com.github.Jay-Goo:WaveLineView, served only by JitPack), with the
 * members the app calls: a line across the view that waves while animated, as high as the volume
 * set (0 to 100 and more). Added to a screen's lifecycle, it stops when the screen is destroyed.
 */
public class WaveLineView extends View implements LifecycleObserver {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile int volume;
    private boolean animating;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    public void startAnim() {
        animating = true;
        invalidate();
    }

    public void stopAnim() {
        animating = false;
        invalidate();
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void release() {
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float amplitude = animating ? middle * Math.min(Math.max(volume, 0), 100) / 100f : 0;
        double phase = SystemClock.uptimeMillis() / 150.0;
        path.rewind();
        path.moveTo(0, middle);
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(4 * Math.PI * x / getWidth() + phase));
        }
        canvas.drawPath(path, paint);
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
