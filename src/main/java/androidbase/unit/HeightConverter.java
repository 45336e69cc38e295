/*
 * Converts heights between centimetres and feet plus inches, rounding to two decimals, and can
 * write the results into views. Each set-style method calls its matching get-style method, writes
 * text formatted through LocalizeNumber.withFormat into the given views, and returns the computed
 * value. The shorter overloads pass showUnit as false. When shown, unit labels follow the number
 * after a space.
 */
package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;

import com.sv.svl.l.appbase.view.AutoSetText;

public class HeightConverter {

    public static synchronized float getCMFromFeetInch(float Feet, float Inch) {
        // Computes feet times 30.48 plus inches times 2.54, rounded to two decimals: 5 ft 7 in
        // gives 152.4 + 17.78 = 170.18 cm. Fractional feet and inches over 12 are accepted as
        // given.
        double roundOff = Math.round(((Feet * 30.48) + (Inch * 2.54)) * 100.0) / 100.0;
        return (float) roundOff;
    }

    public static synchronized float setFeetInchToCm(float Feet, float Inch, View view) {
        return setFeetInchToCm(Feet, Inch, view, false);
    }

    public static synchronized float setFeetInchToCm(float Feet, float Inch, View view, boolean showUnit) {
        float roundOff = getCMFromFeetInch(Feet, Inch);

        // A null view is skipped. An EditText also matches the TextView check, so it is set twice
        // with the same formatted text.
        if (view != null) {
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(LocalizeNumber.withFormat(roundOff) + " cm");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(LocalizeNumber.withFormat(roundOff) + " cm");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(LocalizeNumber.withFormat(roundOff) + " cm");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(LocalizeNumber.withFormat(roundOff));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(LocalizeNumber.withFormat(roundOff));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(LocalizeNumber.withFormat(roundOff));
                }
            }
        }
        return roundOff;
    }


    // Returns {whole feet, remaining inches}
    public static synchronized float[] getFeetInchFromCm(float CM) {
        float heightFeet[] = new float[2];

        // Applies 0.0328 feet per centimetre and rounds to two decimals before splitting, so 170
        // cm gives 5.576, then 5.58.
        float feet = (float) (Math.round((CM * 0.0328) * 100.0) / 100.0);
        // The int cast truncates toward zero to give whole feet. The fraction left over is scaled
        // by 12 into inches, so 0.58 * 12 = 6.96 and 170 cm returns {5, 6.96}.
        heightFeet[0] = (int) feet;
        float tempFeet = feet - heightFeet[0];
        float inch = tempFeet * 12;
        // Inches get their own two-decimal rounding because the float subtraction leaves a value
        // just below 0.58, whose product with 12 falls just short of 6.96.
        inch = (float) (Math.round((inch) * 100.0) / 100.0);
        heightFeet[1] = inch;
        return heightFeet;
    }

    public static synchronized float[] setCmToFeetInch(float CM, View viewFeet, View viewInch) {
        return setCmToFeetInch(CM, viewFeet, viewInch, false);
    }

    public static synchronized float[] setCmToFeetInch(float CM, View viewFeet, View viewInch, boolean showUnit) {
        float heightFeet[] = getFeetInchFromCm(CM);

        // Feet are cast to int before formatting, so they display without decimals. The feet and
        // inch views are written independently, and either may be null.
        if (viewFeet != null) {
            if (showUnit) {
                if (viewFeet instanceof TextView) {
                    ((TextView) viewFeet).setText(LocalizeNumber.withFormat(((int) heightFeet[0])) + " ft");
                }
                if (viewFeet instanceof EditText) {
                    ((EditText) viewFeet).setText(LocalizeNumber.withFormat(((int) heightFeet[0])) + " ft");
                }
                if (viewFeet instanceof AutoSetText) {
                    ((AutoSetText) viewFeet).setText(LocalizeNumber.withFormat(((int) heightFeet[0])) + " ft");
                }
            } else {
                if (viewFeet instanceof TextView) {
                    ((TextView) viewFeet).setText(LocalizeNumber.withFormat(((int) heightFeet[0])));
                }
                if (viewFeet instanceof EditText) {
                    ((EditText) viewFeet).setText(LocalizeNumber.withFormat(((int) heightFeet[0])));
                }
                if (viewFeet instanceof AutoSetText) {
                    ((AutoSetText) viewFeet).setText(LocalizeNumber.withFormat(((int) heightFeet[0])));
                }
            }
        }

        if (viewInch != null) {
            if (showUnit) {
                // Inches keep their fractional part, for example 6.96 followed by the in label.
                if (viewInch instanceof TextView) {
                    ((TextView) viewInch).setText(LocalizeNumber.withFormat(heightFeet[1]) + " in");
                }
                if (viewInch instanceof EditText) {
                    ((EditText) viewInch).setText(LocalizeNumber.withFormat(heightFeet[1]) + " in");
                }
                if (viewInch instanceof AutoSetText) {
                    ((AutoSetText) viewInch).setText(LocalizeNumber.withFormat(heightFeet[1]) + " in");
                }
            } else {
                if (viewInch instanceof TextView) {
                    ((TextView) viewInch).setText(LocalizeNumber.withFormat(heightFeet[1]));
                }
                if (viewInch instanceof EditText) {
                    ((EditText) viewInch).setText(LocalizeNumber.withFormat(heightFeet[1]));
                }
                if (viewInch instanceof AutoSetText) {
                    ((AutoSetText) viewInch).setText(LocalizeNumber.withFormat(heightFeet[1]));
                }
            }

        }
        return heightFeet;
    }
}
