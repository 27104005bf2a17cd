package com.game;

import javax.microedition.lcdui.Graphics;

import com.xy.GameStats;

/**
 * Animated sprite that moves diagonally until it is past the left or right screen edge; on
 * arrival {@code host} gets an onFinished callback. Animation is a 3-frame loop advanced
 * every tick.
 */
public final class AnimatedSprite extends MovingSprite {
  /** Owner; its image is a vertical strip of 3 frames. */
  private AnimationHost host;

  private int frame;

  /**
   * @param startX    Start X.
   * @param startY    Start Y.
   * @param direction 0 = right and down, 1 = right and up, 2 = left and up, 3 = left and down.
   * @param host      Owner; {@code onFinished} fires when the sprite reaches its target.
   */
  public AnimatedSprite(int startX, int startY, int direction, AnimationHost host) {
    this.setPosition(startX, startY);
    this.setSpeed(4096);
    int targetX = 0;
    int targetY = 0;
    // The moves are 45-degree diagonals: the vertical offset equals the horizontal distance.
    // Example: start (100, 50) with direction 0 targets (148, 98). Any other direction value targets (0, 0).
    switch (direction) {
      case 0:
        targetX = 148;
        targetY = startY + (148 - startX);
        break;
      case 1:
        targetX = 148;
        targetY = startY - (148 - startX);
        break;
      case 2:
        targetX = -20;
        // The distance is startX + 20.
        targetY = startY - (startX - -20);
        break;
      case 3:
        targetX = -20;
        targetY = startY + (startX - -20);
    }
    this.moveTo(targetX, targetY);
    this.host = host;
    this.frame = 0;
    this.setNextState((byte) 0);
  }

  public final void onStateChange(byte state) {
    switch (state) {
      case 0:
        this.frame = 0;
        break;
    }
  }

  /** Advances along the trajectory; on arrival calls host.onFinished. */
  public final void onTick(byte state) {
    switch (state) {
      case 0:
        // The host is told on the tick the target is reached and decides what to do with the
        // sprite.
        if (this.stepTowardTarget()) {
          this.host.onFinished(this);
        }
        break;
    }
  }

  /** Draws the current 1/3-strip frame from the host's shared sprite image. */
  public final void render(Graphics g) {
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    int cellWidth = this.host.image.getWidth();
    int cellHeight = this.host.image.getHeight() / 3;
    GraphicsUtil.drawRegion(g, this.host.image, this.drawX - cellWidth / 2, this.drawY - cellHeight / 2, 0, this.frame * cellHeight, cellWidth, cellHeight);
    // The frame advances once per render, so the loop speed follows the paint rate.
    this.frame = (this.frame + 1) % 3;
  }

  /** Hit-test: returns 0 if the player's drawn position is within 20 pixels of this sprite, else -1. */
  public final int hitPart() {
    // The comparisons are strict, so the hit box is 39 pixels square.
    if (GameStats.drawX > this.drawX - 20 && GameStats.drawX < this.drawX + 20 && GameStats.drawY > this.drawY - 20 && GameStats.drawY < this.drawY + 20) {
      return 0;
    }

    return -1;
  }
}
