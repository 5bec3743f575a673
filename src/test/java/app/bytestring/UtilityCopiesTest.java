/*
 * Checks two behaviours. A sequence built over an iterator yields its items once and rejects a
 * second iterator. A SegmentedByteString spread over two buffer segments acts like a flat
 * ByteString of the same bytes in equality, hashing, hex, text, slicing and range comparison.
 */
package app.bytestring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kotlin.sequences.Sequence;
import org.junit.Test;
import u8.Sequences;

public class UtilityCopiesTest {

    @Test
    public void sequenceConsumedOnceThrowsOnSecondIterator() {
        Sequence<String> sequence = Sequences.asSequence(Arrays.asList("a", "b").iterator());
        assertEquals(Arrays.asList("a", "b"), Sequences.toList(sequence));
        try {
            // toList used up the first iterator, so asking for another must throw
            // IllegalStateException with exactly this message.
            sequence.iterator();
            fail("second iterator");
        } catch (IllegalStateException e) {
            assertEquals("This sequence can be consumed only once.", e.getMessage());
        }
    }

    @Test
    public void segmentedByteStringComparesAndSlicesLikeItsFlatBytes() {
        // "hello " starts at pos 2 of its array; the view stops 3 bytes into "world".
        Segment first = new Segment(bytes("xxhello "), 2, 8);
        Segment second = new Segment(bytes("world"), 0, 5);
        // The two segments link to each other in a circle; the buffer size of 11 is the 6 bytes of
        // "hello " plus the 5 of "world".
        first.next = second;
        second.next = first;
        Buffer buffer = new Buffer();
        buffer.head = first;
        buffer.size = 11;

        // Takes the first 9 of the buffer's 11 bytes, so the view reads "hello wor"; the next line
        // expects both segments to be marked shared.
        SegmentedByteString segmented = new SegmentedByteString(buffer, 9);
        ByteString flat = new ByteString(bytes("hello wor"));

        assertTrue(first.shared && second.shared);
        assertEquals(9, segmented.size());
        // Index 6 is the first byte of the second segment, because "hello " covers indices 0 to 5.
        assertEquals('w', segmented.getByte(6));
        assertArrayEquals(flat.toByteArrayInternal(), segmented.toByteArrayInternal());
        assertEquals(flat, segmented);
        assertEquals(segmented, flat);
        assertEquals(flat.hashCode(), segmented.hashCode());
        assertEquals("hello wor", segmented.utf8());
        assertEquals(flat.hex(), segmented.hex());
        // A slice and a range across the segment boundary.
        assertEquals(flat.substring(3, 8), segmented.substring(3, 8));
        assertEquals("lo wo", segmented.substring(3, 8).utf8());
        assertTrue(segmented.rangeEquals(4, bytes("o w"), 0, 3));
        assertTrue(segmented.rangeEquals(3, flat, 3, 6));
        // Offset 7 plus a byte count of 3 reaches 10, which is past the size of 9, so the
        // comparison is false.
        assertFalse(segmented.rangeEquals(7, flat, 7, 3));
        // This differs from the view only in the last byte, 'w' against 'r'.
        assertNotEquals(new ByteString(bytes("hello wow")), segmented);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
