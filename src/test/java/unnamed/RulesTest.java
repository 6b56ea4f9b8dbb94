/*
 * Checks SaveRecord and SaveComparator on their own, with no emulator: the byte form a record
 * writes and reads back, and the order the comparator gives two records' bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

/** The save record's layout and the order of saves, which Save and Continue rest on. */
public class RulesTest {

    @Test
    public void saveRecordRoundTripsInThirteenBytes() {
        SaveRecord record = new SaveRecord();
        record.stage = 7;
        record.lives = 3;
        record.power = 2;
        record.maxBombs = 4;
        record.hasRemote = true;
        byte[] bytes = record.toBytes();
        // The test fixes the record's byte length at thirteen, so any change to the fields written
        // changes this count.
        assertEquals(13, bytes.length);
        SaveRecord read = new SaveRecord(bytes);
        assertEquals(7, read.stage);
        assertEquals(3, read.lives);
        assertEquals(2, read.power);
        assertEquals(4, read.maxBombs);
        assertTrue(read.hasRemote);
        // The timestamp is left as the constructor set it, and the round trip must keep it
        // unchanged.
        assertEquals(record.timestamp, read.timestamp);
    }

    @Test
    public void saveComparatorPutsTheNewestFirst() {
        SaveRecord old = new SaveRecord();
        old.timestamp = 1;
        SaveRecord recent = new SaveRecord();
        recent.timestamp = 2;
        SaveComparator comparator = new SaveComparator();
        // Under the RMS RecordComparator contract, PRECEDES for the later timestamp puts the
        // newest save first in a sorted enumeration.
        assertEquals(RecordComparator.PRECEDES, comparator.compare(recent.toBytes(), old.toBytes()));
        assertEquals(RecordComparator.FOLLOWS, comparator.compare(old.toBytes(), recent.toBytes()));
        assertEquals(RecordComparator.EQUIVALENT, comparator.compare(old.toBytes(), old.toBytes()));
    }
}
