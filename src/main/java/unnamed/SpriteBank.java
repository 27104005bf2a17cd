/*
 * Loads a binary sprite file into nested arrays and draws from them with MIDP Graphics. load()
 * reads the records, each holding cells and animations, then the image entries with their regions
 * and resource names, then the text groups, and can also open images. drawFrame() picks an
 * animation frame's cell and offset, and drawElements() renders that cell's elements, recursing
 * into nested cells. Images are opened lazily and cached in images, which setImage() can fill and
 * clearImages() empties. The transform is a bit mask: 2 mirrors horizontally, 4 vertically and 1
 * rotates.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteBank
{
  /**
   * One slot per image entry, null until loaded; it is package-visible so Animator can size its
   * own array from it.
   */
  Image[]                          images;
  /**
   * Text groups indexed as [group][string], which text elements refer to.
   */
  private String[][]               texts;
  /**
   * Per image entry: [0] is the resource name for Image.createImage and [1] is a short[n][4] of
   * regions as x, y, width and height.
   */
  private Object[][]               imageEntries;
  
  /**
   * One Object[3] per record: [0] holds the cells and [1] the animations; records skipped by
   * load() stay null.
   */
  Object[][] records;
  
  /**
   * Maps a 3-bit transform index to a Sprite transform; entry 0 keeps its default 0, which is
   * Sprite.TRANS_NONE.
   */
  private byte[]                   flipMap = new byte[8];
  private boolean                  loaded;
  /**
   * Shared by all banks and chosen by a text element's size byte 0, 1 or 2.
   */
  private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static final Font   mediumFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private static final Font   largeFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  public SpriteBank()
  {
    flipMap[1] = Sprite.TRANS_ROT270;
    flipMap[2] = Sprite.TRANS_MIRROR;
    flipMap[3] = Sprite.TRANS_MIRROR_ROT270;
    flipMap[4] = Sprite.TRANS_MIRROR_ROT180;
    flipMap[5] = Sprite.TRANS_MIRROR_ROT90;
    flipMap[6] = Sprite.TRANS_ROT180;
    flipMap[7] = Sprite.TRANS_ROT90;
  }

  public final void setImage(int i, Image image)
  {
    // Valid only after a successful load(), which creates images; an image set here is used by
    // later draws instead of one opened from the entry's name.
    images[i] = image;
  }

  public final void clearImages()
  {
    for (int i = 0; i < images.length; i++)
      images[i] = null;

    // Emptied slots are reopened by loadImage() on the next draw that needs them.
    System.gc();
  }

  /**
   * Reads one record from the current stream position. Each cell holds [0] elements, [1] rectangle
   * sets and [2] anchor sets, and each element holds [0] a type byte, [1] byte params and [2]
   * short values sized by its type. All counts are unsigned bytes, so no list exceeds 255 items.
   * An exception is printed and swallowed, which leaves the record partly filled.
   */
  private void readRecord(DataInputStream datainputstream, int i)
  {
    try
    {
      records[i] = new Object[3];
      
          Object[][] cells = new Object[(((datainputstream.readByte())&0xFF))][3];
            for (int c = 0; c < cells.length; c++)
            {
              Object[][] elements = new Object[(((datainputstream.readByte())&0xFF))][3];
              for (int e = 0; e < elements.length; e++)
              {
                byte[] type = new byte[1];
                type[0] = datainputstream.readByte();
                elements[e][0] = type;
                // Element Properties
                    short[] values = null;
                    byte[] params = null;
                // Element type
                    if ((type)[0]==0)
                    {
                      // Type 0 draws an image region: the params are the image entry, region index
                      // and flip flags, and the values are the x and y offset.
                      params = new byte[3];
                      values = new short[2];
                      params[0] = datainputstream.readByte();
                      params[1] = datainputstream.readByte();
                      params[2] = datainputstream.readByte();
                      values[0] = datainputstream.readShort();
                      values[1] = datainputstream.readShort();
                    }
                    else if ((type)[0]==1)
                    {
                      // Types 1 and 2 share one layout of width, height, red, green, blue, x and
                      // y; drawElements fills type 1 and outlines type 2.
                      values = new short[4];
                      params = new byte[3];
                      values[0] = datainputstream.readShort();//w
                      values[1] = datainputstream.readShort();//h
                      params[0] = datainputstream.readByte();
                      params[1] = datainputstream.readByte();
                      params[2] = datainputstream.readByte();
                      values[2] = datainputstream.readShort();//x
                      values[3] = datainputstream.readShort();//y
                    }
                    else if ((type)[0]==2)
                    {
                      values = new short[4];
                      params = new byte[3];
                      values[0] = datainputstream.readShort();//w
                      values[1] = datainputstream.readShort();//h
                      params[0] = datainputstream.readByte();
                      params[1] = datainputstream.readByte();
                      params[2] = datainputstream.readByte();
                      values[2] = datainputstream.readShort();//x
                      values[3] = datainputstream.readShort();//y
                    }
                    else if ((type)[0]==3)
                    {
                      // Type 3 is text: the params are group, string index, red, green, blue, font
                      // size and alignment, and the values are the x and y position.
                      values = new short[2];
                      params = new byte[7];
                      params[0] = datainputstream.readByte();
                      params[1] = datainputstream.readByte();
                      params[2] = datainputstream.readByte();
                      params[3] = datainputstream.readByte();
                      params[4] = datainputstream.readByte();
                      params[5] = datainputstream.readByte();
                      params[6] = datainputstream.readByte();
                      values[0] = datainputstream.readShort();
                      values[1] = datainputstream.readShort();
                    }
                    else if ((type)[0]==4)
                    {
                      values = new short[4];
                      values[0] = datainputstream.readShort();
                      values[1] = datainputstream.readShort();
                      values[2] = datainputstream.readShort();
                      values[3] = datainputstream.readShort();
                    }
                    else if ((type)[0]==5)
                    {
                      values = new short[2];
                      values[0] = datainputstream.readShort();
                      values[1] = datainputstream.readShort();
                    }
                    else if ((type)[0]==6)
                    {
                      // Type 6 places another cell: the params are its record and cell index, and
                      // the values are its offset.
                      values = new short[2];
                      params = new byte[2];
                      params[0] = datainputstream.readByte();
                      params[1] = datainputstream.readByte();
                      values[0] = datainputstream.readShort();
                      values[1] = datainputstream.readShort();
                    }
                    
                elements[e][1] = params;
                elements[e][2] = values;
              }
              cells[c][0] = elements;
              
                // Frames
                    Object[] rectSets = new Object[(((datainputstream.readByte())&0xFF))];
                    // Rectangles per frame id, each as x, y, width and height, which getFrameRect
                    // reads back.
                    for (int s = 0; s < rectSets.length; s++)
                    {
                      short[][] rects = new short[(((datainputstream.readByte())&0xFF))][4];
                      for (int r = 0; r < rects.length; r++)
                      {
                        rects[r][0] = datainputstream.readShort();
                        rects[r][1] = datainputstream.readShort();
                        rects[r][2] = datainputstream.readShort();
                        rects[r][3] = datainputstream.readShort();
                      }
                      rectSets[s] = rects;
                    }
              cells[c][1] = rectSets;
              // Anchors
                    Object[] anchorSets = new Object[(((datainputstream.readByte())&0xFF))];
                    for (int a = 0; a < anchorSets.length; a++)
                    {
                      Object[] anchors = new Object[(((datainputstream.readByte())&0xFF))];
                      for (int p = 0;p < anchors.length;p++)
                      {
                        short[] point = new short[2];
                        point[0] = datainputstream.readShort();//x
                        point[1] = datainputstream.readShort();//y
                        anchors[p] = point;
                      }
                      anchorSets[a] = anchors;
                    }
                    cells[c][2] = anchorSets;
            }
            records[i][0] = cells;

                // Animations
                    Object[] animations = new Object[(((datainputstream.readByte())&0xFF))];
                    // Each animation frame holds [0] the cell index and its duration in ticks as
                    // bytes, and [1] an x, y offset used when the cell is drawn.
                    for (int a = 0; a < animations.length; a++)
                    {
                      Object[][] frames = new Object[(((datainputstream.readByte())&0xFF))][2];
                      for (int f = 0; f < frames.length; f++)
                      {
                        // Cell index and duration
                              byte[] frameInfo = new byte[2];
                              frameInfo[0] = datainputstream.readByte();
                              frameInfo[1] = datainputstream.readByte();
                              frames[f][0] = frameInfo;
                        // Offset
                              short[] offset = new short[2];
                              offset[0] = datainputstream.readShort();
                              offset[1] = datainputstream.readShort();
                              frames[f][1] = offset;
                      }
                      animations[a] = frames;
                    }
            records[i][1] = animations;

    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Reads the file in order: record count, records, image entries, then texts. Each record is
   * preceded by its byte size, so unwanted records are skipped without parsing. When
   * selectedRecords is not null it must list record indices in ascending order, because only its
   * next entry is compared with the loop index. A null preloadImages opens every image and an
   * empty array opens none. Returns false if the resource is missing or a read throws.
   */
  public final boolean load(String path, int[] selectedRecords, int[] preloadImages)
  {
    loaded = false;
    InputStream resource;
    if ((resource = getClass().getResourceAsStream(path)) == null)
      return false;
    DataInputStream datainputstream = new DataInputStream(resource);
    try
    {
      int count = datainputstream.readByte()&0xFF;
      // The old table is dropped before the new allocation so a garbage collection can reclaim it
      // first.
      records = null;
      System.gc();
      records = new Object[count][];
      int recordIndex = 0;
      for (int i = 0; i < records.length; i++)
      {
        int size = datainputstream.readInt();
        // For example, with selectedRecords {1, 3} and four records, records 0 and 2 are skipped
        // and stay null.
        if (selectedRecords == null || (recordIndex < selectedRecords.length && selectedRecords[recordIndex] == i))
        {
          readRecord(datainputstream, i);
          recordIndex++;
        }
        else
        {
          datainputstream.skipBytes(size);
        }
      }

      // Allocating images here discards any images from an earlier load.
      imageEntries = new Object[(datainputstream.readByte()&0xFF)][2];
      images = new Image[imageEntries.length];
      // Image Entries
      for (int k = 0; k < imageEntries.length; k++)
      {
        // Each image entry is a region count, four shorts per region, then its resource name as
        // UTF.
        short[][] regions = new short[((datainputstream.readByte()&0xFF))][4];
        for (int l = 0; l < regions.length; l++)
          for (int c = 0; c < regions[l].length; c++)
            regions[l][c] = datainputstream.readShort();

        imageEntries[k][0] = datainputstream.readUTF();
        imageEntries[k][1] = regions;
      }
      // Text
      texts = new String[((datainputstream.readByte()&0xFF))][];
      for (int l = 0; l < texts.length; l++)
      {
        String[] group = new String[((datainputstream.readByte()&0xFF))];
        for (int t = 0; t < group.length; t++)
        {
          group[t] = datainputstream.readUTF();
        }
        texts[l] = group;
      }
      // Image Sheets
      if (preloadImages == null)
        for (int i1 = 0; i1 < imageEntries.length; i1++)
        {
          loadImage(i1);
        }
      else
        for (int j1 = 0; j1 < preloadImages.length; j1++)
        {
          loadImage(preloadImages[j1]);
        }
      datainputstream.close();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      return false;
    }
    loaded = true;
    return loaded;
  }

  /**
   * Returns the cached image or opens it from the entry's name; an index out of range returns
   * null, and a failed open is printed and leaves the slot null, so the next call tries again.
   */
  private Image loadImage(int i)
  {
    if (i >= images.length || i < 0)
      return null;
    if (images[i] == null)
      try
      {
        images[i] = Image.createImage((String) imageEntries[i][0]);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    return images[i];
  }

  /**
   * Returns a new x, y, width, height array for rectangle rectIndex of set frameId in the given
   * cell, or null if either index is past its end. Mirroring by bit 2 or 4 reflects the rectangle
   * and keeps its size: x=3 with width 10 gives -3-10+1 = -12, so it covers -12..-3 instead of
   * 3..12. Bit 1 is not applied here, and offsetX, offsetY are added after mirroring.
   */
  public final short[] getFrameRect(int recordId, int cellId, int frameId, int rectIndex, int offsetX, int offsetY, int transform, 
                                    int relX, int relY)
  {
    Object[] rectSets = (Object[])((Object[][])records[recordId][0])[cellId][1];
    if (frameId >= rectSets.length)
      return null;
    Object[] rects = (Object[])rectSets[frameId];
    if (rectIndex >= rects.length)
      return null;
    int rectX = relX + ((short[]) rects[rectIndex])[0];
    int rectY = relY + ((short[]) rects[rectIndex])[1];
    if ((transform&2) > 0)
      rectX = -rectX-((short[])rects[rectIndex])[2] + 1;
    if ((transform&4) > 0)
      rectY = -rectY-((short[])rects[rectIndex])[3] + 1;
    short[] rect = new short[4];
    rect[0] = (short)(rectX + offsetX);
    rect[1] = (short)(rectY + offsetY);
    rect[2] = ((short[]) rects[rectIndex])[2];
    rect[3] = ((short[]) rects[rectIndex])[3];
    return rect;
  }

  /**
   * Applies getFrameRect to every rectangle of set frameId and returns null only when frameId is
   * out of range.
   */
  public final short[][] getFrameRects(int recordId, int cellId, int frameId, int offsetX, int offsetY, int transform, int relX, 
                                       int relY)
  {
    Object[] rectSets = (Object[])((Object[][])records[recordId][0])[cellId][1];
    if (frameId >= rectSets.length)
      return null;
    Object[] rects = (Object[])rectSets[frameId];
    short[][] result = new short[rects.length][];
    for (int r = 0; r < result.length; r++)
    {
      result[r] = getFrameRect(recordId, cellId, frameId, r, offsetX, offsetY, transform, relX, relY);
    }

    return result;
  }

  /**
   * Draws a cell's elements in stored order at (x, y) plus the running offset; when frameImages
   * holds the needed image it takes precedence over the bank's cache.
   */
  private void drawElements(Graphics graphics, int x, int y, Image[] frameImages, int recordId, 
                            int cellId, int transform, int offsetX, int offsetY)
  {
    Object[][] elements = (Object[][])((Object[][])records[recordId][0])[cellId][0];
    for (int e = 0; e < elements.length; e++)
      switch ((((byte[])elements[e][0]))[0])
      {
        case 0:
          Image image = null;
                  // Falls back to loadImage, which caches into images, when the caller's array is
                  // null, too short or empty at that index.
                  if (frameImages == null || frameImages.length <= (((byte[])elements[e][1])[0]&0xFF) || frameImages[(((byte[])elements[e][1])[0]&0xFF)] == null)
                  {
                    image = loadImage(((byte[])elements[e][1])[0]&0xFF);  }
                  else
                  {
                    image = frameImages[(((byte[])elements[e][1])[0]&0xFF)]; }
          if (image != null)
          {
            int region = ((byte[])elements[e][1])[1]&0xFF;
            short[] clip = ((short[][])imageEntries[((byte[])elements[e][1])[0]&0xFF][1])[region];
            byte flags = ((byte[])elements[e][1])[2];
            int drawTransform = transform;
            // Translation registers
            int dx = ((short[])elements[e][2])[0];
            int dy = ((short[])elements[e][2])[1];
            int px = offsetX + dx;
            int py = offsetY + dy;
            // Mirror offsets according to transform
            if ((flags&1) > 0)
            {
              // Flag bit 1 marks a region whose width and height swap roles when mirroring, and a
              // single-axis mirror is moved to the other axis before the XOR with the flags.
              if ((transform&2) > 0 && (transform&4) > 0)
              {
                px = -px-clip[3] + 1; py = -py-clip[2] + 1;
              }
              else if ((transform&2) > 0)
              {
                px = -px-clip[3] + 1;
                drawTransform = (transform&-3)|4;
              }
              else if ((transform&4) > 0)
              {
                py = -py-clip[2] + 1;
                drawTransform = (transform&-5)|2;
              }
            }
            else
            {
              // Mirroring reflects the element's position: offset 5 in a region 8 wide becomes
              // -5-8+1 = -12, covering -12..-5 instead of 5..12.
              if ((transform&2) > 0)
                px = -px-clip[2] + 1;
              if ((transform&4) > 0)
                py = -py-clip[3] + 1;
              if ((transform&1) > 0)
              {
                 // The rotation bit turns (px, py) into (py, -px - width + 1).
                 int swap = py;
                 py = -px-clip[2] + 1;
                 px = swap;
              }
            }
            // flags XOR drawTransform indexes flipMap, so it must stay within 0..7; anchor 0 puts
            // the region's top-left corner at the point.
            graphics.drawRegion(image, clip[0], clip[1], clip[2], clip[3], flipMap[(flags^drawTransform)], x+px, y+py, 0);
          }
          break;
          
        // The rectangle's position is mirrored like an image's, but the rotation bit is not
        // applied.
        case 1:
          byte color1[] = (byte[])elements[e][1];
          short rect1[] = (short[])elements[e][2];
          int rx1 = offsetX + rect1[2];
          int ry1 = offsetY + rect1[3];
          if ((transform&2) > 0)
            rx1 = -rx1-rect1[0] + 1;
          if ((transform&4) > 0)
            ry1 = -ry1-rect1[1] + 1;
          
          graphics.setColor(color1[0]&0xFF, color1[1]&0xFF, color1[2]&0xFF);
          graphics.fillRect(x+rx1, y+ry1, rect1[0], rect1[1]);
          break;

        case 2:
          byte color2[] = (byte[])elements[e][1];
          short rect2[] = (short[])elements[e][2];
          int rx2 = offsetX + rect2[2];
          int ry2 = offsetY + rect2[3];
          if ((transform&2) > 0)
            rx2 = -rx2-rect2[0] + 1;
          if ((transform&4) > 0)
            ry2 = -ry2-rect2[1] + 1;
            graphics.setColor(color2[0]&0xFF, color2[1]&0xFF, color2[2]&0xFF);
            graphics.drawRect(x+rx2, y+ry2, rect2[0], rect2[1]);
          break;

        case 3:
          // Text is skipped when no texts were loaded or the group or string is missing; its
          // position is not mirrored by the transform.
          byte textInfo[] = (byte[])elements[e][1];
          short textPos[] = (short[])elements[e][2];
          if (texts == null || texts[(textInfo[0])] == null || texts[(textInfo[0])][(textInfo[1])] == null)
            break;
          graphics.setColor(textInfo[2]&0xFF, textInfo[3]&0xFF, textInfo[4]&0xFF);
          if (textInfo[5] == 0)
            graphics.setFont(smallFont);
          else if (textInfo[5] == 1)
            graphics.setFont(mediumFont);
          else if (textInfo[5] == 2)
            graphics.setFont(largeFont);
          
          // Alignment byte 0, 1 or 2 anchors the string's top at the left, centre or right; any
          // other value draws nothing.
          if (textInfo[6] == 0)
            graphics.drawString(texts[(textInfo[0])][(textInfo[1])], x+offsetX+textPos[0], y+offsetY+textPos[1], Graphics.TOP|Graphics.LEFT);
          else if (textInfo[6] == 1)
            graphics.drawString(texts[(textInfo[0])][(textInfo[1])], x+offsetX+textPos[0], y+offsetY+textPos[1], Graphics.TOP|Graphics.HCENTER);
          else if (textInfo[6] == 2)
            graphics.drawString(texts[(textInfo[0])][(textInfo[1])], x+offsetX+textPos[0], y+offsetY+textPos[1], Graphics.TOP|Graphics.RIGHT);
          break;
          
        case 6:
          byte subInfo[] = (byte[])elements[e][1];
          short subOffset[] = (short[])elements[e][2];
          // The nested cell inherits the transform and adds its offset to the running one, and
          // that offset is not mirrored.
          drawElements(graphics, x, y, frameImages, subInfo[0]&0xFF, subInfo[1]&0xFF, transform, offsetX + subOffset[0], offsetY + subOffset[1]);
          break;
      }
  }

  /**
   * Draws frame frameIndex of animation animationId by drawing its cell with the frame's offset as
   * the starting offset; an index at or past its end returns without drawing.
   */
  public final void drawFrame(Graphics graphics, int x, int y, Image[] frameImages, int recordId, 
                              int animationId, int frameIndex, int transform)
  {
    if (recordId >= records.length)
      return;
    Object[] animations = (Object[])records[recordId][1];
    if (animationId >= animations.length)
      return;
    Object[][] frames = (Object[][])animations[animationId];
    if (frameIndex >= frames.length)
      return;
    drawElements(graphics, x, y, frameImages, recordId, ((byte[])frames[frameIndex][0])[0]&0xFF, transform, ((short[])frames[frameIndex][1])[0], ((short[])frames[frameIndex][1])[1]);
  }

}
