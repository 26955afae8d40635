/*
 * Draws a ring chart: each value's arc sweeps its share of the sum of all values times 360
 * degrees, clockwise from the top, and drawing stops once degreeMax degrees are covered.
 * onSizeChanged sets the square bounds the arcs use. onDraw and getPositionAt both take their
 * shares from getTotal, so when a finger lifts, the touch angle is mapped back to a value index
 * and passed to the listener.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Ring chart of the participation statistics: one arc per value, in its colour, drawn up to
 * degreeMax (animated from 0 to 360); a tap on an arc reports its position.
 */
public class PieView extends View {

    public interface OnActionListener {
        void onAction(int position);
    }

    /**
     * values and colours pair up by index, and colours repeat when there are fewer of them;
     * setValues keeps the given arrays themselves, so later changes to them show on the next draw.
     */
    private double[] values = new double[0];
    private int[] colours = new int[0];
    /**
     * Degrees of the ring that are drawn, measured from the top: 360 shows every arc and 0 shows
     * none.
     */
    private float degreeMax = 360f;
    private float strokeWidth;

    private Paint paintArc;
    private final RectF bounds = new RectF();
    private OnActionListener onActionListener;

    public PieView(Context context) {
        super(context);
        init();
    }

    public PieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintArc = new Paint();
        paintArc.setAntiAlias(true);
        paintArc.setStyle(Paint.Style.STROKE);
        setStrokeWidth(20);
    }

    /**
     * @param width stroke width of the ring, in dp
     */
    public void setStrokeWidth(float width) {
        // 20 dp at density 2 becomes 40 px, the pixel width that onSizeChanged subtracts.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        paintArc.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setDegreeMax(float degreeMax) {
        this.degreeMax = degreeMax;
        invalidate();
    }

    public void setValues(double[] values, int[] colours) {
        this.values = values == null ? new double[0] : values;
        this.colours = colours == null ? new int[0] : colours;
        invalidate();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    private double getTotal() {
        double total = 0;
        for (double value : values) {
            total += value;
        }
        return total;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Half the stroke lies outside the arc path, so the circle shrinks by one stroke width: at
        // 300 by 200 px with a 40 px stroke, size is 160 and the bounds run from 70,20 to 230,180.
        float size = Math.min(w, h) - strokeWidth;
        bounds.set((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = getTotal();
        if (total <= 0) {
            return;
        }
        // -90 is the top in Canvas angles, which grow clockwise; the loop ends once start reaches
        // degreeMax - 90.
        float start = -90f;
        for (int i = 0; i < values.length && start < degreeMax - 90f; i++) {
            float sweep = (float) (values[i] / total * 360f);
            // Clips the last arc to the limit: values 1 and 3 with degreeMax 180 give sweeps of 90
            // and then min(270, 90) = 90.
            sweep = Math.min(sweep, degreeMax - 90f - start);
            paintArc.setColor(colours.length > 0 ? colours[i % colours.length] : 0xFF00A8DF);
            canvas.drawArc(bounds, start, sweep, false, paintArc);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onActionListener != null) {
            int position = getPositionAt(event.getX(), event.getY());
            if (position >= 0) {
                onActionListener.onAction(position);
            }
            return true;
        }
        // Returning true on ACTION_DOWN keeps the gesture, so the later ACTION_UP reaches this
        // method.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    private int getPositionAt(float x, float y) {
        double total = getTotal();
        if (total <= 0) {
            return -1;
        }
        // atan2 measures from the right, clockwise on screen, and adding 90 puts 0 at the top. A
        // tap straight left of centre gives 180 + 90 = 270; with values 1 and 3 that is below the
        // second cumulative bound of 360, so position 1. Distance from the centre is not checked.
        double angle = Math.toDegrees(Math.atan2(y - bounds.centerY(), x - bounds.centerX())) + 90;
        if (angle < 0) {
            angle += 360;
        }
        double start = 0;
        for (int i = 0; i < values.length; i++) {
            start += values[i] / total * 360;
            if (angle < start) {
                return i;
            }
        }
        // Reached only when rounding leaves the angle at or above the last cumulative bound.
        return values.length - 1;
    }
}
