package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * Used to manage saved records
 */
public final class SaveRecord
{
    /**
     * Serialized layout: stage, lives, power, maxBombs and hasRemote take one byte each, then
     * timestamp takes eight, for 13 bytes in all.
     */
    public byte stage;
    public byte lives;
    public byte power;
    public byte maxBombs;
    public boolean hasRemote;
    public long timestamp;
    
    public SaveRecord()
    {
        timestamp = new Date().getTime();
    }

    /**
     * Fields are read in the same order toBytes writes them. Changing one method means changing
     * the other.
     */
    public SaveRecord(byte[] data)
    {
        ByteArrayInputStream byte_in = null;
        DataInputStream data_in = null;
        try
        {
            // Read each field of the save record
            byte_in = new ByteArrayInputStream(data);
            data_in = new DataInputStream(byte_in);
            // read() returns -1 at end of data rather than throwing, so a record shorter than four
            // bytes stores -1 in the missing byte fields.
            stage = (byte)data_in.read();
            lives = (byte)data_in.read();
            power = (byte)data_in.read();
            maxBombs = (byte)data_in.read();
            hasRemote = data_in.readBoolean();
            timestamp = data_in.readLong();

            data_in.close();
            byte_in.close();
        }
        // An exception means the record could not be read. Stop reading, keep whatever fields have been read
        // so far and close the streams.
        catch (Exception e)
        {
            try
            {
                if (data_in != null)
                    data_in.close();
                if (byte_in != null)
                    byte_in.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }
    
    /**
     * writeByte keeps only the low 8 bits of each field. For example, 4 + 1 + 8 gives the 13-byte
     * array.
     */
    public byte[] toBytes()
    {
        ByteArrayOutputStream byte_out = new ByteArrayOutputStream(13); // A SaveRecord is exactly 13 bytes long
        DataOutputStream out = new DataOutputStream(byte_out);
        try {
            out.writeByte(stage);
            out.writeByte(lives);
            out.writeByte(power);
            out.writeByte(maxBombs);
            out.writeBoolean(hasRemote);
            out.writeLong(timestamp);
            out.close();
            byte_out.close();
        } 
        catch (Exception e) {
            try {
                out.close();
                byte_out.close();
            } catch (Exception ignore) {
            }
        }
        return byte_out.toByteArray();
    }
}
