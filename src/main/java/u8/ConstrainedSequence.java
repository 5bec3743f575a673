package u8;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

// Hands out the wrapped sequence's iterator on the first call only.
public final class ConstrainedSequence<T> implements b_2<T> {
    /**
     * Nulled on the first iterator() call, so a second call finds nothing and throws.
     */
    private final AtomicReference<b_2<T>> reference;

    public ConstrainedSequence(b_2<? extends T> sequence) {
        p8.g_2.e(sequence, "sequence");
        this.reference = new AtomicReference<>((b_2<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet makes the hand-off atomic: of two concurrent callers only one gets the
        // iterator.
        b_2<T> sequence = this.reference.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
