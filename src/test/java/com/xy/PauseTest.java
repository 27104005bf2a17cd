/*
 * Checks the pause menu by pressing keys through GameDriver and waiting on screen states: pausing
 * holds the player, resume lets play go on, sound turns the volume off and saves it, help returns
 * to the menu, restart reloads with full lives, and the last item asks before the main menu.
 */
package com.xy;

import org.junit.After;
import org.junit.Test;

import com.game.GameFlags;
import com.game.GraphicsUtil;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pause menu of play (right soft key): resume, sound, help, restart, main menu. */
public class PauseTest {
    /**
     * Read when the test instance is built, before the test changes it, so leave() can put it
     * back.
     */
    private final int volume = GameFlags.volume;

    @After
    public void leave() {
        GameFlags.volume = volume;
        // Saves the restored volume so the option store matches it again.
        GameScreen.saveSettings();
        enter(9);
    }

    private static void pause() {
        press(SOFT_RIGHT);
        awaitState(16, 1000);
        awaitInput();
    }

    /**
     * Counts down from the top item, so index 0 is resume and 3 is help.
     */
    private static void item(int index) {
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void pauseMenuItems() {
        Play.level(1);
        pause();
        int y = GameStats.posY;
        sleep(200);
        assertEquals("play is held", y, GameStats.posY);
        item(0);
        awaitState(14, 1000);
        sleep(200);
        assertTrue("play goes on", y != GameStats.posY);

        GameFlags.volume = 3;
        pause();
        item(2);
        assertEquals(0, GameFlags.volume);
        assertEquals(0, GraphicsUtil.toInt(record("xyyoption", 1)));
        press(SOFT_RIGHT);
        awaitState(14, 1000);

        pause();
        item(3);
        awaitState(27, 1000);
        awaitInput();
        press(SOFT_RIGHT);
        awaitState(16, 1000);
        awaitInput();

        // Lowered first, so seeing 3 afterwards proves restart reset the lives.
        GameStats.lives = 1;
        item(1);
        awaitState(13, 1000);
        assertEquals(3, GameStats.lives);
        press(FIRE);
        awaitState(14, 1000);

        pause();
        press(UP); // wraps to the last item
        press(FIRE);
        awaitState(31, 1000);
        awaitInput();
        press(UP); // from "no" to "yes"
        press(FIRE);
        awaitState(9, 1000);
    }
}
