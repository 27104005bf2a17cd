package com.xy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the intro with its sound prompt, the title, then the main menu. */
public class StartTest {
    @Test
    public void introSoundPromptTitleThenMainMenu() {
        GameDriver.toMainMenu();
        assertEquals(Integer.valueOf(0), GameDriver.history.get(0));
        assertTrue(GameDriver.history.toString(), GameDriver.history.indexOf(8) > 0);
        assertTrue(GameDriver.history.indexOf(9) > GameDriver.history.indexOf(8));
        assertTrue(GameDriver.loopAlive());
    }
}
