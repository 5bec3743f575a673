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
     * Covers the first byteCount bytes of buffer; byteCount must lie in [0, buffer.size]. Every
     * segment reached is flagged shared.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
        Segment segment = buffer.head;
        int segmentCount = 0;
        int offset = 0;
        // The first pass only counts the segments needed for byteCount bytes, to size both arrays.
        // An empty segment in the chain is an error.
        while (offset < byteCount) {
            if (segment.limit == segment.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += segment.limit - segment.pos;
            segmentCount++;
            segment = segment.next;
        }
        this.segments = new byte[segmentCount][];
        this.offsets = new int[segmentCount * 2];
        Segment segment2 = buffer.head;
        int end = 0;
        int index = 0;
        while (end < byteCount) {
            this.segments[index] = segment2.data;
            end += segment2.limit - segment2.pos;
            // Clamps the last segment so the view ends exactly at byteCount. Example: segments of 8
            // and 8 bytes with byteCount = 10 give ends {8, 10}.
            end = end > byteCount ? byteCount : end;
            this.offsets[index] = end;
            this.offsets[this.segments.length + index] = segment2.pos;
            segment2.shared = true;
            index++;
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
            return ~binarySearch;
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
    public final byte getByte(int pos) {
        Util.checkOffsetAndCount(this.offsets[this.segments.length - 1], pos, 1L);
        int index = segmentIndex(pos);
        int segmentOffset = index == 0 ? 0 : this.offsets[index - 1];
        // The offset inside the segment is pos minus the segment's starting offset, plus that
        // segment's pos in its data array.
        return this.segments[index][(pos - segmentOffset) + this.offsets[this.segments.length + index]];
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
    public final boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Out-of-range requests return false rather than throw. Writing size() - byteCount avoids
        // overflow in offset + byteCount.
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }
        int index = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = index == 0 ? 0 : this.offsets[index - 1];
            // Compares whichever is smaller: what remains of the request, or the bytes left in
            // this segment from offset (its end offset minus offset).
            int min = Math.min(byteCount, ((this.offsets[index] - segmentOffset) + segmentOffset) - offset);
            if (!other.rangeEquals(otherOffset, this.segments[index], (offset - segmentOffset) + this.offsets[this.segments.length + index], min)) {
                return false;
            }
            offset += min;
            otherOffset += min;
            byteCount -= min;
            index++;
        }
        return true;
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Both ranges are checked. The subtraction form avoids int overflow.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int index = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = index == 0 ? 0 : this.offsets[index - 1];
            int min = Math.min(byteCount, ((this.offsets[index] - segmentOffset) + segmentOffset) - offset);
            if (!Util.rangeEquals(this.segments[index], (offset - segmentOffset) + this.offsets[this.segments.length + index], other, otherOffset, min)) {
                return false;
            }
            offset += min;
            otherOffset += min;
            byteCount -= min;
            index++;
        }
        return true;
    }

    @Override
    public final int size() {
        return this.offsets[this.segments.length - 1];
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex) {
        // Each such call first copies every byte into a flat ByteString.
        return toCompactByteString().substring(beginIndex, endIndex);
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
