/*
 * Takes readings whose units arrive as strings, normalises them to the units the converters
 * expect, and returns steps or calories as text. Unit strings are upper-cased and trimmed before
 * comparison, so a null unit string throws a NullPointerException. Distances become centimetres
 * for CaloriesStepsConverter.getStepsFromDistanceAndHeight, feet and inches become centimetres
 * through HeightConverter, and speeds become m/s through DistanceVelocityTimeConverter before
 * CaloriesStepsConverter.getCalories runs. Step methods return an empty string for an unrecognised
 * distance unit, while calorie methods return one only when the calculation throws. The last
 * method writes converted distance and speed values and their labels into views to fit a metric or
 * imperial profile.
 */
package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;

import com.sv.svl.l.appbase.view.AutoSetText;

public class PedometerCalculator {

    public static synchronized String getWalkCountFromDistanceAndHeight(float distance, String distanceUnit, float height, String heightUnit) {

        // Stays empty when the distance unit matches no case, since the switch has no default.
        String noOfSteps = "";
        distanceUnit = distanceUnit.toUpperCase().trim();
        switch (distanceUnit) {
            // Each case converts the distance to centimetres to match a height in centimetres:
            // metres are multiplied by 100 and kilometres by 100000.
            case "M":
                noOfSteps = String.valueOf(CaloriesStepsConverter.getStepsFromDistanceAndHeight(distance * 100, height));
                break;
            case "KM":
                noOfSteps = String.valueOf(CaloriesStepsConverter.getStepsFromDistanceAndHeight(distance * 100000, height));
                break;
            // Miles go through getKMFromMile first, which rounds to two decimals. So 1 mile
            // becomes 1.61 km, or 161000 cm, and with height 170 this gives 161000 / 70 = 2300
            // steps.
            case "MILE":
                noOfSteps = String.valueOf(CaloriesStepsConverter.getStepsFromDistanceAndHeight(DistanceVelocityTimeConverter.getKMFromMile(distance) * 100000, height));
                break;
        }

        return noOfSteps;
    }
    /**
     * Works like the method above but builds the height from feet and inches. The Float parameters
     * are unboxed, so a null one throws a NullPointerException.
     */
    public static synchronized String getWalkCountFromDistanceAndFeetInch(Float distance, String distanceUnit, Float feet,Float inch) {

        String noOfSteps =  "";
        distanceUnit = distanceUnit.toUpperCase().trim();
        switch (distanceUnit) {
            case "M":
                noOfSteps = String.valueOf(CaloriesStepsConverter.getStepsFromDistanceAndHeight(distance * 100,HeightConverter.getCMFromFeetInch(feet,inch)));
                break;
            case "KM":
                noOfSteps = String.valueOf(CaloriesStepsConverter.getStepsFromDistanceAndHeight(distance * 100000,HeightConverter.getCMFromFeetInch(feet,inch)));
                break;
            case "MILE":
                noOfSteps = String.valueOf(CaloriesStepsConverter.getStepsFromDistanceAndHeight(DistanceVelocityTimeConverter.getKMFromMile(distance) * 100000,HeightConverter.getCMFromFeetInch(feet,inch)));
                break;
        }
        LOG.d("WalkCount : " + noOfSteps);
        return noOfSteps;
    }

    public static synchronized String getCalories(float weight, String weight_unit, float height, String height_unit, float velocity, String velocity_unit, float duration_time, String duration_time_unit, float duration_minute) {

        weight_unit = weight_unit.toUpperCase().trim();
        height_unit=height_unit.toUpperCase().trim();
        velocity_unit =velocity_unit.toUpperCase().trim();
        duration_time_unit=duration_time_unit.toUpperCase().trim();

        // A unit matches when it equals the enum constant's name or its first UNIT_ARR entry
        // upper-cased. Weights in any other unit pass through unchanged.
        if (weight_unit.equals(PedometerUnit.POUND.name()) || weight_unit.equals(PedometerUnit.POUND.UNIT_ARR[0].toUpperCase())) {
            weight = WeightConverter.getKgFromPound(weight);
        }

        if (velocity_unit.equals(PedometerUnit.KilometerPerHour.name()) || velocity_unit.equals(PedometerUnit.KilometerPerHour.UNIT_ARR[0].toUpperCase())) {
            velocity = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec(velocity);
        }
        // Miles per hour go through km/h to m/s, rounding to two decimals at each step: 3 mph
        // becomes 4.83 km/h, then 1.34 m/s. Velocities matching neither check are passed on
        // unchanged as m/s.
        if (velocity_unit.equals(PedometerUnit.MilePerHour.name()) || velocity_unit.equals(PedometerUnit.MilePerHour.UNIT_ARR[0].toUpperCase())) {
            float KMH = DistanceVelocityTimeConverter.MilePerHourToKMPerHour(velocity);
            velocity = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec(KMH);
        }

        // Minutes become the hours that getCalories expects, so 90 minutes gives 1.5; height is
        // passed through as centimetres.
        float duration_hour = duration_minute / 60.0f;
        String calories = "";

        // Any exception is logged and turns into an empty string. Otherwise the rounded float is
        // formatted through LocalizeNumber.withFormat.
        try {
            calories = "" + LocalizeNumber.withFormat(CaloriesStepsConverter.getCalories(weight, height, velocity, duration_hour));
            LOG.d(calories);
        } catch (Exception e) {
            LOG.e(e);
            calories = "";
        }

        return calories;
    }

    public static synchronized String getCaloriesWithFeetInch(float weight, String weight_unit, float heightFeet,float heightInch, float velocity, String velocity_unit, float duration_time, String duration_time_unit) {

        float height= HeightConverter.getCMFromFeetInch(heightFeet,heightInch);

        weight_unit = weight_unit.toUpperCase().trim();
        velocity_unit =velocity_unit.toUpperCase().trim();
        duration_time_unit=duration_time_unit.toUpperCase().trim();

        if (weight_unit.equals(PedometerUnit.POUND.name()) || weight_unit.equals(PedometerUnit.POUND.UNIT_ARR[0].toUpperCase())) {
            weight = WeightConverter.getKgFromPound(weight);
        }

        if (velocity_unit.equals(PedometerUnit.KilometerPerHour.name()) || velocity_unit.equals(PedometerUnit.KilometerPerHour.UNIT_ARR[0].toUpperCase())) {
            velocity = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec(velocity);
        }
        if (velocity_unit.equals(PedometerUnit.MilePerHour.name()) || velocity_unit.equals(PedometerUnit.MilePerHour.UNIT_ARR[0].toUpperCase())) {
            float KMH = DistanceVelocityTimeConverter.MilePerHourToKMPerHour(velocity);
            velocity = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec(KMH);
        }
        // Here duration_time is read as a distance in M, KM or MILE and turned into hours at the
        // current speed. Any other unit leaves zero hours, which makes the calorie result 0.0.
        float duration_hour = 0;
        if (duration_time_unit.equals(PedometerUnit.M.name())) {
            // Speed returns to km/h through MeterPerSecToKMPerHour, which adds another rounding: 2
            // KM at 1.39 m/s becomes 5.0 km/h, 24 minutes, then 0.4 hours. A zero speed gives
            // infinity or NaN from float division, not an exception.
            duration_hour = DistanceVelocityTimeConverter.getTimeMinFromDistanceAndVelocity(duration_time / 1000.0f, DistanceVelocityTimeConverter.MeterPerSecToKMPerHour(velocity)) / 60.0f;
        } else if (duration_time_unit.equals(PedometerUnit.KM.name())) {
            duration_hour = DistanceVelocityTimeConverter.getTimeMinFromDistanceAndVelocity(duration_time, DistanceVelocityTimeConverter.MeterPerSecToKMPerHour(velocity)) / 60.0f;
        } else if (duration_time_unit.equals(PedometerUnit.MILE.name())) {
            duration_time = DistanceVelocityTimeConverter.getKMFromMile(duration_time);
            duration_hour = DistanceVelocityTimeConverter.getTimeMinFromDistanceAndVelocity(duration_time, DistanceVelocityTimeConverter.MeterPerSecToKMPerHour(velocity)) / 60.0f;
        }

        String calories = "";
        try {
            // String.valueOf is used here, so the number is not passed through LocalizeNumber as
            // it is in getCalories.
            calories = String.valueOf(CaloriesStepsConverter.getCalories(weight, height, velocity, duration_hour));
            LOG.d(calories);
        } catch (Exception e) {
            LOG.e(e);
            calories = "";
        }
        return calories;
    }

    public static synchronized void synchronizeHeightWeightAndVelocityDistance(String height_Unit, String weight_Unit, float distance, String distance_Unit, float velocity, String velocity_Unit, View distanceTextView, View distanceUnitTextView, View velocityTextView, View velocityUnitTextView) {

        height_Unit = height_Unit.toUpperCase().trim();
        weight_Unit = weight_Unit.toUpperCase().trim();
        distance_Unit = distance_Unit.toUpperCase().trim();
        velocity_Unit = velocity_Unit.toUpperCase().trim();

        // The imperial branch runs when the height unit is FEET or INCH and the weight unit is
        // POUND by name or UNIT_ARR entry. Every other combination takes the metric branch.
        if ((height_Unit.equals(PedometerUnit.FEET.name()) || height_Unit.equals(PedometerUnit.INCH.name())) && (weight_Unit.equals(PedometerUnit.POUND.name()) || weight_Unit.equals(PedometerUnit.POUND.UNIT_ARR[0]))) {
            //imperial
            if (distance_Unit.equals(PedometerUnit.KM.name())) {
                // Kilometres become miles rounded to two decimals, so 5 km shows as 3.11 with the
                // label mile.
                distance = DistanceVelocityTimeConverter.getMileFromKM(distance);
                distance_Unit = PedometerUnit.MILE.name().toLowerCase();
            } else {
                // Other distance units keep their value, and their label is the upper-cased input
                // lower-cased, so Km shows as km.
                distance_Unit = distance_Unit.toLowerCase();
            }

            // Only a speed matching the km/h UNIT_ARR entry is converted, using the size-dependent
            // rounding of KMPerHourToMilePerHour.
            if (velocity_Unit.equals(PedometerUnit.KilometerPerHour.UNIT_ARR[0].toUpperCase())) {
                velocity = DistanceVelocityTimeConverter.KMPerHourToMilePerHour(velocity);
                velocity_Unit = "mile/h";
            } else {
                velocity_Unit = velocity_Unit.toLowerCase();
            }
        } else {
            //metric
            if (distance_Unit.equals(PedometerUnit.MILE.name())) {
                // Mirrors the imperial case: miles become kilometres rounded to two decimals,
                // labelled km.
                distance = DistanceVelocityTimeConverter.getKMFromMile(distance);
                distance_Unit = PedometerUnit.KM.name().toLowerCase();
            } else {
                distance_Unit = distance_Unit.toLowerCase();
            }

            if (velocity_Unit.equals(PedometerUnit.MilePerHour.UNIT_ARR[0].toUpperCase())) {
                velocity = DistanceVelocityTimeConverter.MilePerHourToKMPerHour(velocity);
                velocity_Unit = "km/h";
            } else {
                velocity_Unit = velocity_Unit.toLowerCase();
            }
        }

        // Each of the four views is written only when it is non-null. Numbers go through
        // LocalizeNumber.withFormat, and labels are written as plain lower-case text.
        if (distanceTextView != null) {
            if (distanceTextView instanceof TextView) {
                ((TextView) distanceTextView).setText(LocalizeNumber.withFormat(distance));
            }
            if (distanceTextView instanceof EditText) {
                ((EditText) distanceTextView).setText(LocalizeNumber.withFormat(distance));
            }
            if (distanceTextView instanceof AutoSetText) {
                ((AutoSetText) distanceTextView).setText(LocalizeNumber.withFormat(distance));
            }
        }

        if (distanceUnitTextView != null) {
            if (distanceUnitTextView instanceof TextView) {
                ((TextView) distanceUnitTextView).setText(distance_Unit);
            }
            if (distanceUnitTextView instanceof EditText) {
                ((EditText) distanceUnitTextView).setText(distance_Unit);
            }
            if (distanceUnitTextView instanceof AutoSetText) {
                ((AutoSetText) distanceUnitTextView).setText(distance_Unit);
            }
        }

        if (velocityTextView != null) {
            if (velocityTextView instanceof TextView) {
                ((TextView) velocityTextView).setText(LocalizeNumber.withFormat(velocity));
            }
            if (velocityTextView instanceof EditText) {
                ((EditText) velocityTextView).setText(LocalizeNumber.withFormat(velocity));
            }
            if (velocityTextView instanceof AutoSetText) {
                ((AutoSetText) velocityTextView).setText(LocalizeNumber.withFormat(velocity));
            }
        }

        if (velocityUnitTextView != null) {
            if (velocityUnitTextView instanceof TextView) {
                ((TextView) velocityUnitTextView).setText(velocity_Unit);
            }
            if (velocityUnitTextView instanceof EditText) {
                ((EditText) velocityUnitTextView).setText(velocity_Unit);
            }
            if (velocityUnitTextView instanceof AutoSetText) {
                ((AutoSetText) velocityUnitTextView).setText(velocity_Unit);
            }
        }
    }

}
