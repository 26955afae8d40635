/*
 * Draws a ring whose silver background circle is partly covered by a green arc, with the arc
 * length given by a 0..1 fraction and the arc centered at the bottom of the circle.
 * setPercentage() animates that fraction, onSizeChanged() computes the geometry, and onDraw()
 * paints the ring from both.
 */
package com.allefen.view_virtual.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.allefen.view_virtual.R;

public class ProgressCircle extends View {

    /**
     * percentage is stored as a fraction from 0 to 1, not from 0 to 100.
     */
    private float centerX, centerY, radius, percentage = 0;

    private Paint paintBG, paintProgress;

    private RectF arcRect;

    private ValueAnimator valueAnimator = null;

    /**
     * Stroke width in pixels; it is used for both paints and to inset the radius.
     */
    private int strokeWidth = 40;

    public ProgressCircle(Context context) {
        super(context);
        init();
    }

    public ProgressCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        paintBG = new Paint();
        paintBG.setColor(ContextCompat.getColor(getContext(), R.color.silver));
        paintBG.setStyle(Paint.Style.STROKE);
        paintBG.setStrokeWidth(strokeWidth);
        paintBG.setStrokeCap(Paint.Cap.SQUARE);

        paintProgress = new Paint();
        paintProgress.setColor(ContextCompat.getColor(getContext(), R.color.medal_green));
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeWidth(strokeWidth);
        paintProgress.setStrokeCap(Paint.Cap.BUTT);
    }

    public void setPercentage(int percentage) {
        if (percentage < 0) percentage = 0;
        if (percentage > 100) percentage = 100;

        // The running animation is cancelled so that the new one starts from the value currently
        // shown rather than jumping.
        if (valueAnimator != null) valueAnimator.cancel();

        valueAnimator = ValueAnimator.ofFloat(this.percentage, percentage / 100f);
        valueAnimator.addUpdateListener(valueAnimator -> {
            this.percentage = (float) valueAnimator.getAnimatedValue();
            invalidate();
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w/2f;
        centerY = h/2f;
        // For example, a 200x300 view gives a center at (100,150) and a radius of 100-40=60.
        radius = Math.min(centerX, centerY) - strokeWidth;
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The canvas is cleared first so that earlier frames of the animation don't remain
        // visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(centerX, centerY, radius, paintBG);
        // Start angle = 90 - fraction*180 and sweep = fraction*360, so the arc grows equally both
        // ways from the bottom (90°). For example, 0.5 starts at 0° and sweeps 180°, covering the
        // lower half.
        canvas.drawArc(arcRect, (-(percentage * 360) / 2) + 90, percentage * 360, false, paintProgress);
    }
}
