/*
 * Holds one integer constant, styleId, assigned in a static initializer.
 */
package theme;

public final class StyleResource {
  public static final int styleId;
  
  static {
    styleId = 2131820607;
  }
}
