package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.xy.GameDriver;
import com.xy.GameScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of GraphicsUtil (scrolling, soft keys, saved ints, wrapping), KeyState and TileMap. */
public class HelperRulesTest {
    /** The running game shares these statics, so its frames stop while a case drives them. */
    @Before
    public void holdGame() {
        GameDriver.start();
        GameDriver.freeze(true);
    }

    @After
    public void releaseGame() {
        // Cleared so one case's presses reach neither the next case nor the running game.
        KeyState.resetKeys();
        GameDriver.freeze(false);
    }

    @Test
    public void scrollStopsAtTheTopAndAtTheEndOfTheText() {
        // A mutable image gives a real Graphics with this build's screen size.
        Graphics g = Image.createImage(240, 320).getGraphics();
        int lh = GraphicsUtil.getDefaultLineHeight();
        // 4 lines in a box 3 lines high: one line to scroll
        GraphicsUtil.resetScroll();
        GraphicsUtil.drawWrappedText(g, "a\nb\nc\nd", 0, 0, 200, 3 * lh, 0);
        assertFalse(GraphicsUtil.isScrollEnd());
        // The two ups stay clamped at 0, so one down lands exactly on the one-line end.
        GraphicsUtil.scrollUp();
        GraphicsUtil.scrollUp();
        GraphicsUtil.scrollDown();
        assertTrue("scrollUp went above the top", GraphicsUtil.isScrollEnd());
        // The two downs clamp at the end, so one up leaves it.
        GraphicsUtil.scrollDown();
        GraphicsUtil.scrollDown();
        GraphicsUtil.scrollUp();
        assertFalse("scrollDown went past the end", GraphicsUtil.isScrollEnd());
        // text that fits its box is at its end from the start
        GraphicsUtil.resetScroll();
        GraphicsUtil.drawWrappedText(g, "a", 0, 0, 200, 3 * lh, 0);
        assertTrue(GraphicsUtil.isScrollEnd());
    }

    private static boolean inked(Image img, int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, x, y, w, h);
        for (int i = 0; i < rgb.length; i++) {
            // Only colour bits count. A fresh mutable image is all white, so any other pixel means
            // drawn.
            if ((rgb[i] & 0xffffff) != 0xffffff) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void flushDrawsTheStoredSoftKeyLabelsOverTheWholeScreen() {
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();
        // A 1x1 clip that flush must reset, or no label would appear.
        g.setClip(0, 0, 1, 1);
        GraphicsUtil.setSoftKeys(0, -1);
        GraphicsUtil.flush(g, 0);
        // The left label alone inks only the left half of the bottom 40 rows.
        assertTrue(inked(img, 0, 280, 120, 40));
        assertFalse(inked(img, 120, 280, 120, 40));

        img = Image.createImage(240, 320);
        GraphicsUtil.setSoftKeys(-1, 3);
        GraphicsUtil.flush(img.getGraphics(), 0);
        assertFalse(inked(img, 0, 280, 120, 40));
        assertTrue(inked(img, 120, 280, 120, 40));
    }

    @Test
    public void savedIntsPackHighByteFirstAndRoundTrip() {
        assertArrayEquals(new byte[] {1, 2, 3, 4}, GraphicsUtil.toBytes(0x01020304));
        // -2 is 0xfffffffe: three 0xff bytes (-1), then 0xfe (-2).
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, GraphicsUtil.toBytes(-2));
        // Covers each byte's sign bit and both ends of the int range.
        int[] values = {0, 255, 256, 0x80, -1, -200, Integer.MIN_VALUE, Integer.MAX_VALUE};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], GraphicsUtil.toInt(GraphicsUtil.toBytes(values[i])));
        }
    }

    @Test
    public void wrapBreaksAtNewlinesAndAtTheWidth() {
        // Each "\n" ends a line, so the double one gives "" and the trailing one an empty last
        // line.
        assertArrayEquals(new String[] {"ab", "", "cd", ""}, GraphicsUtil.wrap("ab\n\ncd\n", 1000));
        int w = GraphicsUtil.font.stringWidth("xxx");
        // 10 characters at 3 per line wrap as 3 + 3 + 3 + 1.
        assertArrayEquals(new String[] {"xxx", "xxx", "xxx", "x"}, GraphicsUtil.wrap("xxxxxxxxxx", w));
        // a character wider than the width still gets a line of its own
        assertArrayEquals(new String[] {"W", "W"}, GraphicsUtil.wrap("WW", 1));
    }

    @Test
    public void mapDrawsItsBaseLayerTiles() {
        // one cell: a base-layer tile and no overlay tile
        Image tiles = Image.createImage(16, 16);
        Graphics g = tiles.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 16, 16);
        Image img = Image.createImage(240, 320);
        try {
            TileMap.reset();
            TileMap.setTileset(tiles);
            assertTrue(TileMap.loadMap("/ground.bin", false));
            TileMap.createBuffer(240, 320);
            // drawMap draws through this shared Graphics, so it must point at the test image.
            GameScreen.currentGraphics = img.getGraphics();
            TileMap.drawMap(0, 0);
        } finally {
            // unloaded, as the game leaves it; its next level loads its own map
            TileMap.reset();
            TileMap.setTileset(null);
        }
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 8, 8, 1, 1);
        // Pixel (8,8) lies inside the first 16x16 cell, which the red tile fills.
        assertEquals(0xff0000, rgb[0] & 0xffffff);
    }

    @Test
    public void keyStatesFollowPressHoldReleaseAndRepeat() {
        byte[] k = KeyState.keyStates;
        KeyState.resetKeys();
        // States seen here: 1 pressed, 2 held, -1 released, 0 idle. Code -3 uses slot 2.
        KeyState.keyPressed(-3);
        assertEquals(1, k[2]);
        KeyState.updateKeys();
        assertEquals(2, k[2]);
        KeyState.keyReleased(-3);
        assertEquals(-1, k[2]);
        KeyState.updateKeys();
        assertEquals(0, k[2]);

        // released before the next update: seen as pressed for one update first
        KeyState.keyPressed(-4);
        KeyState.keyReleased(-4);
        // The release waits for updateKeys, so the press is seen for one update first.
        assertEquals(1, k[3]);
        KeyState.updateKeys();
        assertEquals(-1, k[3]);
        KeyState.updateKeys();
        assertEquals(0, k[3]);

        // pressed again before the next update; '5' shares the fire key's slot
        KeyState.keyPressed(-5);
        KeyState.keyPressed(53);
        assertEquals(3, k[4]);
        // A repeated press reads 3, and the update turns it into 4, not 2.
        KeyState.updateKeys();
        assertEquals(4, k[4]);
        KeyState.keyReleased(-5);
        assertEquals(-1, k[4]);
        KeyState.updateKeys();
        assertEquals(0, k[4]);

        // pressed, released and pressed again before the next update: the key is held
        KeyState.keyPressed(-1);
        KeyState.keyReleased(-1);
        KeyState.keyPressed(-1);
        // The last press wins over the release between the presses.
        KeyState.updateKeys();
        assertEquals(4, k[0]);
    }
}
