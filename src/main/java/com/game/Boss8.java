/*
 * Runs as a three-state machine. onStateChange sets each state's target once, and onTick steps
 * toward it every tick. State 0 flies in and hands over to state 1 on arrival. State 1 retargets
 * on a timer. State 2 flags the win once the boss is out of view.
 */
package com.game;

import com.xy.GameScreen;

/**
 * Level-15 boss: comes in from the right and every 48 ticks rushes to a random point of the upper
 * arena. It leaves to the right when it dies.
 */
public final class Boss8 extends Monster
{
    private int timer;

    public Boss8(int hp)
    {
        super(hp);
        loadBank("boss7");
        setNextState((byte) 0);
    }

    public final void onStateChange(byte state)
    {
        switch (state)
        {
            case 0:
                setPosition(148, 30);
                moveTo(96, 30);
                break;
            case 1:
                setSpeed(2048);
                break;
            case 2:
                // posY holds 1024 times the coordinates moveTo takes, so >> 10 keeps its current
                // height while it leaves.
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
                // The timer only counts in state 1, so the first rush starts 48 ticks after
                // arrival.
                if (++timer % 48 == 0)
                    moveTo(GraphicsUtil.random(24, 104), GraphicsUtil.random(24, 64));
                // This steps every tick, so a new random target takes over mid-rush.
                stepTowardTarget();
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
