package androidbase.unit;

/**
 * Units of the pedometer. UNIT_ARR holds the display labels; PedometerCalculator also matches a
 * unit by UNIT_ARR[0] upper-cased (e.g. the "km/h" label text).
 */
public enum PedometerUnit {
    M("m"),
    KM("km"),
    MILE("mile"),
    CM("cm"),
    FEET("ft"),
    INCH("in"),
    KG("kg"),
    POUND("lbs"),
    KilometerPerHour("km/h"),
    MilePerHour("mile/h");

    public final String[] UNIT_ARR;

    PedometerUnit(String... unitArr) {
        this.UNIT_ARR = unitArr;
    }
}
