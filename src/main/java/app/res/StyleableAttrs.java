/*
 * Holds fixed int constants: three mode values, two state values, and seven arrays of attribute
 * ids, each grouped under one name.
 */
package app.res;

public final class StyleableAttrs {

  /**
   * The three mode values run consecutively from 0 to 2.
   */
  public static final int MODE_FIRST = 0;

  public static final int MODE_SECOND = 1;

  public static final int MODE_THIRD = 2;

  /**
   * STATE_NONE shares the value 0 with MODE_FIRST, so the two sets can't be told apart by value
   * alone.
   */
  public static final int STATE_NONE = 0;

  public static final int STATE_SET = 1;

  /**
   * Each array keeps its ids in a fixed order. Some ids appear in more than one array, such as
   * 0x01010003 in both textAttrs and visibilityAttrs.
   */
  public static final int[] colorAttrs = new int[] {
    0x010101a5, 0x0101031f, 0x01010647, 0x7f04002f, 0x7f040247
  };

  public static final int[] sizeAttrs = new int[] {
    0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401af, 0x7f0401b0, 0x7f0401b1, 0x7f0401b2
  };

  public static final int[] paddingAttrs = new int[] {
    0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401aa, 0x7f0401b3,
    0x7f0401b4, 0x7f0401b5, 0x7f0404ae
  };

  public static final int[] textAttrs = new int[] {
    0x01010003, 0x010100d0, 0x010100d1
  };

  public static final int[] visibilityAttrs = new int[] {
    0x01010003, 0x010100d1
  };

  public static final int[] backgroundAttrs = new int[] {
    0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
    0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
  };

  public static final int[] marginAttrs = new int[] {
    0x010101a5, 0x01010514
  };
}
