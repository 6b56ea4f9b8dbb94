/*
 * Shows five save slots and, on fire, stores the player's current progress into the selected slot,
 * then returns to the game. Saves live in the record store named savegame. readSaves fills the
 * list when the menu is built, and after each save writeSaves replaces the whole store with the
 * list, each entry encoded by SaveRecord. Slots past the stored saves are drawn as empty.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveMenu extends Screen
{
    public Vector savedGames;
    public int maxSaves = 5;
    public int selected = 0;
    public String[] labels;
    public Image aliveImage;
    
    public SaveMenu()
    {
        if (display.vietnamese)
            labels = new String[]{"Lưu Game","<Còn trống>"};
        else
            labels = new String[]{"Save Game","<Empty>"};
        framePeriod = 100;
        try 
        {
            // The saves are read before the image, so a failing image load still leaves savedGames
            // set; any exception here is dropped.
            savedGames = readSaves();
            aliveImage = Image.createImage("/Demo/alive.png");
        } catch (Exception ex) 
        {}
    }

    public void paint(Graphics g) 
    {
        // The layout hangs off the image height: with a 40 px image, the image ends and the title
        // starts at 60, and the list begins at 100 plus the large font's baseline.
        int offset = 3*aliveImage.getHeight()/2;
        int x = width/2;
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
        int h = g.getFont().getHeight();
        g.setColor(0xA7E7FF);
        g.fillRect(0, 0, width, height);
        g.drawImage(aliveImage, x, offset, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0xff0000);
        g.drawString(labels[0], x, offset, Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0, offset + h, width, offset + h);

        offset = 5*aliveImage.getHeight()/2 + g.getFont().getBaselinePosition();
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        h = g.getFont().getHeight();
        
        for (int i=0;i<savedGames.size();i++)
        {
            SaveRecord record = (SaveRecord)savedGames.elementAt(i);
            String content;
            Date time = new Date();
            time.setTime(record.timestamp);
            // Date.toString has the form day-name month day hh:mm:ss zone year. Characters 4 to 18
            // therefore keep the month, day and time, and the next step joins the month to the
            // rest with a dash.
            String ts = time.toString().substring(4,19);
            content = ts.substring(0,3) + "-" + ts.substring(4,15);
            if (i == selected)
            {
                g.setColor(0xffffff);
                // The highlight is a 160 px box centred on the screen, raised by the baseline
                // position so that it spans the row drawn at that baseline.
                g.fillRect(width / 2 - 80, offset + h * i - g.getFont().getBaselinePosition(), 160, h);
            }
            g.setColor(0x000000);
            g.drawString(content, x, offset + h * i, Graphics.BASELINE | Graphics.HCENTER);
        }
        // Empty slots continue the numbering after the stored saves, so selected indexes one list
        // across both loops.
        for (int i=savedGames.size();i<maxSaves;i++)
        {
            String content;
            content = labels[1];
            if (i == selected)
            {
                g.setColor(0xffffff);
                g.fillRect(width / 2 - 80, offset + h * i - g.getFont().getBaselinePosition(), 160, h);
            }
            g.setColor(0x000000);
            g.drawString(content, x, offset + h * i, Graphics.BASELINE | Graphics.HCENTER);
        }        
    }
    
    public void keyPressed(int code)
    {
        int action = display.getGameAction(code);
        switch (action)
        {
            case Canvas.RIGHT:
            case Canvas.DOWN:
                selected++;
                break;
            case Canvas.LEFT:
            case Canvas.UP:
                selected--;
                break;
            case Canvas.FIRE:
            {
                SaveRecord record = new SaveRecord();
                record.maxBombs = Player.maxBombs;
                record.power = Player.power;
                record.lives = Player.lives;
                record.hasRemote = Player.hasRemote;
                record.stage = GameView.stage;
                record.timestamp = new Date().getTime();
                // An existing slot is removed and the new record appended, so an overwritten save
                // moves to the end. Picking an empty slot also appends: with two saves, slot 4
                // becomes the third entry. Because selected stays below maxSaves, a full list of
                // five is replaced in place rather than grown.
                if (savedGames.size() > selected)
                        savedGames.removeElementAt(selected);
                savedGames.addElement(record);
                try
                {
                    writeSaves(savedGames);
                }
                catch (Exception e)
                {}
                // The game is restarted even when writing fails, since the write exception is
                // dropped above.
                display.startGame();
                display.resume();
                return;
            }
        }
        if (selected < 0) selected = maxSaves - 1;
        else if (selected >= maxSaves) selected = 0;
    }
    
    public static void writeSaves(Vector games) throws RecordStoreException   
    {
        RecordStore store = null;
        RecordEnumeration enumeration = null;
        try
        {
            // Remove the existing save records
            store = RecordStore.openRecordStore ("savegame", true);
            // A snapshot enumeration (keepUpdated false) lets records be deleted while iterating.
            // Every old record is removed before the new list is written in vector order.
            enumeration = store.enumerateRecords (null, null, false);
            while (enumeration.hasNextElement())
                store.deleteRecord (enumeration.nextRecordId());

            // Add the given save records
            for (int i = 0; i < games.size(); ++ i)
            {
                SaveRecord sgr = (SaveRecord) games.elementAt(i);
                byte[] bytes = sgr.toBytes();
                store.addRecord (bytes, 0, bytes.length);
            }
        } 
        finally
        {
            // Both are released on success or failure, and a RecordStoreException still reaches
            // the caller after this.
            if (enumeration != null)
                enumeration.destroy();

            if (store != null)
                store.closeRecordStore();
        }
    }
    
    
    /**
     * Opening with create=true makes the first run return an empty vector. Record order comes from
     * SaveComparator.
     */
    public static Vector readSaves() throws RecordStoreException   
    {
        RecordStore store = null;
        RecordEnumeration enumeration = null;
        Vector games = new Vector();
        byte[] data;
        SaveRecord sgr;
        try
        {
            // Try to open an existing record store
            store = RecordStore.openRecordStore ("savegame", true);
            enumeration = store.enumerateRecords (null, new SaveComparator(), false);
            while (enumeration.hasNextElement())
            {
                data = store.getRecord (enumeration.nextRecordId());

                // Parse the next save record into a SaveRecord object and add it to the return vector
                sgr = new SaveRecord (data);
                // Each record becomes one entry; a record too short to parse still yields a
                // SaveRecord holding the fields read before the failure.
                games.addElement(sgr);
            }
        }
        // A failed read returns whatever records were read so far
        catch (Throwable e)
        {
        }
        finally
        {
            if (enumeration != null)
                enumeration.destroy();
            if (store != null)
                store.closeRecordStore();
        }
        return (games);
    }
}
