package com.xy;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.game.Config;
import com.game.Particle;
import com.game.StringTable;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Level map and playing a level. */
public class PlayTest {
    /**
     * Copied per test instance and put back in leave(), since map() and the tests overwrite them.
     */
    private final byte[] states = Config.levelStates.clone();
    private final byte tutorial = Config.oneShotFlags[0];

    @After
    public void leave() {
        System.arraycopy(states, 0, Config.levelStates, 0, states.length);
        Config.oneShotFlags[0] = tutorial;
        enter(9);
    }

    private static int cursor() {
        // selectedIndex is a Byte field read through get.
        return ((Byte) get("selectedIndex")).intValue();
    }

    /** Opens the level map from the main menu with levels 0 (cleared) and 1 (open) only. */
    private static void map() {
        boot();
        // Level states: 0 locked, 1 open, 2 cleared.
        Arrays.fill(Config.levelStates, (byte) 0);
        Config.levelStates[0] = 2;
        Config.levelStates[1] = 1;
        enter(9);
        enter(11);
        sleep(150);
    }

    /** The cursor moves over opened levels only; an even level opens its typewriter intro. */
    @Test
    public void levelMapCursorAndStoryIntro() throws Exception {
        map();
        assertEquals(0, cursor());
        press(RIGHT);
        assertEquals(1, cursor());
        press(RIGHT); // level 2 is locked
        assertEquals(1, cursor());
        press(LEFT);
        press(DOWN); // two on is level 2
        assertEquals(0, cursor());
        press(FIRE);
        awaitState(12, 2000);
        Object intro = get("storyText");
        // charCount is read by reflection; it grows as the typewriter shows characters.
        Field chars = intro.getClass().getDeclaredField("charCount");
        chars.setAccessible(true);
        int shown = chars.getInt(intro);
        sleep(300);
        assertTrue("typewriter reveals", chars.getInt(intro) > shown);
        int presses = 0;
        // Twenty presses cap the loop if the intro never ends.
        while (GameScreen.iCurrentState == 12 && presses < 20) {
            press(FIRE); // completes the page, then turns it
            presses++;
        }
        awaitState(13, 1000);
        // Two presses per page, so three pages take six.
        assertEquals(2 * StringTable.storyPages[0].length, presses);
    }

    /** Back skips the intro; an odd level loads at once; level 14 first shows the medal hint. */
    @Test
    public void introSkipOddLevelAndMedalHint() {
        map();
        press(FIRE);
        awaitState(12, 2000);
        sleep(150);
        press(SOFT_RIGHT);
        awaitState(13, 1000);

        map();
        press(RIGHT);
        press(FIRE);
        awaitState(13, 1000);
        assertEquals(1, GameScreen.currentLevel);

        // Levels 0 to 14 are cleared so that level 14 can be chosen.
        Arrays.fill(Config.levelStates, 0, 15, (byte) 2);
        Config.levelStates[3] = 1; // below 50 medals
        enter(11);
        sleep(150);
        set("selectedIndex", (byte) 14);
        press(FIRE);
        awaitState(46, 1000);
        awaitInput();
        press(FIRE);
        awaitState(11, 1000);
        // With level 3 cleared the hint is skipped and even level 14 opens its intro.
        Config.levelStates[3] = 2;
        sleep(150);
        set("selectedIndex", (byte) 14);
        press(FIRE);
        awaitState(12, 1000);
    }

    /** Spawn at the start marker, climb, collect medals, timer runs; the end marker ends it. */
    @Test
    public void playLevelFromStartToEndMarker() {
        Play.level(0);
        Particle start = Play.marker(-1), end = Play.marker(-5);
        assertNotNull(get("bossMarker"));
        enter(13); // load again and look before play moves the player
        sleep(200);
        // The spawn lies two units below the start marker's y.
        assertEquals(start.y + 2, GameStats.posY);
        // The marker's pixel width is scaled to units: width 22 at screen width 176 gives 2816 /
        // 176 = 16.
        assertTrue(GameStats.posX >= start.x && GameStats.posX <= start.x + (start.width << 7) / Config.screenWidth);
        press(FIRE);
        awaitState(14, 1000);
        int y = GameStats.posY, medals = GameStats.medals, time = GameStats.timeLeft;
        sleep(2500);
        assertTrue("climbs", GameStats.posY < y - 20);
        assertTrue("collects medals", GameStats.medals > medals);
        assertTrue("timer runs", GameStats.timeLeft < time);
        int[] screen = Play.screen(), sheet = new int[1];
        GameStats.spriteSheet.getRGB(sheet, 0, 1, 0, 0, 1, 1); // the stand-in sheet is one colour
        int inked = 0;
        // Counts pixels in the 24 by 32 box at the player's frame that match the sheet colour;
        // more than 384 must match.
        for (int i = 0; i < 24 * 32; i++) {
            inked += Play.pixel(screen, Play.shotX + i % 24, Play.shotY + i / 24) == (sheet[0] & 0xffffff) ? 1 : 0;
        }
        assertTrue("player drawn: " + inked, inked > 24 * 32 / 2);
        GameStats.posY = end.y + 2;
        GameStats.stateTime = 0;
        GameStats.nextState = 5; // a fresh jump carries the player past the end marker
        awaitState(15, 1000);
        awaitState(17, 4000); // an even level runs out to stage clear
    }

    /** The first play of level 0 from its start shows the tutorial once. */
    @Test
    public void tutorialOnlyOnFirstPlayOfLevelZero() {
        Play.level(0);
        // Clearing the flag makes this the first play again.
        Config.oneShotFlags[0] = 0;
        enter(13);
        sleep(150);
        press(FIRE);
        awaitState(40, 2000);
        assertEquals(1, Config.oneShotFlags[0]);
        // The flag is saved at once as byte 0 of option record 2.
        assertEquals(1, record("xyyoption", 2)[0]);
        awaitInput();
        press(FIRE);
        awaitState(14, 1000);
        enter(13);
        sleep(150);
        press(FIRE);
        awaitState(14, 1000);
        // Play still running after 300 ms shows the tutorial did not come back.
        sleep(300);
        assertEquals(14, GameScreen.iCurrentState);
    }
}
