package com.sv.svl.l;

import android.icu.text.DateTimePatternGenerator;
import android.text.format.DateFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/**
 * The device's best date patterns as the JVM's SimpleDateFormat reads them: Android's own SimpleDateFormat takes
 * ICU's stand-alone weekday letter 'c' (the best pattern of a weekday alone), the JVM's refuses it. Registered in
 * robolectric.properties.
 */
@Implements(DateFormat.class)
public class AndroidDateFormat {

    @Implementation
    protected static String getBestDateTimePattern(Locale locale, String skeleton) {
        return DateTimePatternGenerator.getInstance(locale).getBestPattern(skeleton).replace('c', 'E');
    }
}
