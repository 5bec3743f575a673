package app.bytestring;

/**
 * Bytes held in segments linked by next, starting at head; size counts them.
 */
public final class Buffer {
    Segment head;
    /**
     * Total readable bytes across all segments, each one adding limit minus pos.
     */
    long size;
}
