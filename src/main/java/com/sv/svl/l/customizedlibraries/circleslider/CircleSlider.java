/*
 * Draws a circular track with a thumb and turns drags of the thumb into an integer value, reported
 * to an optional listener. init feeds styled attributes to the setters. onSizeChanged then fixes
 * the circle center and radius, and onDraw paints the track and places the thumb from mAngle.
 * onTouchEvent and setValue pass points to updateSliderState, which recomputes mAngle and value.
 * Touches are hit-tested against the thumb position saved by the last onDraw, and value 0 sits at
 * the top and grows clockwise.
 */
package com.sv.svl.l.customizedlibraries.circleslider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sv.svl.l.R;

import java.util.Arrays;

/**
 Custom view for a round slider
 */


public class CircleSlider extends View {
    // customized viewer variables
    private int mPadding;
    private int mThumbSize;

    private OnSliderMovedListener mListener;
    private int mBorderThickness;
    private int mBorderColor;
    private int[] mBorderGradientColors;
    /**
     * These hold the thumb center from the last onDraw, which onTouchEvent reads for its hit test.
     */
    private int mThumbX;
    private int mThumbY;
    private double mStartAngle;
    /**
     * The thumb angle is in radians, counterclockwise from the positive x axis with y pointing up,
     * so π/2 puts the thumb at the top.
     */
    private double mAngle;
    private int mCircleRadius;
    private int mCircleCenterX;
    private int mCircleCenterY;
    private Drawable mThumbImage;

    private Paint mPaint;
    private SweepGradient mGradientShader;
    private int value;
    private int maxValue = -1;
    private boolean mIsThumbSelected = false;


    public CircleSlider(Context context) {
        this(context, null);
    }


    public CircleSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircleSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        init(context, attrs, defStyleAttr);
    }


    @TargetApi(21)
    public CircleSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint();
        init(context, attrs, defStyleAttr);
    }



    private void init(Context context, AttributeSet attrs, int defStyle) {
        // When the attributes are absent, the thumb defaults to 50 px and the border to 20 px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleSlider, defStyle, 0);

        int dimensionPixelSizeForClockSize = a.getDimensionPixelSize(R.styleable.CircleSlider_thumbSize, 50);
        int dimensionPixelSizeForBorderThickness = a.getDimensionPixelSize(R.styleable.CircleSlider_borderThickness, 20);
        int intColorForSliderBorderColor = a.getColor(R.styleable.CircleSlider_borderColor, 0xffff0000);
        String stringForClockGradientColor = a.getString(R.styleable.CircleSlider_borderGradientColors);
        Drawable drawableForThumImageFile = a.getDrawable(R.styleable.CircleSlider_thumbImage);

        setStartAngle((float) (Math.PI / 2f));
        // Sets mAngle to be equal to startAngle
        // so that the thumb is located
        // at the top of the circle
        setAngle((float) (Math.PI / 2f));
        setBorderThickness(dimensionPixelSizeForBorderThickness);
        setBorderColor(intColorForSliderBorderColor);
        // The gradient string is split on semicolons and each part goes through Color.parseColor.
        // This setter only fills the array; the shader is built later in onSizeChanged, once the
        // center is known.
        if (null != stringForClockGradientColor){
            setBorderGradientColors(stringForClockGradientColor.split(";"));
        }
        setThumbSize(dimensionPixelSizeForClockSize);
        setThumbImage(drawableForThumImageFile);
        // padding is the average of all padding values of the view
        setPadding((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? (getPaddingLeft() +getPaddingRight() +getPaddingBottom() +getPaddingTop() +getPaddingEnd() +getPaddingStart()) / 6
                        : (getPaddingLeft() +getPaddingRight() +getPaddingBottom() +getPaddingTop()) / 4
        );

        a.recycle();
    }



/* Setting View Value */

    public void setStartAngle(double angle) {
        this.mStartAngle = angle;
    }

    public void setAngle(double angle) {
        this.mAngle = angle;
    }

    public void setThumbSize(int size) {
        this.mThumbSize = size;
    }

    public void setBorderThickness(int thickness) {
        this.mBorderThickness = thickness;
    }

    public void setBorderColor(int color)
    {
        this.mBorderColor = color;
    }

    public void setBorderGradientColors(final String[] colors)
    {
        mBorderGradientColors = new int[colors.length];
        for (int i=0; i<colors.length; i++)
        {
            mBorderGradientColors[i] = Color.parseColor(colors[i]);
        }
    }

    public void setBorderGradientColors(final int[] colors)
    {
        if (null == colors)
        {
            mBorderGradientColors = null;
            mGradientShader = null;
        }
        else
        {
            mBorderGradientColors = Arrays.copyOf(colors, colors.length);
            // The shader uses the current center, which is 0,0 before the first onSizeChanged.
            // onSizeChanged rebuilds it from the stored copy, so a call made before layout still
            // ends with a centered gradient.
            mGradientShader = new SweepGradient(mCircleCenterX, mCircleCenterY, mBorderGradientColors, null);
        }
    }

    public void setThumbImage(Drawable thumbImage) {
        this.mThumbImage = thumbImage;
    }

    /**
     * This one-argument overload only stores the inset that onSizeChanged subtracts from the
     * radius; it does not call the View padding setters.
     */
    public void setPadding(int padding) {
        this.mPadding = padding;
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Example with w=400 and h=300: minSize is 300, i is 50, j is 0, k is 350 and m is 300, so
        // the center is (175+25, 150+0) = (200, 150). With a 20 px border and no padding, the
        // radius is 150-10-0 = 140, which is the stroke centerline and keeps the stroke inside the
        // shorter side.
        int minSize = (w > h) ? h : w;
        int i = (w - minSize) / 2;
        int j = (h - minSize) / 2;
        int k = i + minSize;
        int m = j + minSize;
        this.mCircleCenterX = k / 2 + (w - k) / 2;
        this.mCircleCenterY = m / 2 + (h - m) / 2;
        this.mCircleRadius = (minSize / 2 - this.mBorderThickness / 2 - this.mPadding);
        if (null != mBorderGradientColors)
        {
            this.mGradientShader = new SweepGradient(this.mCircleCenterX, this.mCircleCenterY, mBorderGradientColors, null);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderThickness);
        mPaint.setAntiAlias(true);
        // The same Paint is reused on every draw, so the shader has to be cleared explicitly when
        // there is no gradient.
        if (null != mGradientShader)
        {
            mPaint.setShader(mGradientShader);
        }
        else
        {
            mPaint.setShader(null);
        }
        canvas.drawCircle(this.mCircleCenterX, this.mCircleCenterY, this.mCircleRadius, mPaint);

        // Y is subtracted because screen y grows downward while mAngle treats y as up. mAngle π/2
        // gives (centerX, centerY - radius), the top of the track.
        mThumbX = (int)(mCircleCenterX + (mCircleRadius) * Math.cos(mAngle));
        mThumbY = (int)(mCircleCenterY - (mCircleRadius) * Math.sin(mAngle));

        if (null != mThumbImage) {
            mThumbImage.setBounds(mThumbX - mThumbSize / 2,
                                  mThumbY - mThumbSize / 2,
                                  mThumbX + mThumbSize / 2,
                                  mThumbY + mThumbSize / 2);
            mThumbImage.draw(canvas);
        }
        else
        {
            // no thumb image: draw a filled circle as the thumb
            mPaint.setStyle(Paint.Style.FILL);
            // The thumb is drawn with radius mThumbSize using the same paint, so any gradient
            // shader colors it too.
            canvas.drawCircle(mThumbX, mThumbY, mThumbSize, mPaint);
        }

    }


    private void updateSliderState(int toX, int toY)
    {
        // Position of the touch relative to the circle center, with the y axis pointing up
        int relativeX = toX - mCircleCenterX;
        int relativeY = mCircleCenterY - toY;
        double relativeXd = relativeX;
        // acos yields 0 to π from the x component alone, and a negative relativeY flips the angle
        // to the lower half, so mAngle lies in -π to π. A touch exactly on the center gives 0/0,
        // so mAngle becomes NaN and value casts to 0.
        mAngle = Math.acos(relativeXd / Math.sqrt(Math.pow(relativeXd, 2.0) + Math.pow(relativeY, 2.0)));
        if (relativeY < 0)
        {
            mAngle = -mAngle;
        }

        // Angle measured clockwise from the top, mapped to 0..maxValue
        this.value = (int) (getMaxValue() * ((360 + Math.toDegrees((Math.PI / 2) - mAngle)) % 360) / 360);
        // The listener fires on every update, including each drag move and setValue, not only on
        // release.
        if (mListener != null)
        {
            mListener.onSliderMoved(value);
        }
    }


    public void setValue(int to)
    {
        int toX = getWidth() / 2;
        int toY = getHeight() / 2;

        // This turns the value back into a screen angle: 360 of 1440 gives 0 degrees, a point
        // right of center, and 0 gives -90, a point above center because sin is added to screen y.
        double angle = 360d * to / getMaxValue() - 90;
        // The larger of half the width and the maximum value is used as the radius; only the
        // direction matters to updateSliderState.
        double radius = Math.max(toX, getMaxValue());

        toX += (int) (Math.cos(Math.toRadians(angle)) * radius);
        toY += (int) (radius * Math.sin(Math.toRadians(angle)));

        updateSliderState(toX, toY);
        invalidate();
    }

    public int getValue()
    {
        return value;
    }


    public void setMaxValue(int maxValue)
    {
        if (maxValue <= 0)
        {
            this.maxValue = 1440;
        }
        else
        {
            this.maxValue = maxValue;
        }
    }

    public int getMaxValue()
    {
        // Reading also writes here: a non-positive maxValue, including the initial -1, is replaced
        // by 1440 and stored.
        return (maxValue <= 0) ? this.maxValue = 1440 : maxValue;
    }


    public void setOnSliderMovedListener(OnSliderMovedListener listener)
    {
        this.mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                /*
                 * If the touched point is on the thumb,
                 * start dragging it
                 * */
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                // The hit box reaches mThumbSize on each side of the thumb center, twice the drawn
                // image's half-size, so touches just outside the image still grab it.
                if ((touchX < (mThumbX + mThumbSize) && touchX > (mThumbX - mThumbSize))
                        && (touchY < (mThumbY + mThumbSize) && touchY > (mThumbY - mThumbSize))) {
                    // Prevents the parent view from intercepting touch events.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    mIsThumbSelected = true;
                    updateSliderState(touchX, touchY);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                 // Moves are ignored unless the drag started on the thumb, so swiping elsewhere
                 // leaves the value unchanged.
                 if (mIsThumbSelected)
                 {
                     updateSliderState((int) event.getX(), (int) event.getY());
                 }
                 break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Allows the parent view to intercept touch events again
                this.getParent().requestDisallowInterceptTouchEvent(false);
                mIsThumbSelected = false;
                break;
        }
        invalidate();

        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN, even when the thumb was missed.
        return true;
    }


    /**
     * Class for listening to the value change
     */
    public interface OnSliderMovedListener
    {
        void onSliderMoved(int val);
    }
}
