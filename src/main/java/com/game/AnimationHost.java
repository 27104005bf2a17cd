package com.game;

import javax.microedition.lcdui.Image;

/** Owner of AnimatedSprites: lends them its image and is told when one reaches its target. */
public abstract class AnimationHost {
  /** Vertical strip of the sprites' 3 frames. */
  public Image image;

  /**
   * Called when a sprite reaches its target. Boss7 empties that sprite's slot here.
   */
  public abstract void onFinished(AnimatedSprite sprite);
}
