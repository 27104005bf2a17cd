package com.game;

import com.xy.GameScreen;

/**
 * Level-3 boss: comes in from the right; whenever it stands still with its wind-up animation
 * ended, it charges to the other side of the arena and winds up again. It leaves to the right
 * when it dies.
 */
public final class Boss2 extends Monster
{
    public Boss2(int hp)
    {
        super(hp);
        loadBank("boss1");
        setNextState((byte) 0);
    }

    public final void onStateChange(byte state)
    {
        switch (state)
        {
            case 0:
                setPosition(148, 40);
                moveTo(96, 40);
                break;
            case 1:
                // Set once on entering state 1, so every later charge runs at this speed.
                setSpeed(3072);
                playAnimation(1, false);
                break;
            case 2:
                // Leaves at its current height toward x 148, past the right edge.
                moveTo(148, posY >> 10);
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
                // Both must hold: the charge has arrived and the wind-up has played out.
                if (stepTowardTarget() && animator.isFinished())
                {
                    // Mirrors x about 64: from 96 it charges to 32, then back to 96.
                    moveTo(128 - (posX >> 10), 40);
                    playAnimation(1, false);
                }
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
        animator.setAnimation(2);
        animator.setLooping(true);
    }

    public final void onDeath()
    {
        setNextState((byte) 2);
        onCollide();
    }
}
