package com.game;

import javax.microedition.lcdui.Graphics;

import com.xy.GameScreen;

/**
 * Sprite that follows a parabola fitted through three points: the start, a peak rangeY above
 * it at rangeX / 2, and a point rangeX further on at the start height. The coefficients are
 * scaled by scaleFactor for integer math.
 *
 * <p>The parabola is evaluated at posX, while the drawn x moves left or right depending on
 * direction.
 */
public final class ArcProjectile {
  /** Frame offset into the four-frame GameScreen.bannerImage; picked once at construction. */
  private int variant;

  /** X at which the parabola is evaluated; advances by speed each step. */
  private int posX;
  /** Y of the start point. */
  private int startY;

  private int rangeX;
  private int rangeY;

  private int speed;
  /** x² coefficient (times scaleFactor). */
  private int curveA;
  /** x coefficient (times scaleFactor). */
  private int curveB;
  /** Constant term (times scaleFactor). */
  private int curveC;

  /** 0 moves the drawn position left, any other value moves it right. */
  private byte direction;

  private int scaleFactor;

  /** Drawn {x, y} position, updated by step() and returned by getPos(). */
  private int[] pos;

  /**
   * @param x Start X.
   * @param y Start Y; the trajectory arcs above this.
   */
  public ArcProjectile(int x, int y) {
    this.scaleFactor = 100;
    this.pos = new int[2];
    // Horizontal and vertical ranges are 5..60 pixels, and the step is 6..12 pixels per frame.
    int rangeSampleX = GraphicsUtil.random(5, 60);
    int rangeSampleY = GraphicsUtil.random(5, 60);
    int speedSample = GraphicsUtil.random(6, 12);
    this.pos[0] = x;
    this.posX = x;
    this.startY = y;
    this.rangeX = rangeSampleX;
    this.rangeY = rangeSampleY;
    this.speed = speedSample;
    int aX1 = this.posX;
    int aY1 = this.startY;
    // The points are (x, y), a peak at (x + rangeX/2, y - rangeY), and (x + rangeX, y). Screen y
    // grows downward, so the peak is higher on screen.
    int aX2 = this.posX + this.rangeX / 2;
    int aY2 = this.startY - this.rangeY;
    int aX3 = this.posX + this.rangeX;
    // The first term is zero because aY1 equals startY. Example: x=0, y=100, rangeX=20, rangeY=10
    // gives curveB=-200, curveA=10 and curveC=10000. Evaluating at x=10 gives 90, and at x=20
    // gives 100.
    this.curveB = ((aY1 - this.startY) * (aX1 * aX1 - aX2 * aX2) - (aY1 - aY2) * (aX1 * aX1 - aX3 * aX3)) * this.scaleFactor / ((aX1 - aX3) * (aX1 * aX1 - aX2 * aX2) - (aX1 - aX2) * (aX1 * aX1 - aX3 * aX3));
    this.curveA = ((aY1 - aY2) * this.scaleFactor - this.curveB * (aX1 - aX2)) / (aX1 * aX1 - aX2 * aX2);
    this.curveC = aY1 * this.scaleFactor - this.curveA * aX1 * aX1 - this.curveB * aX1;
    this.direction = (byte) GraphicsUtil.random(0, 1);
    this.variant = GraphicsUtil.random(0, 3);
  }

  /** One frame of trajectory: recompute y from the parabola and advance x. */
  public final void step() {
    // posX keeps growing past rangeX, so the curve continues below the start height. In the
    // example, x=30 gives 130.
    this.pos[1] = (this.curveA * this.posX * this.posX + this.curveB * this.posX + this.curveC) / this.scaleFactor;
    this.posX += this.speed;
    // direction only mirrors the drawn x. The curve is always evaluated with increasing posX.
    if (this.direction == 0) {
      this.pos[0] -= this.speed;
    } else {
      this.pos[0] += this.speed;
    }
  }

  /** Draws the current frame of the canvas's shared bannerImage, cycling with the canvas frame counter. */
  public final void paint(Graphics g) {
    int cellWidth = GameScreen.bannerImage.getWidth();
    int cellHeight = GameScreen.bannerImage.getHeight() / 4;
    // variant offsets the shared frame counter, so projectiles show different cells in the same
    // frame.
    GraphicsUtil.drawRegion(g, GameScreen.bannerImage, this.pos[0], this.pos[1], 0, (GameScreen.frameCounter + this.variant) % 4 * cellHeight, cellWidth, cellHeight);
  }

  /**
   * This returns the live array: step() updates it, and changes made by a caller move the
   * projectile.
   */
  public final int[] getPos() {
    return this.pos;
  }
}
