package com.sv.svl.l.customizedlibraries.electronicsignature;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawLineTest {

	@Test
	public void holdsADrawnStrokeAndIsEmptyAfterClear() {
		DrawLine drawLine = new DrawLine(RuntimeEnvironment.getApplication(), new Rect(0, 0, 200, 100));
		drawLine.setLineColor();
		drawLine.measure(0, 0);
		drawLine.layout(0, 0, drawLine.getMeasuredWidth(), drawLine.getMeasuredHeight());

		touch(drawLine, MotionEvent.ACTION_DOWN, 20);
		touch(drawLine, MotionEvent.ACTION_MOVE, 100);
		touch(drawLine, MotionEvent.ACTION_MOVE, 180);
		touch(drawLine, MotionEvent.ACTION_UP, 180);
		assertNotEquals(0, Color.alpha(render(drawLine).getPixel(60, 50)));

		drawLine.clear();
		Bitmap cleared = render(drawLine);
		for (int x = 0; x < cleared.getWidth(); x++) {
			for (int y = 0; y < cleared.getHeight(); y++) {
				assertEquals(0, Color.alpha(cleared.getPixel(x, y)));
			}
		}
	}

	private static void touch(DrawLine drawLine, int action, float x) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 50, 0);
		drawLine.dispatchTouchEvent(event);
		event.recycle();
	}

	private static Bitmap render(DrawLine drawLine) {
		Bitmap bitmap = Bitmap.createBitmap(drawLine.getWidth(), drawLine.getHeight(), Bitmap.Config.ARGB_8888);
		drawLine.draw(new Canvas(bitmap));
		return bitmap;
	}
}
