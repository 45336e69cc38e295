/*
 * Draws a translucent layer over the whole view with a round hole in the centre, rebuilt at every
 * size change.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the area around a centred circle, showing the round crop of a profile picture.
 */
public class TransparentCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TransparentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB colour: black with alpha 0x99 out of 0xFF, so the content behind it stays partly
        // visible.
        paint.setColor(0x99000000);
        // Under even-odd filling, the area covered by both the rectangle and the circle counts
        // twice and is left unpainted, which is what cuts out the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cleared first so shapes from the previous size do not pile up.
        path.reset();
        path.addRect(0, 0, w, h, Path.Direction.CW);
        // The radius is half the shorter side; a 400 × 600 view gets centre (200, 300) and radius
        // 200, so the circle touches the left and right edges.
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
