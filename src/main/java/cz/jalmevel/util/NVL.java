/*
 * Replaces null boxed numbers with a default, 0 unless one is given, optionally as decimal text,
 * and picks the first non-null of several values.
 */
package cz.jalmevel.util;

/**
 * NVL utilities
 *
 */
public class NVL {

    public static String shortValueAsString(Short s) {
        return String.valueOf(shortValue(s));
    }

    public static String intValueAsString(Integer i) {
        return String.valueOf(intValue(i));
    }

    public static String intValueAsString(Integer i, int defaultIntValue) {
        return String.valueOf(intValue(i, defaultIntValue));
    }

    public static int shortValue(Short s) {
        return shortValue(s, 0);
    }

    public static int shortValue(Short s, int defaultShortValue) {
        // Unboxing runs only on the non-null branch, so null never throws; null with default 7
        // gives 7.
        return s != null ? s : defaultShortValue;
    }

    public static int intValue(Integer i) {
        return intValue(i, 0);
    }

    public static int intValue(Integer i, int defaultIntValue) {
        return i != null ? i : defaultIntValue;
    }

    /**
     * 'Vararg' version of NVL function, returns the first non-null item.
     */
    public static <T> T nvl(T... items) {
        for (T item : items) {
            if (item != null) {
                return item;
            }
        }

        // Reached when all items are null or none were passed.
        return null;
    }

}
