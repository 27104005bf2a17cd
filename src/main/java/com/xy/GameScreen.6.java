package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable
{
    private static Menu menuData;

    /**
     * Game variables
     */
    public static int frameCounter = 0, lastKey, keyState, cameraOffset;

    public static byte currentLevel = 0;

    private int offsetX, offsetX2, frameCounter2, scrollOffset;

    private Image backgroundImage, frameImage, iconImage, characterImage,arrowImage, cursorImage, barImage, extraImage, backImage, gameOverImage;

    private Overlay overlay;
    
    private static Particle particle; 

    private int backColor = 0xfbff91;

    public static Image[] animFrames = new Image[19];

    private boolean cursorActive = false;

    private byte selectedIndex;

    public static String[] labels = {"", ""};


    /**
     * Draw scene
     */
    private void paintAll(final Graphics g)
    {
        GraphicsUtil.fillScreen(g, 0xffffff);
        drawBackground(g);
        // The overlay is drawn only on level 5, after the background and before the map.
        if(currentLevel == 5 && overlay != null)
        {
            overlay.draw(g);
        }
        TileMap.drawMap(0, TileMap.lastIndex);
        paintEntities(g);
        Game.drawGame(g);
        paintForeground(g);
        drawGauge(g);
        drawScore(g);
        drawLevelInfo(g);
        drawTimer(g);
        drawCounter(g);
        drawMessage(g);
        // Nothing more is drawn once health is zero or below, so the health bar disappears on
        // death.
        if(Game.health <= 0) return;
        // Below 32 health the bar alternates colours every two health points, because health % 4
        // of 2 or 3 selects the warning colours.
        if(Game.health < 32 && (Game.health % 4) >= 2)
        {
            drawHealthBar(g, 0xffaa00, 0x8c);
            return;
        }
        drawHealthBar(g, 0x54ff, 0xfeff75);
    }


    /**
     * Draw lives counter
     */
    private void drawScore(final Graphics g)
    {
    	if(animFrames[7] != null)
        GraphicsUtil.drawImageRegion(g, animFrames[7], 4, 2, 0, 0, animFrames[7].getWidth(), animFrames[7].getHeight()/4);
        int xx=0,yy=0;
        if(Config.screenWidth == 128){
        	xx=17;
        	yy=0;
        }else if(Config.screenWidth == 176){
        	xx=32;
        	yy=4;
        }else if(Config.screenWidth == 208){
        	xx=32;
        	yy=4;
        }else   if(Config.screenWidth == 240){
        	xx=32;
        	yy=4;
        }else   if(Config.screenWidth == 320){
        	xx=32;
        	yy=4;
        }else   if(Config.screenWidth == 360){
           	xx=48;
        	yy=10;
        }
        
        String temp = Game.lives+"";
        GraphicsUtil.drawText(g, temp, xx, yy, backColor, 0, 20);
    }

    /**
     * Draw stage flag and remaining count
     */
    private void drawLevelInfo(final Graphics g)
    {
        if(Game.stage != 3)
        {
            int[][] arr = {{164, 0, 28, 23}, {148, 0, 28, 23}, {158, 0, 28, 24},
            {0, 0, 0, 0}};
            if(Config.screenWidth == 128){
            	arr[0][0]=76;
            	arr[0][1]=0;
            	arr[0][2]=14;
            	arr[0][3]=12;
            }
            else if(Config.screenWidth == 176){
            	arr[0][0]=115;
            	arr[0][1]=0;
            	arr[0][2]=19;
            	arr[0][3]=16;
            }else if(Config.screenWidth == 240){
            	
            }else if(Config.screenWidth == 208){
            	arr[0][0]=115;
            	arr[0][1]=0;
            	arr[0][2]=19;
            	arr[0][3]=16;
            }else if(Config.screenWidth == 360){
            	arr[0][0]=246;
            	arr[0][1]=0;
            	arr[0][2]=42;
            	arr[0][3]=34;
            	
            	arr[1][0]=221;
            	arr[1][1]=0;
            	arr[1][2]=42;
            	arr[1][3]=33;
            	
            	arr[2][0]=235;
            	arr[2][1]=0;
            	arr[2][2]=42;
            	arr[2][3]=35;
            }

            // The row of arr is picked by Game.stage, so the stage must be 0 to 2 here; stage 3 is
            // excluded by the enclosing test. Only row 0 is changed for the 128, 176 and 208
            // widths, while rows 1 and 2 keep the default values for those screens.
            GraphicsUtil.drawImageRegion(g, Game.flagImage, 2, animFrames[7].getHeight()/4+6,
                    arr[Game.stage][0], arr[Game.stage][1], arr[Game.stage][2], arr[Game.stage][3]);
        }
        // Shows one less than remaining, clamped at zero so the display never shows a negative
        // number.
        int lvl = Game.remaining-1;
        if(lvl < 0)
        {
            lvl = 0;
        }
        String temp = lvl+"";
        int xx=0,yy=0;
        if(Config.screenWidth == 128){
        	xx=17;
        	yy=14;
        }else if(Config.screenWidth == 176){
        	xx=32;
        	yy=24;
        }else if(Config.screenWidth == 208){
        	xx=32;
        	yy=20;
        }else   if(Config.screenWidth == 240){
        	xx=32;
        	yy=29;
        }else   if(Config.screenWidth == 320){
        	xx=32;
        	yy=29;
        }else   if(Config.screenWidth == 360){
           	xx=48;
        	yy=47;
        }
        GraphicsUtil.drawText(g, temp, xx, yy, backColor, 0, 20);
    }

    /**
     * Draw timer
     */
    private void drawTimer(final Graphics g)
    {
        String minute;
        // The seconds are padded to two digits, so 125 shows as "2:05".
        minute = (Game.timeLeft % 60)+"";
        if(minute.length() == 1)
        {
            minute = "0"+minute;
        }
        minute = Game.timeLeft/60+":"+minute;
        minute.length();
        // Anchor 24 right-aligns the text against screenWidth-3, so its width never needs
        // measuring.
        GraphicsUtil.drawText(g, minute, Config.screenWidth-3, 2, backColor, 0, 24);
    }

    /**
     * Draw counter
     */
    private void drawCounter(final Graphics g)
    {
        String lvl = Game.counter+"";
        lvl.length();
        GraphicsUtil.drawText(g, lvl, Config.screenWidth-3, 22, backColor, 0, 24);
    }
    
    
    /**
     * Draw map progress gauge
     */
    private static void drawGauge(final Graphics g)
    {
        int ax = Config.screenWidth-8, ay = Config.screenHeight>>2;
        int h = Config.screenHeight>>1;
        // Clip to the four-pixel-wide gauge strip so the fills cannot spill outside it; the clip
        // is widened again before the markers are drawn.
        g.setClip(ax, ay, 4, h+1);
        g.setColor(0xff0000);
        g.fillRect(ax+1, ay, 2, h);
        // Fill ratio of the gauge: r equals h when lastIndex is 0 and falls to 0 when lastIndex
        // reaches mapHeightPx minus screenHeight. For example, with h 160, mapHeightPx 1280 and
        // screenHeight 320, lastIndex 480 gives r = 160*480/960 = 80. The divisor is zero when the
        // map is exactly one screen tall.
        int r = h*(TileMap.mapHeightPx-Config.screenHeight-TileMap.
                lastIndex)/(TileMap.mapHeightPx-Config.screenHeight);
        g.setColor(0xffff00);
        g.fillRect(ax+1, ay+h-r, 2, r);
        g.setColor(0);
        g.drawRect(ax, ay, 3, h);
        // The clip reset is a fixed 240 by 320 rather than the screen size, so on wider or taller
        // screens the markers are cut off outside that area.
        g.setClip(0, 0, 240, 320);
        GraphicsUtil.fillMarker(g, Config.screenWidth-14, ay+h-r, 0x0, 3, 6);
        GraphicsUtil.fillMarker(g, Config.screenWidth-15, ay+h-r, 0xff6633, 3, 4);
    }

    /**
     * Draw scene background
     */
    private void drawBackground(final Graphics g)
    {
        // A level outside 0 to 15 draws no background at this step, leaving only the white fill
        // done earlier in paintAll.
        switch(currentLevel)
        {
            case 0:
            case 1:   
                
                GraphicsUtil.fillScreen(g, 0x9cf2e6);
                
            	break;
               
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            	/**
            	 * Background
            	 */
            	if(gameOverImage != null)
            	{
                // Tiles the image across the width, adding one extra copy so a partial tile covers
                // the right edge; for example, a 48-pixel image on a 176-wide screen is drawn 4
                // times.
                int k = 0;
                for(k = 0; k <  Config.screenWidth / gameOverImage.getWidth() + 1; k++)
                {
                    GraphicsUtil.drawImage(g, gameOverImage, k* gameOverImage.getWidth(), 0);
                }
            	}else{
            	    // Levels 2 to 15 without a loaded image fall back to the same flat colour used
            	    // by levels 0 and 1.
            	    GraphicsUtil.fillScreen(g, 0x9cf2e6);	
            	}
            	break;
                
            	
        }
    }

   

    /**
     * Draw a message
     */
    private static void drawMessage(final Graphics g)
    {
        // The message blinks, shown while messageTimer % 4 is below 2. Once the timer drops below
        // zero the labels are cleared. The timer is decremented on every call, so it keeps going
        // further negative.
        if(Game.messageTimer >= 0)
        {
            if((Game.messageTimer%4) < 2)
            {
                GraphicsUtil.drawText(g, labels[0]+labels[1], Config.screenWidth/2, Config.screenHeight/10, 0xffffff, 0, 17);
            }
        } else
        {
            labels[0] = "";
            labels[1] = "";
        }
        Game.messageTimer--;
    }

    /**
     * Draw player's health
     */
    private void drawHealthBar(final Graphics g, final int borderClr, final int barClr)
    {
        g.setClip(Config.screenWidth>>2, 10, Config.screenWidth>>1, 8);
        g.setColor(borderClr);
        g.fillRect(Config.screenWidth>>2, 10, Config.screenWidth>>1, 8);
        g.setColor(barClr);
        // Bar length scales with health out of 160. At a 240 screen width, health 80 gives
        // (120-2)*80/160 = 59 pixels. Health above 160 overruns the border.
        g.fillRect((Config.screenWidth>>2)+2, 12, ((Config.screenWidth>>1)-2)*Game.health/160, 4);
        // The bar image sits at the right end of the filled bar, so it moves along with health
        // using the same length formula.
        GraphicsUtil.drawImageAt(g, barImage, (Config.screenWidth>>2)+1+((Config.screenWidth>>1)-2)*Game.health/160, 7);
    }

    /**
     * Draw a centered text
     */
    private void drawCenteredText(final Graphics g, final String label, final int y)
    {
        GraphicsUtil.drawText(g, label, offsetX2+(Config.screenWidth/2), y, 0, 0xfefefe, 17);
    }

    /**
     * Draw a menu
     */
    private void drawMenu(final Graphics g, final String[] array, int y)
    {
        int i;
        // frameCounter2 holds the menu length as a side effect of drawing.
        frameCounter2 = array.length;
        for(i = 0; i < frameCounter2; i++)
        {
            // The entry that matches this one string is drawn in red on a light background; every
            // other entry is drawn in dark red.
            if(!array[i].equals("\u66f4\u591a\u6e38\u620f"))
            {
                GraphicsUtil.drawText(g, array[i], offsetX2+(Config.screenWidth/2), y+(i*(GraphicsUtil.font.getHeight()+4)), 0x660033, 0, 17);
            } else
            {
                GraphicsUtil.drawText(g, array[i], offsetX2+(Config.screenWidth/2), y+(i*(GraphicsUtil.font.getHeight()+4)), 0xff0000, 0xfefefe, 17);
            }
        }
        if(!cursorActive)
        {
            return;
        }
        // selectedIndex must be a valid index into the array, otherwise this throws.
        final int width = GraphicsUtil.font.stringWidth(array[selectedIndex]);
        int x = (Config.screenWidth/2)-(width/2)-(cursorImage.getWidth())-15;
        // Keeps the cursor at least 18 pixels from the left edge when a wide entry would push it
        // off the screen.
        if(x < 18)
        {
            x = 18;
        }
        y = y+(selectedIndex*(GraphicsUtil.font.getHeight()+4));
        
        // On 128-wide screens the whole cursor image is drawn without animation. On other sizes a
        // quarter-height frame is chosen by frameCounter % 4.
        if(Config.screenWidth == 128){
        	GraphicsUtil.drawImage(g, cursorImage, x, y);
        }else{
        final int watchWidth;
        watchWidth = cursorImage.getWidth();
        final int watchHeight = cursorImage.getHeight()/4;
        i = frameCounter;
        // cursor image holds four animation frames stacked vertically
        GraphicsUtil.drawImageRegion(g, cursorImage, x, y, 0, (i%4)*watchHeight, watchWidth, watchHeight);
        }
    }
    
    /**
     * Draw panel
     */
    private void drawPanel(final Graphics g, final int width, final int height)
    {
        int x = ((Config.screenWidth-width)/2)+offsetX2, y = (Config.screenHeight-height)/2;
        // The inner area is the panel minus the heights of the top and bottom corners, and minus
        // twice the width of the left corner.
        int ah = height-Config.borders[0][3]-Config.borders[2][3];
        int aw = width-(2*Config.borders[0][2]);
        g.setColor(0xf0d68d);
        g.setClip(x+Config.borders[6][2]-1, y+Config.borders[4][3]-1, aw+2, ah+2);
        g.fillRect(x+Config.borders[6][2]-1, y+Config.borders[4][3]-1, aw+2, ah+2);
        // Without the border image the panel falls back to a plain filled and outlined rectangle.
        if(arrowImage == null)
        {
            g.setColor(0xf0d68d);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.fillRect(x, y, width, height);
            g.setColor(0x9d843c);
            g.drawRect(x, y, width, height);
            return;
        }
        GraphicsUtil.drawImageRegion(g, arrowImage, x, y, Config.borders[0][0], Config.borders[0][1], Config.borders[0][2], Config.borders[0][3]);
        GraphicsUtil.drawImageRegion(g, arrowImage, x+width-Config.borders[1][2], y, Config.borders[1][0], Config.borders[1][1], Config.borders[1][2], Config.borders[1][3]);
        GraphicsUtil.drawImageRegion(g, arrowImage, x, y+height-Config.borders[2][3], Config.borders[2][0], Config.borders[2][1], Config.borders[2][2], Config.borders[2][3]);
        GraphicsUtil.drawImageRegion(g, arrowImage, x+width-Config.borders[3][2], y+height-Config.borders[3][3], Config.borders[3][0], Config.borders[3][1], Config.borders[3][2], Config.borders[3][3]);
        int i, j;
        // The edges are tiled with whole border pieces; any leftover width or height is filled
        // next with a piece cropped to the remainder.
        j = aw/Config.borders[4][2];
        for(i = 0; i < j; i++)
        {
            GraphicsUtil.drawImageRegion(g, arrowImage, x+Config.borders[0][2]+(i*Config.borders[4][2]), y, Config.borders[4][0], Config.borders[4][1], Config.borders[4][2], Config.borders[4][3]);
            GraphicsUtil.drawImageRegion(g, arrowImage, x+Config.borders[2][2]+(i*Config.borders[5][2]), y+height-Config.borders[5][3], Config.borders[5][0], Config.borders[5][1], Config.borders[5][2], Config.borders[5][3]);
        }
        if((i = aw%Config.borders[4][2]) > 0)
        {
            GraphicsUtil.drawImageRegion(g, arrowImage, x+Config.borders[0][2]+(j*Config.borders[4][2]), y, Config.borders[4][0], Config.borders[4][1], i, Config.borders[4][3]);
            GraphicsUtil.drawImageRegion(g, arrowImage, x+Config.borders[2][2]+(j*Config.borders[5][2]), y+height-Config.borders[5][3], Config.borders[5][0], Config.borders[5][1], i, Config.borders[5][3]);
        }
        for(i = 0; i < (ah/Config.borders[6][3]); i++)
        {
            GraphicsUtil.drawImageRegion(g, arrowImage, x, y+Config.borders[0][3]+(i*Config.borders[6][3]), Config.borders[6][0], Config.borders[6][1], Config.borders[6][2], Config.borders[6][3]);
            GraphicsUtil.drawImageRegion(g, arrowImage, x+width-Config.borders[7][2], y+Config.borders[0][3]+(i*Config.borders[7][3]), Config.borders[7][0], Config.borders[7][1], Config.borders[7][2], Config.borders[7][3]);
        }
        if((i = ah%Config.borders[6][3]) > 0)
        {
            GraphicsUtil.drawImageRegion(g, arrowImage, x, y+Config.borders[0][3]+((ah/Config.borders[6][3])*Config.borders[6][3]), Config.borders[6][0], Config.borders[6][1], Config.borders[6][2], i);
            GraphicsUtil.drawImageRegion(g, arrowImage, x+width-Config.borders[7][2], y+Config.borders[0][3]+((ah/Config.borders[7][3])*Config.borders[7][3]), Config.borders[7][0], Config.borders[7][1], Config.borders[7][2], i);
        }
    }

    /**
     * Draw a popup
     */
    private void drawDialog(final Graphics g, final String label)
    {
        // On 128-wide screens the panel height follows the screen height, and taller screens start
        // the text lower and give it more room.
        if(Config.screenWidth == 128){
        	  drawPanel(g, 120, Config.screenHeight - 5);
              if(Config.screenHeight == 128){
              	  GraphicsUtil.drawWrappedText(g, label,(10 + offsetX2), (15), 102, 89, 0);
              }else if(Config.screenHeight == 149){
            	  GraphicsUtil.drawWrappedText(g, label,(10 + offsetX2), (15), 102, 89, 0);
              }else{
            	  GraphicsUtil.drawWrappedText(g, label,(10 + offsetX2), (28), 102, 98, 0);
              }
        }else if(Config.screenWidth == 176){
        	drawPanel(g, 160, 204);
        	GraphicsUtil.drawWrappedText(g, label, (32 + offsetX2), (44), 115, 130, 0);
        }else if(Config.screenWidth == 208){
        	 drawPanel(g, 160, 204);
        	GraphicsUtil.drawWrappedText(g, label, (42 + offsetX2), (54), 128, 105, 0);
        }else if(Config.screenWidth == 240){
        	drawPanel(g, 220, 260);
        	GraphicsUtil.drawWrappedText(g, label, (42 + offsetX2), (74), 158, 185, 0);
        }else if(Config.screenWidth == 320){
        	drawPanel(g, 260, 240);
        	GraphicsUtil.drawWrappedText(g, label, (62 + offsetX2), (40), 198, 160, 0);
        }else if(Config.screenWidth == 360){
        	drawPanel(g, 320, 430);
        	GraphicsUtil.drawWrappedText(g, label, (76 + offsetX2), (178), 212, 320, 0);
        }        
    }

    /**
     * Return a state based color
     */
    private static int stateColor()
    {
        // Levels are paired, as 2n and 2n+1 always share a colour. Any other level gets grey.
        switch(currentLevel)
        {
            case 6:
            case 7:
                return 0xff9933;
            case 10:
            case 11:
                return 0x66ff33;
            case 0:
            case 1:
            case 14:
            case 15:
            case 8:
            case 9:
            case 4:
            case 5:
                return 0x3333ff;
            case 2:
            case 3:
            case 12:
            case 13:
                return 0x330099;
        }
        return 0x818181;
    }

    /**
     * Adjust x-coordinate based camera offset
     */
    public static int adjustX(final int x)
    {
        return x-cameraOffset;
    }

    /**
     * Scale x-coordinate based screen size
     */
    public static int scaleX(final int x)
    {
        // Coordinates are designed for a 128-unit reference, so x 64 maps to 120 on a 240-wide
        // screen. Large x times the width can overflow int.
        return (x*Config.screenWidth)>>7;
    }

    /**
     * Scale y-coordinate based screen size
     */
    public static int scaleY(final int y)
    {
        return (y*Config.screenHeight)>>7;
    }
}
