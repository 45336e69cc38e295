/*
 * Lists each ISO 3166 country as an enum constant with its currency code and one or more dial
 * codes. COUNTRYCODE_COUNTRY_MAP finds a constant by its two-letter code, as Telephone.getNumber
 * does with the SIM country before it strips a dial prefix. The static getName builds localized
 * names for all constants through Locale.getDisplayCountry and caches them in countryNameMap for
 * the language kept in userLang. The per-constant name set by setName is separate state, which
 * CountryComparator reads when sorting.
 */
package androidbase.constant;

import androidbase.localize.LocalizeNumber;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ISO 3166 countries: CODE (the constant's name), currency code and international dial codes
 * (without "+"; "" where a territory has none). Names are localized through java.util.Locale.
 */
public enum COUNTRY {
    /**
     * Arguments are the currency code, then the dial codes in the order getInternationalPhoneList
     * returns them.
     */
    AD("EUR", "376"),
    AE("AED", "971"),
    AF("AFN", "93"),
    AG("XCD", "1268"),
    AI("XCD", "1264"),
    AL("ALL", "355"),
    AM("AMD", "374"),
    AO("AOA", "244"),
    AQ("", "672"),
    AR("ARS", "54"),
    AS("USD", "1684"),
    AT("EUR", "43"),
    AU("AUD", "61"),
    AW("AWG", "297"),
    AX("EUR", "358"),
    AZ("AZN", "994"),
    BA("BAM", "387"),
    BB("BBD", "1246"),
    BD("BDT", "880"),
    BE("EUR", "32"),
    BF("XOF", "226"),
    BG("BGN", "359"),
    BH("BHD", "973"),
    BI("BIF", "257"),
    BJ("XOF", "229"),
    BL("EUR", "590"),
    BM("BMD", "1441"),
    BN("BND", "673"),
    BO("BOB", "591"),
    BQ("USD", "599"),
    BR("BRL", "55"),
    BS("BSD", "1242"),
    BT("BTN", "975"),
    /**
     * No dial code: the list holds a single "", so getFirstInternationalPhone returns "" and
     * Telephone.getNumber skips it, as for HM.
     */
    BV("NOK", ""),
    BW("BWP", "267"),
    BY("BYN", "375"),
    BZ("BZD", "501"),
    /**
     * Dial code "1" is also carried by UM and US, so a dial code does not identify one country.
     */
    CA("CAD", "1"),
    CC("AUD", "61"),
    CD("CDF", "243"),
    CF("XAF", "236"),
    CG("XAF", "242"),
    CH("CHF", "41"),
    CI("XOF", "225"),
    CK("NZD", "682"),
    CL("CLP", "56"),
    CM("XAF", "237"),
    CN("CNY", "86"),
    CO("COP", "57"),
    CR("CRC", "506"),
    CU("CUP", "53"),
    CV("CVE", "238"),
    CW("XCG", "599"),
    CX("AUD", "61"),
    CY("EUR", "357"),
    CZ("CZK", "420"),
    DE("EUR", "49"),
    DJ("DJF", "253"),
    DK("DKK", "45"),
    DM("XCD", "1767"),
    /**
     * Several dial codes; Telephone.getNumber tries them in this order and strips the first one
     * that prefixes the number.
     */
    DO("DOP", "1809", "1829", "1849"),
    DZ("DZD", "213"),
    EC("USD", "593"),
    EE("EUR", "372"),
    EG("EGP", "20"),
    EH("MAD", "212"),
    ER("ERN", "291"),
    ES("EUR", "34"),
    ET("ETB", "251"),
    FI("EUR", "358"),
    FJ("FJD", "679"),
    FK("FKP", "500"),
    FM("USD", "691"),
    FO("DKK", "298"),
    FR("EUR", "33"),
    GA("XAF", "241"),
    GB("GBP", "44"),
    GD("XCD", "1473"),
    GE("GEL", "995"),
    GF("EUR", "594"),
    GG("GBP", "44"),
    GH("GHS", "233"),
    GI("GIP", "350"),
    GL("DKK", "299"),
    GM("GMD", "220"),
    GN("GNF", "224"),
    GP("EUR", "590"),
    GQ("XAF", "240"),
    GR("EUR", "30"),
    GS("GBP", "500"),
    GT("GTQ", "502"),
    GU("USD", "1671"),
    GW("XOF", "245"),
    GY("GYD", "592"),
    HK("HKD", "852"),
    HM("AUD", ""),
    HN("HNL", "504"),
    HR("EUR", "385"),
    HT("HTG", "509"),
    HU("HUF", "36"),
    ID("IDR", "62"),
    IE("EUR", "353"),
    IL("ILS", "972"),
    IM("GBP", "44"),
    IN("INR", "91"),
    IO("USD", "246"),
    IQ("IQD", "964"),
    IR("IRR", "98"),
    IS("ISK", "354"),
    IT("EUR", "39"),
    JE("GBP", "44"),
    JM("JMD", "1876"),
    JO("JOD", "962"),
    JP("JPY", "81"),
    KE("KES", "254"),
    KG("KGS", "996"),
    KH("KHR", "855"),
    KI("AUD", "686"),
    KM("KMF", "269"),
    KN("XCD", "1869"),
    KP("KPW", "850"),
    KR("KRW", "82"),
    KW("KWD", "965"),
    KY("KYD", "1345"),
    KZ("KZT", "7"),
    LA("LAK", "856"),
    LB("LBP", "961"),
    LC("XCD", "1758"),
    LI("CHF", "423"),
    LK("LKR", "94"),
    LR("LRD", "231"),
    LS("LSL", "266"),
    LT("EUR", "370"),
    LU("EUR", "352"),
    LV("EUR", "371"),
    LY("LYD", "218"),
    MA("MAD", "212"),
    MC("EUR", "377"),
    MD("MDL", "373"),
    ME("EUR", "382"),
    MF("EUR", "590"),
    MG("MGA", "261"),
    MH("USD", "692"),
    MK("MKD", "389"),
    ML("XOF", "223"),
    MM("MMK", "95"),
    MN("MNT", "976"),
    MO("MOP", "853"),
    MP("USD", "1670"),
    MQ("EUR", "596"),
    MR("MRU", "222"),
    MS("XCD", "1664"),
    MT("EUR", "356"),
    MU("MUR", "230"),
    MV("MVR", "960"),
    MW("MWK", "265"),
    MX("MXN", "52"),
    MY("MYR", "60"),
    MZ("MZN", "258"),
    NA("NAD", "264"),
    NC("XPF", "687"),
    NE("XOF", "227"),
    NF("AUD", "672"),
    NG("NGN", "234"),
    NI("NIO", "505"),
    NL("EUR", "31"),
    NO("NOK", "47"),
    NP("NPR", "977"),
    NR("AUD", "674"),
    NU("NZD", "683"),
    NZ("NZD", "64"),
    OM("OMR", "968"),
    PA("PAB", "507"),
    PE("PEN", "51"),
    PF("XPF", "689"),
    PG("PGK", "675"),
    PH("PHP", "63"),
    PK("PKR", "92"),
    PL("PLN", "48"),
    PM("EUR", "508"),
    PN("NZD", "64"),
    PR("USD", "1787", "1939"),
    PS("ILS", "970"),
    PT("EUR", "351"),
    PW("USD", "680"),
    PY("PYG", "595"),
    QA("QAR", "974"),
    RE("EUR", "262"),
    RO("RON", "40"),
    RS("RSD", "381"),
    RU("RUB", "7"),
    RW("RWF", "250"),
    SA("SAR", "966"),
    SB("SBD", "677"),
    SC("SCR", "248"),
    SD("SDG", "249"),
    SE("SEK", "46"),
    SG("SGD", "65"),
    SH("SHP", "290"),
    SI("EUR", "386"),
    SJ("NOK", "47"),
    SK("EUR", "421"),
    SL("SLE", "232"),
    SM("EUR", "378"),
    SN("XOF", "221"),
    SO("SOS", "252"),
    SR("SRD", "597"),
    SS("SSP", "211"),
    ST("STN", "239"),
    SV("USD", "503"),
    SX("XCG", "1721"),
    SY("SYP", "963"),
    SZ("SZL", "268"),
    TC("USD", "1649"),
    TD("XAF", "235"),
    TF("EUR", "262"),
    TG("XOF", "228"),
    TH("THB", "66"),
    TJ("TJS", "992"),
    TK("NZD", "690"),
    TL("USD", "670"),
    TM("TMT", "993"),
    TN("TND", "216"),
    TO("TOP", "676"),
    TR("TRY", "90"),
    TT("TTD", "1868"),
    TV("AUD", "688"),
    TW("TWD", "886"),
    TZ("TZS", "255"),
    UA("UAH", "380"),
    UG("UGX", "256"),
    UM("USD", "1"),
    US("USD", "1"),
    UY("UYU", "598"),
    UZ("UZS", "998"),
    VA("EUR", "39", "379"),
    VC("XCD", "1784"),
    VE("VES", "58"),
    VG("USD", "1284"),
    VI("USD", "1340"),
    VN("VND", "84"),
    VU("VUV", "678"),
    WF("XPF", "681"),
    WS("WST", "685"),
    YE("YER", "967"),
    YT("EUR", "262"),
    ZA("ZAR", "27"),
    ZM("ZMW", "260"),
    ZW("ZWG", "263");

    /**
     * Lookups are case-sensitive, so "kr" misses where "KR" hits, and an unknown code gives null.
     */
    public static final Map<String, COUNTRY> COUNTRYCODE_COUNTRY_MAP;
    static {
        // Filled once at class initialization; keys cannot collide because each CODE is its unique
        // constant name.
        Map<String, COUNTRY> map = new HashMap<>();
        for (COUNTRY c : values()) {
            map.put(c.CODE, c);
        }
        COUNTRYCODE_COUNTRY_MAP = Collections.unmodifiableMap(map);
    }

    /** Country names in the language of userLang, by CODE; null means not built yet. */
    public static Map<String, String> countryNameMap;
    /**
     * Locale.toString() of the language the cached names were built for, e.g. "ko_KR"; getName
     * compares against it to decide whether to rebuild.
     */
    public static String userLang;

    public final String CODE;
    public final String CURRENCY_CODE;
    /**
     * Arrays.asList over the varargs array gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException.
     */
    private final List<String> internationalPhoneList;
    /**
     * Null until setName is called; CountryComparator calls compareTo on it, so every compared
     * constant needs a name first.
     */
    private String name;

    COUNTRY(String currencyCode, String... internationalPhones) {
        // Enum name() is already set when the constructor runs, so CODE is the identifier such as
        // "KR".
        this.CODE = name();
        this.CURRENCY_CODE = currencyCode;
        this.internationalPhoneList = Arrays.asList(internationalPhones);
    }

    public List<String> getInternationalPhoneList() {
        return internationalPhoneList;
    }

    public String getFirstInternationalPhone() {
        // Every constant passes at least one dial string, so index 0 exists; it is "" for BV and
        // HM.
        return internationalPhoneList.get(0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The country's name in the language of localeOrLang ("ko_KR", "ko-KR" or "ko"), or null for an
     * unknown code. The names of one language are cached until the language changes.
     */
    public static String getName(String countryCode, String localeOrLang) {
        // toLocale turns "ko-KR" and "ko_KR" into the same Locale, so both spellings share one
        // cache.
        Locale locale = LocalizeNumber.toLocale(localeOrLang);
        String lang = locale.toString();
        // Read once into a local so the map returned below is the one checked or just built.
        Map<String, String> names = countryNameMap;
        // A call with "en" after "ko_KR" rebuilds and replaces every name; only one language is
        // cached at a time.
        if (null == names || !lang.equals(userLang)) {
            names = new HashMap<>();
            for (COUNTRY c : values()) {
                // A Locale with an empty language and this country lets getDisplayCountry name the
                // region in the target locale.
                names.put(c.CODE, new Locale("", c.CODE).getDisplayCountry(locale));
            }
            countryNameMap = names;
            userLang = lang;
        }
        // Codes not in the enum give null, not an empty string.
        return names.get(countryCode);
    }
}
