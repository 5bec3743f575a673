package app.kotlin

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

/**
 * Returns a new array containing all elements of this collection.
 * The array is grown if the iterator yields more elements than the reported size.
 */
 fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var i = 0
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows by about half: (i * 3 + 1) ushr 1, so i = 10 gives 15. If i * 3 wraps, ushr
            // keeps the result non-negative and at most i, which the next check catches.
            var newCapacity = i * 3 + 1 ushr 1
            if (newCapacity <= i) {
                // At the largest allowed length nothing bigger can be allocated, so growth stops
                // with OutOfMemoryError.
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newCapacity)
        } else if (!iterator.hasNext()) {
            // The iterator ended before the reported size, so the array is trimmed to the i
            // elements actually read.
            return result.copyOf(i)
        }
    }
}

/**
 * Fills the given [array] with elements of this collection if the array has sufficient size.
 * If there is not enough space, allocates a new array of a suitable size similarly to the other [Collection.toArray] overload.
 *
 */
 @Suppress("UNCHECKED_CAST")
 fun <T> Collection<*>.toArray(array: Array<T>): Array<T> {
    var result = array
    val size = size

    if (size == 0) {
        // An empty result sets the first slot to null, as java.util.Collection.toArray(T[]) does,
        // to mark where the contents end.
        if (result.isNotEmpty()) result[0] = null as T
        return result
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (result.isNotEmpty()) result[0] = null as T
        return result
    }

    var i = 0
    // The caller's array is reused when it is large enough; otherwise a new array of the same
    // component type is created.
    result = (if (size <= result.size) result else java.lang.reflect.Array.newInstance(result.javaClass.componentType, size)) as Array<T>

    while (true) {
        result[i++] = iterator.next() as T
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            var newCapacity = i * 3 + 1 ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newCapacity) as Array<T>
        } else if (!iterator.hasNext()) {
            // With the caller's array the length cannot change, so the slot after the last element
            // is nulled instead of copying.
            if (result === array) {
                result[i] = null as T
                return result
            }
            return result.copyOf(i) as Array<T>
        }
    }
}
