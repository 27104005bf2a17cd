package com.game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.xy.GameScreen;
import com.xy.GameStats;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Boss hit, flash and death rules (Monster), on the level-3 boss with the game loop held. */
public class MonsterRulesTest {
    private Boss2 boss;

    @Before
    public void hold() {
        boot();
        freeze(true);
        // The player's top-left drawX, drawY are set in the same coordinates as the boss's drawX,
        // drawY, so the offset is kept at 0 here.
        GameScreen.cameraOffset = 0;
        GameStats.frameWidth = 24;
        GameStats.frameHeight = 32;
        GameStats.state = 0; // out of every hit test while the boss comes in
        boss = new Boss2(80);
        // Capped at 100 ticks, so a boss that never reaches state 1 fails the assert below instead
        // of hanging the test.
        for (int i = 0; i < 100 && boss.currentState != 1; i++) {
            boss.updateFlash(); // comes in, then fights (state 1)
        }
        assertEquals(1, boss.currentState);
    }

    @After
    public void release() {
        // The death test leaves the game paused and the screen shaking. These statics outlive the
        // test, so they are reset before the loop runs again.
        GameStats.paused = false;
        GameScreen.shaking = false;
        boss.dispose();
        freeze(false);
    }

    /** One boss tick with the player's frame top at the middle of the part's box, in the given state. */
    private void tick(int part, int state) {
        // Row 0 of the part's rects in the current cell is used as x, y, width, height from the
        // boss's draw position.
        short[][] box = boss.frameData.getFrameRects(0, boss.animator.getCellId(), part, 0, 0, 0, 0, 0);
        GameStats.drawX = boss.drawX + box[0][0] + box[0][2] / 2;
        GameStats.drawY = boss.drawY + box[0][1] + box[0][3] / 2;
        // Both are set so the tick sees the player in this state whichever of them it reads.
        GameStats.state = (short) state;
        GameStats.nextState = (short) state;
        boss.updateFlash();
    }

    /** A stomp from below takes GameStats.hitDamage and flashes; a stomp while flashing does nothing. */
    @Test
    public void stompFlashesAndFlashBlocksDamage() {
        tick(0, 5);
        assertEquals(80 - GameStats.hitDamage, boss.health);
        assertTrue(boss.flashing);
        assertEquals(6, GameStats.nextState); // the player bounces off
        // Ticks 1 to 31 after the stomp keep the player in the box, yet the health stays and the
        // flash goes on.
        for (int i = 1; i < 32; i++) {
            tick(0, 5);
        }
        assertEquals(80 - GameStats.hitDamage, boss.health);
        assertTrue(boss.flashing);
        // Out of the box, so the 32nd tick cannot land a hit at the moment the flash ends.
        GameStats.state = 0; // away from the boss
        boss.updateFlash(); // the flash ends on the 32nd tick after the stomp
        assertFalse(boss.flashing);
        tick(0, 5);
        assertEquals(80 - 2 * GameStats.hitDamage, boss.health);
    }

    /** The stomp counts only where the player's frame (top-left drawX, drawY) meets the box. */
    @Test
    public void stompNeedsTheFrameToMeetTheBox() {
        short[][] box = boss.frameData.getFrameRects(0, boss.animator.getCellId(), 0, 0, 0, 0, 0, 0);
        int bottom = boss.drawY + box[0][1] + box[0][3];
        GameStats.drawX = boss.drawX + box[0][0] + box[0][2] / 2;
        GameStats.state = 5;
        GameStats.nextState = 5;
        GameStats.drawY = bottom + 10; // just under the box
        boss.updateFlash();
        assertEquals(80, boss.health);
        GameStats.drawY = bottom - 10;
        boss.updateFlash();
        assertEquals(80 - GameStats.hitDamage, boss.health);
    }

    /** Falling onto the stomp box or touching parts 1 and 2 hurts the player instead. */
    @Test
    public void fallingOrSidePartsHurtThePlayer() {
        int[][] cases = {{0, 10}, {1, 5}, {2, 8}};
        for (int[] c : cases) {
            tick(c[0], c[1]);
            assertEquals(11, GameStats.state);
            assertEquals(80, boss.health);
        }
    }

    /** Health reaching 0 runs die and onDeath: the game pauses, the screen shakes, the boss leaves. */
    @Test
    public void healthAtZeroRunsOnDeath() {
        // Exactly one stomp's worth is left, so one hit brings the health to 0, not below.
        boss.health = GameStats.hitDamage;
        int delay = GameStats.startDelay;
        tick(0, 5);
        assertEquals(0, boss.health);
        assertFalse(boss.flashing);
        assertTrue(GameStats.paused);
        assertTrue(GameScreen.shaking);
        // The start delay grows by 10000.
        assertEquals(delay + 10000, GameStats.startDelay);
        // The tick after death moves the boss into state 2.
        boss.updateFlash();
        assertEquals(2, boss.currentState);
    }
}
