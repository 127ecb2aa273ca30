/*
 * Turns loose phone-number strings into PhoneNumber values that hold a country calling code, a
 * national number and a mobile or fixed type, and formats them for display. parse strips
 * everything but digits and '+' and checks a shared cache. On a miss it removes any international
 * prefix, picks the longest matching calling code from the static table and classifies the rest.
 * The display methods regroup eight-digit numbers and prepend "+code " when asked to, or when the
 * number is not Norwegian. Equality and hashing rest on the full "+code+number" string, so the
 * type plays no part in them.
 */
package com.tortevio.aquarius.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Minimal phone number implementation, lacking several functions one might expect.
 * <p/>
 * Phone numbers without a country code are assumed to be Norwegian.
 */
public class PhoneNumber {

    /**
     * Values stored in mType. parse only yields MOBILE for Norwegian numbers whose national part
     * begins with 4 or 9; everything else stays FIXED.
     */
    public static final int MOBILE = 0;
    public static final int FIXED = 1;

    /**
     * Also a key of sCountryCodes, so getTwoLetterPrefix finds an entry for the default country.
     */
    private static final String COUNTRY_NORWAY = "47";  // Norway's country code

    // "Phone numbers without country code are assumed to be Norwegian."
    private String mCountryCode = COUNTRY_NORWAY;
    /**
     * The national part, left after any international prefix and calling code are removed. When
     * built by parse it may have any length, including empty.
     */
    private String mNumber;

    private int mType;

    /**
     * Keyed by the stripped input string rather than by the number, so "+47 912 34 567" and
     * "+4791234567" share one entry. Entries are never removed, and every caller parsing the same
     * key gets the same instance. Access is guarded by synchronizing on the map itself.
     */
    private static final Map<String, PhoneNumber> sParseCache = new HashMap<String, PhoneNumber>();
    /**
     * Only read after class initialization. parse scans its keys for the longest prefix, and
     * getTwoLetterPrefix maps a stored calling code back to its value. Keys overlap (1 and 1242,
     * 39 and 39066), which is why parse prefers the longest match.
     */
    private static final Map<String, String> sCountryCodes = new HashMap<String, String>();

    // Country calling codes mapped to two-letter country codes
    static {

        /* North America */
        sCountryCodes.put("1", "US");
        sCountryCodes.put("1242", "BS");
        sCountryCodes.put("1246", "BB");
        sCountryCodes.put("1264", "AI");
        sCountryCodes.put("1268", "AG");
        sCountryCodes.put("1284", "VG");
        sCountryCodes.put("1340", "VI");
        sCountryCodes.put("1345", "KY");
        sCountryCodes.put("1441", "BM");
        sCountryCodes.put("1473", "GD");
        sCountryCodes.put("1649", "TC");
        sCountryCodes.put("1664", "MS");
        sCountryCodes.put("1670", "MP");
        sCountryCodes.put("1671", "GU");
        sCountryCodes.put("1684", "AS");
        sCountryCodes.put("1721", "SX");
        sCountryCodes.put("1758", "LC");
        sCountryCodes.put("1767", "DM");
        sCountryCodes.put("1784", "VC");
        sCountryCodes.put("1787", "PR");
        sCountryCodes.put("1809", "DO");
        sCountryCodes.put("1829", "DO");
        sCountryCodes.put("1849", "DO");
        sCountryCodes.put("1868", "TT");
        sCountryCodes.put("1869", "KN");
        sCountryCodes.put("1876", "JM");
        sCountryCodes.put("1939", "PR");

        /* Africa */
        sCountryCodes.put("20", "EG");
        sCountryCodes.put("211", "SS");
        sCountryCodes.put("212", "MA");
        sCountryCodes.put("213", "DZ");
        sCountryCodes.put("216", "TN");
        sCountryCodes.put("218", "LY");
        sCountryCodes.put("220", "GM");
        sCountryCodes.put("221", "SN");
        sCountryCodes.put("222", "MR");
        sCountryCodes.put("223", "ML");
        sCountryCodes.put("224", "GN");
        sCountryCodes.put("225", "CI");
        sCountryCodes.put("226", "BF");
        sCountryCodes.put("227", "NE");
        sCountryCodes.put("228", "TG");
        sCountryCodes.put("229", "BJ");
        sCountryCodes.put("230", "MU");
        sCountryCodes.put("231", "LR");
        sCountryCodes.put("232", "SL");
        sCountryCodes.put("233", "GH");
        sCountryCodes.put("234", "NG");
        sCountryCodes.put("235", "TD");
        sCountryCodes.put("236", "CF");
        sCountryCodes.put("237", "CM");
        sCountryCodes.put("238", "CV");
        sCountryCodes.put("239", "ST");
        sCountryCodes.put("240", "GQ");
        sCountryCodes.put("241", "GA");
        sCountryCodes.put("242", "CG");
        sCountryCodes.put("243", "CD");
        sCountryCodes.put("244", "AO");
        sCountryCodes.put("245", "GW");
        sCountryCodes.put("246", "IO");
        sCountryCodes.put("247", "AC");
        sCountryCodes.put("248", "SC");
        sCountryCodes.put("249", "SD");
        sCountryCodes.put("250", "RW");
        sCountryCodes.put("251", "ET");
        sCountryCodes.put("252", "SO");
        sCountryCodes.put("253", "DJ");
        sCountryCodes.put("254", "KE");
        sCountryCodes.put("255", "TZ");
        sCountryCodes.put("256", "UG");
        sCountryCodes.put("257", "BI");
        sCountryCodes.put("258", "MZ");
        sCountryCodes.put("260", "ZM");
        sCountryCodes.put("261", "MG");
        sCountryCodes.put("262", "RE");
        sCountryCodes.put("263", "ZW");
        sCountryCodes.put("264", "NA");
        sCountryCodes.put("265", "MW");
        sCountryCodes.put("266", "LS");
        sCountryCodes.put("267", "BW");
        sCountryCodes.put("268", "SZ");
        sCountryCodes.put("269", "KM");
        sCountryCodes.put("27", "ZA");
        // This value carries two codes joined by ", ", so getTwoLetterPrefix returns that whole
        // string for calling code 290.
        sCountryCodes.put("290", "SH, TA");
        sCountryCodes.put("291", "ER");
        sCountryCodes.put("297", "AW");
        sCountryCodes.put("298", "FO");
        sCountryCodes.put("299", "GL");

        /* Europe */
        sCountryCodes.put("30", "GR");
        sCountryCodes.put("31", "NL");
        sCountryCodes.put("32", "BE");
        sCountryCodes.put("33", "FR");
        sCountryCodes.put("34", "ES");
        sCountryCodes.put("350", "GI");
        sCountryCodes.put("351", "PT");
        sCountryCodes.put("352", "LU");
        sCountryCodes.put("353", "IE");
        sCountryCodes.put("354", "IS");
        sCountryCodes.put("355", "AL");
        sCountryCodes.put("356", "MT");
        sCountryCodes.put("357", "CY");
        sCountryCodes.put("358", "FI");
        sCountryCodes.put("359", "BG");
        sCountryCodes.put("36", "HU");
        sCountryCodes.put("370", "LT");
        sCountryCodes.put("371", "LV");
        sCountryCodes.put("372", "EE");
        sCountryCodes.put("373", "MD");
        sCountryCodes.put("374", "AM");
        sCountryCodes.put("375", "BY");
        sCountryCodes.put("376", "AD");
        sCountryCodes.put("377", "MC");
        sCountryCodes.put("378", "SM");
        sCountryCodes.put("379", "VA");
        sCountryCodes.put("380", "UA");
        sCountryCodes.put("381", "RS");
        sCountryCodes.put("382", "ME");
        sCountryCodes.put("385", "HR");
        sCountryCodes.put("386", "SI");
        sCountryCodes.put("387", "BA");
        sCountryCodes.put("389", "MK");
        sCountryCodes.put("39", "IT");
        sCountryCodes.put("39066", "VA");
        sCountryCodes.put("40", "RO");
        sCountryCodes.put("41", "CH");
        sCountryCodes.put("420", "CZ");
        sCountryCodes.put("421", "SK");
        sCountryCodes.put("423", "LI");
        sCountryCodes.put("43", "AT");
        sCountryCodes.put("44", "GB");
        sCountryCodes.put("45", "DK");
        sCountryCodes.put("46", "SE");
        sCountryCodes.put("47", "NO");
        sCountryCodes.put("48", "PL");
        sCountryCodes.put("49", "DE");

        /* Latin America */
        sCountryCodes.put("500", "FK");
        sCountryCodes.put("501", "BZ");
        sCountryCodes.put("502", "GT");
        sCountryCodes.put("503", "SV");
        sCountryCodes.put("504", "HN");
        sCountryCodes.put("505", "NI");
        sCountryCodes.put("506", "CR");
        sCountryCodes.put("507", "PA");
        sCountryCodes.put("508", "PM");
        sCountryCodes.put("509", "HT");
        sCountryCodes.put("51", "PE");
        sCountryCodes.put("52", "MX");
        sCountryCodes.put("53", "CU");
        sCountryCodes.put("54", "AR");
        sCountryCodes.put("55", "BR");
        sCountryCodes.put("56", "CL");
        sCountryCodes.put("57", "CO");
        sCountryCodes.put("58", "VE");
        sCountryCodes.put("590", "GP");
        sCountryCodes.put("591", "BO");
        sCountryCodes.put("592", "GY");
        sCountryCodes.put("593", "EC");
        sCountryCodes.put("594", "GF");
        sCountryCodes.put("595", "PY");
        sCountryCodes.put("596", "MQ");
        sCountryCodes.put("597", "SR");
        sCountryCodes.put("598", "UY");

        /* East Asia and Pacific */
        sCountryCodes.put("60", "MY");
        sCountryCodes.put("61", "AU");
        sCountryCodes.put("62", "ID");
        sCountryCodes.put("63", "PH");
        sCountryCodes.put("64", "NZ");
        sCountryCodes.put("65", "SG");
        sCountryCodes.put("66", "TH");
        sCountryCodes.put("670", "TL");
        sCountryCodes.put("672", "NF");
        sCountryCodes.put("673", "BN");
        sCountryCodes.put("674", "NR");
        sCountryCodes.put("675", "PG");
        sCountryCodes.put("676", "TO");
        sCountryCodes.put("677", "SB");
        sCountryCodes.put("678", "VU");
        sCountryCodes.put("679", "FJ");
        sCountryCodes.put("680", "PW");
        sCountryCodes.put("681", "WF");
        sCountryCodes.put("682", "CK");
        sCountryCodes.put("683", "NU");
        sCountryCodes.put("685", "WS");
        sCountryCodes.put("686", "KI");
        sCountryCodes.put("687", "NC");
        sCountryCodes.put("688", "TV");
        sCountryCodes.put("689", "PF");
        sCountryCodes.put("690", "TK");
        sCountryCodes.put("691", "FM");
        sCountryCodes.put("692", "MH");

        /* Russia and neighbors */
        sCountryCodes.put("7", "RU");

        /* East Asia */
        sCountryCodes.put("800", "XT");
        sCountryCodes.put("808", "XS");
        sCountryCodes.put("81", "JP");
        sCountryCodes.put("82", "KR");
        sCountryCodes.put("84", "VN");
        sCountryCodes.put("850", "KP");
        sCountryCodes.put("852", "HK");
        sCountryCodes.put("853", "MO");
        sCountryCodes.put("855", "KH");
        sCountryCodes.put("856", "LA");
        sCountryCodes.put("86", "CN");
        sCountryCodes.put("870", "XN");
        sCountryCodes.put("878", "XP");
        sCountryCodes.put("880", "BD");
        sCountryCodes.put("881", "XG");
        sCountryCodes.put("886", "TW");

        /* Central, South and Southwest Asia */
        sCountryCodes.put("90", "TR");
        sCountryCodes.put("91", "IN");
        sCountryCodes.put("92", "PK");
        sCountryCodes.put("93", "AF");
        sCountryCodes.put("94", "LK");
        sCountryCodes.put("95", "MM");
        sCountryCodes.put("960", "MV");
        sCountryCodes.put("961", "LB");
        sCountryCodes.put("962", "JO");
        sCountryCodes.put("963", "SY");
        sCountryCodes.put("964", "IQ");
        sCountryCodes.put("965", "KW");
        sCountryCodes.put("966", "SA");
        sCountryCodes.put("967", "YE");
        sCountryCodes.put("968", "OM");
        sCountryCodes.put("970", "PS");
        sCountryCodes.put("971", "AE");
        sCountryCodes.put("972", "IL");
        sCountryCodes.put("973", "BH");
        sCountryCodes.put("974", "QA");
        sCountryCodes.put("975", "BT");
        sCountryCodes.put("976", "MN");
        sCountryCodes.put("977", "NP");
        sCountryCodes.put("98", "IR");

        /* Central Asia */
        sCountryCodes.put("992", "TJ");
        sCountryCodes.put("993", "TM");
        sCountryCodes.put("994", "AZ");
        sCountryCodes.put("995", "GE");
        sCountryCodes.put("996", "KG");
        sCountryCodes.put("998", "UZ");
    }

    /**
     * Constructs an empty fixed-line PhoneNumber; used by {@link #parse(String)}.
     */
    protected PhoneNumber() {
        // Leaves mNumber null and mCountryCode at the default; parse fills in both fields
        // afterwards.
        mType = FIXED;
    }

    /**
     * Constructs a Norwegian PhoneNumber representing the given number-string.
     * <p/>
     * A more correct and descriptive name for this class would be PhoneNumberString, since the number
     * string may also contain non-number characters.
     *
     * @param number The phone number
     * @param type   One of {@link PhoneNumber#MOBILE} or {@link PhoneNumber#FIXED}
     */
    protected PhoneNumber(String number, int type) {
        // The country code stays at the field default, so getFullNumber gives "+47" followed by
        // number. The number is stored exactly as given, without stripping.
        mNumber = number;
        mType = type;
    }

    /**
     * Concatenates without separators, e.g. country "46" and number "812345678" give
     * "+46812345678"; equals and hashCode depend on this string.
     */
    public String getFullNumber() {
        return ("+" + mCountryCode + mNumber);
    }

    public String getNumber() {
        return mNumber;
    }

    public int getType() {
        return mType;
    }

    public boolean isMobileNumber() {
        return (mType == MOBILE);
    }

    /**
     * mCountryCode is either the default or a key that parse found, so the lookup finds an entry
     * for any number built by this class.
     */
    public String getTwoLetterPrefix() {
        return sCountryCodes.get(mCountryCode);
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getDisplayFormatWithOptionalIntPrefix() {
        return getPrefixedDisplayFormat(false);
    }

    public String getDisplayFormatWithIntPrefix() {
        return getPrefixedDisplayFormat(true);
    }

    /**
     * Example: a Norwegian "91234567" gives "912 34 567" when alwaysPrefix is false and "+47 912
     * 34 567" when true. A Swedish "812345678" gives "+46 812345678" either way, because
     * non-Norwegian numbers always get the prefix.
     */
    private String getPrefixedDisplayFormat(boolean alwaysPrefix) {
        String number = getDisplayFormat();
        StringBuilder sb = new StringBuilder();
        if (alwaysPrefix || !isNorwegian()) {
            sb.append("+").append(mCountryCode).append(" ");
        }
        sb.append(number);
        return sb.toString();
    }

    /**
     * Only eight-character numbers are regrouped. null stays null, and any other length, including
     * empty, comes back unchanged.
     */
    public String getDisplayFormat() {
        // if it isn't a regular 8-digit number, leave it untouched
        if (mNumber == null) {
            return null;
        } else if (mNumber.length() != 8) {
            return mNumber;
        }

        char firstDigit = mNumber.charAt(0);
        // A leading 8 selects the three-part grouping only for Norway; an eight-digit
        // non-Norwegian number starting with 8 falls to the landline branch.
        boolean is8xx = (isNorwegian() && (firstDigit == '8')) ? true : false;
        String displayFormat;

        // Example: "91234567" becomes "912 34 567", while "22123456" becomes "22 12 34 56". The
        // test on 4 and 9 applies whatever the country.
        if ((firstDigit == '4') || (firstDigit == '9') || is8xx) {
            // cellular or service numbers have 3+2+3 grouping
            displayFormat = mNumber.substring(0, 3) + " " + mNumber.substring(3, 5) + " " + mNumber.substring(5, 8);
        }
        else {
            // assume it's a landline
            displayFormat = mNumber.substring(0, 2) + " " + mNumber.substring(2, 4) + " " + mNumber.substring(4, 6) + " " + mNumber.substring(6, 8);
        }

        return displayFormat;
    }

    @Override
    public boolean equals(Object o) {
        // Type is ignored, so a MOBILE and a FIXED instance with the same code and number are
        // equal. hashCode uses the same string, which keeps the two consistent.
        return (o instanceof PhoneNumber) && getFullNumber().equals(((PhoneNumber)o).getFullNumber());
    }

    @Override
    public int hashCode() {
        return getFullNumber().hashCode();
    }

    private boolean isNorwegian() {
        return COUNTRY_NORWAY.equals(mCountryCode);
    }

    /**
     * Returns null only for null input. Empty or digit-free input yields a FIXED Norwegian number
     * with an empty national part, and that result is cached too.
     */
    public static PhoneNumber parse(String originalValue) {
        if (originalValue == null) {
            return null;
        }

        // I'm granted to assume that phone numbers are unique, no matter which number string that was used to fetch them,
        //as long as the order of the numbers in the string remains the same.
        // I shouldn't need to care about special (but unlikely) corner cases like a single int prefix, followed
        // by a phone number string, which may also contain an int prefix.
        String cacheKey = stripInvalidCharacters(originalValue);
        // cacheKey keeps the stripped form intact for the final put, while value is cut down step
        // by step below.
        String value = cacheKey;
        PhoneNumber result;
        // The lock covers only the lookup. Two threads missing the same key may both build an
        // instance; the later put replaces the earlier one, and the two are equal.
        synchronized(sParseCache) {
            result = sParseCache.get(value);
        }
        if (result != null) {
            return result;
        }

        boolean hasIntPrefix = false;

        // Cut away an international prefix, if found.
        if (value.startsWith("00")) {
            // Example: "004791234567" becomes "4791234567" here. Calling code "47" is then matched
            // below, leaving "91234567", which is classified MOBILE.
            value = value.substring(2);
            hasIntPrefix = true;
        } else if (value.startsWith("+")) {
            value = value.substring(1);
            hasIntPrefix = true;
        }

        // Starts as FIXED with country 47. Without an international prefix no table lookup
        // happens, so "4791234567" keeps country 47 and the whole string as its national part.
        result = new PhoneNumber();
        if (hasIntPrefix) {
            // The longest key that prefixes value is taken, so for overlapping keys such as 1 and
            // 1242 the longer one is chosen. With no match the country stays 47 and value keeps
            // all its digits.
            String match = null;
            // Every key is checked because HashMap iteration order is unspecified. Example:
            // "12425551234" matches both "1" and "1242"; "1242" wins, leaving "5551234".
            for (String candidate : sCountryCodes.keySet()) {
                if (value.startsWith(candidate) && (match == null || candidate.length() > match.length())) {
                    match = candidate;
                }
            }
            if (match != null) {
                result.mCountryCode = match;
                value = value.substring(match.length());
            }
        }

        result.mNumber = value;
        // Only Norwegian numbers are ever marked MOBILE, so a Swedish number starting with 9 stays
        // FIXED.
        if (result.isNorwegian() && (value.startsWith("4") || value.startsWith("9"))) {
            result.mType = MOBILE;
        }

        // Stored under the stripped input, not the full number. Differently written inputs for the
        // same number, such as "+4791234567" and "004791234567", therefore get separate but equal
        // instances.
        synchronized(sParseCache) {
            sParseCache.put(cacheKey, result);
        }
        return result;

    }

    /**
     * Removes every character except digits and '+' from the given number string.
     *
     * @param originalValue The number string to clean
     *
     * @return The number string containing only digits and '+'
     */
    private static String stripInvalidCharacters(String originalValue) {

        // Example: "+47 (912) 34-567" becomes "+4791234567". A '+' is kept wherever it appears,
        // not only at the start.
        StringBuilder sb = new StringBuilder();
        for (char c : originalValue.toCharArray()) {
            if (c == '+') {
                sb.append(c);
            } else if ((c >= '0') && (c <= '9')) {
                sb.append(c);
            }
        }

        return sb.toString();
    }
}
