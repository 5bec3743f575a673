package u8;

import java.util.Iterator;

class SequenceBuilder extends e_2 {
    public static <T> b_2<T> asSequence(Iterator<? extends T> iterator) {
        p8.g_2.e(iterator, "<this>");
        // Wrapping is required: without it a second pass would silently reuse the exhausted
        // iterator.
        return constrainOnce(new b_2<T>() {
            @Override
            public Iterator<T> iterator() {
                // Returns the same iterator on every call; the ConstrainedSequence wrapper
                // prevents a second call.
                return (Iterator<T>) iterator;
            }
        });
    }

    // Wraps the sequence so that it can be iterated only once, unless it is already wrapped.
    public static final <T> b_2<T> constrainOnce(b_2<? extends T> sequence) {
        p8.g_2.e(sequence, "<this>");
        // Skips wrapping an already wrapped sequence to avoid nesting wrappers.
        return sequence instanceof ConstrainedSequence ? (b_2<T>) sequence : new ConstrainedSequence<>(sequence);
    }
}
