package com.xy;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import com.game.Config;
import com.game.GameFlags;
import com.game.GraphicsUtil;
import com.game.Particle;

import static com.xy.GameDriver.*;

/** Gameplay setup shared by the level, losing, boss and stage-clear tests. */
final class Play {
    private Play() {
    }

    /** Starts level n the way the level map does: load screen (13), then confirm into play (14). */
    static void level(int n) {
        boot();
        Config.oneShotFlags[0] = 1; // tutorial seen; PlayTest covers it
        GameFlags.volume = 0; // no sound device here; each refused MIDI start costs frame time
        if (GameStats.spriteSheet == null) {
            GameStats.spriteSheet = GraphicsUtil.loadImage(Config.path + "c0");
        }
        GameScreen.currentLevel = (byte) n;
        GameStats.resetLives();
        enter(13);
        // FIRE is pressed until the state leaves 13; after 5 s the loop stops and awaitState
        // reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (GameScreen.iCurrentState == 13 && System.currentTimeMillis() < end) {
            press(FIRE);
        }
        awaitState(14, 1000);
    }

    /** The level object with this id (markers: -1 start, -2/-3 checkpoints, -4 trigger, -5 end). */
    static Particle marker(int id) {
        // Returns the first match, or null when no object has the id.
        for (int i = 0; i < GameScreen.enemies.length; i++) {
            if (GameScreen.enemies[i] != null && GameScreen.enemies[i].id == id) {
                return GameScreen.enemies[i];
            }
        }
        return null;
    }

    /** Puts the player's frame top-left at screen pixel (x, y) and sets its state; jumpVelocity 0. */
    static void placePlayer(int x, int y, int state) {
        // Screen pixels become a 128-unit scale, rounded up: at width 176, x 89 gives (11392 +
        // 175) / 176 = 65.
        GameStats.posX = (x * 128 + Config.screenWidth - 1) / Config.screenWidth;
        // Adding cameraOffset turns the screen y into a level position.
        GameStats.posY = ((y + GameScreen.cameraOffset) * 128 + Config.screenHeight - 1) / Config.screenHeight;
        GameStats.stateTime = 3;
        GameStats.nextState = (short) state;
        GameStats.state = (short) state;
        // jumpVelocity is set by reflection, so it must be a static int field.
        setStatic(GameStats.class, "jumpVelocity", 0);
    }

    static void setStatic(Class<?> c, String name, int value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, value);
        } catch (Exception e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** The player's frame top-left when screen() painted. */
    static int shotX, shotY;

    /** Paints the current screen into an image while the loop is held, and returns its pixels. */
    static int[] screen() {
        Image img = Image.createImage(Config.screenWidth, Config.screenHeight);
        int[] rgb = new int[Config.screenWidth * Config.screenHeight];
        // Holding the loop keeps the painted frame and drawX/drawY from the same moment; finally
        // releases it even if paint throws.
        freeze(true);
        try {
            ((GameScreen) get("instance")).paint(img.getGraphics());
            shotX = GameStats.drawX;
            shotY = GameStats.drawY;
        } finally {
            freeze(false);
        }
        img.getRGB(rgb, 0, Config.screenWidth, 0, 0, Config.screenWidth, Config.screenHeight);
        return rgb;
    }

    static int pixel(int[] screen, int x, int y) {
        // The mask drops alpha so colours compare as RGB only.
        return screen[y * Config.screenWidth + x] & 0xffffff;
    }
}
