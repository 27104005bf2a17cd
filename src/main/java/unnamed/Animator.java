/*
 * Plays one animation from a SpriteBank: setAnimation and setFrame choose the position, advance()
 * moves it one tick, and draw() hands the record, animation, frame and transform to
 * SpriteBank.drawFrame. All playback state lives in one short array: index 0 record, 1 animation,
 * 2 frame, 4 ticks within the frame, 5 transform, 6 paused, 7 finished, 8 stop-at-end and 9
 * hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animator
{
  private Image[]    images;
  private SpriteBank bank;
  private short[]    state = new short[12];
  public Animator(SpriteBank animatorBank)
  {
    this.bank = animatorBank;
    // These slots are never filled here, so drawFrame falls back to the bank's own cached images.
    images = new Image[bank.images.length];
  }

  public final void setAnimation(int i)
  {
    state[1] = (short) i;
    setFrame(0);
  }

  public final void setFrame(int i)
  {
    state[2] = (short) i;
    state[4] = 0;
    state[7] = 0;
    state[6] = 0;
    state[9] = 0;
    // Every frame change turns looping off again; call setLooping(true) afterwards to loop.
    setLooping(false);
  }

  public final int getFrame()
  {
    return state[2];
  }

  public final int getCellId()
  {
    Object animations = bank.records[state[0]][1];
    return ((byte[])((Object[][])((Object[])animations)[state[1]])[state[2]][0])[0]&0xFF;
  }

  public final boolean isFinished()
  {
    if (state[7] == 0)
      return false;
    else
      return true;
  }

  public final void setLooping(boolean looping)
  {
    // The flag is stored inverted: 1 means stop at the last frame.
    state[8] = (short)(looping ? 0: 1);
  }

  public final void pause(boolean paused)
  {
    state[6] = (short) (paused ? 1 : 0);
  }

  public final void advance()
  {
    Object[] animations = (Object[])bank.records[state[0]][1];
    if (state[1] >= animations.length)
      return;
    Object[][] frames = (Object[][])animations[state[1]];
    if (state[2] >= frames.length)
      return;
    // A frame whose duration byte is d stays for d+1 calls; with d=2 the counter goes 0, 1, 2 and
    // the next call moves on.
    if (state[6] == 0)
      if (state[7] == 0)
        if (state[4] >= (((byte[])frames[state[2]][0])[1]&0xFF))
        {
          state[4] = 0;
          if (state[2] < frames.length-1)
          {
            ++state[2];
          }
          else
          {
            // Non-looping playback is pulled back from the wrap to the last frame with the counter
            // full and the finished flag set, so later calls change nothing.
            state[2] = 0;
            if (state[8] == 1)
            {
              state[2] = (short)(frames.length-1);
              state[4] = (short)(((byte[])frames[state[2]][0])[1]&0xFF);
              state[7] = 1;
            }
          }
        }
        else
        {
          ++state[4];
        }
  }

  public final void draw(Graphics graphics, int x, int y)
  {
    if (state[9] == 0)
      bank.drawFrame(graphics, x, y, images, state[0], state[1], state[2], state[5]);
  }

}
