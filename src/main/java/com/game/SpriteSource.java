package com.game;

import javax.microedition.lcdui.Image;

/** Owner of TimedSprites: lends them its image and is told when one's lifetime runs out. */
public abstract class SpriteSource {
  /** The sprites' 2 cells, stacked vertically. */
  public Image image;

  /**
   * Called when a sprite's lifetime ends. Boss1 frees that sprite's slot here.
   */
  public abstract void onExpired(TimedSprite sprite);
}
