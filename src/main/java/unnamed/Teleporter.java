package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * An enemy that teleports to a free cell next to the player.
 */
public final class Teleporter extends Chaser
{
    public int delay;
    public int delayRange;
    public boolean teleporting;
    
    public Teleporter(Sprite aSprite, int x, int y)
    {
        super(aSprite, x, y);
        timer = 30;
        solidThreshold = 1;
        chaseCooldown = 20;
        frameCounter = 30;
        delayRange = 500;
        // The absolute value of the remainder gives a start delay in 0..499 ticks, so teleporters do
        // not all teleport at once.
        delay = Math.abs(random.nextInt() % delayRange);
    }

    private void teleport()
    {
        // Counted in run-loop ticks. Once it reaches 0, the teleporting flag allows only one
        // teleport thread at a time.
        if (delay > 0)
        {
            delay--;
            return;
        }
        if (teleporting) return;
        teleporting = true;
        // A fast two-frame blink marks the teleport. frameDelay goes back to 2 when it ends.
        sprite.setFrameSequence(new int[] {0,13});
        frameDelay = 1;
        new Thread() 
        { 
            public final void run() 
            {
                int px,py,x,y;
                try
                {
                    Thread.sleep(2000);
                }
                catch(Exception e)
                {
                }
                // The player is read after the 2 s wait, so the target is next to where the player
                // is now.
                px = (player.posX + TILE_SIZE/2)/TILE_SIZE;
                py = (player.posY + TILE_SIZE/2)/TILE_SIZE;
                // We find out if there is an open cell available for it to
                // appear near the player
                int[] dirs = new int[4];
                int randNum = 0;
                // A neighbour is usable when its cell is at or below solidThreshold, which is 1
                // here.
                if(px < (map.getColumns() - 1) && map.getCell(px + 1, py) <= (solidThreshold))
                {
                    dirs[randNum++] = 1;
                }
                if(px > 0 && map.getCell(px - 1, py) <= (solidThreshold))
                {
                    dirs[randNum++] = -1;
                }
                if(py < (map.getRows() - 1) && map.getCell(px, py + 1) <= (solidThreshold))
                {
                    dirs[randNum++] = 2;
                }
                if(py > 0 && map.getCell(px, py - 1) <= (solidThreshold))
                {
                    dirs[randNum++] = -2;
                }
                // Select a position where the teleporter can appear near the
                // player; with no open cell it stays where it is
                if(randNum > 0)
                {
                    int rand = Math.abs(random.nextInt() % randNum);
                    // Even codes are vertical and are halved to a step of ±1. For example, -2
                    // becomes one row up.
                    if(dirs[rand] % 2 == 0)
                    {
                        dirs[rand] /= 2;
                        y = py + dirs[rand];
                        x = px;
                    }
                    else
                    {
                        x = px + dirs[rand];
                        y = py;
                    }
                    posX = x*TILE_SIZE;
                    posY = y*TILE_SIZE;
                }
                // The teleporter stays still at the new tile for another 2 s, so a teleport takes
                // about 4 s.
                try
                {
                    Thread.sleep(2000);
                }
                catch(Exception e)
                {
                }
                // Later teleports wait the full 500 ticks rather than a random delay.
                delay = delayRange;
                // Return back to normal state
                frameDelay = 2;
                teleporting = false;
                chooseDirection();
            } 
        }.start(); 
    }
    
    /**
     * We don't want the item to be animated when teleporting
     */
    public final void updatePosition()
    {
        // The sprite is drawn 8 px above the logical position.
        sprite.setPosition(posX, posY - 8);
        if(!teleporting)
            animate();
        checkCollision();
        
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
            teleport();
            // Only update the enemy when it's not teleporting
            if(!teleporting)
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
        // Hits are ignored during a teleport.
        if(teleporting) return;
        if (dead) return;
        dead = true;
        new Thread() 
        { 
            public final void run() 
            {
                // Stop the enemy for a small period
                try
                {
                        Thread.sleep(500);
                }
                catch(Exception e)
                {
                }
                sprite.setFrameSequence(new int[]{12});
                // Start death animation
                try
                {
                        Thread.sleep(500);
                }
                catch(Exception e)
                {
                }
                // Switch to the emoticon sheet
                sprite.setImage(Enemy.emoticonImage, TILE_SIZE, TILE_SIZE);
                sprite.setFrameSequence(new int[]{3,0,1,2});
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
        // The actor leaves the list at once, while its sprite stays in the layers until the
        // animation ends, about 3 s later.
        actors.removeElement(this);
    }
}
