/*
 * Holds fixed color ints, each parsed once from a hex string by Color.parseColor when the class is
 * first loaded. Each constant's name repeats the hex digits it was built from.
 */
package com.sv.svl.l.appbase.color;

import android.graphics.Color;

/**
 * Each field is a packed ARGB int ready for setBackgroundColor or setTextColor. Six-digit strings
 * get full alpha, and eight-digit strings carry the alpha in their first two digits.
 */
public class COLOR {

    public static final int V_66e6e6e6 = Color.parseColor("#66e6e6e6");  // 40% rgba(230,230,230,0.4)
    public static final int V_109d58 = Color.parseColor("#109d58");
    public static final int V_ffffff = Color.parseColor("#FFFFFF");
    public static final int V_d84737 = Color.parseColor("#d84737");
    public static final int V_8c8c8c = Color.parseColor("#8c8c8c");
    public static final int V_f6f6f6 = Color.parseColor("#f6f6f6");
    public static final int V_2f94fb = Color.parseColor("#2f94fb");
    public static final int V_e5e5e5 = Color.parseColor("#e5e5e5");
    public static final int V_4285f6 = Color.parseColor("#4285f6");
    public static final int V_919191 = Color.parseColor("#919191");
    public static final int V_f2f2f2 = Color.parseColor("#f2f2f2");
    public static final int V_242424 = Color.parseColor("#242424");
    public static final int V_999999 = Color.parseColor("#999999");
    public static final int V_939393 = Color.parseColor("#939393");
    public static final int V_3287d6 = Color.parseColor("#3287d6");
    public static final int V_989898 = Color.parseColor("#989898");
    public static final int V_ababab = Color.parseColor("#ababab");
    public static final int V_f0f0f0 = Color.parseColor("#f0f0f0");

}
