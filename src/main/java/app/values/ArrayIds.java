/*
 * Holds one fixed int identifier constant named for a color array.
 */
package app.values;

public final class ArrayIds {
    public static final int COLOR_ARRAY_ID = 2130968802;
}
