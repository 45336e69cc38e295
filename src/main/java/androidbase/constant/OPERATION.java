package androidbase.constant;

/**
 * The build's operation mode. DEVELOPE adds developer markers to texts and logs; DEPLOYED is the
 * release build.
 */
public class OPERATION {
    public enum MODE {
        DEPLOYED, DEVELOPE, STAGING
    }

    public static MODE mode = MODE.DEPLOYED;
}
