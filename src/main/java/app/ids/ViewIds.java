/*
 * Holds two fixed int identifier constants, a primary and a secondary.
 */
package app.ids;

public final class ViewIds {
    public static final int PRIMARY_ID = 2131362516;
    public static final int SECONDARY_ID = 2131362517;
}
