/*
 * Orders RMS save records with the larger timestamp first. Each byte array is parsed into a
 * SaveRecord, and the two timestamps decide the result.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

public final class SaveComparator implements RecordComparator {
    /**
     * Orders records by timestamp, larger first; equal timestamps compare as equivalent.
     */
    public final int compare(byte[] rec1, byte[] rec2) {
        // Both records are parsed again on every comparison.
        SaveRecord record1 = new SaveRecord(rec1);
        SaveRecord record2 = new SaveRecord(rec2);

        if (record1.timestamp > record2.timestamp) {
            return RecordComparator.PRECEDES;
        }

        if (record2.timestamp > record1.timestamp) {
            return RecordComparator.FOLLOWS;
        }
        
        return RecordComparator.EQUIVALENT;
    }
}
