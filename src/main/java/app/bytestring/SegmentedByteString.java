package app.bytestring;

import java.util.Arrays;

/**
 * An immutable byte string that reads straight from a Buffer's segment data arrays instead of
 * copying them. For n segments, offsets holds 2n ints.
 */
final class SegmentedByteString extends ByteString {
    final transient byte[][] segments;

    /*
     * First half: cumulative end offset of each segment.
     * Second half: start position inside each segment's data array.
     */
    final transient int[] offsets;

    /**
     * Covers the first i bytes of buffer; i must lie in [0, buffer.size]. Every segment reached is
     * flagged shared.
     */
    SegmentedByteString(Buffer buffer, int i) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0L, i);
        Segment segment = buffer.head;
        int i2 = 0;
        int i3 = 0;
        // The first pass only counts the segments needed for i bytes, to size both arrays. An
        // empty segment in the chain is an error.
        while (i3 < i) {
            if (segment.limit == segment.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            i3 += segment.limit - segment.pos;
            i2++;
            segment = segment.next;
        }
        this.segments = new byte[i2][];
        this.offsets = new int[i2 * 2];
        Segment segment2 = buffer.head;
        int i4 = 0;
        int i5 = 0;
        while (i4 < i) {
            this.segments[i5] = segment2.data;
            i4 += segment2.limit - segment2.pos;
            // Clamps the last segment so the view ends exactly at i. Example: segments of 8 and 8
            // bytes with i = 10 give ends {8, 10}.
            i4 = i4 > i ? i : i4;
            this.offsets[i5] = i4;
            int[] iArr = this.offsets;
            byte[][] bArr = this.segments;
            iArr[bArr.length + i5] = segment2.pos;
            segment2.shared = true;
            i5++;
            segment2 = segment2.next;
        }
    }

    /**
     * Finds the segment holding byte i by searching the cumulative ends for i + 1. A segment
     * ending at e holds bytes up to e - 1. With ends {8, 10}, i = 7 hits index 0 exactly. i = 8
     * misses, and ~result gives insertion point 1.
     */
    private int segmentIndex(int i) {
        int binarySearch = Arrays.binarySearch(this.offsets, 0, this.segments.length, i + 1);
        if (binarySearch < 0) {
            return binarySearch ^ (-1);
        }
        return binarySearch;
    }

    private ByteString toCompactByteString() {
        return new ByteString(toByteArrayCopy());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj instanceof ByteString) && ((ByteString) obj).size() == size()) {
            if (rangeEquals(0, (ByteString) obj, 0, size())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final byte getByte(int i) {
        Util.checkOffsetAndCount(this.offsets[this.segments.length - 1], i, 1L);
        int index = segmentIndex(i);
        int i2 = index == 0 ? 0 : this.offsets[index - 1];
        int[] iArr = this.offsets;
        byte[][] bArr = this.segments;
        // The offset inside the segment is i minus the segment's starting offset, plus that
        // segment's pos in its data array.
        return bArr[index][(i - i2) + iArr[bArr.length + index]];
    }

    @Override
    public final int hashCode() {
        // 0 means not yet computed, so content that truly hashes to 0 is recomputed on every call.
        int i = this.hash;
        if (i != 0) {
            return i;
        }
        byte[][] bArr = this.segments;
        int length = bArr.length;
        int i2 = 0;
        int i3 = 0;
        int i4 = 1;
        while (i2 < length) {
            byte[] bArr2 = bArr[i2];
            int[] iArr = this.offsets;
            int i5 = iArr[i2 + length];
            int i6 = iArr[i2];
            int i7 = (i6 - i3) + i5;
            for (int i8 = i5; i8 < i7; i8++) {
                // One running 31-multiplier hash over all segments in byte order, so the result
                // does not depend on where segment boundaries fall.
                i4 = (i4 * 31) + bArr2[i8];
            }
            i2++;
            i3 = i6;
        }
        this.hash = i4;
        return i4;
    }

    @Override
    public final String utf8() {
        return toCompactByteString().utf8();
    }

    @Override
    byte[] toByteArrayInternal() {
        return toByteArrayCopy();
    }

    @Override
    public final boolean rangeEquals(int i, ByteString byteString, int i2, int i3) {
        // Out-of-range requests return false rather than throw. Writing size() - i3 avoids
        // overflow in i + i3.
        if (i < 0 || i > size() - i3) {
            return false;
        }
        int index = segmentIndex(i);
        while (i3 > 0) {
            int i4 = index == 0 ? 0 : this.offsets[index - 1];
            // Compares whichever is smaller: what remains of the request, or the bytes left in
            // this segment from i (its end offset minus i).
            int min = Math.min(i3, ((this.offsets[index] - i4) + i4) - i);
            int[] iArr = this.offsets;
            byte[][] bArr = this.segments;
            if (!byteString.rangeEquals(i2, bArr[index], (i - i4) + iArr[bArr.length + index], min)) {
                return false;
            }
            i += min;
            i2 += min;
            i3 -= min;
            index++;
        }
        return true;
    }

    @Override
    public final boolean rangeEquals(int i, byte[] bArr, int i2, int i3) {
        // Both ranges are checked. The subtraction form avoids int overflow.
        if (i < 0 || i > size() - i3 || i2 < 0 || i2 > bArr.length - i3) {
            return false;
        }
        int index = segmentIndex(i);
        while (i3 > 0) {
            int i4 = index == 0 ? 0 : this.offsets[index - 1];
            int min = Math.min(i3, ((this.offsets[index] - i4) + i4) - i);
            int[] iArr = this.offsets;
            byte[][] bArr2 = this.segments;
            if (!Util.rangeEquals(bArr2[index], (i - i4) + iArr[bArr2.length + index], bArr, i2, min)) {
                return false;
            }
            i += min;
            i2 += min;
            i3 -= min;
            index++;
        }
        return true;
    }

    @Override
    public final int size() {
        return this.offsets[this.segments.length - 1];
    }

    @Override
    public final ByteString substring(int i, int i2) {
        // Each such call first copies every byte into a flat ByteString.
        return toCompactByteString().substring(i, i2);
    }

    @Override
    public final String hex() {
        return toCompactByteString().hex();
    }

    public final byte[] toByteArrayCopy() {
        byte[] bArr = new byte[this.offsets[this.segments.length - 1]];
        byte[][] bArr2 = this.segments;
        int length = bArr2.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            int[] iArr = this.offsets;
            int i4 = iArr[length + i];
            int i5 = iArr[i];
            // i2 is the running start in the output, so each segment adds its end offset minus the
            // previous end.
            System.arraycopy(bArr2[i], i4, bArr, i2, i5 - i2);
            i++;
            i2 = i5;
        }
        return bArr;
    }

    @Override
    public final String toString() {
        return toCompactByteString().toString();
    }
}
