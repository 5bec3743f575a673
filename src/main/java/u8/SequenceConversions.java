/*
 * Converts Kotlin sequences into Java lists. toCollection drains the sequence's iterator into a
 * collection the caller supplies and returns that same collection. toMutableList uses a new
 * ArrayList, and toList passes that list on to Kotlin's optimizeReadOnlyList. Each conversion
 * calls iterator() once, so a sequence limited to one pass can be converted only once.
 */
package u8;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class SequenceConversions {
    /**
     * Elements are appended in iteration order after whatever the destination already holds; an
     * empty sequence returns the destination unchanged.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> sequence, C destination) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Collects into a fresh ArrayList first, then passes that list to optimizeReadOnlyList.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final <T> List<T> toMutableList(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // The raw ArrayList is cast to List, so the result's element type rests on the sequence's.
        return (List) toCollection(sequence, new ArrayList());
    }
}
