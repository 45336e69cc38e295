/*
 * Turns body measurements and walking figures into calorie, step and distance numbers with fixed
 * formulas. Every method is static and synchronized on the class. Stride length is always height
 * in centimetres minus 100. Step counts and distances both use that stride, and float results are
 * rounded according to their size.
 */
package androidbase.unit;

public class CaloriesStepsConverter {

    // Calories from weight (kg), height (cm), average velocity (m/s) and walking time (hours)
    public static synchronized float getCalories(float weightKg, float height_cm, float avg_VelocityMs, float noOfHoursWalking) {
        float callUsed;

        // The inner product is narrowed to float before the hours multiply. For example, 70 kg,
        // 170 cm and 1.4 m/s for 1 hour gives about 4.997, which is returned as 5.0.
        double v = (float) ((0.035 * weightKg + avg_VelocityMs * avg_VelocityMs / height_cm) * 0.029 * weightKg) * noOfHoursWalking;

        // Above 1000 the one-decimal value is cast to int, which drops the fraction. Above 100 one
        // decimal is kept; otherwise two decimals are kept.
        if (Math.round(v * 100.0) / 100.0 > 1000) {
            callUsed = (int) (Math.round(v * 10.0) / 10.0);
        } else if (Math.round(v * 100.0) / 100.0 > 100) {
            callUsed = (float) (Math.round(v * 10.0) / 10.0);
        } else {
            callUsed = (float) (Math.round(v * 100.0) / 100.0);
        }

        return callUsed;
    }


    public static synchronized int getStepsFromDistanceAndHeight(float distanceM, float heightCM) {
        float stepSpace = heightCM - 100;
        // The distance is divided by a stride in the same unit as heightCM. Callers pass
        // centimetres, so 100000 with height 170 gives 100000 / 70 = 1428 steps.
        int steps = (int) (distanceM / stepSpace);
        return steps;
    }

    public static synchronized float getDistanceFromStepsAndHeight(int steps, float heightCM) {
        float stepSpace = heightCM - 100;
        // Centimetres are scaled to kilometres here: 1000 steps at 170 cm gives 70000 / 100000 =
        // 0.7 km.
        double distanceKM = stepSpace * steps / 100000.0f;

        float callUsed;

        if (Math.round(distanceKM * 100.0) / 100.0 > 1000) {
            callUsed = (int) (Math.round(distanceKM * 100.0) / 100.0);
        } else if (Math.round(distanceKM * 100.0) / 100.0 > 100) {
            callUsed = (float) (Math.round(distanceKM * 10.0) / 10.0);
        } else {
            callUsed = (float) (Math.round(distanceKM * 100.0) / 100.0);
        }

        return callUsed;
    }
    public static synchronized float getDistanceFromStepsAndFeetInch(int steps, int feet,float inch) {
        float stepSpace = HeightConverter.getCMFromFeetInch(feet,inch) - 100;
        double distanceKM = stepSpace * steps / 100000.0f;

        float callUsed;

        if (Math.round(distanceKM * 100.0) / 100.0 > 1000) {
            callUsed = (int) (Math.round(distanceKM * 100.0) / 100.0);
        } else if (Math.round(distanceKM * 100.0) / 100.0 > 100) {
            callUsed = (float) (Math.round(distanceKM * 10.0) / 10.0);
        } else {
            callUsed = (float) (Math.round(distanceKM * 100.0) / 100.0);
        }

        return callUsed;
    }
}
