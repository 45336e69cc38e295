package androidbase.unit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The step screen's distance and pace: step length is height minus 100 cm, km and km/h become miles. */
public class StepConversionTest {

    @Test
    public void distanceFromStepsAndHeight() {
        assertEquals(7.0f, CaloriesStepsConverter.getDistanceFromStepsAndHeight(10000, 170f), 0.001f);
        // 5 ft 7 in is 170.18 cm: 70.18 cm a step.
        assertEquals(7.02f, CaloriesStepsConverter.getDistanceFromStepsAndFeetInch(10000, 5, 7f), 0.001f);
    }

    @Test
    public void kilometresToMiles() {
        assertEquals(6.21f, DistanceVelocityTimeConverter.getMileFromKM(10f), 0.001f);
        assertEquals(3.11f, DistanceVelocityTimeConverter.KMPerHourToMilePerHour(5f), 0.001f);
        // Above 100 mile/h one decimal is kept.
        assertEquals(124.3f, DistanceVelocityTimeConverter.KMPerHourToMilePerHour(200f), 0.001f);
    }
}
