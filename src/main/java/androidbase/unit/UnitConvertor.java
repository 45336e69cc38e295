package androidbase.unit;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sv.svl.l.appbase.view.AutoSetText;

/**
 * Static helpers for dp/px and weight and height conversion. Weight and height results are rounded
 * to two decimals, with halves rounded up.
 */
public class UnitConvertor {

	/**
	 * Get PX from DP
	 *
	 * @param pixel
	 * @param context
	 * @return
	 */
	public static synchronized int DpToPx(float pixel, Context context) {
		float density = 0;
		// With a null context no density is read, and a fixed 50 is returned whatever the input.
		if (context != null) {
			density = context.getResources().getDisplayMetrics().density;
			// Example: 16 at density 2.0 gives 32.
			return Math.round(pixel*density);
		}
		return 50;
	}

	/**
	 * Get DP from PX
	 *
	 * @param pixel
	 * @param context
	 * @return
	 */
	public static synchronized int PxToDp(float pixel, Context context) {
		float density = 0;
		if (context != null) {
			density = context.getResources().getDisplayMetrics().density;

			// Example: 45 at density 3.0 gives 15.
			return Math.round(pixel/density);
		}
		return 50;
	}

	/**
	 * Gives pound value from kg input
	 *
	 * @param weight
	 * @return
	 */
	public static synchronized float getKgFromPound(float weight){
		double increase = 2.2;
		double weightFinal = weight;
		// The input is multiplied by 2.2, so 10 gives 22.0.
		weightFinal = weightFinal * increase;

		// Math.round gives a long of hundredths; dividing by 100.0 turns it back into two
		// decimals.
		return (float) (Math.round(weightFinal * 100) / 100.0);
	}

	/**
	 * Converts a kg format to pound and set it on given view instance
	 * and also returns the pound value
	 *
	 * @param weight
	 * @param view
	 * @return
	 */
	public static synchronized float setKgToPound(float weight, View view){
		return setKgToPound(weight, view, false);
	}

	/**
	 * Converts a kg format to pound and set it on given view instance
	 * and also returns the pound value
	 *
	 * @param weight
	 * @param view
	 * @param withText Append//suffix with text (lbs)
	 * @return
	 */
	public static synchronized float setKgToPound(float weight, View view, boolean withText){
		float val = getKgFromPound(weight);

		if(view != null){
			if(withText){
				// An EditText is also a TextView, so it passes both checks and gets the same text
				// twice. The suffix has no space, e.g. "22.0lbs".
				if(view instanceof TextView) ((TextView)view).setText(val+"lbs");
				if(view instanceof EditText) ((EditText)view).setText(val+"lbs");
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(val+"lbs");
			}else {
				if(view instanceof TextView) ((TextView)view).setText(String.valueOf(val));
				if(view instanceof EditText) ((EditText)view).setText(String.valueOf(val));
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(String.valueOf(val));
			}
		}

		return val;
	}

	/**
	 * Gives kg value from pound input
	 *
	 * @param weight
	 * @return
	 */
	public static synchronized float getPoundFromKg(float weight){
		double increase = 2.2;
		double weightFinal = weight;
		// The input is divided by 2.2, so 5 gives 2.2727…, kept as 2.27.
		weightFinal = weightFinal / increase;

		return (float) (Math.round(weightFinal * 100) / 100.0);
	}

	/**
	 * Converts a pound format to kg and set it on given view instance
	 * and also returns the kg value
	 *
	 * @param weight
	 * @param view
	 * @return
	 */
	public static synchronized float setPoundToKg(float weight, View view){
		return setPoundToKg(weight, view, false);
	}

	/**
	 * Converts a pound format to kg and set it on given view instance
	 * and also returns the kg value
	 *
	 * @param weight
	 * @param view
	 * @param withText Append with text (kg)
	 * @return
	 */
	public static synchronized float setPoundToKg(float weight, View view, boolean withText){
		float val = getPoundFromKg(weight);

		if(view != null){
			if(withText){
				if(view instanceof TextView) ((TextView)view).setText(val+"kg");
				if(view instanceof EditText) ((EditText)view).setText(val+"kg");
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(val+"kg");
			}else {
				if(view instanceof TextView) ((TextView)view).setText(String.valueOf(val));
				if(view instanceof EditText) ((EditText)view).setText(String.valueOf(val));
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(String.valueOf(val));
			}
		}

		return val;
	}


	/**
	 * Converts feet and inch value to cm
	 *
	 * @param fitValue
	 * @param inchValue
	 * @return
	 */
	public static synchronized float getFeetInchFromCm(float fitValue, float inchValue){
		// Feet times 30.48 plus inches times 2.54, so 5 and 10 give 152.4 + 25.4 = 177.8.
		return (float) (Math.round(((fitValue*30.48)+(inchValue*2.54)) * 100) / 100.0);
	}

	/**
	 * Converts cm to feet and inch
	 *
	 * @param cm
	 * @return 0 -> Feet, 1 -> Inch
	 */
	public static synchronized float[] getCmFromFeetInch(float cm){
		float[] feetNInch = new float[2];

		// Feet are rounded to two decimals first, and inches come from that rounded fraction.
		// 177.8 gives 5.83 feet, then 0.83 × 12 = 9.96 inches.
		float feet = (float) (Math.round((cm*0.0328) * 100) / 100.0);
		float inch = (float) (Math.round((feet-(int)feet) * 12 * 100.0) / 100.0);

		// The cast truncates toward zero and the whole feet are stored as a float, so 177.8 yields
		// {5, 9.96}.
		feetNInch[0] = (int)feet;
		feetNInch[1] = inch;
		return feetNInch;
	}

	/**
	 * Converts feet and inch value to cm
	 * @param fitValue
	 * @param inchValue
	 * @return
	 */
	public static synchronized float setFeetInchToCm(float fitValue, float inchValue, View view){
		return setFeetInchToCm(fitValue, inchValue, view, false);
	}

	/**
	 * Converts feet and inch value to cm
	 * @param fitValue
	 * @param inchValue
	 * @param view
	 * @param withText
	 * @return cm
	 */
	public static synchronized float setFeetInchToCm(float fitValue, float inchValue, View view, boolean withText){
		float cm = getFeetInchFromCm(fitValue, inchValue);

		if(view != null){
			if(withText){
				// The suffix has no space, e.g. "177.8cm".
				if(view instanceof TextView) ((TextView)view).setText(cm+"cm");
				if(view instanceof EditText) ((EditText)view).setText(cm+"cm");
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(cm+"cm");
			}else {
				if(view instanceof TextView) ((TextView)view).setText(String.valueOf(cm));
				if(view instanceof EditText) ((EditText)view).setText(String.valueOf(cm));
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(String.valueOf(cm));
			}
		}

		return cm;

	}


}
