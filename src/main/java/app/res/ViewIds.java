/*
 * Holds three int view ids as named constants.
 */
package app.res;

public final class ViewIds {

  public static final int batteryViewId = 2131362198;

  public static final int bottomHeadViewId = 2131362706;

  public static final int liveTimeViewId = 2131362936;
}
