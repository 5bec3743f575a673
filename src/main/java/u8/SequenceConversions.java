package u8;

import f8.k_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class SequenceConversions extends g_2 {
    /**
     * Adds every element in iteration order and returns the same destination it was given.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(b_2<? extends T> sequence, C destination) {
        p8.g_2.e(sequence, "<this>");
        p8.g_2.e(destination, "destination");
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static <T> List<T> toList(b_2<? extends T> sequence) {
        p8.g_2.e(sequence, "<this>");
        // Collects into a fresh ArrayList first, then passes that list to k_2.e.
        return k_2.e(toMutableList(sequence));
    }

    public static final <T> List<T> toMutableList(b_2<? extends T> sequence) {
        p8.g_2.e(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
