/*
 * A two-layer boss monster that runs through the state numbers 0 to 3. In 0 it waits at a spawn
 * point for GameScreen state 18, in 1 it plays an intro for 20 frames, in 2 it fights, and in 3 it
 * counts down to flagging the boss as beaten. Two sprite banks load from boss2_0.dat and
 * boss2_1.dat and share one image. Each drives its own Animator: the body through paintBody, the
 * overlay through paintOverlay. The overlay's frame rectangles are also the boss's contact area in
 * onTick, and reaching its frame 8 picks the next pair of animations for both layers.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.xy.GameScreen;
import com.xy.GameStats;

import unnamed.Animator;
import unnamed.SpriteBank;

public final class Overlay extends Monster {

    /**
     * Each entry sets the overlay animation directly and the body animation as 2 plus the entry,
     * so values 0 to 3 give body animations 2 to 5.
     */
    private int[] frameSequence;
    /**
     * Set to 1 on entering state 2, so the first switch uses entry 1, which is the value 3.
     */
    private int frameIndex;
    
    /**
     * These are static, so every instance shares them. A screen width not listed in the
     * constructor leaves the values they already hold, which start at 0.
     */
    private static int originX = 0;
    private static int originY = 0;
    private Animator bossAnim;
    private SpriteBank bossData;
    /**
     * Advances by 11 modulo 1440 on each non-flashing tick of state 2, so it stays within 0 to
     * 1439.
     */
    private int timeOfDay;
    private Image[] images;
    /**
     * Counts ticks spent in state 3.
     */
    private int timer;

    
    public Overlay(int hp) {
        super(80);
        this.frameSequence = new int[]{0, 3, 0, 3, 1, 2, 1, 2};
        this.frameIndex = 0;
        // Spawn position depends on the screen width; 128 keeps the defaults
        if (Config.screenWidth != 128) {
            if (Config.screenWidth == 176) {
                Overlay.originX = 64;
                Overlay.originY = 80;
            }
            else if (Config.screenWidth == 208) {
                Overlay.originX = 64;
                Overlay.originY = 82;
            }
            else if (Config.screenWidth == 240) {
                Overlay.originX = 64;
                Overlay.originY = 82;
            }
            else if (Config.screenWidth == 320) {
                Overlay.originX = 64;
                Overlay.originY = 110;
            }
            else if (Config.screenWidth == 360) {
                Overlay.originX = 64;
                Overlay.originY = 65;
            }
        }
        // Requests state 0 before init loads the sprites.
        this.setNextState((byte)0);
        this.init();
    }
    
    
    public final void init() {
        this.images = null;
        this.images = new Image[1];
        try {
            final int[] records = { 0 };
            this.images[0] = null;
            this.images[0] = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("boss2").toString());
            this.frameData = new SpriteBank();
            this.frameData.load(new StringBuffer().append(Config.path).append("boss2_0.dat").toString(), records, new int[0]);
            // Runs once, binding image 0 to slot 0 of the bank, so both banks draw from the same
            // image.
            for (int i = 0; i <= 0; ++i) {
                this.frameData.setImage(i, this.images[i]);
            }
            this.animator = new Animator(this.frameData);
            this.playAnimation(0, true);
            final int[] records2 = { 0 };
            this.bossData = new SpriteBank();
            this.bossData.load(new StringBuffer().append(Config.path).append("boss2_1.dat").toString(), records2, new int[0]);
            for (int j = 0; j <= 0; ++j) {
                this.bossData.setImage(j, this.images[j]);
            }
            this.bossAnim = new Animator(this.bossData);
            // Loops at first, but paintOverlay later replaces it with non-looping animations.
            this.bossAnim.setAnimation(0);
            this.bossAnim.setLooping(true);
        }
        catch (Exception ex) {
            // Errors are printed and swallowed, so construction still completes with any fields
            // not yet assigned left unchanged.
            ex.printStackTrace();
        }
    }
    
    public final void onStateChange(final byte state) {
        switch (state) {
            case 0: {
                // Entering state 0 moves the boss to the shared spawn point.
                this.setPosition(Overlay.originX, Overlay.originY);
                break;
            }
            case 1: {
                this.playAnimation(1, true);
                break;
            }
            case 2: {
                this.frameIndex = 1;
                this.playAnimation(2, true);
                break;
            }
            case 3: {
                // Body animation 6 is also what onCollide and onDeath select.
                this.animator.setAnimation(6);
                this.animator.setLooping(true);
                this.timer = 0;
                break;
            }
        }
    }
    
    public final void onTick(final byte state) {
        switch (state) {
            case 0: {
                if (GameScreen.iCurrentState == 18) {
                    this.setNextState((byte)1);
                }
                break;
            }
            case 1: {
                // After 20 frames of the intro animation, the fight state is requested.
                if (this.frameCount >= 20) {
                    this.setNextState((byte)2);
                }
                break;
            }
            case 2: {
                if (!this.flashing) {
                    this.timeOfDay = (this.timeOfDay + 11) % 1440;
                    break;
                }
                break;
            }
            case 3: {
                // timer is reset to 0 on entering state 3 and checked before the increment, so
                // bossDefeated is first set on the 33rd tick and again on every later tick.
                if (this.timer >= 32) {
                    GameScreen.bossDefeated = true;
                }
                ++this.timer;
                break;
            }
        }
        if (state == 2) {
            // When the hit part is 0, only incoming hits are handled and the contact check below is
            // skipped for this tick.
            if (this.hitPart() == 0) {
                // When the player is rising, they are bounced, and damage is applied only if the
                // boss is not already flashing. For example, with 80 health and a hitDamage of 30,
                // three hits give 50, then 20, then -10, which is clamped to 0 and triggers die.
                if (this.isPlayerRising()) {
                    this.bouncePlayer();
                    final short damage = GameStats.hitDamage;
                    if (!this.flashing) {
                        this.flashTimer = 0;
                        this.flashing = true;
                        this.health -= damage;
                        if (this.health <= 0) {
                            this.health = 0;
                            this.die();
                        }
                        else {
                            this.onCollide();
                        }
                    }
                }
                else {
                    // Any other contact is left to hurtPlayerIfFalling.
                    this.hurtPlayerIfFalling();
                }
                return;
            }
            // Check whether the player overlaps any of the boss body rectangles
            boolean touching = false;
            hitSearch: {
                if (this.currentState == 2) {
                    for (int i = 0; i < 2; ++i) {
                        // Rectangle sets 0 and 1 of the overlay's current cell are checked; a null
                        // or empty set is skipped.
                        final short[][] frameRects = this.bossData.getFrameRects(0, this.bossAnim.getCellId(), i, 0, 0, 0, 0, 0);
                        if (frameRects != null) {
                            if (frameRects.length != 0) {
                                for (int j = 0; j < frameRects.length; ++j) {
                                    // GameStats.drawY is the player's top edge and
                                    // GameStats.drawY + GameStats.frameHeight the bottom, so the
                                    // vertical test is an overlap, while x must lie strictly
                                    // inside the rectangle.
                                    if (GameStats.drawX > this.drawX + frameRects[j][0] && GameStats.drawX < this.drawX + frameRects[j][0] + frameRects[j][2] && GameStats.drawY + GameStats.frameHeight > this.drawY + frameRects[j][1] && GameStats.drawY < this.drawY + frameRects[j][1] + frameRects[j][3]) {
                                        touching = true;
                                        break hitSearch;
                                    }
                                }
                            }
                        }
                    }
                }
                // This line is reached only when no rectangle matched, because a match leaves the
                // block through the labelled break.
                touching = false;
            }
            if (touching) {
                this.hurtPlayer();
            }
            return;
        }
    }
    
    public final void onCollide() {
        // This body animation lasts only until paintOverlay next reaches overlay frame 8 and
        // replaces it.
        this.animator.setAnimation(6);
        this.animator.setLooping(true);
    }
    
    public final void onDeath() {
        // Requests state 3 and switches to animation 6 at once, without waiting for the state
        // change.
        this.setNextState((byte)3);
        this.animator.setAnimation(6);
        this.animator.setLooping(true);
    }
    
    public final void paintBody(final Graphics graphics) {
        if (this.animator != null) {
            // The body is offset by the camera and by screen shake.
            this.animator.draw(graphics, this.renderX + GameScreen.shakeX, this.renderY - GameScreen.cameraOffset + GameScreen.shakeY);
            // The body advances one frame per paint, so its speed follows the paint rate.
            this.animator.advance();
        }
    }
    
    public final void paintOverlay(final Graphics graphics) {
        if (this.currentState != 2) {
            return;
        }
        // The clip is reset to the full screen before the overlay is drawn.
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Drawn at the raw position, without the camera and shake offsets that paintBody adds.
        this.bossAnim.draw(graphics, this.renderX, this.renderY);
        if (!this.flashing) {
            // The overlay freezes while the boss flashes after a hit, which also delays the next
            // switch of animations.
            this.bossAnim.advance();
        }
        // On frame 8 the next sequence entry is applied. For example, at frameIndex 1 the entry is
        // 3, so the body plays animation 5, the overlay plays animation 3 without looping, and the
        // index becomes 2. After index 7 the index wraps to 0.
        if (this.bossAnim.getFrame() == 8) {
            this.animator.setAnimation(2 + this.frameSequence[this.frameIndex]);
            this.animator.setLooping(true);
            this.bossAnim.setAnimation(this.frameSequence[this.frameIndex]);
            this.bossAnim.setLooping(false);
            if (this.frameIndex < this.frameSequence.length - 1) {
                ++this.frameIndex;
            }
            else {
                this.frameIndex = 0;
            }
        }
        if (GameScreen.iCurrentState == 18) {
            // The health bar appears only while GameScreen is in state 18, the same state that
            // started the fight.
            this.drawHealthBar(graphics);
        }
    }
    
    public final void dispose() {
        super.dispose();
        for (int i = 0; i <= 0; ++i) {
            // Releases the single shared image after the superclass has disposed its own
            // resources.
            this.images[i] = null;
        }
    }
}
