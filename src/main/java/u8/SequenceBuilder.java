package u8;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

class SequenceBuilder {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        // Wrapping is required: without it a second pass would silently reuse the exhausted
        // iterator.
        return constrainOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // Returns the same iterator on every call; the ConstrainedSequence wrapper
                // prevents a second call.
                return (Iterator<T>) iterator;
            }
        });
    }

    // Wraps the sequence so that it can be iterated only once, unless it is already wrapped.
    public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Skips wrapping an already wrapped sequence to avoid nesting wrappers.
        return sequence instanceof ConstrainedSequence ? (Sequence<T>) sequence : new ConstrainedSequence<>(sequence);
    }
}
