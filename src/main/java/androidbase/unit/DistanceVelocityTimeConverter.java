/*
 * Converts between kilometres and miles and between km/h, m/s and mph, and computes travel time in
 * minutes. Each get-style converter is a pure calculation. Each set-style overload calls its
 * converter, optionally writes the result into a view, and returns the same number; the
 * two-argument overloads pass showUnit as false. Text is built with String.valueOf or
 * concatenation, and any unit label follows the number with no space.
 */
package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sv.svl.l.appbase.view.AutoSetText;

public class DistanceVelocityTimeConverter {
    public static synchronized float getMileFromKM(float kilometer) {
        // Divides by 1.60934 and rounds half up to two decimals, so 10 km gives 6.2137, returned
        // as 6.21.
        double roundOff = Math.round((kilometer / 1.60934) * 100.0) / 100.0;
        return (float) roundOff;
    }

    public static synchronized float setKMToMile(float kilometer, View view) {
        return setKMToMile(kilometer, view, false);
    }

    public static synchronized float setKMToMile(float kilometer, View view, boolean showUnit) {
        float mile = getMileFromKM(kilometer);

        // A null view skips all writing, and only the number is returned. An EditText is also a
        // TextView, so it passes both of the first two checks and gets the same text twice. A view
        // matching none of the three types gets nothing.
        if (view != null) {
            // With showUnit the text is the number immediately followed by the label, as in
            // 6.21mile.
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(mile + "mile");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(mile + "mile");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(mile + "mile");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(mile));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(String.valueOf(mile));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(String.valueOf(mile));
                }
            }

        }
        return mile;
    }

    public static synchronized float getKMFromMile(float mile) {
        // Multiplies by 1.60934 and rounds to two decimals. Because each direction rounds, 10 km
        // converted to 6.21 mile and back yields 9.99 km, not 10.
        double roundOff = Math.round((mile * 1.60934) * 100.0) / 100.0;
        return (float) roundOff;
    }

    public static synchronized float setMileToKM(float mile, View view) {
        return setMileToKM(mile, view, false);
    }

    public static synchronized float setMileToKM(float mile, View view, boolean showUnit) {
        float kilometer = getKMFromMile(mile);

        // Uses the same null and type checks as setKMToMile, with the km label.
        if (view != null) {
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(kilometer + "km");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(kilometer + "km");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(kilometer + "km");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(kilometer));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(String.valueOf(kilometer));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(String.valueOf(kilometer));
                }
            }
        }
        return kilometer;
    }

    public static synchronized float KMPerHourToMeterPerSec(float KM_per_hour) {
        // 0.27777 approximates 1/3.6, so 5 km/h gives 1.38885, rounded to 1.39.
        double roundOff = Math.round((KM_per_hour * 0.27777) * 100.0) / 100.0;
        return (float) roundOff;
    }

    public static synchronized float setKMPerHourToMeterPerSec(float KM_per_hour, View view) {
        return setKMPerHourToMeterPerSec(KM_per_hour, view, false);
    }

    public static synchronized float setKMPerHourToMeterPerSec(float KM_per_hour, View view, boolean showUnit) {
        // The local named mile holds the m/s value from KMPerHourToMeterPerSec.
        float mile = KMPerHourToMeterPerSec(KM_per_hour);

        if (view != null) {
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(mile + "m/s");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(mile + "m/s");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(mile + "m/s");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(mile));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(String.valueOf(mile));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(String.valueOf(mile));
                }
            }

        }
        return mile;
    }

    public static synchronized float MeterPerSecToKMPerHour(float K_per_Ms) {
        // Multiplying by 3.6 undoes KMPerHourToMeterPerSec only up to rounding: 1.39 m/s gives
        // 5.004, returned as 5.0.
        double roundOff = Math.round((K_per_Ms * 3.6) * 100.0) / 100.0;
        return (float) roundOff;
    }

    public static synchronized float setMeterPerSecToKMPerHour(float K_per_Ms, View view) {
        return setMeterPerSecToKMPerHour(K_per_Ms, view, false);
    }

    public static synchronized float setMeterPerSecToKMPerHour(float K_per_Ms, View view, boolean showUnit) {
        float mile = MeterPerSecToKMPerHour(K_per_Ms);
        if (view != null) {
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(mile + "km/h");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(mile + "km/h");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(mile + "km/h");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(mile));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(String.valueOf(mile));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(String.valueOf(mile));
                }
            }
        }
        return mile;
    }

    public static synchronized float KMPerHourToMilePerHour(float kilometerPerHour) {
        // Unlike the other speed converters, the rounding here depends on the size of the result.
        double mileH = kilometerPerHour * 0.621371;
        float callUsed;

        // Above 1000 the two-decimal value is cast to int, so 2000 km/h gives 1242.742 and returns
        // 1242. Above 100 one decimal is kept, so 200 gives 124.3. Otherwise two decimals are
        // kept, so 10 gives 6.21.
        if (Math.round(mileH * 100.0) / 100.0 > 1000) {
            callUsed = (int) (Math.round(mileH * 100.0) / 100.0);
        } else if (Math.round(mileH * 100.0) / 100.0 > 100) {
            callUsed = (float) (Math.round(mileH * 10.0) / 10.0);
        } else {
            callUsed = (float) (Math.round(mileH * 100.0) / 100.0);
        }

        return callUsed;
    }

    public static synchronized float setKMPerHourToMilePerHour(float kilometerPerHour, View view) {
        return setKMPerHourToMilePerHour(kilometerPerHour, view, false);
    }

    public static synchronized float setKMPerHourToMilePerHour(float kilometerPerHour, View view, boolean showUnit) {
        // A whole-number result from the int branch still prints with a trailing .0 through
        // String.valueOf, as in 1242.0.
        float mileH = KMPerHourToMilePerHour(kilometerPerHour);
        if (view != null) {
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(mileH + "mile/h");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(mileH + "mile/h");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(mileH + "mile/h");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(mileH));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(String.valueOf(mileH));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(String.valueOf(mileH));
                }
            }

        }
        return mileH;
    }

    public static synchronized float MilePerHourToKMPerHour(float mile_h) {
        // Uses the same factor and two-decimal rounding as getKMFromMile, applied to speeds: 3 mph
        // gives 4.82802, returned as 4.83 km/h.
        double roundOff = Math.round((mile_h * 1.60934) * 100.0) / 100.0;
        return (float) roundOff;
    }

    public static synchronized float setMilePerHourToKMPerHour(float mile_h, View view) {
        return setMilePerHourToKMPerHour(mile_h, view, false);
    }

    public static synchronized float setMilePerHourToKMPerHour(float mile_h, View view, boolean showUnit) {
        float roundOff = MilePerHourToKMPerHour(mile_h);
        if (view != null) {
            if (showUnit) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(roundOff + "km/h");
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(roundOff + "km/h");
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(roundOff + "km/h");
                }
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(roundOff));
                }
                if (view instanceof EditText) {
                    ((EditText) view).setText(String.valueOf(roundOff));
                }
                if (view instanceof AutoSetText) {
                    ((AutoSetText) view).setText(String.valueOf(roundOff));
                }
            }

        }
        return roundOff;
    }

    public static synchronized float getTimeMinFromDistanceAndVelocity(float distanceKM, float velocityKMph) {
        // Minutes are distance over speed times 60, with no rounding; 2 km at 5 km/h is 24
        // minutes. The two units only need to agree with each other. A zero speed yields infinity
        // or NaN from float division rather than an exception.
        float time_minute = (distanceKM / velocityKMph) * 60;
        return time_minute;
    }
}
