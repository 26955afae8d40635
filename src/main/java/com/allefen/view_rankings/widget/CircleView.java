/*
 * Plain view that draws a filled circle with a stroked border, centred in its bounds.
 * onSizeChanged works out the centre and the radius, setColor updates both paints and requests a
 * redraw, and onDraw paints the fill first and the border on top. Until setColor is called it uses
 * the grey border and white fill set on its fields.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {
    private int posX;
    private int posY;

    private int borderColor = 0xFF7f7f7f;
    private int backgroundColor = Color.WHITE;

    private Paint paintBorder;
    private Paint paintBg;
    private int radius;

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
     * Updates both paints at once; the stored colour fields are not read again after init.
     */
    public void setColor(int borderColor, int bgColor) {
        this.borderColor = borderColor;
        this.backgroundColor = bgColor;

        paintBorder.setColor(borderColor);
        // getAlpha turns a zero alpha byte into 255, so a colour such as 0x00FF0000 is drawn
        // opaque, while 0x80FFFFFF keeps alpha 128.
        paintBorder.setAlpha(getAlpha(borderColor));

        paintBg.setColor(bgColor);
        paintBg.setAlpha(getAlpha(bgColor));

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A 100x60 view gives a centre of (50, 30) and a radius of 30, the half of the shorter
        // side, so the circle fits inside.
        posX = w / 2;
        posY = h / 2;
        this.radius = Math.min(posX, posY);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(posX, posY, radius, paintBg);
        // Drawn after the fill so the stroke stays visible on top.
        canvas.drawCircle(posX, posY, radius, paintBorder);
    }

    private int getAlpha(int color) {
        if ((color & 0xFF000000) != 0) {
            return (color & 0xFF000000) >>> 24;
        }
        return 255;
    }
}
