package com.game;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.xy.GameScreen;
import com.xy.GameStats;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;

/**
 * Level object rules (Particle.update) against the player, with the game loop held. The object's
 * top edge is on screen row 160; the player's frame is 24x32 with its top-left at (drawX, drawY).
 */
public class ParticleRulesTest {
    private static final int Y = 1000;

    @Before
    public void hold() {
        boot();
        freeze(true);
        // World Y lands on screen row 160, so feet rows can be given in screen rows against the
        // object's top edge.
        GameScreen.cameraOffset = GameScreen.scaleY(Y) - 160;
        GameStats.frameWidth = 24;
        GameStats.frameHeight = 32;
        GameStats.invulnTimer = 0;
        // Ten pixels past the object's left edge, so the frames overlap sideways in every case.
        GameStats.drawX = GameScreen.scaleX(40) + 10;
    }

    @After
    public void release() {
        freeze(false);
    }

    private static Particle object(int kind, int id) {
        // The image height sets the object's box: 48 for kind 7, 24 for kinds 10 to 16, and 12 for
        // the others.
        return new Particle(40, Y, kind, id, Image.createImage(64, kind == 7 ? 48 : kind >= 10 && kind <= 16 ? 24 : 12));
    }

    /** The player in the given state with the feet at screen row feetY. */
    private static void player(int state, int feetY) {
        GameStats.state = (short) state;
        GameStats.nextState = (short) state;
        GameStats.stateTime = 3;
        GameStats.drawY = feetY - 32;
    }

    /** Falling onto a platform's top edge lands (2); a high-jump one gives 4, a spring 9. */
    @Test
    public void landing() {
        int[][] cases = {{0, 2}, {3, 4}, {4, 9}};
        for (int[] c : cases) {
            // Feet 5 rows below the top edge at 160 are within one frame's fall, so the fall
            // counts as a landing.
            player(10, 165);
            object(c[0], 1).update();
            assertEquals(c[1], GameStats.nextState);
            // The feet snap to the top edge: the 32-row frame is turned back into world units
            // (shifted left 7, over the screen height) above Y.
            assertEquals(Y - (32 << 7) / Config.screenHeight, GameStats.posY);
        }
        player(5, 165); // rising passes through
        object(0, 1).update();
        assertEquals(5, GameStats.nextState);
        player(10, 185); // deeper than a frame's fall
        // Feet 25 rows in are too deep to have come from above this frame, so the player keeps
        // falling.
        object(0, 1).update();
        assertEquals(10, GameStats.nextState);
    }

    /** A medal counts once. */
    @Test
    public void medal() {
        player(5, 170);
        GameStats.medals = 3;
        Particle medal = object(7, 1);
        medal.update();
        // A second update on the same medal adds nothing. Status 1 marks it taken.
        medal.update();
        assertEquals(4, GameStats.medals);
        assertEquals(1, medal.status);
    }

    /** An enemy hurts (11) unless the player blinks; stomped from above it is beaten (+100). */
    @Test
    public void enemy() {
        player(5, 180);
        object(10, 1).update();
        assertEquals(11, GameStats.nextState);

        player(5, 180);
        GameStats.invulnTimer = 10;
        object(10, 1).update();
        assertEquals(5, GameStats.nextState);

        // Falling (10) with the feet just in the enemy's top counts as a stomp and lands the
        // player (2).
        player(10, 165);
        GameStats.score = 0;
        Particle enemy = object(10, 1);
        enemy.update();
        assertEquals(1, enemy.status);
        assertEquals(100, GameStats.score);
        assertEquals(2, GameStats.nextState);
    }

    /** Passing a checkpoint upward makes it the restart point; a lower one never replaces a higher. */
    @Test
    public void checkpoint() {
        GameStats.checkpointId = -1;
        // World Y shrinks upward, so only a player above the checkpoint (posY below Y) takes it.
        GameStats.posY = Y + 1; // below
        object(0, -2).update();
        assertEquals(-1, GameStats.checkpointId);
        GameStats.posY = Y - 1;
        object(0, -2).update();
        assertEquals(-2, GameStats.checkpointId);
        // -3 lies higher than -2, so it replaces it.
        object(0, -3).update();
        assertEquals(-3, GameStats.checkpointId);
        // Passing -2 again does not take back the restart point from -3.
        object(0, -2).update();
        assertEquals(-3, GameStats.checkpointId);
    }
}
