package com.tortevio.aquarius.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Random;

public final class StringUtils {

    /**
     * Reads the whole stream as UTF-8 and closes it even when reading fails. A null stream gives
     * "" rather than an exception.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[8192];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean notEmpty(String string) {
        return !isEmpty(string);
    }

    /**
     * Whitespace-only input returns null, the same as null or empty input.
     */
    public static String trimToNull(String str) {
        if (str != null) {
            String result = str.trim();
            if (result.length() != 0) {
                return result;
            }
        }
        return null;
    }

    // Check if two Strings are equal, where 'null' equals 'null'.
    public static boolean areEqual(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 == null || s2 == null) {
            return false;
        } else {
            return s1.equals(s2);
        }
    }

    public static boolean notEqual(String s1, String s2) {
        return !areEqual(s1, s2);
    }

    /**
     * Generates a random Number string of the given length.
     * @param generator
     * @param length
     * @return Number string
     */
    public static String randomNumberString(Random generator, int length) {
        return randomStringWithCharacterInInclusiveRange(generator, length, '0', '9');
    }

    /**
     * Generates a random string of the given length.
     * @param generator
     * @param length
     * @return String with uppercase characters
     */
    public static String randomString(Random generator, int length) {
        return randomStringWithCharacterInInclusiveRange(generator, length, 'A', 'Z');
    }

    /**
     * Generetes a string of random characters from the given range.
     * @param generator
     * @param length
     * @param firstChar First char in the range
     * @param lastChar Last char in the range
     * @return String with characters
     */
    protected static String randomStringWithCharacterInInclusiveRange(Random generator, int length, char firstChar, char lastChar) {
        // A negative length throws from the StringBuffer constructor; a length of zero gives "".
        StringBuffer sb = new StringBuffer(length);

        // Bounds are inclusive: '0' to '9' gives a range of 10, so nextInt yields 0..9 and the
        // characters '0'..'9'. If lastChar is below firstChar the range is zero or negative, and
        // nextInt throws as soon as length is above zero.
        int range = lastChar - firstChar + 1;
        for (int i = 0; i < length; i++) {
            char ch = (char) (firstChar + generator.nextInt(range));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * A null source throws. Null entries in list never match, and an empty list gives false.
     */
    public static boolean equalsOneOf(String source, String... list) {
        if (source == null) {
            throw new IllegalArgumentException("Source may not be null");
        }

        for (String string : list ) {
            if (source.equals(string)) {
                return true;
            }
        }
        return false;
    }
}
