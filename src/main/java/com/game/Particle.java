package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.xy.GameScreen;
import com.xy.GameStats;

/**
 * One record of a level file. x and y are the top-left corner in the 128-unit space of
 * GameStats.posX/posY; width and height are the pixel size of one frame. The type is both the
 * image slot and the kind: 0-2 the level's platforms, 3 high-jump platform, 4 spring, 5 power-up,
 * 7 medal (4-frame strip), 8-9 bumpers, 10-16 enemies (2-frame strip), 17-18 decorations drawn in
 * front of the player. Ids below 0 are invisible markers: -1 start, -2 and -3 checkpoints,
 * -4 boss trigger, -5 end or boss marker.
 */
public final class Particle {
    public int x;
    public int y;
    public int width;
    public int height;
    public int id;
    public int kind;
    public int status;
    public int halfHeight;
    public boolean targeted;
    private Image image;

    public Particle(int x, int y, int type, int id, Image image) {
        this.x = x;
        this.y = y;
        this.kind = type;
        this.id = id;
        this.image = image;
        if (image != null) {
            width = image.getWidth();
            // height is one frame of the vertical strip. Without an image, width, height and
            // halfHeight stay 0.
            height = image.getHeight() / (type == 7 ? 4 : isEnemy() ? 2 : 1);
        }
        // The canvas culls along the scroll axis, so this is half the height.
        halfHeight = height / 2;
    }

    private boolean isEnemy() {
        return kind >= 10 && kind <= 16;
    }

    private int screenY() {
        return GameScreen.scaleY(y) - GameScreen.cameraOffset;
    }

    /**
     * Where the player meets the level. It runs after GameStats.update(), so drawX and drawY are
     * this frame's; status 0 means alive or not yet collected.
     */
    public void update() {
        // Kind 14 falls; the level-9 boss drops these and culls them once they leave the screen.
        if (kind == 14) {
            y++;
        }
        if (id < 0) {
            // Passing a checkpoint upward makes it the restart point; -3 lies above -2.
            if ((id == -2 || id == -3) && GameStats.posY < y && GameStats.checkpointId > id) {
                GameStats.checkpointId = (short) id;
            }
            return;
        }
        int state = GameStats.state;
        // Collected or defeated records, state 12, and records the player does not overlap do
        // nothing.
        if (status != 0 || state == 12 || !isWithin(0, 0)) {
            return;
        }
        // Falling (state 10, or state 11 once its lift of -6 has turned) with the feet at most
        // one frame's fall (7 units) and a little below the top edge.
        boolean onTop = (state == 10 || state == 11 && GameStats.stateTime > 7)
                && GameStats.drawY + GameStats.frameHeight <= screenY() + GameScreen.scaleY(8);
        switch (kind) {
            case 0, 1, 2, 3, 8, 9:
                // States 2 and 4 each last a frame and lead to the jump (5) or the high jump (8).
                if (onTop) {
                    land(kind == 3 ? 4 : 2);
                } else if (kind >= 8 && (state == 5 || state == 8 || state == 9 || state == 10)) {
                    // Bumpers push the player away from their middle.
                    if (GameStats.drawX + GameStats.frameWidth / 2 < GameScreen.scaleX(x) + width / 2) {
                        GameStats.recoilLeft();
                    } else {
                        GameStats.recoil();
                    }
                }
                break;
            case 4:
                if (onTop) {
                    land(9);
                }
                break;
            case 5:
                // powerTime runs the form's power (GameStats) and the HUD bar, which is scaled to 160.
                GameStats.powerTime = 160;
                status = 1;
                break;
            case 7:
                // status 1 stops the medal counting again next frame and hides it.
                GameStats.medals++;
                status = 1;
                break;
            default:
                if (!isEnemy()) {
                    break;
                }
                if (onTop) {
                    // A stomp defeats the enemy and bounces like a plain platform.
                    hit();
                    land(2);
                } else if (GameStats.invulnTimer <= 0 && (state == 5 || state == 6 || state == 8 || state == 10)) {
                    // State 11 spends medals, or falls to state 12 when there are none.
                    GameStats.stateTime = 0;
                    GameStats.nextState = 11;
                }
        }
    }

    /** Stands the player on the top edge (posY is the top of the player's frame) and starts next. */
    private void land(int next) {
        // Converts frame height to the 128-unit space. A 32-pixel frame gives 4096 / 320 = 12
        // units after truncation.
        GameStats.posY = y - (GameStats.frameHeight << 7) / Config.screenHeight;
        GameStats.stateTime = 0;
        GameStats.nextState = (short) next;
    }

    /**
     * True when the player's frame overlaps this frame grown by dy pixels above and below and dx
     * pixels left and right.
     */
    public boolean isWithin(int dy, int dx) {
        // Compared in screen pixels, with y also shifted by the camera.
        int sx = GameScreen.scaleX(x);
        int sy = screenY();
        // Edges are inclusive, so merely touching counts as overlap.
        return GameStats.drawX + GameStats.frameWidth >= sx - dx && GameStats.drawX <= sx + width + dx
                && GameStats.drawY + GameStats.frameHeight >= sy - dy && GameStats.drawY <= sy + height + dy;
    }

    /** Defeats an enemy: a stomp or a homing mark. */
    public void hit() {
        status = 1;
        GameStats.score += 100;
        GameStats.message = "+100";
        GameStats.messageTimer = GameStats.messageDuration;
    }

    public void draw(Graphics g) {
        // Decorations (17 and up) wait for drawFront, over the player.
        if (kind < 17) {
            paintFrame(g);
        }
    }

    public void drawFront(Graphics g) {
        if (kind >= 17) {
            paintFrame(g);
        }
    }

    private void paintFrame(Graphics g) {
        // Markers, collected or defeated records, and records without an image are never drawn.
        if (id >= 0 && status == 0 && image != null) {
            // Medals change frame every frameCounter step, enemies every 4.
            int frame = kind == 7 ? GameScreen.frameCounter % 4 : isEnemy() ? GameScreen.frameCounter / 4 % 2 : 0;
            // Full-screen clip, so a clip left by earlier drawing cannot cut the frame.
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            GraphicsUtil.drawRegion(g, image, GameScreen.scaleX(x), screenY(), 0, frame * height, width, height);
        }
    }
}
