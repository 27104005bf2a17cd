/*
 * Loads a two-layer tile map from a resource stream and draws the part under the current scroll
 * position onto GameScreen.currentGraphics. Each cell is cut out of one shared tileset image by
 * clipping. All state is static and shared: setTileset must come before loadMap, and createBuffer
 * needs the tile size that loadMap reads. drawMap walks the visible cells row by row and draws the
 * base layer, then the overlay, each optionally flipped or rotated by flag bits. reset clears the
 * sizes and arrays, so drawMap does nothing until another map is loaded.
 */
package com.game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.xy.GameScreen;

public final class TileMap {

    private static boolean initialized = false;

    /** 平铺图像的宽度 */
    private static byte tileSize;

    /** 平铺图像的高度 */
    private static byte tileHeight;

    /**
     * Map width in cells; cell (x, y) sits at index y * columns + x in every per-cell array.
     */
    private static int columns;

    private static int rows;

    /**
     * Full map height in pixels (tileHeight * rows, set by loadMap); for example, 20 rows of 16 px
     * give 320.
     */
    public static int mapHeightPx;

    public static int viewOffset = 0;

    public static int scrollY;

    /** Tile image */
    public static Image tileset = null;

    static {
        int[] offsets = {0, -34};
    }

    /**
     * Call this before loadMap, which reads this image's width; swapping the image later does not
     * update tilesPerRow.
     */
    public static void setTileset(Image image) {
        System.gc();
        tileset = image;
    }

    /**
     * Tiles per tileset row (tileset width / tileSize), used to turn a tile index into a source
     * column and row.
     */
    private static int tilesPerRow;

    /** 包含平铺索引的数组 */
    private static short[] tileIndices = null;

    /** 包含图层索引的数组 */
    private static short[] overlayIndices = null;

    /** 包含平铺属性的数组 */
    private static byte[] tileFlags = null;

    /** 包含图层属性的数组 */
    private static byte[] overlayFlags = null;


    private static Image buffer = null;

    /** 视口宽度加两块平铺的宽度 */
    private static int bufferWidth = 0;

    /** 视口高度加两块平铺的高度 */
    private static int bufferHeight = 0;


    /**
     * Needs tileSize from loadMap. While it is still zero, createImage throws, the exception is
     * printed, and the viewport sizes that drawMap uses stay as they were.
     */
    public static void createBuffer(int width, int height) {
        try {
            buffer = Image.createImage(tileSize, tileSize);
            buffer.getGraphics();
            viewportWidth = width;
            viewportHeight = height;
            bufferWidth = viewportWidth + tileSize * 2;
            bufferHeight = viewportHeight + tileSize * 2;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /** 视口的宽度与高度 */
    private static int viewportWidth = 0;
    private static int viewportHeight = 0;

    private static Image spareImage = null;


    /**
     * Leaves the tileset, viewport size and mapHeightPx untouched.
     */
    public static void reset() {
        columns = 0;
        rows = 0;
        tileHeight = 0;
        tileSize = 0;
        tileIndices = null;
        tileFlags = null;
        overlayIndices = null;
        overlayFlags = null;
        tilesPerRow = 0;
        System.gc();
    }

    //加载地图数据
    public static boolean loadMap(String filename, boolean reload) {
        // Any failure is caught and reported as false, including a missing resource (null stream)
        // or no tileset yet. Fields set before the failure keep their new values.
        try {
            DataInputStream dis = new DataInputStream(
                    TileMap.class.getResourceAsStream(filename));

            // 跳过文件头的第一个字节
            dis.readByte();

            // After the skipped byte, the header holds rows and columns as big-endian shorts, then
            // tile height and tile width as single bytes.
            rows = dis.readShort();
            columns = dis.readShort();
            tileHeight = dis.readByte();
            tileSize = dis.readByte();

            // For example, 20 rows by 15 columns give 300 cells, each with a short index and a
            // flag byte per layer.
            int count = rows * columns;
            mapHeightPx = tileHeight * rows;

            // Read in tile indexes
            tileIndices = new short[count];
            tileFlags = new byte[count];
            for (int i = 0; i < count; ++i) {
                tileIndices[i] = dis.readShort();
            }

            // Read in tile attributes
            dis.readFully(tileFlags);

            // Read in overlay tile indexes
            overlayIndices = new short[count];
            overlayFlags = new byte[count];
            for (int i = 0; i < count; ++i) {
                overlayIndices[i] = dis.readShort();
            }

            // Read in overlay attributes
            dis.readFully(overlayFlags);

            // Uses integer division: a 128 px wide tileset of 16 px tiles gives 8, and any
            // leftover pixels on the right are never addressed.
            tilesPerRow = tileset.getWidth() / tileSize;

            dis.close();
            System.gc();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //绘制地图
    public static void drawMap(int moveX, int moveY) {
        if (tileSize == 0) return;

        // moveX and moveY are the map pixel coordinates of the viewport's top-left corner.
        final int startx = moveX / tileSize;
        final int starty = moveY / tileHeight;
        // The extra column and row, plus the inclusive loops, cover cells partly shown at both
        // edges. For example, with tileSize 16, moveX 40 and a viewport 176 px wide: startx = 2,
        // endx = 2 + 11 + 1 = 14, and startPosX = 32 - 40 = -8.
        final int endx = startx + viewportWidth / tileSize + 1;
        final int endy = starty + viewportHeight / tileHeight + 1;
        int startPosX = startx * tileSize - moveX;
        int startPosY = starty * tileHeight - moveY;
        int tempX;
        tempX = startPosX;
        int transform = 0;
        for (int y = starty; y <= endy; y++) {
            // Each row restarts at the first column's screen x.
            startPosX = tempX;
            for (int x = startx; x <= endx; x++) {
                // Past the right or bottom edge, nothing more in this row is drawn. Because break
                // leaves only the inner loop, the y test ends each later row at its first cell.
                if (x >= columns || y >= rows) {
                    break;
                }
                if (x < 0) {
                    continue;
                }
                // The base layer is drawn first and the overlay layer over it.
                for (int layer = 0; layer < 2; layer++) {
                    short tileIndex = (layer == 0 ? tileIndices : overlayIndices)[y * columns + x];
                    // 索引为负表示该位置没有地图块
                    if (tileIndex >= 0) {
                        // The clip cuts the whole tileset down to this one cell. It stays set to
                        // the last cell drawn, so later drawing must set its own clip.
                        GameScreen.currentGraphics.setClip(startPosX, startPosY, tileSize, tileHeight);
                        GameScreen.currentGraphics.clipRect(startPosX, startPosY, tileSize, tileHeight);

                        final int cellIndex = y * columns + x;
                        byte attribs = (layer == 0 ? tileFlags : overlayFlags)[cellIndex];
                        // For example, tilesPerRow 8 and index 19 give column 3 and row 2, so
                        // tilex = 48 and tiley = 2 * tileHeight.
                        final int tilex = (tileIndex % tilesPerRow) * tileSize;
                        final int tiley = (tileIndex / tilesPerRow) * tileHeight;

                        // The high four bits of the flags pick a flip or rotation; the low four
                        // bits play no part in drawing.
                        if ((attribs & 0xF0) == 0) {
                            // Offsetting the whole tileset by the tile's source position puts that
                            // tile exactly in the clipped cell.
                            GameScreen.currentGraphics.drawImage(tileset, startPosX - tilex, startPosY - tiley, Graphics.TOP | Graphics.LEFT);
                        } else {
                            int tilex2 = tilex;
                            int tiley2 = tiley;
                            transform = 0;
                            // Transforming the whole tileset moves every tile, so the source
                            // position is mirrored on each flipped axis. For example, width 128,
                            // tileSize 16 and tilex 48 map to 128 - 48 - 16 = 64. High-nibble
                            // values other than these three leave transform 0 and the plain
                            // offsets.
                            switch (attribs & 0xF0) {
                                case 0x10:
                                    transform = Sprite.TRANS_ROT180;
                                    tiley2 = tileset.getHeight() - tiley - tileHeight;
                                    tilex2 = tileset.getWidth() - tilex - tileSize;
                                    break;
                                case 0x20:
                                    // Vertical flip: only the y position is mirrored.
                                    transform = Sprite.TRANS_MIRROR_ROT180;
                                    tiley2 = tileset.getHeight() - tiley - tileHeight;
                                    break;
                                case 0x40:
                                    // Horizontal flip: only the x position is mirrored.
                                    transform = Sprite.TRANS_MIRROR;
                                    tilex2 = tileset.getWidth() - tilex - tileSize;
                                    break;
                            }

                            GameScreen.currentGraphics.drawRegion(tileset, 0, 0, tileset.getWidth(), tileset.getHeight(),
                                    transform, startPosX - tilex2, startPosY - tiley2, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                startPosX += tileSize;
            }
            startPosY += tileHeight;
        }
    }
}
