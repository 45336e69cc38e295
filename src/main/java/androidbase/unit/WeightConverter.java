package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sv.svl.l.appbase.view.AutoSetText;

/**
 * Weight helpers in which getKgFromPound divides by 2.2 and getPoundFromKg multiplies by 2.2. This
 * is the reverse of the same-named methods in UnitConvertor.
 */
public class WeightConverter {

	/**
	 * Gives Kg value from pound input
	 *
	 * @param weight
	 * @return
	 */
	public static synchronized float getKgFromPound(float weight){
		double increase = 2.2;
		double weightFinal = weight;
		// 5 ÷ 2.2 = 2.2727…, and rounding to hundredths keeps 2.27.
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
		float val = getKgFromPound(weight);

		if(view != null){
			if(withText){
				// The suffix is "kg" with no space, e.g. "2.27kg".
				if(view instanceof TextView) ((TextView)view).setText(val+"kg");
				if(view instanceof EditText) ((EditText)view).setText(val+"kg");
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(val+"kg");
			}else {
				// An EditText passes both the TextView and EditText checks, so its text is set
				// twice.
				if(view instanceof TextView) ((TextView)view).setText(String.valueOf(val));
				if(view instanceof EditText) ((EditText)view).setText(String.valueOf(val));
				if(view instanceof AutoSetText) ((AutoSetText)view).setText(String.valueOf(val));
			}
		}

		return val;
	}

	/**
	 * Gives pound value from kg input
	 *
	 * @param weight
	 * @return
	 */
	public static synchronized float getPoundFromKg(float weight){
		double increase = 2.2;
		double weightFinal = weight;
		// 10 × 2.2 = 22.0, with two decimals kept by the rounding below.
		weightFinal = weightFinal * increase;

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
	 * @param withText Append with text (lbs)
	 * @return
	 */
	public static synchronized float setKgToPound(float weight, View view, boolean withText){
		float val = getPoundFromKg(weight);

		if(view != null){
			if(withText){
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

}
