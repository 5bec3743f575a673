/*
 * Holds three fixed int identifier constants named title, subtitle and icon.
 */
package app.ids;

public final class LayoutIds {
    public static final int TITLE_ID = 2131230810;
    public static final int SUBTITLE_ID = 2131230811;
    public static final int ICON_ID = 2131230812;
}
