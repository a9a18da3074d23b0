// Stand-in for the base of the versioned-parcel writers: the shared caches and the field hooks.
package parcel;

import collection.CompactMap;

public abstract class ParcelBase {
    public final CompactMap readCache;
    public final CompactMap writeCache;
    public final CompactMap classCache;

    public ParcelBase(CompactMap readCache, CompactMap writeCache, CompactMap classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    /** A writer for a nested part of the same parcel, sharing the caches. */
    public abstract ParcelBase createNested();

    /** Moves to the field; true when it is there. */
    public abstract boolean seekField(int fieldId);

    /** Begins the field. */
    public abstract void startField(int fieldId);
}
