package unnamed;

import javax.microedition.rms.RecordComparator;

public final class ScoreComparator implements RecordComparator {
    /**
     * Orders records by timestamp, larger first; equal timestamps compare as equivalent.
     */
    public final int compare(byte[] rec1, byte[] rec2) {
        SaveRecord score1 = new SaveRecord(rec1);
        SaveRecord score2 = new SaveRecord(rec2);

        if (score1.timestamp > score2.timestamp) {
            return RecordComparator.PRECEDES;
        }

        if (score2.timestamp > score1.timestamp) {
            return RecordComparator.FOLLOWS;
        }
        
        return RecordComparator.EQUIVALENT;
    }
}
