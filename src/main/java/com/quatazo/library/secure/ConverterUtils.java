/*
 * Static helpers that turn loosely typed values into numbers, strings or lists of maps. The
 * numeric converters share one pattern: they parse the value's string form and return the caller's
 * default whenever the value is null or parsing throws. The OrZero and OrNull variants fix that
 * default.
 */
package com.quatazo.library.secure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess", "unchecked"})
public class ConverterUtils {
    public static Double toDouble(Object data, Double defaultValue) {
        try {
            // A null data throws NullPointerException here, which the catch turns into
            // defaultValue, so null and unparsable input behave alike.
            return Double.parseDouble(data.toString());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Float toFloat(Object data, float defaultValue) {
        try {
            // data is known to be non-null here, so the "0" fallback of asString is never used.
            // For example, "1.5" gives 1.5f and "abc" gives defaultValue.
            return data != null ? Float.parseFloat(asString(data, "0")) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Integer toInteger(Object data, Integer defaultValue) {
        try {
            // Integer.parseInt accepts no decimal point, so "12.5" throws and yields defaultValue,
            // while "12" yields 12.
            return data != null ? Integer.parseInt(asString(data, "0")) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Long toLong(Object data, long defaultValue) {
        try {
            return data != null ? Long.parseLong(asString(data)) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String asString(Object obj) {
        return asString(obj, "");
    }

    public static String asString(Object obj, String defaultValue) {
        return obj != null ? obj.toString() : defaultValue;
    }

    public static List<Map<String, Object>> toMapList(List<Object> listData) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Object value : listData) {
            // Each element must be a HashMap or null. Any other type throws ClassCastException out
            // of the method. A null element passes the cast and is added as null.
            HashMap innerValue = (HashMap) value;
            results.add(innerValue);
        }
        return results;
    }

    public static Integer toIntegerOrZero(Object data) {
        return toInteger(data, 0);
    }

    public static Integer toIntegerOrNull(Object data) {
        // Unlike the OrZero variants, this returns null for null or unparsable input, so callers
        // must check the result before unboxing.
        return toInteger(data, null);
    }

    public static Float toFloatOrZero(Object data) {
        return toFloat(data, 0);
    }

    public static Long toLongOrZero(Object data) {
        return toLong(data, 0);
    }

    public static double toDoubleOrZero(Object data) {
        return toDouble(data, 0.0D);
    }
}
