/*
 * An enemy that wanders like any Wanderer, periodically leaves a ChasingBomb on its tile and takes
 * several hits before dying. Its run loop calls dropBomb each tick and then moves only while the
 * dropping flag is clear. That flag is shared by the bomb drop and by the hurt pause in die.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drops a ChasingBomb on its own tile every dropInterval ticks and survives four hits before dying on
 * the fifth.
 */
public final class BombDropper extends Wanderer
{
    /**
     * Counted in run-loop ticks of at least 20 ms (the Wanderer timer), so drops come at most once
     * every 50 s.
     */
    public int dropInterval = 2500;
    public int dropCountdown;
    public boolean dropping;
    public int lives = 5;
    public Image bombImage;
    
    public BombDropper(Sprite aSprite, int x, int y)
    {
        super(aSprite,x,y);
        dropCountdown = dropInterval;
        dropping = false;
    }
    
    private void dropBomb()
    {
        if(dropCountdown > 0)
        {
            dropCountdown--;
            return;
        }
        // dropCountdown keeps counting down during a hurt pause, but a drop that falls due waits
        // here until dropping is clear.
        if(dropping) return;
        dropping = true;
        int x = (posX + TILE_SIZE/2)/TILE_SIZE;
        int y = (posY + TILE_SIZE/2)/TILE_SIZE;
        // Cells above 1 block the drop. The countdown stays at zero, so the drop is retried on
        // each later tick until the enemy stands on an allowed cell.
        if(map.getCell(x, y) > 1)
        {
            dropping = false;
            return;
        }
        Sprite sprite = new Sprite(bombImage, TILE_SIZE, TILE_SIZE);
        // The bomb is snapped to the tile's top-left pixel, so tile (3, 2) with a tile size of 16
        // becomes (48, 32). It then joins actors and is inserted at layer 0 before its thread
        // starts.
        ChasingBomb bomb = new ChasingBomb(sprite, x*TILE_SIZE, y*TILE_SIZE);
        actors.addElement(bomb);
        layers.insert(sprite, 0);
        bomb.startThread();
        dropping = false;
        dropCountdown = dropInterval;
    }
    
    public final void run()
    {
        while(alive)
        {
            if(paused)
            {
                try
                {
                        Thread.sleep(100);
                }
                catch(Exception e)
                {
                }
                continue;
            }
            if(dead)
            {
                return;
            }
            dropBomb();
            // Only update the enemy if we're not dropping a bomb
            if(!dropping)
                update();
            try
            {
                Thread.sleep(timer);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    public final void die()
    {
        if(dead) return;
        // Hits are ignored while dropping is set. It is set here and the hurt thread clears it
        // after 1 s, which also stops movement and gives a short invulnerability.
        if(dropping) return;
        // Five lives give four hurt pauses; the fifth hit brings lives to 0 and takes the death
        // path.
        lives--;
        if(lives > 0)
        {
            dropping = true;
            new Thread() 
            { 
                public final void run() 
                {
                    sprite.setFrameSequence(new int[]{12,13});
                    try
                    {
                            Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {
                    }
                    dropping = false;
                    updateAnimation();
                } 
            }.start(); 
            return;
        }
        dead = true;
        // The dropper leaves actors at once. This thread waits 1.5 s, then plays frames 17, 14, 15
        // and 16 at 0.5 s each, holding while paused, before hiding the sprite.
        new Thread() 
        { 
            public final void run() 
            {
                try
                {
                        Thread.sleep(500);
                }
                catch(Exception e)
                {
                }
                sprite.setFrameSequence(new int[]{12,13});
                // Start death animation
                try
                {
                        Thread.sleep(1000);
                }
                catch(Exception e)
                {
                }
                sprite.setFrameSequence(new int[]{17,14,15,16});
                int counter;
                for(counter = 0; counter < (3 + 1); counter++)
                {
                    while(paused)
                    {
                        try
                        {
                                Thread.sleep(100);
                        }
                        catch(Exception e)
                        {
                        }
                    }
                    sprite.nextFrame();
                    try
                    {
                            Thread.sleep(500);
                    }
                    catch(Exception e)
                    {
                    }
                }
                // Erase the enemy
                sprite.setVisible(false);
                Actor.layers.remove(sprite);
            }
        }.start(); 
        actors.removeElement(this);
    }
    
}
