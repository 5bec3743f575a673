/*
 * Wraps a Kotlin Sequence so that it can be iterated only once. The first iterator() call takes
 * the wrapped sequence out of an AtomicReference and clears it, and every later call throws
 * IllegalStateException.
 */
package u8;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

// Hands out the wrapped sequence's iterator on the first call only.
public final class ConstrainedSequence<T> implements Sequence<T> {
    private final AtomicReference<Sequence<T>> reference;

    public ConstrainedSequence(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.reference = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet swaps in null atomically, so even when two threads call at once, only one of
        // them receives the iterator.
        Sequence<T> sequence = this.reference.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
