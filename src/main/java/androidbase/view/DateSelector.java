/*
 * Restyles a deprecated date picker's year, month and day wheels with fixed colors: a blue
 * selection divider and dark text. Every constructor runs create() after the superclass has built
 * the layout, so the internal wheels can be found by id. create() reads the ids from the
 * platform's internal R$id class by reflection and finds the three NumberPicker children. It then
 * overwrites each wheel's private divider drawable and colors their text through
 * setNumberPickerTextColor. Any reflective failure is printed and leaves the picker with its
 * default look.
 */
package androidbase.view;

import android.annotation.TargetApi;
import android.content.Context;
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

import java.lang.reflect.Field;

@Deprecated
public class DateSelector extends DatePicker {
	public DateSelector(Context context) {
		super(context);
		create();
	}

	public DateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		create();
	}

	public DateSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DateSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		create();
	}

	private void create(){
		try {
			Class<?> internalClassObj = Class.forName("com.android.internal.R$id");

			Field idSubObj1 = internalClassObj.getField("year");
			int year_Id = idSubObj1.getInt(null);
			Field idSubObj2 = internalClassObj.getField("month");
			int month_Id = idSubObj2.getInt(null);
			Field idSubObj3 = internalClassObj.getField("day");
			int day_Id = idSubObj3.getInt(null);

			NumberPicker yearSpinner = (NumberPicker) findViewById(year_Id);
			NumberPicker monthSpinner = (NumberPicker) findViewById(month_Id);
			NumberPicker daySpinner = (NumberPicker) findViewById(day_Id);

			Field field = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");

			//color picker line color
			field.setAccessible(true);

			// One drawable instance is set as the divider of all three wheels.
			ColorDrawable drawable = new ColorDrawable(Color.parseColor("#1665c1"));
			int textColor = Color.parseColor("#242424");
			field.set(yearSpinner, drawable);
			field.set(monthSpinner, drawable);
			field.set(daySpinner, drawable);

			setNumberPickerTextColor(yearSpinner, textColor);
			setNumberPickerTextColor(monthSpinner, textColor);
			setNumberPickerTextColor(daySpinner, textColor);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Walks the picker's children and, for each EditText child, recolors both the private wheel
	 * paint and the edit field itself; a reflective failure is logged and the loop moves on to the
	 * next child.
	 */
	public void setNumberPickerTextColor(NumberPicker numberPicker,int color){
		for(int i = 0; i < numberPicker.getChildCount(); i++){
			View child = numberPicker.getChildAt(i);
			if(child instanceof EditText){
				try{
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
					((EditText)child).setTextColor(color);
					numberPicker.invalidate();
				}
				catch(Exception e){
					LOG.w("Exception", e);
				}
			}
		}
	}
}
