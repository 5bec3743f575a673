/*
 * Holds a single public integer constant.
 */
package app.resource.ids;

public final class StyleIds {
    public static final int styleId = 2130969504;
}
