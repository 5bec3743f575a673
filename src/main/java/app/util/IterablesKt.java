/*
 * Converts Iterables into lists and sets in the way Kotlin's collection helpers do, with the same
 * not-null check on the receiver. toList and toSet return a read-only empty or single-element
 * result for sizes 0 and 1, and copy otherwise. toList copies through toArrayList or
 * toMutableList, and toSet copies into a LinkedHashSet that keeps iteration order. toMutableList
 * copies a Collection with one ArrayList constructor call and streams any other Iterable through
 * toCollection.
 */
package app.util;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class IterablesKt {

    /**
     * Adds the elements in iteration order and returns the same destination it was given, so
     * callers can use the result directly.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator<? extends T> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Sizes 0 and 1 use emptyList and listOf instead of copying; a List reads index 0
            // directly rather than creating an iterator.
            return size != 0 ? size != 1 ? toArrayList(collection) : CollectionsKt.listOf(iterable instanceof List ? ((List<T>)iterable).get(0) : iterable.iterator().next()) : CollectionsKt.emptyList();
        }
        // A plain Iterable has no size, so it is drained into an ArrayList and
        // optimizeReadOnlyList then turns a 0- or 1-element result into emptyList or listOf.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(iterable));
    }

    public static final <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            return toArrayList((Collection)iterable);
        }
        return toCollection(iterable, new ArrayList<>());
    }

    public static final <T> List<T> toArrayList(Collection<? extends T> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return new ArrayList<T>(collection);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection<? extends T> collection = (Collection) iterable;
            int size = collection.size();
            // Presizes the set with mapCapacity so n elements fit without rehashing; duplicates
            // collapse, so [a, b, a] gives a two-element set in first-seen order a, b.
            return size != 0 ? size != 1 ? toCollection(iterable, new LinkedHashSet<>(MapsKt.mapCapacity(collection.size()))) : SetsKt.setOf(iterable instanceof List ? ((List<T>)iterable).get(0) : iterable.iterator().next()) : SetsKt.emptySet();
        }
        // Without a known size the set grows as needed, and optimizeReadOnlySet shrinks a 0- or
        // 1-element result.
        return SetsKt.optimizeReadOnlySet(toCollection(iterable, new LinkedHashSet<>()));
    }
}
