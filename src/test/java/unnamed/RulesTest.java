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
        record.level = 7;
        record.lives = 3;
        record.bombCount = 2;
        record.power = 4;
        record.won = true;
        byte[] bytes = record.toBytes();
        assertEquals(13, bytes.length);
        SaveRecord read = new SaveRecord(bytes);
        assertEquals(7, read.level);
        assertEquals(3, read.lives);
        assertEquals(2, read.bombCount);
        assertEquals(4, read.power);
        assertTrue(read.won);
        assertEquals(record.timestamp, read.timestamp);
    }

    @Test
    public void scoreComparatorPutsTheNewestFirst() {
        SaveRecord old = new SaveRecord();
        old.timestamp = 1;
        SaveRecord recent = new SaveRecord();
        recent.timestamp = 2;
        ScoreComparator comparator = new ScoreComparator();
        assertEquals(RecordComparator.PRECEDES, comparator.compare(recent.toBytes(), old.toBytes()));
        assertEquals(RecordComparator.FOLLOWS, comparator.compare(old.toBytes(), recent.toBytes()));
        assertEquals(RecordComparator.EQUIVALENT, comparator.compare(old.toBytes(), old.toBytes()));
    }
}
