/*
 * Checks ParcelWriter's record layout on a Parcel: startField writes a size and the field id,
 * back-filling the previous record's size; seekField walks records comparing ids as text;
 * createNested bounds a child reader by its parent.
 */
package parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelWriterTest {
    private final Parcel parcel = Parcel.obtain();

    /** Records 1, 10 and 2 (in text order of their ids) with one or two ints each, then field 3 begun. */
    private void write() {
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.startField(1);
        parcel.writeInt(100);
        writer.startField(10);
        parcel.writeInt(110);
        parcel.writeInt(111);
        writer.startField(2);
        parcel.writeInt(120);
        writer.startField(3);
        // Rewinds so each test reads from the first record.
        parcel.setDataPosition(0);
    }

    @Test
    public void startFieldBackFillsEachRecordSizeWhenTheNextFieldStarts() {
        write();
        int[] ints = new int[11];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = parcel.readInt();
        }
        // Sizes count bytes of the whole record, size and id ints included: field 1 holds one
        // value, three ints or 12; field 10 holds two, 16; field 3 keeps 0 since no later field
        // starts.
        assertArrayEquals(new int[]{12, 1, 100, 16, 10, 110, 111, 12, 2, 120, 0}, ints);
        assertEquals(3, parcel.readInt());
    }

    @Test
    public void seekFieldWalksTheRecordsComparingIdsAsText() {
        write();
        ParcelWriter reader = new ParcelWriter(parcel);
        assertTrue(reader.seekField(2));
        assertEquals(120, parcel.readInt());
        // Now past field 2, the reader fails on 10, which sorts before "2" as text; a fresh reader
        // from position 0 finds it.
        assertFalse(reader.seekField(10));
        parcel.setDataPosition(0);
        ParcelWriter again = new ParcelWriter(parcel);
        assertTrue(again.seekField(10));
        assertEquals(110, parcel.readInt());
    }

    @Test
    public void createNestedIsBoundedByTheParentEndUntilTheParentMoves() {
        write();
        ParcelWriter reader = new ParcelWriter(parcel);
        ParcelWriter nested = reader.createNested();
        assertEquals(reader.endPosition, nested.endPosition);
        assertSame(reader.readCache, nested.readCache);
        reader.seekField(10);
        nested = reader.createNested();
        // After the parent seeks, the child spans from the current parcel position to the parent's
        // position.
        assertEquals(parcel.dataPosition(), nested.startPosition);
        assertEquals(reader.position, nested.endPosition);
        assertEquals("  ", nested.indent);
    }
}
