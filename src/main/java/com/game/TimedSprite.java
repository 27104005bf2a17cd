package com.game;

import javax.microedition.lcdui.Graphics;

import com.xy.GameStats;

/**
 * MovingSprite that wanders between random points for a random lifetime and then asks its
 * owner to remove it.
 */
public final class TimedSprite extends MovingSprite {
  /** Frames remaining before the sprite expires. */
  private int lifetime;

  /** Animation counter; each of the two image cells is shown for three frames. */
  private int frame;

  private SpriteSource owner;

  public TimedSprite(int startX, int startY, SpriteSource owner) {
    setPosition(startX, startY);
    this.setSpeed(1228);
    this.setNextState((byte) 0);
    this.owner = owner;
    this.frame = 0;
  }

  // Entering state 0 picks a lifetime and a first target.
  public final void onStateChange(byte newState) {
    switch (newState) {
      case 0:
        // Each wandering phase lasts between 64 and 96 frames.
        this.lifetime = GraphicsUtil.random(64, 96);
        this.pickRandomTarget();
        this.frame = 0;
        break;
    }
  }

  /**
   * Ticks down the lifetime and, when expired, asks the owner to remove the sprite.
   */
  public final void onTick(byte state) {
    switch (state) {
      case 0:
        // The lifetime is checked before moving, so the sprite does not move on the tick it
        // expires.
        if (this.lifetime <= 0) {
          this.owner.onExpired(this);
          break;
        }

        // Reaching a target picks a new one, so the sprite wanders until it expires.
        if (this.stepTowardTarget()) {
          this.pickRandomTarget();
        }

        --this.lifetime;
        break;
    }
  }

  /** Draws the current cell of the owner's two-cell image, centred on the sprite. */
  public final void render(Graphics g) {
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

    // frame runs 0..5. Values 0-2 show cell 0 and 3-5 show cell 1. It advances per render, not per
    // tick.
    int cellId = this.frame / 3;
    int cellWidth = this.owner.image.getWidth();
    // The owner's image holds two cells stacked vertically.
    int cellHeight = this.owner.image.getHeight() / 2;
    GraphicsUtil.drawRegion(g, this.owner.image, this.drawX - cellWidth / 2, this.drawY - cellHeight / 2, 0, cellId * cellHeight, cellWidth, cellHeight);
    this.frame = (this.frame + 1) % 6;
  }

  /** Picks a random target between 0 and 127 on both axes and moves toward it. */
  private void pickRandomTarget() {
    this.moveTo(GraphicsUtil.random(0, 127), GraphicsUtil.random(0, 127));
  }

  /** Hit-test: returns 0 if the player's drawn position is within 15 pixels of this sprite, else -1. */
  public final int hitPart() {
    // The comparisons are strict, so the hit box is 29 pixels square.
    if (GameStats.drawX > this.drawX - 15 && GameStats.drawX < this.drawX + 15 && GameStats.drawY > this.drawY - 15 && GameStats.drawY < this.drawY + 15) {
      return 0;
    }

    return -1;
  }
}
