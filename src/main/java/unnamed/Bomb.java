/*
 * Runs a bomb actor on its own thread: each tick counts a fuse down and moves the bomb through
 * update, and when the fuse reaches zero a second thread plays a cross-shaped explosion on the
 * tile map. The explosion freezes the player if it stands within three tiles on the bomb's row or
 * column. It steps map cells through a sequence of tile values and back, then restores the
 * player's speed and re-arms the fuse. die sets the dead flag that ends the run loop and plays a
 * separate removal animation.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Bomb extends Walker
{
    /**
     * Counted in run-loop ticks of at least timer (30) ms each, so a fresh bomb waits about 1.5 s
     * or more before its first explosion.
     */
    public int fuseTime = 50;
    public int fuseRemaining = fuseTime;
    public boolean exploding = false;
    
    public Bomb(Sprite aSprite, int x, int y)
    {
        super(aSprite,x,y);
        timer = 30;
    }
    
    private void detonate()
    {
        if (fuseRemaining > 0)
        {
            fuseRemaining--;
            return;
        }
        // exploding stays true for the whole explosion thread, so ticks after the fuse reaches
        // zero return here instead of starting a second blast.
        if (exploding) return;
        exploding = true;
        sprite.setFrameSequence(new int[] {13,14,15,16});

        new Thread() 
        { 
            public final void run() 
            {
                // Adding half a tile before dividing picks the tile that holds the sprite's
                // centre; with a tile size of 16, posX 24 gives (24 + 8) / 16 = 2.
                int x = (posX + TILE_SIZE/2)/TILE_SIZE;
                int y = (posY + TILE_SIZE/2)/TILE_SIZE;
                int j,k;            

                // Check if player is in the blast range
                int px = (Enemy.player.posX + TILE_SIZE/2)/TILE_SIZE;
                int py = (Enemy.player.posY + TILE_SIZE/2)/TILE_SIZE;
                // The player is frozen only when on the bomb's row within three columns, or on its
                // column within three rows, which matches the cross that the map update covers.
                if(Math.abs(px - x) <= 3 && py == y)
                {
                    Enemy.player.speed = 0;
                }
                else if(Math.abs(py - y) <= 3 && px == x)
                {
                    Enemy.player.speed = 0;
                }
                
                // Start an explosion effect around the bomb affecting breaking wall
                // and kill player
                int tileArray[] = {1, 10, 11, 12};
                int arrayIndex;


                for(arrayIndex = 0; arrayIndex < tileArray.length; arrayIndex++)
                {
                    // Compute explosion in horizontal position
                    for(j = -3; j <= 3; j++)
                    {
                        // Only cells whose value is below 4 are written. After the first step sets
                        // such a cell to 1, the next step raises it to 10, and later steps no
                        // longer match it. The bounds checks keep the cross inside the map.
                        if(((x + j) >= 0)&&((x + j) < map.getColumns())&&(map.getCell(x + j, y) < 4))
                        {
                          map.setCell(x + j, y, tileArray[arrayIndex]);
                        }
                    }
                    // Compute explosion in vertical position
                    for(k = -3; k <= 3; k++)
                    {
                        if(((y + k) >= 0)&&((y + k) < map.getRows())&&(map.getCell(x, y + k) < 4))
                        {
                            map.setCell(x, y + k, tileArray[arrayIndex]);
                        }
                    }
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch(Exception e)
                    {
                    }
                }
                // Reverse explosion effect
                for(arrayIndex = tileArray.length - 1; arrayIndex >= 0; arrayIndex--)
                {
                    // Compute explosion in horizontal position
                    for(j = -3; j <= 3; j++)
                    {
                        // The reverse pass writes 12, 11, 10 and finally 1 to every in-bounds cell
                        // of the cross except those holding 9, so each such cell ends as 1 after
                        // four more 250 ms steps.
                        if(((x + j) >= 0)&&((x + j) < map.getColumns())&&(map.getCell(x + j, y) != 9))
                        {
                          map.setCell(x + j, y, tileArray[arrayIndex]);
                        }
                    }
                    // Compute explosion in vertical position
                    for(k = -3; k <= 3; k++)
                    {
                        if(((y + k) >= 0)&&((y + k) < map.getRows())&&(map.getCell(x, y + k) != 9))
                        {
                            map.setCell(x, y + k, tileArray[arrayIndex]);
                        }
                    }
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch(Exception e)
                    {
                    }
                }
                // Resetting the fuse re-arms the bomb, so while its loop keeps running it explodes
                // again every fuseTime ticks. Speed is set back to 1 whether or not the player was
                // frozen.
                fuseRemaining = fuseTime;
                exploding = false;
                updateAnimation();
                Enemy.player.speed = 1;
            } 
        }.start(); 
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
            detonate();
            // Only move the bomb while it is not exploding
            if(!exploding)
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
        if (dead) return;
        dead = true;
        // The animation runs on its own thread with waits of 0.5 s and 1 s, then four emoticon
        // frames 0.5 s apart that hold while paused. The bomb itself leaves actors at once.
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
                        Thread.sleep(1000);
                }
                catch(Exception e)
                {
                }
                // Render the enemy invisible
                sprite.setVisible(false);
                // Draw the emoticon
                Sprite emoticon = new Sprite(Enemy.emoticonImage, TILE_SIZE, TILE_SIZE);
                emoticon.setFrameSequence(new int[]{3,0,1,2});
                emoticon.setPosition(sprite.getX(),
                        sprite.getY());
                // Inserted at index 0 so the emoticon is drawn in front of the other layers.
                Actor.layers.insert(emoticon,0);
                // Animate the emoticon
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
                    emoticon.nextFrame();
                    try
                    {
                            Thread.sleep(500);
                    }
                    catch(Exception e)
                    {
                    }
                }
                // Erase the emoticon
                emoticon.setVisible(false);
                Actor.layers.remove(emoticon);
                // Erase the enemy
                Actor.layers.remove(sprite);
            }
        }.start();
        actors.removeElement(this);
    }
}
