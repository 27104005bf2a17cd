package com.xy;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.game.KeyState;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The player's state rules in GameStats.update, run with the game loop held. */
public class JumpRulesTest {
    @Before
    public void hold() {
        boot();
        enter(9);
        // Frozen after entering 9, so no frame changes GameStats while update is called by hand.
        freeze(true);
        KeyState.resetKeys();
        GameStats.form = 0;
        GameStats.powerTime = 0;
        GameStats.posX = 64;
        // posY 1000 lands on screen row 160, the drawY that from() sets.
        GameScreen.cameraOffset = GameScreen.scaleY(1000) - 160; // the player mid-screen
    }

    @After
    public void release() {
        freeze(false);
    }

    private static void from(int state) {
        GameStats.posY = 1000;
        GameStats.drawY = 160;
        GameStats.stateTime = 0;
        GameStats.state = (short) state;
        GameStats.nextState = (short) state;
    }

    /** Steps until the rise ends (state 10) and returns how far the player rose. */
    private static int rise() {
        int frames = 0;
        while (GameStats.nextState != 10) {
            GameStats.update();
            // A rise of 60 frames or more fails instead of looping forever.
            assertTrue(++frames < 60);
        }
        // World Y shrinks upward, so 1000 minus posY is the height gained.
        return 1000 - GameStats.posY;
    }

    /** A landing (2 or 4) lasts one frame, then 1 or 3, then the jump 5 or the high jump 8. */
    @Test
    public void landingLeadsToJump() {
        from(2);
        GameStats.update();
        assertEquals(1, GameStats.nextState);
        GameStats.update();
        assertEquals(5, GameStats.nextState);
        GameStats.update();
        // The jump's first frame moves 9 units up. The high jump's moves 13, form 1 with power
        // moves 11, and the big bounce moves 19.
        assertEquals(1000 - 9, GameStats.posY);
        int jump = rise();

        from(4);
        GameStats.update();
        assertEquals(3, GameStats.nextState);
        GameStats.update();
        assertEquals(8, GameStats.nextState);
        GameStats.update();
        assertEquals(1000 - 13, GameStats.posY);
        assertTrue(rise() > jump);

        from(1);
        GameStats.form = 1;
        GameStats.powerTime = 100; // form 1's power: the jump starts at -11
        GameStats.update();
        GameStats.update();
        assertEquals(1000 - 11, GameStats.posY);
    }

    /** The big bounce (9) starts at -19 and rises higher than a high jump. */
    @Test
    public void bigBounce() {
        from(4);
        GameStats.update();
        GameStats.update();
        GameStats.update();
        int high = rise();
        from(9);
        GameStats.update();
        assertEquals(1000 - 19, GameStats.posY);
        assertTrue(1000 - 19 - GameStats.posY + rise() > high);
    }

    /** Hurt (11): 10 medals or more spray 10 and cost 10; fewer spray 4 and go; none falls (12). */
    @Test
    public void hurtSpendsMedals() throws Exception {
        Field effects = GameStats.class.getDeclaredField("effects");
        effects.setAccessible(true);
        // Each case gives medals before, effects sprayed, and medals after: 14 spray 10 and leave
        // 4, while 4 spray 4 and leave 0.
        int[][] cases = {{14, 10, 4}, {4, 4, 0}};
        for (int[] c : cases) {
            // Clears the previous case's effects, so the length counts only this hit.
            effects.set(null, null);
            from(11);
            GameStats.medals = (short) c[0];
            GameStats.update();
            assertEquals(c[1], ((Object[]) effects.get(null)).length);
            assertEquals(c[2], GameStats.medals);
            assertEquals(11, GameStats.nextState);
            // Every hit starts 50 ticks of invulnerability.
            assertEquals(50, GameStats.invulnTimer);
        }
        effects.set(null, null);
        from(11);
        GameStats.medals = 0;
        GameStats.update();
        // With no medals nothing is sprayed and the field stays null.
        assertNull(effects.get(null));
        assertEquals(12, GameStats.nextState);
    }
}
