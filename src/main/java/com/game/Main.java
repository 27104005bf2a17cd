package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.xy.GameScreen;

/**
 * The MIDlet: builds the game canvas on the first start, shows it and starts its loop once.
 */
public final class Main extends MIDlet {

    public static Main instance;

    private GameScreen canvas;

    public Main() {
        // Set at construction so exitApp can reach the MIDlet.
        instance = this;
    }

    /** Later calls (after pauseApp or a restored window) leave the canvas as it is. */
    protected void startApp() {
        // The guard keeps a repeated startApp from starting a second loop.
        if (canvas == null) {
            canvas = new GameScreen();
            canvas.start();
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** Ends the MIDlet. */
    public static void exitApp() {
        // notifyDestroyed does not call destroyApp, so it is called first.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
