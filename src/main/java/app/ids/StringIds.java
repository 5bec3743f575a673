/*
 * Holds a single fixed int identifier constant named ITEM_ID.
 */
package app.ids;

public final class StringIds {
    public static final int ITEM_ID = 2131558609;
}
