/*
 * Constants for lock screen settings: security modes with the numeric codes kept in preferences,
 * minimum code lengths, and keys for intent extras.
 */
package com.sv.svl.l.business.lockscreensetting;

public class ConstLockScreen {

    /**
     * Codes rise from none (0) to password (4); the settings screen treats any mode above swipe as
     * protected by a stored code.
     */
    public enum SECURITY_MODE {
           none        (0)
        ,  swipe       (1)
        ,  pattern               (2)
        ,  pin        (3)
        ,  password        (4);

        public final int NO;

        SECURITY_MODE(int no) {
            NO = no;
        }
    }

    public final static int PASSWORD_MIN = 6;
    public final static int PIN_NO_MIN = 4;
    public final static int PATTERN_NODE_MIN = 4;

    public final static int DISPLAY_SIZE_FOR_NATIVE_AD = 720;

    public static String REQUEST_PARAM_IS_SECURITY_MODE = "REQUEST_PARAM_IS_SECURITY_MODE";
    public static String REQUEST_PARAM_IS_SECURITY_PASSWORD = "REQUEST_PARAM_IS_SECURITY_PASSWORD";
    public static String REQUEST_PARAM_IS_CHANGE_MODE = "REQUEST_PARAM_IS_CHANGE_MODE";
}
