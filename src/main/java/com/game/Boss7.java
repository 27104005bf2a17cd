package com.game;

import javax.microedition.lcdui.Graphics;

import com.xy.GameScreen;

/**
 * Level-13 boss: drops in at the upper left and walks between x 32 and 96; each time its throw
 * animation ends it throws two stones diagonally down to the right and to the left. It climbs out
 * of view when it dies.
 */
public final class Boss7 extends Monster
{
    /**
     * Two slots. Each throw overwrites both, which drops any stones still in flight.
     */
    private AnimatedSprite[] stones = new AnimatedSprite[2];
    private AnimationHost sling = new AnimationHost()
    {
        public void onFinished(AnimatedSprite stone)
        {
            for (int i = 0; i < 2; i++)
                if (stones[i] == stone)
                    stones[i] = null;
        }
    };

    public Boss7(int hp)
    {
        super(hp);
        // The stones use the level's enemy sheet, which the boss transition keeps loaded.
        sling.image = GameScreen.animFrames[16];
        loadBank("boss6");
        setNextState((byte) 0);
    }

    public final void onStateChange(byte state)
    {
        switch (state)
        {
            case 0:
                setPosition(32, -20);
                moveTo(32, 40);
                break;
            case 1:
                // Starts the first wind-up. Later ones restart in onTick after each throw.
                playAnimation(1, false);
                break;
            case 2:
                // Climbs straight up from its current x.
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
                if (stepTowardTarget())
                    moveTo(128 - (posX >> 10), 40);
                // Throwing does not wait for the walk, so stones can leave mid-stride.
                if (animator.isFinished())
                {
                    // Both stones start at the boss's position; 0 and 3 pick the two diagonal
                    // directions.
                    stones[0] = new AnimatedSprite(posX >> 10, posY >> 10, 0, sling);
                    stones[1] = new AnimatedSprite(posX >> 10, posY >> 10, 3, sling);
                    playAnimation(1, false);
                }
                checkHits();
                break;
            case 2:
                if (stepTowardTarget())
                    GameScreen.bossDefeated = true;
                break;
        }
        // A stone that touches the player hurts him. update() may finish a stone and empty its slot.
        for (int i = 0; i < 2; i++)
            if (stones[i] != null)
            {
                stones[i].update();
                if (stones[i] != null && stones[i].hitPart() == 0)
                    hurtPlayer();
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
        // Drops the stones in flight, so onFinished for them then matches no slot.
        stones = new AnimatedSprite[2];
    }

    public final void paintBody(Graphics g)
    {
        super.paintBody(g);
        for (int i = 0; i < 2; i++)
            if (stones[i] != null)
                stones[i].render(g);
    }
}
