/*
 * Runs the startup sequence as a small state machine: update() advances a per-tick counter and
 * changes state, and paint() draws whatever the current state shows. The constructor starts at
 * state 10, which loads a sprite animation on its first tick and holds it for frameLimit ticks.
 * State 11 then waits for a key, and state 12 plays the chosen animation until the Animator
 * reports it finished, then calls GameScreen.setPhase(2). States 0 to 2 show two loaded images in
 * turn and then a drawn sound prompt that also ends in setPhase(2), and the key choices write
 * GameFlags.volume first.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animator;
import unnamed.SpriteBank;

import com.xy.GameScreen;

public final class IntroScreen
{
  private GameScreen game;
  /**
   * Ticks spent in the current timed state; it is reset to 0 on every timed transition so the next
   * state counts from scratch.
   */
  private int frameCounter = 0;
  /**
   * Tick count that ends states 0, 1 and 10; the constructor sets it to 35.
   */
  private int frameLimit;
  /**
   * Current step, one of 0, 1, 2, 10, 11 or 12; update() and paint() each switch on it.
   */
  private byte state;
  private Image introImage;
  private Image promptImage;
  /**
   * Static, so the bank and animator built by loadAnimation() are shared by every instance of this
   * screen.
   */
  public static SpriteBank spriteBank;
  public static Animator   animator;

  public IntroScreen(GameScreen game)
  {
    this.game = game;
    state = 10;
    frameLimit = 35;
  }

  public final void update()
  {
    switch (state)
    {
      case 0:
        ++this.frameCounter;
        // The image is loaded lazily on the first tick in this state and kept until state 1 drops
        // it.
        if (introImage == null)
          introImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("z1").toString());
        // A break leaves update() with the counter raised; the state moves on only on tick
        // frameLimit (35).
        if (frameCounter != frameLimit)
          break;
        this.frameCounter = 0;
        state = 1;
        return;
      case 1:
        ++this.frameCounter;
        // Dropping the previous image means at most one of the two images is held at once.
        introImage = null;
        if (promptImage == null)
          promptImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("z0").toString());
        if (frameCounter != frameLimit)
          break;
        this.frameCounter = 0;
        state = 2;
        return;
      case 2:
        promptImage = null;
        // There is no return after setPhase here, so key 5 is still checked in the same tick and
        // can override volume with 0.
        if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)
        {
          if (GameFlags.volume == 0)
            GameFlags.volume = 2;
          GameScreen.setPhase((byte)2, true);
        }
        if (KeyState.keyStates[5] != 1)
          break;
        GameFlags.volume = 0;
        GameScreen.setPhase((byte)2, true);
        return;
      case 10:
        ++this.frameCounter;
        // Loading runs on the first tick of state 10, not in the constructor, so paint() can see a
        // null animator before then.
        if (frameCounter == 1)
          loadAnimation();
        if (frameCounter != frameLimit)
          break;
        this.frameCounter = 0;
        // After 35 ticks the intro animation jumps to frame 1; setFrame also clears the tick
        // counter and the finished flag and makes playback stop at the last frame.
        animator.setFrame(1);
        state = 11;
        return;
      case 11:
        // Keys 4 and 6 set volume 2, but only when it is still 0. Key 5 forces volume 0 and is
        // checked afterwards, so it wins if both are down in the same tick.
        if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)
        {
          // Restarts at frame 0 of animation 1, non-looping, so it halts on its last frame, which
          // state 12 waits for.
          animator.setAnimation(1);
          if (GameFlags.volume == 0)
            GameFlags.volume = 2;
          state = 12;
          // The sound cue plays only on this branch, not when key 5 alone is pressed.
          game.soundPlayer.play(Config.eventSounds[15], 1);
        }
        if (KeyState.keyStates[5] != 1)
          break;
        animator.setAnimation(1);
        GameFlags.volume = 0;
        state = 12;
        return;
      case 12:
        // isFinished() turns true only after paint() has advanced past the last frame, so this
        // wait depends on repaints, not on update ticks.
        if(animator.isFinished())
          GameScreen.setPhase((byte)2, true);
        break;
    }
  }
  
  /**
   * Builds the shared bank from g/gj.dat with an empty preload list, so load() opens no images
   * itself; images g/0, g/1 and so on are then loaded here and set into the bank's slots by index.
   * A screen 128 pixels wide gets 7 images and any other width 12. It must run before new
   * Animator, whose constructor sizes its array from the bank's images.
   */
  private static void loadAnimation()
  {
    int[] animatorLoad = new int[0];
    spriteBank = new SpriteBank();
    spriteBank.load(Config.path+"g/gj.dat", null, animatorLoad);
    Image[] animatorImages = new Image[(Config.screenWidth == 128) ? 7: 12];
    for (int i = 0; i < animatorImages.length; i++)
    {
      animatorImages[i] = GraphicsUtil.loadImage(Config.path+"g/"+i);
      spriteBank.setImage(i, animatorImages[i]);
    }
    animator = new Animator(spriteBank);
    // Animation 0 starts non-looping, so it halts on its last frame.
    animator.setAnimation(0);
    animator.setLooping(false);
  }

  public final void paint(Graphics graphics)
  {
    switch (state)
    {
      case 0:
        GraphicsUtil.fillBackground(graphics, 0xFFFFFF);
        if (introImage != null)
        {
          GraphicsUtil.fillBackground(graphics, 0xFFFFFF);
          graphics.drawImage(introImage, Config.screenWidth >> 1, Config.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        break;
      case 1:
        GraphicsUtil.fillBackground(graphics, 0xFFFFFF);
        if (promptImage != null)
          graphics.drawImage(this.promptImage, Config.screenWidth >> 1, Config.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        break;
      case 2:
        GraphicsUtil.fillBackground(graphics, 0xFFFFFF);
        graphics.setColor(0);
        // The two labels sit in the bottom-left and bottom-right corners, and the question is
        // centred 20 pixels below the screen middle.
        graphics.drawString("是", 1, Config.screenHeight-1, Graphics.BOTTOM|Graphics.LEFT);
        graphics.drawString("否", Config.screenWidth-1, Config.screenHeight-1, Graphics.BOTTOM|Graphics.RIGHT);
        graphics.drawString("开启声音？", Config.screenWidth >> 1, (Config.screenHeight>>1)+20, Graphics.TOP|Graphics.HCENTER);
        int width = Config.screenWidth;
        int height = Config.screenHeight;
        Graphics iconGraphics = graphics;
        // The 64-pixel icon is centred horizontally and reaches from 48 above the middle to 16
        // above it, leaving a 4-pixel gap to the question; on a 176x208 screen iconX and iconY are
        // both 56.
        int iconX = (width  >> 1)-32;
        int iconY = (height >> 1)-48;
        // 图标背景
        iconGraphics.setColor(0x505050);
        // Three nested rounded squares, 66, 64 and 60 pixels wide, give a dark rim, a white border
        // and a coloured face.
        iconGraphics.fillRoundRect(iconX-1,iconY-1, 66,66, 16,16);
        iconGraphics.setColor(0xffffff);
        iconGraphics.fillRoundRect(iconX, iconY, 64,64, 16,16);
        iconGraphics.setColor(0x58b4);
        iconGraphics.fillRoundRect(iconX+2, iconY+2, 60,60, 16,16);
        // 阴影
        iconGraphics.setColor(0x505050);
        // The note is drawn twice: first in dark grey as a shadow, then in white shifted back 2
        // pixels, so the shadow sits 2 pixels right of and below the white note.
        iconY += 2;
        iconGraphics.fillArc(iconX+12, iconY+36, 16,16, 0,360);
        iconGraphics.fillArc(iconX+36, iconY+32, 16,16, 0,360);
        iconGraphics.drawLine(iconX+20, iconY+44, iconX+28, iconY+44);
        iconGraphics.drawLine(iconX+44, iconY+40, iconX+52, iconY+40);
        iconGraphics.fillRect(iconX+24, iconY+12, 4, 34);
        iconGraphics.fillRect(iconX+24, iconY+12, 24, 4);
        iconGraphics.fillRect(iconX+48, iconY+12, 4, 26);
        // 音符
        iconGraphics.setColor(0xffffff);
        iconX += -2;
        iconY += -2;
        iconGraphics.fillArc(iconX+12, iconY+36, 16,16, 0,360);
        iconGraphics.fillArc(iconX+36, iconY+32, 16,16, 0,360);
        iconGraphics.fillRect(iconX+24, iconY+12, 4, 34);
        iconGraphics.fillRect(iconX+24, iconY+12, 24, 4);
        iconGraphics.fillRect(iconX+48, iconY+12, 4, 26);
        break;
      case 10:
        GraphicsUtil.fillBackground(graphics, 0);
        // The null check covers paints that arrive before update() has run loadAnimation().
        if (IntroScreen.animator != null)
          IntroScreen.animator.draw(graphics, 0, 0);
        break;
      case 11:
        GraphicsUtil.fillBackground(graphics, 0);
        IntroScreen.animator.draw(graphics, 0, 0);
        break;
      case 12:
        GraphicsUtil.fillBackground(graphics, 0);
        IntroScreen.animator.draw(graphics, 0, 0);
        // Only this state advances the animation, once per paint and after drawing.
        IntroScreen.animator.advance();
        break;
    }
  }
}
