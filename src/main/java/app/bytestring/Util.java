package app.bytestring;

import java.nio.charset.Charset;

final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Compares byteCount bytes with no bounds checks. Callers must check both ranges first.
     */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either offset or count is negative. size - offset < byteCount avoids
        // overflow in offset + byteCount.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }
}
