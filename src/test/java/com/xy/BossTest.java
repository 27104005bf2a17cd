package com.xy;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import com.game.Config;
import com.game.Monster;

import static com.xy.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Past the end marker of an odd level the camera pans up (15), the level's boss appears with
 * its health bar (18), two stomps from below take its health with a flash, and it dies into stage
 * clear (17). Setup: the player starts past the trigger, just under the end marker, the boss has
 * two stomps of health, and the rising player is held in its stomp box (part 0).
 */
public class BossTest {
    @After
    public void leave() {
        enter(9);
    }

    private static void fight(int level, String field, String bossClass, boolean pause) {
        Play.level(level);
        GameStats.timeLeft = GameStats.levelTime;
        // One world unit below the end marker with id -5 puts the player past the trigger, so the
        // pan up starts.
        GameStats.posY = Play.marker(-5).y + 1; // past the trigger, under the end marker: the rise starts
        awaitState(15, 3000);
        int camera = GameScreen.cameraOffset;
        awaitState(18, 3000);
        // The offset shrinks as the camera pans up.
        assertTrue("camera pans up", GameScreen.cameraOffset < camera);
        Monster boss = (Monster) get(field);
        assertEquals(bossClass, boss.getClass().getSimpleName());
        // Two stomps of health whatever the boss starts with, so the fight takes exactly two hits.
        boss.health = 2 * GameStats.hitDamage;

        stomp(boss, GameStats.hitDamage);
        assertTrue("a stomp flashes the boss", boss.flashing);
        int[] screen = Play.screen();
        // A pixel inside the health bar along the bottom edge. Red and cyan are the two colors it
        // may show there.
        int barX = (Config.screenWidth >> 2) + 3, barY = Config.screenHeight - 8;
        int bar = Play.pixel(screen, barX, barY);
        assertTrue("health bar " + Integer.toHexString(bar), bar == 0xff0000 || bar == 0x00ffff);
        // The HUD is drawn after the boss and the player: the bar's clip must not hide it.
        Image medal = GameScreen.animFrames[7];
        int[] icon = new int[1];
        // Pixel (1, 1) of the medal icon is compared with screen pixel (5, 3), with alpha masked
        // off.
        medal.getRGB(icon, 0, 1, 1, 1, 1, 1);
        assertEquals("HUD medal icon", icon[0] & 0xffffff, Play.pixel(screen, 5, 3));
        boss.flashTimer = 30; // shortens the 32-tick flash (MonsterRulesTest covers its length)
        if (pause) { // The fight pauses too and resumes where it was
            press(SOFT_RIGHT);
            awaitState(16, 1000);
            awaitInput();
            press(SOFT_RIGHT);
            awaitState(18, 1000);
        }
        // The second stomp takes the rest. It can land only after the flash ends.
        stomp(boss, 0);
        awaitState(17, 8000);
        assertTrue(GameScreen.bossDefeated);
        // Taken from the last pan up (15) on. The fight (18) must come right after it, and time up
        // (19) or drop off (20) must never appear.
        List<Integer> all = new ArrayList<Integer>(history), seen = all.subList(all.lastIndexOf(15), all.size()); // a copy: play goes on
        assertEquals(Integer.valueOf(18), seen.get(1));
        assertFalse(seen.contains(19) || seen.contains(20));
    }

    /** Holds the rising player under the boss's stomp box until its health is down to left. */
    private static void stomp(Monster boss, int left) {
        // Eight seconds is well past two flashes of 32 ticks.
        long end = System.currentTimeMillis() + 8000;
        while (boss.health > left) {
            assertTrue("boss not stomped; history " + history, System.currentTimeMillis() < end);
            // The loop waits while the boss has no animator or its cell has no stomp box yet.
            short[][] box = boss.animator == null ? null : boss.frameData.getFrameRects(0, boss.animator.getCellId(), 0, 0, 0, 0, 0, 0);
            if (box != null && box.length > 0) {
                // The player is placed again every 5 ms in the rising state 5, so the game's own
                // movement cannot carry it out of the box.
                Play.placePlayer(boss.drawX + box[0][0] + box[0][2] / 2, boss.drawY + box[0][1] + box[0][3] / 2, 5);
            }
            // Keeps time up (19) from cutting into the fight.
            GameStats.timeLeft = GameStats.levelTime;
            sleep(5);
        }
        assertEquals(left, boss.health);
    }

    @Test
    public void level1Boss1() {
        fight(1, "boss1", "Boss1", false);
    }

    @Test
    public void level3Boss2() {
        fight(3, "boss2", "Boss2", false);
    }

    @Test
    public void level5Overlay() {
        fight(5, "overlay", "Overlay", false);
    }

    @Test
    public void level7BossThree() {
        fight(7, "boss3", "BossThree", false);
    }

    @Test
    public void level9BossFour() {
        fight(9, "boss4", "BossFour", false);
    }

    @Test
    public void level11Boss6() {
        fight(11, "boss6", "Boss6", false);
    }

    @Test
    public void level13Boss7() {
        fight(13, "boss7", "Boss7", false);
    }

    @Test
    public void level15Boss8() {
        fight(15, "boss8", "Boss8", true);
    }
}
