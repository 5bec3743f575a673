/*
 * Holds three consecutive integer constants, each one greater than the one before.
 */
package app.resource.ids;

public final class ResourceIds {
    public static final int idFirst = 2131166103;
    public static final int idSecond = 2131166104;
    public static final int idThird = 2131166105;
}
