/*
 * Draws a ring chart in which each part gets an arc proportional to its share. The arcs share 360
 * degrees minus a 1-degree gap after each part, and their shades of baseColor fade in alpha.
 * setParts computes the angles, and onSizeChanged must run before onDraw because it creates the
 * paints and bounds. Null or all-zero parts draw one full ring at half alpha.
 */
package com.melvalia.message.messenger.analysis.wd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {
    private int width;
    private int height;
    private int diameter;

    private long[] parts;
    private float[] angles;

    private float gapAngle = 1;
    private int baseColor;
    private int strokeWidth;

    private Paint arcPaint;
    private Paint remainderPaint;

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The alpha byte here is overwritten by withAlpha on every draw, so only the RGB part
        // matters.
        baseColor = 0x07566bee;
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context) {
        this(context, null);

    }

    private RectF bounds;
    private float startAngle = -90f;

    private int withAlpha(int colour, float alpha) {
        // Keeps the RGB bits and sets the top byte from alpha in 0..1; for example 0.5 becomes 127
        // (0x7f).
        return (0x00ffffff & colour) | ((int) (alpha * 255) << 24);
    }

    private void initDrawing() {
        initPaints();

    }

    private void drawRemainder(Canvas canvas) {
        // Draws the gap after each part and advances startAngle past it, so the next part starts
        // after the gap.
        canvas.drawArc(bounds, startAngle, gapAngle, false, remainderPaint);
        startAngle += gapAngle;
    }

    private void drawPart(Canvas canvas, float angle, int color) {
        arcPaint.setColor(color);
        // Insetting by the stroke width keeps the stroked ring inside the view, since a stroke is
        // centred on the arc's path.
        bounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        canvas.drawArc(bounds, startAngle, angle, false, arcPaint);
        startAngle += angle;
    }

    private void initPaints() {
        bounds = new RectF();

        // Stroke is one eighth of the smaller side: a 200 px diameter gives 25 px.
        strokeWidth = (int) ((25f * 1f / 200) * diameter);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        remainderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        remainderPaint.setColor(Color.WHITE);
    }

    private void computeAngles() {
        angles = new float[parts.length];

        long weight = 0;
        for (long part : parts) {
            weight += part;
        }
        // One gap per part is taken off first; with parts {1,1,1,1}, 356 degrees remain and each
        // angle is 89.
        float remainder = 360 - gapAngle * parts.length;
        for (int i = 0; i < angles.length; i++) {
            // When every part is zero, weight is 0 and the angles come out NaN, but onDraw never
            // draws them because allZero sends it to the full-ring branch.
            angles[i] = (1f * parts[i] / weight) * remainder;
        }
    }

    private boolean allZero() {
        for (long part : parts) {
            if (part != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (parts == null || allZero()) {
            drawPart(canvas, 360, withAlpha(baseColor, 0.5f));
            return;
        }

        // Reset on each draw, because drawPart and drawRemainder both advance startAngle.
        startAngle = -90f;

        float alpha = 1f;
        // Alpha falls evenly and never reaches zero: 4 parts give a step of 0.2 and alphas 1, 0.8,
        // 0.6 and 0.4.
        float step = 1f / (angles.length + 1);
        for (float angle : angles) {
            drawPart(canvas, angle, withAlpha(baseColor, alpha));
            drawRemainder(canvas);

            alpha -= step;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        diameter = Math.min(width, height);
        initDrawing();
    }

    public void setParts(long[] parts) {
        if (parts.length == 0) {
            // An empty array is replaced by four equal parts, giving four 89-degree segments.
            parts = new long[]{1, 1, 1, 1};
        }
        this.parts = parts;
        computeAngles();
        invalidate();
    }
}
