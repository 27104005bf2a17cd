package com.game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing, text, soft-key, scrolling and small number helpers.
 */
public final class GraphicsUtil {
    /** Font of all text drawn here. */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Same font; callers use its height as a line gap. */
    public static Font lineFont = font;

    /** Soft-key labels by id: 0 confirm, 1 pause, 2 skip, 3 back. */
    private static final String[] softKeyLabels = {"确定", "暂停", "跳过", "返回"};
    /**
     * -1 leaves that side blank in flush().
     */
    private static int leftKey = -1, rightKey = -1;

    /** Scroll position of the wrapped text in pixels, and its maximum from the last draw. */
    private static int scrollY, maxScroll;

    /**
     * One generator shared by every random() call.
     */
    private static final Random rnd = new Random();

    /** Turn of the light rays in degrees. */
    private static int rayAngle;

    /** Loads name + ".png"; null when it cannot be loaded. */
    public static Image loadImage(String name) {
        try {
            // Any failure returns null, not just a missing file, so callers must check.
            return Image.createImage(name + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores the soft-key label ids drawn by flush(); -1 for none. */
    public static void setSoftKeys(int left, int right) {
        leftKey = left;
        rightKey = right;
    }

    /** Resets the clip to the screen and draws the soft-key labels in color. */
    public static void flush(Graphics g, int color) {
        // The clip is reset first so the labels show even when the caller left a narrower clip.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setFont(font);
        g.setColor(color);
        if (leftKey >= 0) {
            g.drawString(softKeyLabels[leftKey], 2, Config.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightKey >= 0) {
            g.drawString(softKeyLabels[rightKey], Config.screenWidth - 2, Config.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /** Draws s in color with a 1-pixel outline in outline; -1 for no outline. */
    public static void drawText(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
        g.setFont(font);
        // The four offset copies go first so the main text lands on top of its outline.
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Draws the (srcX,srcY,w,h) part of img with its top-left at (x,y). */
    public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws img with its top-left at (x,y); null draws nothing. */
    public static void drawImageAt(Graphics g, Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Fills the whole screen with rgb. */
    public static void fillBackground(Graphics g, int rgb) {
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(rgb);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /** Random number from min to max, both included. */
    public static int random(int min, int max) {
        // nextInt needs a positive bound, so max must not be below min; random(5, 5) always gives
        // 5.
        return min + rnd.nextInt(max - min + 1);
    }

    /** Moves the wrapped text back to its start. */
    public static void resetScroll() {
        scrollY = 0;
    }

    public static void scrollUp() {
        // Moves one line up and never above the top.
        scrollY -= getDefaultLineHeight();
        if (scrollY < 0) {
            scrollY = 0;
        }
    }

    public static void scrollDown() {
        // maxScroll comes from the last drawWrappedText, so draw before scrolling.
        scrollY += getDefaultLineHeight();
        if (scrollY > maxScroll) {
            scrollY = maxScroll;
        }
    }

    /** True when the wrapped text is scrolled to its end or fits its box. */
    public static boolean isScrollEnd() {
        return scrollY >= maxScroll;
    }

    /** Draws text wrapped to w inside the box (x,y,w,h), moved up by the scroll position. */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int w, int h, int rgb) {
        String[] lines = wrap(text, w);
        int lineHeight = getDefaultLineHeight();
        // For example, 4 lines in a 3-line box leave one line height to scroll. Text shorter than
        // its box gives 0.
        maxScroll = lines.length * lineHeight - h;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // The clip cuts off lines scrolled out of the box and is left set after the call.
        g.setClip(x, y, w, h);
        g.setFont(font);
        g.setColor(rgb);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + i * lineHeight - scrollY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Splits s into lines no wider than width, breaking at "\n" or between any two characters. */
    public static String[] wrap(String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '\n') {
                lines.addElement(s.substring(start, i));
                start = ++i;
            } else if (i > start && font.stringWidth(s.substring(start, i + 1)) > width) {
                // The line ends before the character that overflowed, and that character starts
                // the next line.
                lines.addElement(s.substring(start, i));
                start = i;
            } else {
                i++;
            }
        }
        // The rest is always added, so a trailing "\n" gives an empty last line and "" gives one
        // empty line.
        lines.addElement(s.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Font height plus a small gap. */
    public static int getDefaultLineHeight() {
        // Scrolling steps by this same height, so scroll positions stay whole lines.
        return font.getHeight() + 2;
    }

    /** Filled triangle with its tip at (x,y), pointing left (dir 2) or right (dir 3). */
    public static void drawArrow(Graphics g, int x, int y, int rgb, int dir, int size) {
        // dir 2 puts the base right of the tip, so the triangle points left. Any other dir points
        // right.
        int d = dir == 2 ? size : -size;
        g.setColor(rgb);
        g.fillTriangle(x, y, x + d, y - size, x + d, y + size);
    }

    /** Light rays from (x,y) over the whole screen in rgb1 and rgb2, turning a little each call. */
    public static void drawRays(Graphics g, int x, int y, int rgb1, int rgb2) {
        // Longer than the screen diagonal, so from a point on screen every wedge reaches the
        // edges.
        int r = Config.screenWidth + Config.screenHeight;
        // Turns 2 degrees per call and wraps at 360.
        rayAngle = (rayAngle + 2) % 360;
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // 12 wedges of 30 degrees cover the full circle in alternating colours.
        for (int i = 0; i < 12; i++) {
            double a = Math.toRadians(rayAngle + i * 30);
            double b = Math.toRadians(rayAngle + i * 30 + 30);
            g.setColor(i % 2 == 0 ? rgb1 : rgb2);
            g.fillTriangle(x, y, x + (int) (Math.cos(a) * r), y + (int) (Math.sin(a) * r),
                x + (int) (Math.cos(b) * r), y + (int) (Math.sin(b) * r));
        }
    }

    /** Step {dx,dy} from (x,y) toward (tx,ty), at most step per axis, never past the target. */
    public static int[] stepToward(int x, int y, int tx, int ty, int step) {
        // For example, from (0,0) to (10,-3) with step 4 this gives {4, -3}.
        return new int[] {Math.max(-step, Math.min(step, tx - x)), Math.max(-step, Math.min(step, ty - y))};
    }

    /** The 4 bytes of n, high byte first. */
    public static byte[] toBytes(int n) {
        // Each cast keeps the low 8 bits, so -2 gives {-1, -1, -1, -2}.
        return new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }

    /** The int in b[0..3], high byte first. */
    public static int toInt(byte[] b) {
        // & 0xff undoes each byte's sign extension, so toInt(toBytes(n)) == n for every int.
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }
}
