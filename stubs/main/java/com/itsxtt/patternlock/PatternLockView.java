// Stand-in for itsxtt's PatternLockView: a 3x3 touch pattern view reporting the selected dot indices (0-8, row by row).
package com.itsxtt.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PatternLockView extends View {

    public interface OnPatternListener {
        void onStarted();

        void onProgress(ArrayList<Integer> ids);

        boolean onComplete(ArrayList<Integer> ids);
    }

    private static final long ERROR_SHOW_MILLIS = 1000;

    private final ArrayList<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clearError = new Runnable() {
        @Override
        public void run() {
            error = false;
            selected.clear();
            invalidate();
        }
    };
    private OnPatternListener listener;
    private boolean error;
    private float cellSize, left, top, fingerX, fingerY;
    private boolean tracking;

    public PatternLockView(Context context) {
        super(context);
    }

    /**
     * The attributes reach only View; the library's own styling attributes for colours and dot
     * sizes are not read, so the fixed colours and radii in onDraw always apply.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        cellSize = side / 3;
        left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
        linePaint.setStrokeWidth(cellSize / 20);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float centerX(int id) {
        return left + (id % 3 + 0.5f) * cellSize;
    }

    private float centerY(int id) {
        return top + (id / 3 + 0.5f) * cellSize;
    }

    // The dot under (x, y), or -1: a dot is hit within a third of a cell from its centre.
    private int dotAt(float x, float y) {
        int col = (int) Math.floor((x - left) / cellSize);
        int row = (int) Math.floor((y - top) / cellSize);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        int id = row * 3 + col;
        return Math.hypot(x - centerX(id), y - centerY(id)) <= cellSize / 3 ? id : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || cellSize <= 0) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearError);
                error = false;
                selected.clear();
                tracking = true;
                if (listener != null) {
                    listener.onStarted();
                }
                select(dotAt(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    select(dotAt(fingerX, fingerY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    if (!selected.isEmpty() && listener != null && !listener.onComplete(new ArrayList<>(selected))) {
                        error = true;
                        postDelayed(clearError, ERROR_SHOW_MILLIS);
                    } else {
                        selected.clear();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                selected.clear();
                break;
        }
        invalidate();
        return true;
    }

    private void select(int id) {
        if (id < 0 || selected.contains(id)) {
            return;
        }
        selected.add(id);
        if (listener != null) {
            listener.onProgress(new ArrayList<>(selected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int accent = error ? Color.RED : Color.WHITE;
        linePaint.setColor(accent);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1), to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (tracking && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int id = 0; id < 9; id++) {
            boolean on = selected.contains(id);
            dotPaint.setColor(on ? accent : Color.LTGRAY);
            canvas.drawCircle(centerX(id), centerY(id), cellSize / (on ? 8 : 12), dotPaint);
        }
    }
}
