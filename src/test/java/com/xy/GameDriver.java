package com.xy;

import java.lang.reflect.Field;
import java.util.Vector;

import com.game.KeyState;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the MIDlet once per test run in MicroEmulator's windowless runner and drives it the way
 * a player does: key presses on the canvas, then waiting for the state machine to react.
 */
public final class GameDriver {
    /**
     * Key codes as the canvas receives them: negative values for the arrows, fire and the soft
     * keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Every state the canvas has shown since start, in order, without repeats. */
    public static final Vector<Integer> history = new Vector<Integer>();

    private static boolean started;

    private GameDriver() {
    }

    /** Boots the MIDlet and watches its state; later calls return at once. */
    public static synchronized void start() {
        // Only one MIDlet runs per JVM. Every test class shares it and its statics.
        if (started) {
            return;
        }
        started = true;
        // Polls the state every 5 ms, so a state shown for less than that may be missing from
        // history.
        Thread watcher = new Thread() {
            public void run() {
                int last = -1;
                while (true) {
                    int s = GameScreen.iCurrentState;
                    if (s != last) {
                        history.add(s);
                        last = s;
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // A daemon, so its endless loop does not keep the JVM alive after the tests.
        watcher.setDaemon(true);
        watcher.start();
        // The game is loaded with the system class loader, so the statics the tests read and set
        // are the ones the game runs on.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "com.game.Main"});
    }

    /** Boots if needed and brings the game to the main menu (9) the way a player does. */
    public static void toMainMenu() {
        start();
        long end = System.currentTimeMillis() + 20000;
        while (GameScreen.iCurrentState != 9 && System.currentTimeMillis() < end) {
            // State 0 is passed with the left soft key and the later boot screens with fire. The
            // 300 ms pause lets each screen react.
            press(GameScreen.iCurrentState == 0 ? SOFT_LEFT : FIRE);
            sleep(300);
        }
        // After 20 s of presses that never reached the menu, this fails with the history.
        awaitState(9, 1000);
        awaitInput();
    }

    /** Boots to the main menu once; the boot states (0-8) load the images the menus draw. */
    public static void boot() {
        start();
        if (GameScreen.iCurrentState < 9) {
            toMainMenu();
        }
    }

    /** A key held for two frames, then released. */
    public static void press(int code) {
        KeyState.keyPressed(code);
        sleep(130);
        // The wait after the release keeps back-to-back presses apart, so each one reads as a
        // separate press.
        KeyState.keyReleased(code);
        sleep(130);
    }

    /** Waits until the state machine shows the given state. */
    public static void awaitState(int state, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (GameScreen.iCurrentState != state) {
            // The deadline is checked only after the state, so a state already showing passes even
            // with ms 0.
            if (System.currentTimeMillis() > end) {
                fail("state " + state + " not reached, still " + GameScreen.iCurrentState + "; history " + history);
            }
            sleep(10);
        }
    }

    /** Queues a state the way the game itself does and waits for it. */
    public static void enter(int state) {
        start();
        // Between frames, so the new state's first frame sees stateTick 1 (as after the loop's syncPhase).
        freeze(true);
        GameScreen.setPhase((byte) state, true);
        GameScreen.iCurrentState = (byte) state;
        freeze(false);
        awaitState(state, 2000);
    }

    /** Waits for a menu's slide-in to end, after which it takes keys. */
    public static void awaitInput() {
        sleep(150); // the new state's first frame clears the last screen's inputReady
        long end = System.currentTimeMillis() + 3000;
        while (!(Boolean) get("inputReady")) {
            assertTrue("menu never took input", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** A declared field of the canvas, made accessible. */
    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Reads a field of the canvas instance (or a static one) by name. */
    public static Object get(String name) {
        try {
            // Field.get ignores the instance for static fields, so this one call reads both kinds.
            return field(name).get(field("instance").get(null));
        } catch (Exception e) {
            // Reflection failures become assertion errors, so callers declare nothing and the test
            // fails at the call.
            throw new AssertionError(e);
        }
    }

    /** Sets a field of the canvas instance (or a static one) by name. */
    public static void set(String name, Object value) {
        try {
            field(name).set(field("instance").get(null), value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a no-argument method of the canvas instance (or a static one) by name. */
    public static Object call(String name) {
        try {
            java.lang.reflect.Method m = GameScreen.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(field("instance").get(null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stops (true) or resumes (false) the game loop's frames, e.g. while a test drives shared static state. */
    public static void freeze(boolean on) {
        GameScreen.pauseGame = on;
        // Lets a frame already in progress finish before the test touches the shared statics.
        sleep(100);
    }

    /** Launches the MIDlet again after it ended; statics outlive it in this JVM, so the queued state is cleared first. */
    public static void restart() {
        // A phase left queued by the ended run would otherwise be taken instead of the boot state
        // 0 that the wait below expects.
        GameScreen.pendingPhase = 0;
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "com.game.Main"});
        awaitState(0, 5000);
    }

    /** Record {@code id} of the named record store, read the way the game's Menu reads it; null when absent. */
    public static byte[] record(String store, int id) {
        return new com.game.Menu(store).readRecord(id);
    }

    /** True while the game loop thread is running. */
    public static boolean loopAlive() {
        return ((Thread) get("gameThread")).isAlive();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of silently cutting a wait short.
            throw new AssertionError(e);
        }
    }
}
