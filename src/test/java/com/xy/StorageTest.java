package com.xy;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.game.Config;
import com.game.GameFlags;
import com.game.GraphicsUtil;
import com.game.KeyState;
import com.game.Main;
import com.game.Menu;
import com.game.SmsSender;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Saved data, suspend and purchase screens. */
public class StorageTest {
    /**
     * The record stores the game keeps; each is deleted to force a first start.
     */
    private static final String[] STORES = {"xyygame", "xyyscore", "xyyoption"};

    /** Builds a canvas the way a start does, so it reads the record stores; the running one stays in charge. */
    private static void startAgain() {
        // The state is saved around construction so the running loop keeps its screen.
        byte state = GameScreen.iCurrentState;
        new GameScreen();
        GameScreen.iCurrentState = state;
    }

    private static int count(String store) throws Exception {
        // With false no store is created; a missing store throws rather than counting 0.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** A first start writes the three stores; the next start reads back what the game saved. */
    @Test
    public void savedDataIsWrittenOnFirstStartAndReadBackOnTheNext() throws Exception {
        toMainMenu();
        Object game = get("instance");
        byte[] unlocked = Config.levelUnlocked.clone(), states = Config.levelStates.clone();
        byte[] flags = Config.oneShotFlags.clone(), stats = Config.stats.clone(), purchased = Config.purchased.clone();
        int[] scores = Config.levelScores.clone();
        int total = GameStats.totalScore, volume = GameFlags.volume;
        byte leaf = Config.leafCounts[0];
        // Holding the loop keeps it away from the stores while they are deleted and rebuilt.
        freeze(true);
        try {
            for (int i = 0; i < STORES.length; i++) {
                // deleteRecordStore throws for a store that is missing or still open, so all three
                // must exist and be closed here.
                RecordStore.deleteRecordStore(STORES[i]);
            }
            startAgain();
            // A first start writes 3, 4 and 3 records and sets the default volume 2.
            assertEquals(3, count("xyygame"));
            assertEquals(4, count("xyyscore"));
            assertEquals(3, count("xyyoption"));
            assertEquals(2, GameFlags.volume);

            // One value in each saved group is changed, saved, then zeroed, so the values read
            // back can only come from storage.
            Config.levelUnlocked[1] = 1;
            Config.levelStates[1] = 2;
            Config.leafCounts[0] = 1;
            Config.levelScores[1] = 1234;
            GameStats.totalScore = 5678;
            GameFlags.volume = 0;
            Config.oneShotFlags[0] = 1;
            Config.oneShotFlags[4] = 1;
            Config.stats[0] = 7;
            Config.purchased[1] = 1;
            call("saveLevelData");
            call("saveProgress");
            GameScreen.saveSettings();
            Config.levelUnlocked[1] = Config.levelStates[1] = Config.leafCounts[0] = 0;
            Config.levelScores[1] = GameStats.totalScore = 0;
            GameFlags.volume = 3;
            Config.oneShotFlags[0] = Config.oneShotFlags[4] = Config.stats[0] = Config.purchased[1] = 0;

            startAgain();
            assertEquals(1, Config.levelUnlocked[1]);
            assertEquals(2, Config.levelStates[1]);
            assertEquals(1, Config.leafCounts[0]);
            assertEquals(1234, Config.levelScores[1]);
            assertEquals(5678, GameStats.totalScore);
            assertEquals(0, GameFlags.volume);
            assertEquals(1, Config.oneShotFlags[0]);
            assertEquals(1, Config.oneShotFlags[4]);
            assertEquals(7, Config.stats[0]);
            assertEquals(1, Config.purchased[1]);

            // a store that cannot be opened (its name is past the 32-character limit) counts 0 records
            assertEquals(0, new Menu("xyygame-xyyscore-xyyoption-records").getRecordCount());
        } finally {
            System.arraycopy(unlocked, 0, Config.levelUnlocked, 0, unlocked.length);
            System.arraycopy(states, 0, Config.levelStates, 0, states.length);
            System.arraycopy(flags, 0, Config.oneShotFlags, 0, flags.length);
            System.arraycopy(stats, 0, Config.stats, 0, stats.length);
            System.arraycopy(purchased, 0, Config.purchased, 0, purchased.length);
            System.arraycopy(scores, 0, Config.levelScores, 0, scores.length);
            GameStats.totalScore = total;
            GameFlags.volume = volume;
            Config.leafCounts[0] = leaf;
            // Saving the restored values leaves the stores as other tests expect them.
            call("saveLevelData");
            call("saveProgress");
            GameScreen.saveSettings();
            set("instance", game);
            freeze(false);
        }
    }

    private static void awaitPaused(boolean paused) {
        long end = System.currentTimeMillis() + 2000;
        // Polls every 10 ms for up to 2 s; the assert then reports a timeout.
        while (GameScreen.pauseGame != paused && System.currentTimeMillis() < end) {
            sleep(10);
        }
        assertEquals(paused, GameScreen.pauseGame);
    }

    /**
     * Hiding saves the settings and clears held keys; showing again opens the paused screen,
     * also after a second hide there, and a confirm key returns to the state from before.
     */
    @Test
    public void suspendSavesSettingsAndResumesThroughThePausedScreen() {
        toMainMenu();
        int volume = GameFlags.volume;
        Display display = Display.getDisplay(Main.instance);
        Displayable canvas = display.getCurrent();
        try {
            KeyState.keyPressed(LEFT); // held while the canvas is hidden
            sleep(150);
            // Slot 2 holds LEFT, and 2 there means held.
            assertEquals(2, KeyState.keyStates[2]);
            // Flipping the volume makes the save on hide visible in the option record.
            GameFlags.volume = volume == 0 ? 1 : 0;
            // Showing another Displayable hides the canvas, which pauses the game.
            display.setCurrent(new Form(""));
            awaitPaused(true);
            assertEquals(0, KeyState.keyStates[2]);
            assertEquals(GameFlags.volume, GraphicsUtil.toInt(record("xyyoption", 1)));

            display.setCurrent(canvas);
            awaitPaused(false);
            // Coming back shows the paused screen (38), not the menu.
            assertEquals(38, GameScreen.iCurrentState);
            // A second hide on the paused screen must return to it as well.
            display.setCurrent(new Form(""));
            awaitPaused(true);
            display.setCurrent(canvas);
            awaitPaused(false);
            assertEquals(38, GameScreen.iCurrentState);
            sleep(150);
            press(FIRE);
            awaitState(9, 2000);
        } finally {
            // The canvas is shown again even if an assertion failed.
            display.setCurrent(canvas);
            GameFlags.volume = volume;
            GameScreen.saveSettings();
        }
    }

    /**
     * The purchase prompt (entered by the test) counts and saves its visit; buying runs through
     * SmsSender, which cannot send here, so the failure screen leads back to the title.
     */
    @Test
    public void purchaseFailsUnpaidAndReturnsToTheTitle() {
        toMainMenu();
        byte visits = Config.stats[0];
        try {
            enter(50);
            awaitInput();
            // The visit count sits in stats[0] and is saved as byte 0 of score record 3.
            assertEquals(visits + 1, Config.stats[0]);
            assertEquals(Config.stats[0], record("xyyscore", 3)[0]);
            press(SOFT_LEFT); // the prompt's text is empty, so it is already scrolled to its end
            awaitState(58, 10000);
            // The screen just before the failure screen (58) is 53.
            assertEquals(Integer.valueOf(53), history.get(history.lastIndexOf(58) - 1));
            assertEquals(0, SmsSender.getSendResult());
            assertEquals(0, Config.purchased[0]);
            sleep(150);
            press(SOFT_LEFT);
            awaitState(8, 2000);
        } finally {
            // The visit count is put back and saved.
            Config.stats[0] = visits;
            call("saveProgress");
        }
    }
}
