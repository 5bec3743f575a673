package app.bytestring;

/**
 * One piece of a Buffer: data[pos, limit) is readable; shared marks data that a byte string
 * also reads, so it must not be written.
 */
final class Segment {
    final byte[] data;
    /**
     * Invariant: pos <= limit <= data.length; pos == limit means nothing is left to read.
     */
    int pos;
    int limit;
    boolean shared;
    Segment next;

    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
    }
}
