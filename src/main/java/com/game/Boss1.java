package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.xy.GameScreen;

/**
 * Level-1 boss: flies in from the top, sends out a wandering bee every 96 ticks (at most three
 * at a time) and rises out of view when it dies.
 */
public final class Boss1 extends Monster
{
    /** The sheet; the canvas releases Boss1 itself and reads this array. */
    public Image[] images;
    private int timer;
    /**
     * Fixed slots where null means free. A new bee takes the first free slot, so at most three
     * bees are ever alive.
     */
    private TimedSprite[] bees = new TimedSprite[3];
    private SpriteSource hive = new SpriteSource()
    {
        // Matches by identity. A bee that holds no slot, such as one dropped by onDeath, changes
        // nothing.
        public void onExpired(TimedSprite bee)
        {
            for (int i = 0; i < 3; i++)
                if (bees[i] == bee)
                    bees[i] = null;
        }
    };

    public Boss1(int hp)
    {
        super(hp);
        // The bees use the level's enemy sheet, which the boss transition keeps loaded.
        hive.image = GameScreen.animFrames[10];
        images = new Image[]{loadBank("boss0")};
        setNextState((byte) 0);
    }

    public final void onStateChange(byte state)
    {
        switch (state)
        {
            case 0:
                // Starts above the top edge and descends to y 40. State 1 begins on arrival.
                setPosition(64, -20);
                moveTo(64, 40);
                break;
            case 2:
                moveTo(64, -20);
                break;
        }
    }

    public final void onTick(byte state)
    {
        switch (state)
        {
            case 0:
                if (stepTowardTarget())
                    setNextState((byte) 1);
                break;
            case 1:
                // timer starts at 0, so the first bee comes 96 ticks after the boss settles. When
                // all three slots are full, that spawn is skipped, not delayed.
                if (++timer % 96 == 0)
                    for (int i = 0; i < 3; i++)
                        if (bees[i] == null)
                        {
                            // The bee starts at the boss's position; >> 10 gives the same units
                            // that moveTo and setPosition take.
                            bees[i] = new TimedSprite(posX >> 10, posY >> 10, hive);
                            break;
                        }
                checkHits();
                break;
            case 2:
                if (stepTowardTarget())
                    GameScreen.bossDefeated = true;
                break;
        }
        // A bee that touches the player hurts him. update() may expire a bee and empty its slot.
        for (int i = 0; i < 3; i++)
            if (bees[i] != null)
            {
                bees[i].update();
                if (bees[i] != null && bees[i].hitPart() == 0)
                    hurtPlayer();
            }
    }

    public final void onCollide()
    {
        animator.setAnimation(1);
        animator.setLooping(true);
    }

    public final void onDeath()
    {
        setNextState((byte) 2);
        onCollide();
        // A fresh array drops every live bee at once, and a later onExpired then finds no slot.
        bees = new TimedSprite[3];
    }

    public final void paintBody(Graphics g)
    {
        super.paintBody(g);
        for (int i = 0; i < 3; i++)
            if (bees[i] != null)
                bees[i].render(g);
    }
}
