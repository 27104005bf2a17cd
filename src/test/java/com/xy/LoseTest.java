package com.xy;

import org.junit.After;
import org.junit.Test;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;

/** The timer running out or a fall costs a life; the last one leads to the game-over menu. */
public class LoseTest {
    @After
    public void leave() {
        enter(9);
    }

    /** Time runs out (19), the player drops off (20), a life is gone and confirm restarts. */
    @Test
    public void timeUpCostsALifeAndRestarts() {
        Play.level(0);
        // One tick left, so time runs out almost at once.
        GameStats.timeLeft = 1;
        awaitState(19, 2000);
        awaitState(20, 4000);
        assertEquals(2, GameStats.lives);
        sleep(150);
        press(FIRE);
        awaitState(13, 1000);
        // The life is taken when the player drops off (20), not on the confirm.
        assertEquals(2, GameStats.lives);
    }

    /** Falling off with the last life leads to game over: retry restarts with full lives, or main menu. */
    @Test
    public void fallWithLastLifeThenGameOverMenu() {
        Play.level(0);
        GameStats.lives = 1;
        // Twice the screen height down, well under the bottom edge, in the falling state 10.
        Play.placePlayer(100, 2 * com.game.Config.screenHeight, 10);
        awaitState(20, 4000);
        assertEquals(0, GameStats.lives);
        // Gives state 20 time to take keys before fire.
        sleep(150);
        press(FIRE);
        awaitState(32, 1000);
        awaitInput();
        press(FIRE); // retry
        awaitState(13, 1000);
        // A retry refills the lives to 3.
        assertEquals(3, GameStats.lives);

        enter(32);
        awaitInput();
        // Moves from retry to the main menu item.
        press(DOWN);
        press(FIRE);
        awaitState(9, 1000);
    }
}
