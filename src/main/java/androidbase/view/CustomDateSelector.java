/*
 * Extends the platform date picker so its year, month and day wheels take a divider color and text
 * color from the CustomDateSelector styled attributes. Each constructor first runs create(), which
 * finds the three internal NumberPicker children through reflected internal ids and stores them in
 * fields. The attribute-reading constructors then pass a TypedArray to setTypeArray, which relies
 * on those fields already being set. The single-argument constructor skips styling, so its wheels
 * keep the platform look.
 */
package androidbase.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidbase.log.LOG;

import com.sv.svl.l.R;

import java.lang.reflect.Field;

public class CustomDateSelector extends DatePicker {

	/**
	 * Wheels found by create(); they stay null if any reflective lookup fails.
	 */
	NumberPicker day, month, year;

	public CustomDateSelector(Context context) {
		super(context);
		create();
	}

	public CustomDateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		create();
		getAttrs(attrs);
	}

	public CustomDateSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create();
		getAttrs(attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomDateSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		create();
		setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.CustomDateSelector, defStyleAttr, defStyleRes));
	}

	private void create(){
		try {
			// The ids come from the platform's internal R$id class, whose public static fields are
			// read with getInt(null); any missing field throws and is caught below.
			Class<?> internalClassObj = Class.forName("com.android.internal.R$id");
			Field idSubObj1 = internalClassObj.getField("year");
			int year_Id = idSubObj1.getInt(null);
			Field idSubObj2 = internalClassObj.getField("month");
			int month_Id = idSubObj2.getInt(null);
			Field idSubObj3 = internalClassObj.getField("day");
			int day_Id = idSubObj3.getInt(null);
			year = (NumberPicker) findViewById(year_Id);
			month = (NumberPicker) findViewById(month_Id);
			day = (NumberPicker) findViewById(day_Id);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setNumberPickerTextColor(NumberPicker numberPicker,int color){
		for(int i = 0; i < numberPicker.getChildCount(); i++){
			View child = numberPicker.getChildAt(i);

			if(child instanceof EditText){
				try{
					// getDeclaredField only searches the picker's own runtime class for the
					// private wheel paint field.
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
					((EditText)child).setTextColor(color);
					// Redraw so the new paint color shows on the wheel at once.
					numberPicker.invalidate();
				}
				catch(Exception e){
					LOG.w("Exception", e);
				}
			}
		}
	}

	private void getAttrs(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomDateSelector);
		setTypeArray(typedArray);
	}

	private void getAttrs(AttributeSet attrs, int defStyle) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomDateSelector, defStyle, 0);
		setTypeArray(typedArray);
	}

	/**
	 * Both colors fall back to the same parsed hex value when the attribute is unset, and one
	 * ColorDrawable instance is shared as the divider of all three wheels. The array is recycled
	 * in finally whether or not reflection succeeds, so callers must not reuse it.
	 */
	private void setTypeArray(TypedArray typedArray) {
		try {
			Field field = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");

			//color picker line color
			field.setAccessible(true);

			// index 0 -> divider color, index 1 -> text color
			ColorDrawable drawable = new ColorDrawable(typedArray.getColor(0, Color.parseColor("#1665c1")));
			int textColor = typedArray.getColor(1, Color.parseColor("#1665c1"));
			field.set(year, drawable);
			field.set(month, drawable);
			field.set(day, drawable);

			setNumberPickerTextColor(year, textColor);
			setNumberPickerTextColor(month, textColor);
			setNumberPickerTextColor(day, textColor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			typedArray.recycle();
		}
	}
}
