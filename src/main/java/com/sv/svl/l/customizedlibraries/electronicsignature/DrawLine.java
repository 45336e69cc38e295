/*
 * Records a finger-drawn signature into an offscreen bitmap the size of the given rectangle, and
 * repaints the view from that bitmap. clear wipes the bitmap.
 */
package com.sv.svl.l.customizedlibraries.electronicsignature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/** Signature area drawn with a finger: each touch stroke is drawn into a bitmap. */
public class DrawLine extends View {

	private final Rect rect;
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;

	/** rect gives the size of the drawing area (and of this view). */
	public DrawLine(Context context, Rect rect) {
		super(context);
		this.rect = rect;
		this.bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// The width is 3 dp in pixels, for example 6 px at density 2.0. The round cap makes the
		// single point drawn on touch-down show as a dot.
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	/** Signature strokes are black. */
	public void setLineColor() {
		paint.setColor(Color.BLACK);
	}

	/** Erases the signature. */
	public void clear() {
		bitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the view always matches the bitmap, whose size is
		// fixed at construction.
		setMeasuredDimension(rect.width(), rect.height());
	}

	@Override
	protected void onDraw(Canvas viewCanvas) {
		viewCanvas.drawBitmap(bitmap, 0, 0, null);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canvas.drawPoint(x, y, paint);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves arrive batched. Joining the historical points one by one keeps fast curves
				// smooth instead of cutting straight across them.
				for (int i = 0; i < event.getHistorySize(); i++) {
					canvas.drawLine(lastX, lastY, event.getHistoricalX(i), event.getHistoricalY(i), paint);
					lastX = event.getHistoricalX(i);
					lastY = event.getHistoricalY(i);
				}
				canvas.drawLine(lastX, lastY, x, y, paint);
				break;
			default:
				// Up, cancel and other actions draw nothing. Returning true, as on down, keeps the
				// rest of each gesture coming to this view.
				return true;
		}
		// The next move's first line starts from the point saved here.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
