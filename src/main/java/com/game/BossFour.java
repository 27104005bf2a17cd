/*
 * Runs a boss that descends into view, patrols between x 32 and x 96 at y 48, and drops particle
 * effects into three slots, all as a state machine driven by MovingSprite.update. States run 0
 * (descend), 1 (pause), 2 (patrol with idle and attack timers) and 3 (rise back to y -10, then
 * flag the win). onTick moves the body with stepTowardTarget, spawns and prunes effects, and
 * trades damage with the player in states 1 and 2. paintBody draws the body and effects each
 * frame, skipping the body while init has not produced an animator.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.xy.GameScreen;
import com.xy.GameStats;

import unnamed.Animator;
import unnamed.SpriteBank;

public final class BossFour extends Monster
{
    /**
     * In state 2, 0 means the body is heading to x 96 and 1 means it is heading to x 32.
     */
    private byte phase;
    /**
     * Ticks left before the next attack animation, refilled from GraphicsUtil.random(32, 80).
     */
    private int idleTimer;
    /**
     * Attack length in ticks; the value 16 marks the first attack tick, where animation 1 starts.
     */
    private int attackTimer;
    /**
     * Cycles 0 to 159; effects spawn only on ticks where it is 0, so once every 160 ticks,
     * starting with the very first tick.
     */
    private int tick;
    /**
     * Read as pairs: slot i takes entries 2i and 2i+1, so slot 1 uses 56 and 74.
     */
    private static final int[] slotOffsets = {
            24, 74, 56, 74,
            88, 74};
    /**
     * Up to three live particles; a null entry is a free slot, refilled on the next spawn tick.
     */
    private Particle[] effects;
    private Image[] images;

    public BossFour(int hp)
    {
        super(80);
        // State 0 is the entry move. It descends from y -10 to 48, then hands over to state 1.
        setNextState((byte) 0);
        phase = 0;
        tick = 0;
        effects = new Particle[3];
        for (int i = 0; i < 3; i++)
            effects[i] = null;
        // init loads the sprite resources, so the animator exists before the first update or
        // paint.
        init();
    }

    /**
     * Loads the boss4 image and boss4.dat into a SpriteBank, binds the image to it and starts
     * looping animation 0. Any exception is printed and leaves frameData and animator as far as
     * they were set.
     */
    public final void init()
    {
        int[] records;
        images = null;
        images = new Image[1];
        try
        {
            records = new int[]{0};
            int[] preloads = new int[0];
            images[0] = null;
            images[0] = GraphicsUtil.loadImage(Config.path + "boss4");
            frameData = new SpriteBank();
            frameData.load(Config.path + "boss4.dat", records, preloads);
            for (int fr = 0; fr <= 0; fr++)
                frameData.setImage(0, images[0]);
            animator = new Animator(frameData);
            playAnimation(0, true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void onStateChange(byte state)
    {
        switch (state)
        {
            case 1:
                break;
            case 2:
                // Entering state 2 starts an idle countdown and a full 16-tick attack, and sends
                // the body to the right end of the patrol with phase 0.
                idleTimer = GraphicsUtil.random(32, 80);
                attackTimer = 16;
                phase = 0;
                moveTo(96, 48);
                break;
            case 0:
                // Speed 1024 is one pixel per tick in the 10-bit fixed point, so the straight
                // 58-pixel descent lands after 58 ticks.
                setPosition(32, -10);
                setSpeed(1024);
                moveTo(32, 48);
                phase = 0;
                break;
            case 3:
                // posX >> 10 turns the fixed-point x back into pixels, so the exit goes straight
                // up from wherever the body stands.
                moveTo(posX >> 10, -10);
                break;
        }
    }

    public final void onTick(byte state)
    {
        switch (state)
        {
            case 2:
                // stepTowardTarget returns true only when the body already sits on the target, so
                // each turn happens on the tick after arrival.
                if (stepTowardTarget())
                    if (phase == 0)
                    {
                        moveTo(32, 48);
                        phase = 1;
                    } else
                    {
                        moveTo(96, 48);
                        phase = 0;
                    }
                // Cycle: idle counts down to 0, then 16 attack ticks, then one tick that restores
                // animation 0 and refills both timers; for example, idle 40 gives a 57-tick cycle.
                if (idleTimer > 0)
                {
                    idleTimer--;
                } else if (attackTimer > 0)
                {
                    // Animation changes are skipped while flashing so the hit animation is not
                    // overwritten; if the first attack tick falls in a flash, animation 1 is not
                    // started in that cycle.
                    if ((attackTimer == 16) && !flashing)
                        playAnimation(1, true);
                    attackTimer--;
                } else
                {
                    if (!flashing)
                        playAnimation(0, true);
                    idleTimer = GraphicsUtil.random(32, 80);
                    attackTimer = 16;
                }
                break;
            case 1:
                // frameCount counts from 0 on the first tick of state 1, so the switch to state 2
                // is requested on its 17th tick.
                if (frameCount >= 16)
                    setNextState((byte) 2);
                break;
            case 0:
                if (stepTowardTarget())
                    setNextState((byte) 1);
                break;
            case 3:
                // Effects are cleared on every exit tick, and the spawn below is skipped in state
                // 3.
                if (stepTowardTarget())
                    GameScreen.bossDefeated = true;
                for (int i = 0; i < 3; i++)
                    effects[i] = null;
                break;
        }
        // A spawn tick fills only empty slots, so live particles keep running.
        if ((state != 3) && (tick == 0))
            for (int i = 0; i < 3; i++)
                if (effects[i] == null)
                    effects[i] = new Particle(slotOffsets[(i * 2)], slotOffsets[(i * 2) + 1],
                            14, slotOffsets[(i * 2)], GameScreen.animFrames[14]);
        tick = (tick + 1) % 160;
        // Contact is resolved only in states 1 and 2, so the body cannot be hurt while entering or
        // leaving.
        if ((state == 1) || (state == 2))
        {
            // Part 0 with a rising player bounces the player and costs health; part 0 otherwise
            // hurts the player only in player state 10, through hurtPlayerIfFalling.
            if (hitPart() == 0)
            {
                if (isPlayerRising())
                {
                    bouncePlayer();
                    short dmg = GameStats.hitDamage;
                    // flashing blocks any further damage until updateFlash ends the flash.
                    if (!flashing)
                    {
                        flashTimer = 0;
                        flashing = true;
                        // For example, health 5 and hitDamage 8 give -3, which is clamped to 0
                        // before die().
                        health -= dmg;
                        if (health <= 0)
                        {
                            health = 0;
                            die();
                        } else
                            onCollide();
                    }
                } else
                    hurtPlayerIfFalling();
            }
        }
        // Particles update before the off-screen test, so one is removed on the tick its new y
        // passes the limit.
        for (int i = 0; i < 3; i++)
            if (effects[i] != null)
                effects[i].update();
        for (int i = 0; i < 3; i++)
            if ((effects[i] != null) && isOffScreen(effects[i]))
                effects[i] = null;
    }

    public final void onCollide()
    {
        // Animation 2 loops as the hit animation; in state 2 it is replaced by animation 0 at the
        // end of an attack cycle when no flash is running.
        animator.setAnimation(2);
        animator.setLooping(true);
    }

    public final void onDeath()
    {
        // setNextState takes effect at the next update, which calls onStateChange(3) to start the
        // exit.
        setNextState((byte) 3);
        animator.setAnimation(2);
        animator.setLooping(true);
    }

    public final void paintBody(Graphics g)
    {
        if (animator != null)
        {
            // The shake offsets move only the drawing; drawX and drawY keep the values computed in
            // update.
            animator.draw(g, drawX + GameScreen.shakeX, drawY + GameScreen.shakeY);
            animator.advance();
        }
        // Effects are drawn after the body, so they appear in front of it.
        for (int i = 0; i < 3; i++)
            if (effects[i] != null)
            {
                effects[i].draw(g);
                effects[i].drawFront(g);
            }
    }

    public final void dispose()
    {
        System.out.println("release boss  4 ");
        super.dispose();
        // Drops the single image reference after the base release; the loop body runs once.
        for (int ii = 0; ii <= 0; ii++)
            images[0] = null;
    }
}
