package com.xy;

import org.junit.Test;

import com.game.Main;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The exit screens; confirming ends the MIDlet, after which the test launches it again. */
public class ExitTest {
    @Test
    public void exitScreensThenConfirmEndsTheMidlet() {
        toMainMenu();
        enter(33);
        sleep(150); // 33 takes keys from its second frame
        press(SOFT_LEFT);
        // The left soft key leads from 33 to 39.
        awaitState(39, 3000);

        enter(34);
        awaitInput();
        assertSame(Main.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
        press(UP); // from "no" to "yes"
        press(FIRE);
        // Waits up to 3 s for the game loop thread to end after the confirm.
        long end = System.currentTimeMillis() + 3000;
        while (loopAlive() && System.currentTimeMillis() < end) {
            sleep(20);
        }
        assertFalse("game loop still running", loopAlive());
        assertTrue(GameScreen.exitFlag);
        // Gives MicroEmulator time to take the display back before the check below.
        sleep(300);
        // Main.exitApp's notifyDestroyed hands the display to MicroEmulator's launcher.
        assertNotSame(Main.instance, org.microemu.MIDletBridge.getCurrentMIDlet());

        // The relaunch runs the boot states again, so the menu is reached the way a player does.
        restart();
        toMainMenu();
        assertTrue(loopAlive());
    }
}
