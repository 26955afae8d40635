/*
 * Draws a filled circle with a stroked outline, centred and sized to the largest circle that fits
 * the view. setColor recolours both paints and redraws.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {

    private int borderColor = 0xff7f7f7f;
    private int backgroundColor = 0xffffffff;

    private int posX, posY, radius;

    private Paint paintBg, paintBorder;

    public CircleView(Context context) {
        super(context);

        init();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paintBg = new Paint();
        paintBg.setAntiAlias(true);
        paintBg.setStyle(Paint.Style.FILL);
        paintBg.setColor(backgroundColor);

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(borderColor);
    }

    /**
     * Paint.setColor also replaces alpha, so alpha is reapplied from getAlpha to keep colours
     * given without an alpha byte opaque.
     */
    public void setColor(int borderColor, int bgColor) {
        this.borderColor = borderColor;
        this.backgroundColor = bgColor;

        paintBorder.setColor(borderColor);
        paintBorder.setAlpha(getAlpha(borderColor));

        paintBg.setColor(backgroundColor);
        paintBg.setAlpha(getAlpha(backgroundColor));

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputed on every size change; a 100x60 view gives centre (50,30) and radius 30.
        this.posX = w/2;
        this.posY = h/2;

        this.radius = Math.min(posX, posY);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fill is drawn before the outline so the border stays visible on top.
        canvas.drawCircle(posX, posY, radius, paintBg);
        canvas.drawCircle(posX, posY, radius, paintBorder);
    }

    // Colors without alpha bits are treated as fully opaque
    private int getAlpha(int color) {
        // Example: 0x80ff0000 yields 0x80, while 0x00ff0000 yields 0xff.
        if ((color & 0xff000000) != 0) {
            return (color & 0xff000000) >>> 24;
        } else {
            return 0xff;
        }
    }
}
