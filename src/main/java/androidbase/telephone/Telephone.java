package androidbase.telephone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidbase.constant.COUNTRY;

public enum Telephone {
    instance;

    /**
     * The SIM's ISO country code in upper case, "" without a SIM.
     */
    public String getSimCountryCode(Context context) {
        String iso = telephonyManager(context).getSimCountryIso();
        return null == iso ? "" : iso.toUpperCase();
    }

    /**
     * The line's own number as dialled inside its country: a leading "+" and the SIM country's
     * dial code are removed. "" when the SIM does not tell. Needs READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getNumber(Context context) {
        String number = telephonyManager(context).getLine1Number();
        if (null == number) {
            return "";
        }
        COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(getSimCountryCode(context));
        if (number.startsWith("+") && null != country) {
            for (String dial : country.getInternationalPhoneList()) {
                if (!dial.isEmpty() && number.startsWith("+" + dial)) {
                    return number.substring(dial.length() + 1);
                }
            }
        }
        return number;
    }

    private TelephonyManager telephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
