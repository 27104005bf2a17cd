/*
 * Runs a stationary boss that alternates two attack animations, loses health when hitPart reports
 * 0 while the player is rising, and shows a short three-frame marker where each such hit happened.
 * The constructor picks a position by screen width and starts state 0, which plays animation 0
 * once and then moves to state 1. In state 1, onTick starts the next attack only when ready has
 * been set and no flash runs; paintBody sets ready when an animation finishes, and onCollide sets
 * it and flips the attack order after a hit. Dying enters state 2, which sets the win flag after a
 * fixed delay.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.xy.GameScreen;
import com.xy.GameStats;

import unnamed.Animator;
import unnamed.SpriteBank;

public final class BossThree extends Monster
{
    /**
     * Static, so the values persist across instances; on width 128 or any width not listed they
     * are not set here and keep their current values, 0 at class load.
     */
    private static int originX = 0;
    private static int originY = 0;
    /**
     * Selects the next attack: 0 plays animation 1, 1 plays animation 2.
     */
    private byte phase;
    /**
     * 0 means no attack has started since the last reset, so the next start keeps the phase; any
     * other value flips it first.
     */
    private int tick;
    /**
     * Set by paintBody when an animation finishes and by onCollide; cleared when state 1 starts an
     * attack.
     */
    private boolean ready;
    private int deathTimer;
    /**
     * Three hit markers, each holding frame, x and y; frame -1 marks a free slot.
     */
    private int[][] slots = new int[3][3];
    private Image[] images;

    public BossThree(int hp)
    {
        super(80);
        if (Config.screenWidth != 128)
            if (Config.screenWidth == 176)
            {
                originX = 104;
                originY = 84;
            } else if (Config.screenWidth == 208)
            {
                originX = 103;
                originY = 84;
            } else if (Config.screenWidth == 240)
            {
                originX = 104;
                originY = 86;
            } else if (Config.screenWidth == 320)
            {
                originX = 103;
                originY = 80;
            } else if (Config.screenWidth == 360)
            {
                originX = 103;
                originY = 83;
            }
        setNextState((byte) 0);
        phase = 0;
        tick = 0;
        ready = true;
        // All markers start free, since only frame -1 is tested when a slot is claimed.
        for (int i = 0; i < 3; i++)
            slots[i][0] = -1;
        init();
    }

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
            images[0] = GraphicsUtil.loadImage(Config.path + "boss3");
            frameData = new SpriteBank();
            frameData.load(Config.path + "boss3.dat", records, preloads);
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
            case 0:
                // State 0 places the body at the width-specific origin and plays animation 0 once,
                // without looping, so that isFinished can end the intro.
                setPosition(originX, originY);
                playAnimation(0, false);
                break;
            case 1:
                // Entering state 1 with ready true and tick 0 makes the first attack animation 1,
                // with no flip.
                ready = true;
                phase = 0;
                tick = 0;
                break;
            case 2:
                deathTimer = 0;
                break;
        }
    }

    public final void onTick(byte state)
    {
        switch (state)
        {
            case 2:
                // State 2 runs for 32 ticks before the fight counts as won.
                if (deathTimer >= 32)
                    GameScreen.bossDefeated = true;
                // The check comes before the increment, so the flag is first set on the 33rd tick
                // of state 2 and again on every later tick.
                deathTimer++;
                break;
            case 0:
                if (animator.isFinished())
                    setNextState((byte) 1);
                break;
            case 1:
                // Trace: the first start moves tick from 0 to 1 and plays animation 1; the next
                // start flips to phase 1 and plays animation 2, then 1, 2 and so on. A hit flips
                // the phase and resets tick to 0, so a hit during animation 1 is followed by
                // animation 2.
                if (!flashing && ready)
                {
                    ready = false;
                    if (tick > 0)
                    {
                        tick = 0;
                        phase = (byte) (phase ^ 1);
                    }
                    tick++;
                    if (phase == 0)
                    {
                        animator.setAnimation(1);
                        animator.setLooping(false);
                    } else
                    {
                        animator.setAnimation(2);
                        animator.setLooping(false);
                    }
                }
                break;
        }
        // The hit test runs in every state, including 0 and 2.
        int part = hitPart();
        if (part == 0)
        {
            if (isPlayerRising())
            {
                // This boss pushes the player with recoilLeft rather than bouncePlayer.
                GameStats.recoilLeft();
                short dmg = GameStats.hitDamage;
                if (!flashing)
                {
                    flashTimer = 0;
                    flashing = true;
                    health -= dmg;
                    if (health <= 0)
                    {
                        health = 0;
                        die();
                    } else
                        onCollide();
                }
                // A marker is queued for every rising hit, even during a flash when no health is
                // lost; if all three slots are busy the hit gets no marker.
                int gx = GameStats.posX;
                int gy = GameStats.posY;
                for (int i = 0; i < 3; i++)
                    if (slots[i][0] == -1)
                    {
                        slots[i][0] = 0;
                        slots[i][1] = gx;
                        slots[i][2] = gy;
                        break;
                    }
            } else
                hurtPlayerIfFalling();
        } else if ((part == 2) || (part == 1))
            hurtPlayer();
    }

    public final void onCollide()
    {
        // Setting ready here lets state 1 start the next attack as soon as the flash ends, without
        // waiting for the looping hit animation to finish.
        animator.setAnimation(3);
        animator.setLooping(true);
        ready = true;
        tick = 0;
        phase = (byte) (phase ^ 1);
    }

    public final void onDeath()
    {
        // Takes effect at the next update, where onStateChange(2) resets deathTimer.
        setNextState((byte) 2);
        animator.setAnimation(3);
        animator.setLooping(true);
    }

    public final void paintBody(Graphics g)
    {
        if (animator != null)
        {
            animator.draw(g, drawX + GameScreen.shakeX, drawY + GameScreen.shakeY);
            animator.advance();
            // A finished animation sets ready, which lets state 1 start the next attack.
            if (animator.isFinished())
                ready = true;
        }
        for (int i = 0; i < 3; i++)
            if (slots[i][0] != -1)
            {
                int w = GameScreen.hudNumbers.getWidth();
                // hudNumbers is split into 4 strips, or 2 strips on the 128 and 176 widths. At most
                // frames 0 to 2 are drawn, and no more than the sheet holds.
                int h = GameScreen.hudNumbers.getHeight() / 4;
                if ((Config.screenWidth == 128) || (Config.screenWidth == 176))
                    h = GameScreen.hudNumbers.getHeight() / 2;
                // The marker is centred on the stored player position, converted through scaleX
                // and adjustY(scaleY) as update does for sprites; row slots[i][0] * h picks the
                // strip, so with h 16 the rows start at 0, 16 and 32.
                GraphicsUtil.drawRegion(g, GameScreen.hudNumbers, GameScreen.scaleX(slots[i][1]) - w / 2,
                        GameScreen.adjustY(GameScreen.scaleY(slots[i][2])) - h / 2,
                        0, slots[i][0] * h, w, h);
                // For example, on width 128 with a 64-pixel sheet h is 32: frames 0 and 1 are
                // drawn, then 2 * 32 reaches 64 and the slot is freed.
                slots[i][0]++;
                // After three drawn frames, or the sheet's last strip, the slot is freed for reuse.
                if (slots[i][0] == 3 || slots[i][0] * h >= GameScreen.hudNumbers.getHeight())
                    slots[i][0] = -1;
            }
    }

    public final void dispose()
    {
        // Drops the single image reference after the base release; the loop body runs once.
        super.dispose();
        for (int ii = 0; ii <= 0; ii++)
            images[0] = null;
    }
}
