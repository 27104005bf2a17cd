/*
 * Drives the main menu and the screens it opens through GameDriver: each step presses a key like a
 * player, then waits for the state machine to reach the expected state and for the menu to take
 * input again. Private fields of the canvas and of GraphicsUtil are read by reflection to check
 * the cursor, chapter and scroll position. The settings test edits shared statics and saved
 * records, and puts them back in a finally block.
 */
package com.xy;

import org.junit.Test;

import com.game.Config;
import com.game.GameFlags;
import com.game.GraphicsUtil;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Main menu, scores page, settings, help and about. */
public class MenuTest {
    /**
     * The canvas keeps the cursor as a Byte, read by reflection.
     */
    private static int selected() {
        return ((Byte) get("selectedIndex")).intValue();
    }

    /** 7 items, the cursor wraps; each item opens its screen and the right soft key returns. */
    @Test
    public void mainMenuItemsOpenTheirScreensAndReturn() {
        toMainMenu();
        assertEquals(7, Config.menuItems.length);
        // UP from item 0 wraps to the last item (6), and DOWN from there wraps back to 0.
        press(UP);
        assertEquals(6, selected());
        press(DOWN);
        assertEquals(0, selected());
        int[] screens = {11, 34, 23, 25, 27, 30, 33};
        for (int i = 0; i < screens.length; i++) {
            // Moves the shortest way from item 0, which the test expects on every return to the
            // menu: items 0 to 3 press DOWN i times, items 4 to 6 press UP 7 - i times through the
            // wrap. For example, i = 5 presses UP twice: 0, 6, 5.
            for (int k = 0; k < (i <= 3 ? i : 7 - i); k++) {
                press(i <= 3 ? DOWN : UP);
            }
            assertEquals(i, selected());
            press(FIRE);
            awaitState(screens[i], 3000);
            awaitInput();
            press(SOFT_RIGHT);
            awaitState(9, 3000);
            awaitInput();
        }
    }

    /** The scores page turns left and right over the 8 chapters and stops at both ends. */
    @Test
    public void scoresPageTurnsWithinTheChapters() {
        toMainMenu();
        enter(23);
        awaitInput();
        assertEquals(0, ((Byte) get("chapterIndex")).intValue());
        press(LEFT);
        assertEquals(0, ((Byte) get("chapterIndex")).intValue());
        press(RIGHT);
        assertEquals(1, ((Byte) get("chapterIndex")).intValue());
        press(LEFT);
        assertEquals(0, ((Byte) get("chapterIndex")).intValue());
        set("chapterIndex", (byte) 7);
        press(RIGHT);
        assertEquals(7, ((Byte) get("chapterIndex")).intValue());
        press(SOFT_RIGHT);
        awaitState(9, 3000);
    }

    /** The sound row toggles and saves at once; resetting records asks first and defaults to no. */
    @Test
    public void settingsSaveSoundAndResetRecordsOnlyWhenConfirmed() {
        toMainMenu();
        // Copies of the starting values, which the finally block writes back.
        int volume = GameFlags.volume;
        int[] scores = Config.levelScores.clone();
        byte[] states = Config.levelStates.clone();
        try {
            enter(25);
            awaitInput();
            press(FIRE);
            // FIRE on the sound row switches the volume between 0 and 3, whichever it is not.
            assertEquals(volume == 0 ? 3 : 0, GameFlags.volume);
            assertEquals(GameFlags.volume, GraphicsUtil.toInt(record("xyyoption", 1)));

            // Values that a confirmed reset must clear.
            Config.levelScores[3] = 500;
            Config.levelStates[2] = 1;
            press(DOWN);
            press(FIRE);
            awaitState(26, 3000);
            awaitInput();
            // FIRE on "no" returns to 25 and leaves the records as they were.
            press(FIRE); // the cursor starts on "no"
            awaitState(25, 3000);
            assertEquals(500, Config.levelScores[3]);

            awaitInput();
            press(DOWN);
            press(FIRE);
            awaitState(26, 3000);
            awaitInput();
            // UP moves the cursor from "no" to "yes".
            press(UP);
            press(FIRE);
            awaitState(25, 3000);
            assertEquals(0, Config.levelScores[3]);
            // After the reset, level 0 stays marked 1 and the other levels go back to 0.
            assertEquals(1, Config.levelStates[0]);
            assertEquals(0, Config.levelStates[2]);
            // Reads four bytes from offset 12 of record 1 as one int, which must be 0 after the
            // reset.
            assertEquals(0, GraphicsUtil.toInt(new byte[] {record("xyyscore", 1)[12], record("xyyscore", 1)[13],
                record("xyyscore", 1)[14], record("xyyscore", 1)[15]}));
            assertArrayEquals(Config.levelStates, record("xyygame", 2));
            awaitInput();
            press(SOFT_RIGHT);
            awaitState(9, 3000);
        } finally {
            // Runs even when an assertion fails, so later tests and the stored records see the
            // starting values again.
            GameFlags.volume = volume;
            System.arraycopy(scores, 0, Config.levelScores, 0, scores.length);
            System.arraycopy(states, 0, Config.levelStates, 0, states.length);
            call("saveProgress");
            call("saveLevelData");
            GameScreen.saveSettings();
        }
    }

    private static int scrollY() throws Exception {
        java.lang.reflect.Field f = GraphicsUtil.class.getDeclaredField("scrollY");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /**
     * Both help pages open from 27 and go back to it; the about text scrolls with up/down (the
     * help texts fit their box with this runner's font).
     */
    @Test
    public void helpPagesAndAboutTextScroll() throws Exception {
        toMainMenu();
        set("optionsOrigin", (byte) 0); // opened from the main menu
        enter(27);
        awaitInput();
        press(FIRE);
        awaitState(28, 3000);
        awaitInput();
        press(SOFT_RIGHT);
        awaitState(27, 3000);
        awaitInput();
        press(DOWN);
        press(FIRE);
        awaitState(29, 3000);
        awaitInput();
        press(SOFT_RIGHT);
        awaitState(27, 3000);
        awaitInput();
        press(SOFT_RIGHT);
        awaitState(9, 3000);

        enter(30);
        awaitInput();
        // The about text opens at the top; DOWN scrolls it and UP brings it back to 0.
        assertEquals(0, scrollY());
        press(DOWN);
        assertTrue(scrollY() > 0);
        press(UP);
        assertEquals(0, scrollY());
        press(SOFT_RIGHT);
        awaitState(9, 3000);
    }
}
