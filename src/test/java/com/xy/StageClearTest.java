package com.xy;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.game.Config;
import com.game.GraphicsUtil;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stage clear (17), the tally (21) and where the game goes after it. */
public class StageClearTest {
    /**
     * Taken per test instance; leave() copies them back and saves all groups so the stores match
     * as well.
     */
    private final byte[] states = Config.levelStates.clone(), flags = Config.oneShotFlags.clone();
    private final int[] scores = Config.levelScores.clone();
    private final byte leaf = Config.leafCounts[0];

    @After
    public void leave() {
        System.arraycopy(states, 0, Config.levelStates, 0, states.length);
        System.arraycopy(flags, 0, Config.oneShotFlags, 0, flags.length);
        System.arraycopy(scores, 0, Config.levelScores, 0, scores.length);
        Config.leafCounts[0] = leaf;
        enter(9);
        call("saveProgress");
        call("saveLevelData");
        GameScreen.saveSettings();
    }

    /** Plays level n up to its clear with the given score, medals and time used. */
    private static void clear(int n, int score, int medals, int timeUsed) {
        Play.level(n);
        // With this at 1 the hidden level notice (36) does not show; the ending test shows it
        // appearing at 0.
        Config.leafCounts[0] = 1;
        GameStats.score = score;
        GameStats.medals = (short) medals;
        // timeLeft is set so that timeUsed units count as spent.
        GameStats.timeLeft = GameStats.levelTime - timeUsed;
        enter(17);
        sleep(150);
    }

    /** Bonus and medal tally, best score saved, level cleared with 50 medals, next level opened. */
    @Test
    public void stageClearTallyAndProgress() {
        Arrays.fill(Config.levelStates, (byte) 0);
        Config.levelStates[2] = 1;
        Config.levelScores[2] = 0;
        // 99 proves the tally starts again from 0.
        GameStats.displayStars = 99; // left over from an earlier tally
        clear(2, 500, 60, 10);
        // 500 points, 60 medals at 100 each, and the time bonus less 100 per unit used: 6500 -
        // 1000 + maxTimeBonus.
        int best = 500 + 60 * 100 + GameStats.maxTimeBonus - 10 * 100;
        assertEquals(best, GameStats.levelScore);
        assertEquals(best, Config.levelScores[2]);
        // Each level's score takes four bytes of score record 1, so level 2 is bytes 8 to 11.
        assertEquals(best, GraphicsUtil.toInt(Arrays.copyOfRange(record("xyyscore", 1), 8, 12)));
        assertEquals(2, Config.levelStates[2]);
        assertEquals(1, Config.levelStates[3]);
        // Byte 3 of game record 2 holds level 3's state.
        assertEquals(1, record("xyygame", 2)[3]);

        press(FIRE);
        awaitState(21, 1000);
        awaitInput();
        // Right after input opens, fewer than 30 of the 60 medals are shown.
        assertTrue("medals count up from 0: " + GameStats.displayStars, GameStats.displayStars < 30);
        assertTrue(GameStats.displayScore > GameStats.levelBonus);
        long end = System.currentTimeMillis() + 5000;
        // Waits until both counts reach their final values, failing after 5 s.
        while (GameStats.displayStars != GameStats.medals || GameStats.displayScore != GameStats.levelBonus) {
            assertTrue("tally ends", System.currentTimeMillis() < end);
            sleep(20);
        }
        press(FIRE);
        awaitState(11, 1000);
        sleep(150);
        assertEquals("map cursor on the opened level", 3, ((Byte) get("selectedIndex")).intValue());
    }

    /** A lower score keeps the best; under 50 medals the level is not marked cleared. */
    @Test
    public void lowerScoreKeepsBestAndFewMedalsKeepState() {
        Config.levelStates[4] = 1;
        Config.levelScores[4] = 99999;
        // 49 medals is one short of the 50 needed to clear.
        clear(4, 0, 49, 0);
        assertEquals(99999, Config.levelScores[4]);
        assertEquals(1, Config.levelStates[4]);
    }

    /** Tally (21) with nothing to count, then confirm. */
    private static void tallyAndConfirm() {
        GameStats.medals = 0;
        GameStats.levelBonus = GameStats.maxTimeBonus;
        enter(21);
        awaitInput();
        press(FIRE);
    }

    /** The tip (45) follows the first clear of level 0 only. */
    @Test
    public void tipAfterLevelZeroOnce() {
        Play.level(0);
        Config.leafCounts[0] = 1;
        // Clearing the tip flag makes this the first clear of level 0.
        Config.oneShotFlags[4] = 0;
        tallyAndConfirm();
        awaitState(45, 1000);
        assertEquals(1, record("xyyoption", 2)[4]);
        sleep(150);
        press(FIRE);
        awaitState(11, 1000);
        Play.level(0);
        // The flag is now 1, so confirming goes straight to the map.
        tallyAndConfirm();
        awaitState(11, 1000);
    }

    /** After level 15 the ending story (37); the hidden level notice (36) shows once. */
    @Test
    public void endingAfterLastLevelAndHiddenLevelNoticeOnce() {
        Play.level(15);
        // 0 together with every level cleared brings up the notice.
        Config.leafCounts[0] = 0;
        Arrays.fill(Config.levelStates, (byte) 2);
        tallyAndConfirm();
        awaitState(37, 1000);
        sleep(150);
        press(SOFT_RIGHT); // skips the story
        awaitState(36, 1000);
        assertEquals(1, Config.leafCounts[0]);
        sleep(150);
        press(FIRE);
        awaitState(11, 1000);
        // The notice flag is saved as byte 0 of game record 3.
        assertEquals(1, record("xyygame", 3)[0]);
        Play.level(15);
        tallyAndConfirm();
        awaitState(37, 1000);
        sleep(150);
        press(SOFT_RIGHT);
        awaitState(11, 1000);
    }
}
