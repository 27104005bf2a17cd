package com.game;

import com.xy.GameScreen;
import com.xy.GameStats;

/**
 * Level-11 boss: sinks in from the top, waits at y 40 and every 64 ticks dives at the player's
 * column, then rises back. It rises out of view when it dies.
 */
public final class Boss6 extends Monster
{
    private int timer;

    public Boss6(int hp)
    {
        super(hp);
        loadBank("boss5");
        setNextState((byte) 0);
    }

    public final void onStateChange(byte state)
    {
        switch (state)
        {
            case 0:
                setPosition(64, -20);
                moveTo(64, 40);
                break;
            case 2:
                // Rises straight up from its current column.
                moveTo(posX >> 10, -20);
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
                // Each arrival below y 40 ends a dive, so it climbs back to 40 first.
                if (stepTowardTarget())
                    if ((posY >> 10) > 40)
                        moveTo(posX >> 10, 40);
                    else if (++timer % 64 == 0)
                        moveTo(GameStats.posX, 80);
                checkHits();
                break;
            case 2:
                if (stepTowardTarget())
                    GameScreen.bossDefeated = true;
                break;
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
    }
}
