package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.xy.GameScreen;
import com.xy.GameStats;

import unnamed.Animator;
import unnamed.SpriteBank;

/**
 * Base class for screen-resident characters with an HP bar, animation, and a death hook.
 * The mechanics live here: the flash timer, animation state handling, collision rectangle
 * lookup, and the health-bar overlay. Subclasses supply drawing and death behaviour through
 * paintBody() and onDeath().
 */
public class Monster extends MovingSprite {
  /** Current HP. */
  public int health;

  /** HP at construction; lets the health bar render the right fill ratio. */
  private int maxHealth;

  public SpriteBank frameData;
  public Animator animator;

  /** True while the flash effect is running. */
  public boolean flashing;
  
  /**
   * This counts ticks since the flash started and returns to 0 when it ends.
   */
  public short flashTimer;

  /** Animation state plus loop flag, reapplied when a flash finishes. */
  public int animation;
  
  public boolean looping;

  public Monster(int maxHealth) {
    this.health = maxHealth;
    this.maxHealth = maxHealth;
    this.flashTimer = 0;
    this.flashing = false;
  }

  /**
   * Counts the flash up; after 32 ticks the flash ends and the stored animation state is
   * reapplied. Then runs the base sprite update.
   */
  public final void updateFlash() {
    if (this.flashing) {
      ++this.flashTimer;
      // After 32 ticks the flash ends. The stored animation state is reapplied in case it was
      // changed during the flash.
      if (this.flashTimer >= 32) {
        this.flashing = false;
        this.flashTimer = 0;
        playAnimation(this.animation, this.looping);
      }
    }
    // The base update runs on every call, whether flashing or not.
    update();
  }

  public final void paint(Graphics g) {
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    paintBody(g);
    // The health bar is drawn only on screen 18.
    if (GameScreen.iCurrentState == 18) {
      drawHealthBar(g);
    }
  }

  /** Draws the current frame at the drawn position plus the screen shake and advances it. */
  public void paintBody(Graphics g) {
    this.animator.draw(g, this.drawX + GameScreen.shakeX, this.drawY + GameScreen.shakeY);
    this.animator.advance();
  }

  /**
   * Stores the animation state and loop flag and applies them to the animator, if there is one.
   */
  public final void playAnimation(int animation, boolean looping) {
    this.animation = animation;
    this.looping = looping;
    // Without an animator, the values are only stored. They are applied at the end of the next
    // flash if one is running.
    if (this.animator != null) {
      this.animator.setAnimation(this.animation);
      this.animator.setLooping(this.looping);
    }
  }

  public void onCollide() {
  }

  /**
   * Ends any flash, pauses the game, adds 10000 to GameStats.startDelay, enables blinking on the
   * canvas and calls onDeath().
   */
  public final void die() {
    this.flashing = false;
    this.flashTimer = 0;
    GameStats.paused = true;
    // This adds to the delay, so repeated deaths accumulate delay.
    GameStats.startDelay += 10000;
    GameScreen.shaking = true;
    onDeath();
  }

  public void onDeath() {
  }

  /**
   * Frame hit-test: only in game states 5, 6, 8 and 10, walks the rectangle lists of the
   * current frame's five parts and returns the index of the first part whose box holds
   * {@code GameStats.drawX} and overlaps the player's frame vertically; -1 otherwise.
   */
  public final int hitPart() {
    // The hit test runs only in game states 5, 6, 8 and 10; otherwise the result is -1.
    if (GameStats.state == 5 || GameStats.state == 6 || GameStats.state == 10 || GameStats.state == 8) {
      for (int i = 0; i < 5; ++i) {
        short[][] rects;
        // This needs frameData and animator, which are null after dispose(). Parts are tried in
        // order 0..4, and the first hit wins.
        if ((rects = this.frameData.getFrameRects(0, this.animator.getCellId(), i, 0, 0, 0, 0, 0)) != null && rects.length != 0) {
          for (int j = 0; j < rects.length; ++j) {
            // GameStats.drawY is the top of the player's frame (GameStats.paint), so the y test
            // is an overlap of the frame with the box.
            if (GameStats.drawX > this.drawX + rects[j][0] && GameStats.drawX < this.drawX + rects[j][0] + rects[j][2] && GameStats.drawY + GameStats.frameHeight > this.drawY + rects[j][1] && GameStats.drawY < this.drawY + rects[j][1] + rects[j][3]) {
              return i;
            }
          }
        }
      }
    }

    return -1;
  }

  /**
   * Loads the sheet {@code name} and record 0 of the bank {@code name.dat}, and starts animation
   * 0 looping. Returns the sheet.
   */
  public final Image loadBank(String name) {
    Image sheet = GraphicsUtil.loadImage(Config.path + name);
    this.frameData = new SpriteBank();
    this.frameData.load(Config.path + name + ".dat", new int[]{0}, new int[0]);
    this.frameData.setImage(0, sheet);
    this.animator = new Animator(this.frameData);
    playAnimation(0, true);
    return sheet;
  }

  /**
   * Stomp test of the bosses: part 0 hit while the player rises costs GameStats.hitDamage HP and
   * starts the flash (no damage while flashing); part 0 while falling, or part 1 or 2, hurts the
   * player.
   */
  public final void checkHits() {
    int part = hitPart();
    if (part == 0) {
      if (isPlayerRising()) {
        bouncePlayer();
        if (!this.flashing) {
          this.flashTimer = 0;
          this.flashing = true;
          this.health -= GameStats.hitDamage;
          if (this.health <= 0) {
            this.health = 0;
            die();
          } else {
            onCollide();
          }
        }
      } else {
        hurtPlayerIfFalling();
      }
    } else if (part == 1 || part == 2) {
      hurtPlayer();
    }
  }

  /**
   * Renders the HP bar at the bottom of the screen. While flashing, the colors switch on
   * alternate ticks.
   */
  public final void drawHealthBar(Graphics g) {
    // The bar covers the middle half of the screen width, is 8 px tall and sits 11 px above the
    // bottom. Example: width 240 gives x=60 and width 120. The fill at 50/100 HP is 116 * 50 / 100
    // = 58 px. Multiplying before dividing keeps integer precision, and maxHealth must be nonzero.
    g.setClip(Config.screenWidth >> 2, Config.screenHeight - 11, Config.screenWidth >> 1, 8);
    // Odd ticks use the alternate colours, so during a flash the bar blinks every other tick.
    if (this.flashing && this.flashTimer % 2 == 1) {
      g.setClip(Config.screenWidth >> 2, Config.screenHeight - 11, Config.screenWidth >> 1, 8);
      g.setColor(16777116);
      g.fillRect(Config.screenWidth >> 2, Config.screenHeight - 11, Config.screenWidth >> 1, 8);
      g.setColor(65535);
      g.fillRect((Config.screenWidth >> 2) + 2, Config.screenHeight - 9, ((Config.screenWidth >> 1) - 4) * this.health / this.maxHealth, 4);
    } else {
      g.setClip(Config.screenWidth >> 2, Config.screenHeight - 11, Config.screenWidth >> 1, 8);
      g.setColor(100);
      g.fillRect(Config.screenWidth >> 2, Config.screenHeight - 11, Config.screenWidth >> 1, 8);
      g.setColor(16711680);
      g.fillRect((Config.screenWidth >> 2) + 2, Config.screenHeight - 9, ((Config.screenWidth >> 1) - 4) * this.health / this.maxHealth, 4);
    }

  }

  /** Releases sprite-bank images and drops the frame data and animator. */
  public void dispose() {
    // Afterwards frameData and animator are null, so hitPart() and a second dispose() cannot
    // run.
    this.frameData.clearImages();
    this.frameData = null;
    this.animator = null;
  }
}
