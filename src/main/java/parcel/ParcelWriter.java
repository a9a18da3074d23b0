/*
 * Works on a window of a Parcel between a start and an end position, where each field record is an
 * int size, an int field id and then the field data. seekField moves forward through existing
 * records by reading their headers. startField writes a new header with a zero size, and that size
 * is filled in when the next startField runs, so the last field's size stays 0 until another field
 * starts. createNested makes a child over the same parcel and caches with a deeper indent.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.CompactMap;

public final class ParcelWriter extends ParcelBase {
    /**
     * Maps each field id to the parcel offset of its size slot, so the size can be patched later.
     */
    public final SparseIntArray offsets;
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String indent;
    /**
     * -1 means no field has started yet, so the first startField has nothing to fill in.
     */
    public int currentField;
    public int nextFieldId;
    public int position;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CompactMap(), new CompactMap(), new CompactMap());
    }

    public ParcelWriter(Parcel parcel, int startPosition, int endPosition, String indent,
            CompactMap readCache,
            CompactMap writeCache,
            CompactMap classCache) {
        super(readCache, writeCache, classCache);
        offsets = new SparseIntArray();
        currentField = -1;
        nextFieldId = -1;
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        position = startPosition;
        this.indent = indent;
    }

    @Override
    public ParcelWriter createNested() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int pos = this.position;
        // While the parent is still at its start, the child keeps the parent's end; otherwise the
        // child ends at the parent's current position. With start 0 and end 200, a parent at 0
        // gives end 200, and a parent at 64 gives end 64.
        int endPosition = pos == this.startPosition ? this.endPosition : pos;
        return new ParcelWriter(parcel, dataPosition, endPosition, this.indent + "  ", this.readCache,
                this.writeCache, this.classCache);
    }

    // Walks the field headers (size, id) until the id is found or passed; ids are compared as strings.
    @Override
    public boolean seekField(int fieldId) {
        while (true) {
            int pos = this.position;
            if (pos >= this.endPosition) {
                return this.nextFieldId == fieldId;
            }
            int nextFieldId = this.nextFieldId;
            if (nextFieldId == fieldId) {
                return true;
            }
            String nextFieldText = String.valueOf(nextFieldId);
            String fieldText = String.valueOf(fieldId);
            // Ids are ordered as strings, so "10" sorts before "9": seeking 9 while the next id is
            // 10 keeps reading. Since a size counts from its record's start, start plus size lands
            // on the next header.
            if (nextFieldText.compareTo(fieldText) <= 0) {
                int recordStart = this.position;
                this.parcel.setDataPosition(recordStart);
                int recordSize = this.parcel.readInt();
                this.nextFieldId = this.parcel.readInt();
                this.position = recordStart + recordSize;
            } else {
                return false;
            }
        }
    }

    // Back-fills the size of the previous field, then writes a size placeholder and the new field id.
    @Override
    public void startField(int fieldId) {
        int previousField = this.currentField;
        if (previousField >= 0) {
            int sizeOffset = this.offsets.get(previousField);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(sizeOffset);
            // The stored size includes the 8-byte header: a size slot at 100 with data ending at
            // 132 gets 32.
            this.parcel.writeInt(dataPosition - sizeOffset);
            this.parcel.setDataPosition(dataPosition);
        }
        this.currentField = fieldId;
        this.offsets.put(fieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(fieldId);
    }
}
