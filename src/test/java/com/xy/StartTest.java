package com.xy;

import org.junit.Test;

import com.game.GameFlags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intro with its sound prompt, the title, then the main menu. */
public class StartTest {
    @Test
    public void introSoundPromptTitleThenMainMenu() {
        GameDriver.toMainMenu();
        // history lists entered states in order; the intro (0) comes first.
        assertEquals(Integer.valueOf(0), GameDriver.history.get(0));
        // The message prints the whole history when the title (8) is missing.
        assertTrue(GameDriver.history.toString(), GameDriver.history.indexOf(8) > 0);
        assertTrue(GameDriver.history.indexOf(9) > GameDriver.history.indexOf(8));
        // Reaching the menu must not end the game loop.
        assertTrue(GameDriver.loopAlive());
    }

    /** The prompt's left soft key turns the sound on, the right one turns it off. */
    @Test
    public void soundPromptLeftSoftKeyOnRightOff() {
        GameDriver.toMainMenu();
        int volume = GameFlags.volume;
        try {
            GameFlags.volume = 0;
            answerPrompt(GameDriver.SOFT_LEFT);
            assertTrue(GameFlags.volume > 0);
            answerPrompt(GameDriver.SOFT_RIGHT);
            assertEquals(0, GameFlags.volume);
        } finally {
            GameFlags.volume = volume;
        }
    }

    /** Replays the intro (a fresh IntroScreen) and answers its sound prompt with the key. */
    private static void answerPrompt(int key) {
        GameDriver.set("logo", null);
        GameDriver.enter(0);
        long end = System.currentTimeMillis() + 10000;
        // Pressing repeats until the prompt takes the key, up to 10 s.
        while (GameScreen.iCurrentState == 0 && System.currentTimeMillis() < end) {
            GameDriver.press(key);
        }
        GameDriver.awaitState(8, 10000);
    }
}
