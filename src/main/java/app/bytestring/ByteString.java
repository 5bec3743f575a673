/*
 * Wraps an immutable byte array and offers UTF-8 and lowercase-hex decoding, slice copies and
 * comparison by content. equals first checks sizes, then asks the other string to compare its
 * bytes against this array through the byte[] overload of rangeEquals. A subclass can therefore
 * compare its own storage by overriding that overload. The content hash is cached on first use.
 */
package app.bytestring;

import java.util.Arrays;

/**
 * An immutable run of bytes, read through getByte and compared by content. SegmentedByteString
 * is the same bytes kept in a Buffer's segments.
 */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;

    // The content hash once computed; 0 until then.
    transient int hash;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(this.data, Util.UTF_8);
    }

    public String hex() {
        char[] result = new char[this.data.length * 2];
        int c = 0;
        for (byte b : this.data) {
            // Each byte gives two digits, high nibble first; the mask after the shift drops the
            // sign bits, so byte -1 gives "ff".
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public ByteString substring(int beginIndex, int endIndex) {
        // Copies the range, so the result shares no array with this string; bounds follow
        // Arrays.copyOfRange.
        return new ByteString(Arrays.copyOfRange(this.data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return this.data[pos];
    }

    public int size() {
        return this.data.length;
    }

    byte[] toByteArrayInternal() {
        return this.data;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Delegates to the other string's byte[] overload, so the other string's own storage
        // decides the comparison.
        return other.rangeEquals(otherOffset, this.data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds are checked before comparing, so out-of-range offsets or counts return false
        // instead of throwing.
        return offset >= 0 && offset <= this.data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.rangeEquals(this.data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof ByteString && ((ByteString) obj).size() == this.data.length
                && ((ByteString) obj).rangeEquals(0, this.data, 0, this.data.length);
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        // A hash that really is 0 is recomputed on every call, and that gives the same result each
        // time.
        return result != 0 ? result : (this.hash = Arrays.hashCode(this.data));
    }

    @Override
    public String toString() {
        return "[hex=" + hex() + "]";
    }
}
