package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * Multi-page typewriter-style text reveal. Reveals one more character of the current page every
 * {@code speed} frames; advance() completes the current page or moves on to the next one.
 * Supports word wrapping across multiple lines.
 */
public final class TypewriterText {
  /** Frames elapsed since construction. */
  private int tick;

  /**
   * Call setSpeed() before the first paint(): speed starts at 0, and the modulo in paint() would
   * divide by zero.
   */
  private int posX;
  private int posY;
  private int lineWidth;
  private int lineHeight = GraphicsUtil.getDefaultLineHeight();
  /** Frames between character reveals; lower = faster. */
  private int speed;
  private String[] texts;
  /** Substring of the current page that should be visible this tick. */
  private String visibleText;
  /** Index of the page currently being revealed. */
  public int pageIndex;
  /** Number of characters revealed on the current page. */
  private int charCount;

  /**
   * @param texts     page strings; advance() walks forward through pages.
   * @param posX      top-left X.
   * @param posY      top-left Y of the first line.
   * @param lineWidth width passed to GraphicsUtil.wrap().
   */
  public TypewriterText(String[] texts, int posX, int posY, int lineWidth) {
    this.posX = posX;
    this.posY = posY;
    this.lineWidth = lineWidth;
    this.texts = texts;
  }

  public final void setLineHeight(int px) {
    this.lineHeight = px;
  }

  public final void setSpeed(int s) {
    this.speed = s;
  }

  /**
   * Draws the visible portion of the current page and bumps the character counter.
   */
  public final void paint(Graphics g) {
    this.tick++;
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

    // The reveal rate is one character every speed frames. At speed 2, a 10-character page is
    // fully shown after 20 frames.
    if (this.tick % this.speed == 0) {
      this.charCount++;
    }

    // charCount keeps rising every speed frames, so it is clamped here to keep substring() within
    // the page.
    if (this.charCount > this.texts[this.pageIndex].length()) {
      this.charCount = this.texts[this.pageIndex].length();
    }

    // The prefix is rebuilt and re-wrapped on every paint, so a word's line can change as more of
    // it is revealed.
    this.visibleText = this.texts[this.pageIndex].substring(0, this.charCount);
    String[] lines = GraphicsUtil.wrap(this.visibleText, this.lineWidth);
    for (int i = 0; i < lines.length; ++i) {
      GraphicsUtil.drawText(g, lines[i], this.posX, this.posY + i * this.lineHeight, 7364673, 16777215, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Advances the reveal: if the current page is not fully shown, shows all of it; otherwise
   * jumps to the next page, or signals completion when already on the last page.
   *
   * @return {@code true} when the last page was already fully revealed.
   */
  public final boolean advance() {
    // The first call completes a partly shown page. A second call on the same page is needed to
    // move on.
    if (this.charCount < this.texts[this.pageIndex].length()) {
      this.charCount = this.texts[this.pageIndex].length();
    } else if (this.pageIndex < this.texts.length - 1) {
      // The reset must accompany the page change, or the next page would start partly revealed.
      this.charCount = 0;
      ++this.pageIndex;
    } else {
      return true;
    }

    return false;
  }
}
