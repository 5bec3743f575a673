/*
 * Public entry point that forwards asSequence to SequenceBuilder and toList to
 * SequenceConversions, whose other static conversions it also inherits.
 */
package u8;

import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.List;

public final class Sequences extends SequenceConversions {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        return SequenceBuilder.asSequence(iterator);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequenceConversions.toList(sequence);
    }
}
