/*
 * A mutable holder of four int fields and a long timestamp, with no behaviour of its own.
 */
package model;

public final class ParseState {
    public int flags;
    public int count;
    public int size;
    public int version;
    public long timestamp;
}
