package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animator;
import unnamed.SpriteBank;

/**
 * Full-screen canvas whose paint routine picks what to draw from the static currentScreenId, so
 * every screen change is just a change of that byte.
 */
public final class GameScreen extends Canvas implements Runnable {

    private static GameScreen instance;

    public static String inputText = "";

    public static boolean running;

    private static Particle current;
    private static Menu menuResources;

    public static int offsetX;
    public static int lastKey;

    private int levelIndex;
    private Menu menu;

    private SpriteBank flagData;
    private Animator loader;

    private Animator panelSprite;
    private Animator bigMap;
    private String playerName = "";
    private Image backgroundImage;

    private Image frameImage;
    private Image iconImage;
    private boolean isActive = true;

    public static boolean blinkEnabled = false;

    public static int frameCounter = 0;

    private int offsetX2;
    private int bossTimer;

    public static byte currentScreenId;
    private byte subMenuState;

    public static byte currentLevel = 0;

    private RankScreen rankScreen;
    private int cursorPos;
    private IntroScreen soundManager;
    private int scrollOffset;
    private MenuScreen menuScreen;
    private OptionsScreen optionsScreen;
    private Overlay overlay;
    private BossThree helpScreen;
    private BossFour levelScreen;
    private CreditsScreen creditsScreen;
    private ShopScreen shopScreen;
    private PauseScreen pauseScreen;

    private int bgColor = 0xfbff91;

    public static Graphics currentGraphics;

    private Image moreGamesImage;
    private Image fontImage;
    private Image cloudImage;
    private Image characterImage;
    private Image backgroundImage2;
    private Image backImage;
    private Image extraImage;

    protected final void paint(Graphics g) {
        // The graphics context is stored in a static field before dispatch so that helpers reached
        // from this switch can draw through it. It only holds valid graphics while this call is
        // running.
        currentGraphics = g;
        // Each case draws one complete screen and returns. Ids with no case draw nothing, so the
        // canvas keeps whatever the platform leaves in it.
        switch (currentScreenId) {
            case 0:
                if (soundManager != null) {
                    soundManager.paint(currentGraphics);
                }
                return;
            case 2:
                GraphicsUtil.fillBackground(currentGraphics, 0xffffff);
                // The loading text is centred horizontally and placed 10 pixels above mid-height.
                // The anchor value 33 is used by the GraphicsUtil helper.
                GraphicsUtil.drawString(currentGraphics, "加载中...", Config.screenWidth >> 1, Config.screenHeight / 2 - 10, 0, -1, 33);
                return;
            case 6:
                GraphicsUtil.fillBackground(currentGraphics, 0x5dd4ff);
                if (((Animator) null).getFrame() >= 8) {
                    drawBackground(currentGraphics);
                }
                currentGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 8:
                paintScene(currentGraphics);
                // The prompt blinks on a 15-frame cycle. It is shown while frameCounter % 15 is 0
                // to 7 and hidden for 8 to 14, which is 8 frames on and 7 off.
                if (frameCounter % 15 <= 7) {
                    if (Config.screenWidth == 128) {
                        // On 128-wide screens the prompt is drawn as text, white first and then
                        // black one pixel higher, giving a one-pixel shadow. Wider screens use
                        // characterImage instead.
                        GraphicsUtil.drawString(currentGraphics, "按确定键继续", Config.screenWidth / 2, Config.screenHeight - 10, 0xffffff, -1, 33);
                        GraphicsUtil.drawString(currentGraphics, "按确定键继续", Config.screenWidth / 2, Config.screenHeight - 11, 0x000000, -1, 33);
                    } else if (Config.screenHeight == 320) {
                        GraphicsUtil.drawImage(currentGraphics, characterImage, Config.screenWidth >> 1, 280);
                    } else {
                        // On other heights the prompt sits at three quarters of the screen height.
                        // For example, a height of 208 gives y = 156.
                        GraphicsUtil.drawImage(currentGraphics, characterImage, Config.screenWidth >> 1, Config.screenHeight * 75 / 100);
                    }
                }
                return;
            case 9: {
                paintScene(currentGraphics);
                int titleY = 0;
                int menuY = 0;
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, Config.screenHeight - 5);
                    titleY = -50;
                    menuY = 15;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    // Only the 176-wide layout depends on the menu length. A six-item menu is
                    // pushed down 20 pixels so it fits inside the panel.
                    if (Config.menuItems.length == 6) {
                        menuY += 20;
                    }
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 204);
                    titleY = 5;
                    menuY = 35;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 230, 260);
                    titleY = 40;
                    menuY = 80;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    titleY = 11;
                    menuY = 51;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    titleY = 119;
                    menuY = 190;
                }

                drawCenteredText(currentGraphics, "主菜单", titleY);
                // The flags array built here is never passed on. Only the menu items and their y
                // position reach drawMenu.
                int[] unusedSignFlags = new int[] {0, 1, 0, 0, 0, 0, 0, 0, 0};
                drawMenu(currentGraphics, Config.menuItems, menuY);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 10:
                drawRoleSelect(currentGraphics);
                return;
            case 11:
                drawBoard(currentGraphics);
                return;
            case 12:
                GraphicsUtil.fillBackground(currentGraphics, 0xe5c6ad);
                rankScreen.paint(currentGraphics);
                GraphicsUtil.drawImageAt(currentGraphics, backImage, 0, 0);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 13:
                paintAll(currentGraphics);
                // Two levels share one chapter name. currentLevel / 2 selects the chapter and
                // currentLevel % 2 selects the part, so levels 6 and 7 both use chapterNames[3].
                // chapterNames must therefore hold at least (highest level / 2) + 1 entries.
                GraphicsUtil.drawString(currentGraphics, StringTable.chapterNames[currentLevel / 2], Config.screenWidth >> 1, Config.screenHeight / 2 - 44, stateColor(), 0x330033, 17);
                if (currentLevel % 2 == 0) {
                    GraphicsUtil.drawString(currentGraphics, "上篇", Config.screenWidth >> 1, Config.screenHeight / 2, stateColor(), 0x330033, 17);
                } else {
                    GraphicsUtil.drawString(currentGraphics, "下篇", Config.screenWidth >> 1, Config.screenHeight / 2, stateColor(), 0x330033, 17);
                }

                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 14:
                paintAll(currentGraphics);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 15:
                paintAll(currentGraphics);
                return;
            case 16:
                drawPauseMenu(currentGraphics);
                return;
            case 17: {
                paintAll(currentGraphics);
                int[] extraLineYs = new int[4];
                if (Config.screenWidth == 128) {
                    extraLineYs[0] = 35;
                    extraLineYs[1] = 55;
                    extraLineYs[2] = 85;
                    extraLineYs[3] = 105;
                } else if (Config.screenWidth == 176) {
                    extraLineYs[0] = 40;
                    extraLineYs[1] = 80;
                    extraLineYs[2] = 120;
                    extraLineYs[3] = 160;
                } else if (Config.screenWidth == 208) {
                    extraLineYs[0] = 40;
                    extraLineYs[1] = 80;
                    extraLineYs[2] = 120;
                    extraLineYs[3] = 160;
                } else if (Config.screenWidth == 240) {
                    extraLineYs[0] = 80;
                    extraLineYs[1] = 125;
                    extraLineYs[2] = 170;
                    extraLineYs[3] = 215;
                } else if (Config.screenWidth == 320) {
                    extraLineYs[0] = 56;
                    extraLineYs[1] = 84;
                    extraLineYs[2] = 135;
                    extraLineYs[3] = 188;
                } else if (Config.screenWidth == 360) {
                    extraLineYs[0] = 180;
                    extraLineYs[1] = 225;
                    extraLineYs[2] = 270;
                    extraLineYs[3] = 315;
                }

                GraphicsUtil.drawString(currentGraphics, StringTable.chapterNames[currentLevel / 2], Config.screenWidth >> 1, extraLineYs[0], stateColor(), 0x330033, 17);
                if (currentLevel % 2 == 0) {
                    GraphicsUtil.drawString(currentGraphics, "上篇", Config.screenWidth >> 1, extraLineYs[1], stateColor(), 0x330033, 17);
                } else {
                    GraphicsUtil.drawString(currentGraphics, "下篇", Config.screenWidth >> 1, extraLineYs[1], stateColor(), 0x330033, 17);
                }

                GraphicsUtil.drawString(currentGraphics, "通关", Config.screenWidth >> 1, extraLineYs[2], stateColor(), 0x330033, 17);
                // "新纪录" appears only after cursorPos passes 10. It then blinks on a 6-step cycle,
                // showing for steps 0 to 2 and hiding for 3 to 5, and only when the current score
                // beats the stored best for this level.
                if (cursorPos > 10 && Game.bestScores[currentLevel] < Game.score && cursorPos % 6 < 3) {
                    GraphicsUtil.drawString(currentGraphics, "新纪录", Config.screenWidth >> 1, extraLineYs[3], stateColor(), 0x330033, 17);
                }

                // This result screen returns without flushing, unlike most panel screens.
                return;
            }
            case 18: {
                Graphics gfx = currentGraphics;
                GraphicsUtil.fillBackground(gfx, 0xffffff);
                paintEntities(currentGraphics);
                if (isActive) {
                    // In the play screen, levels 5, 7 and 11 draw their pointer before the tile
                    // map, so the map covers it. Levels 1, 3, 9, 13 and 15 draw theirs after the
                    // map.
                    switch (currentLevel) {
                        case 5:
                            GraphicsUtil.drawPointer(currentGraphics, Config.screenWidth / 2, Config.screenHeight / 2, 0xfa8341, 0xfccb64);
                            break;
                        case 7:
                            GraphicsUtil.drawPointer(currentGraphics, Config.screenWidth, Config.screenHeight / 2, 0xfa8341, 0xfccb64);
                            break;
                        case 11:
                            GraphicsUtil.drawPointer(currentGraphics, Config.screenWidth / 2, 0, 0xfa8341, 0xfccb64);
                            break;
                    }
                }

                // While blinking is on, the whole screen alternates between black and red every
                // two frames: black when frameCounter % 4 is 0 or 1, red when it is 2 or 3. It is
                // filled in the same layer as that level's pointer.
                if (blinkEnabled && (currentLevel == 5 || currentLevel == 7 || currentLevel == 11)) {
                    if (frameCounter % 4 < 2) {
                        GraphicsUtil.fillBackground(currentGraphics, 0);
                    } else {
                        GraphicsUtil.fillBackground(currentGraphics, 0xff0000);
                    }
                }

                if (currentLevel == 5) {
                    overlay.draw(currentGraphics);
                }

                // The map's vertical position adds lastKey to TileMap.baseY, so lastKey acts as a
                // vertical offset here.
                TileMap.drawMap(offsetX, TileMap.baseY + lastKey);
                gfx = currentGraphics;
                if (isActive) {
                    switch (currentLevel) {
                        case 1:
                            GraphicsUtil.drawPointer(gfx, Config.screenWidth / 2, 0, 0xfa8341, 0xfccb64);
                            break;
                        case 3:
                            GraphicsUtil.drawPointer(gfx, Config.screenWidth, 50, 0xfa8341, 0xfccb64);
                            break;
                        case 9:
                            GraphicsUtil.drawPointer(gfx, 60, 0, 0xfa8341, 0xfccb64);
                            break;
                        case 13:
                            GraphicsUtil.drawPointer(gfx, 60, 0, 0xfa8341, 0xfccb64);
                            break;
                        case 15:
                            GraphicsUtil.drawPointer(gfx, Config.screenWidth, 50, 0xfa8341, 0xfccb64);
                            break;
                    }
                }

                if (blinkEnabled && (currentLevel == 1 || currentLevel == 3 || currentLevel == 9 || currentLevel == 13 || currentLevel == 15)) {
                    if (frameCounter % 4 < 2) {
                        GraphicsUtil.fillBackground(currentGraphics, 0);
                    } else {
                        GraphicsUtil.fillBackground(currentGraphics, 0xff0000);
                    }
                }

                paintForeground(currentGraphics);
                // Each odd level draws its own level-specific screen object above the foreground.
                // Even levels and any level not listed draw no extra layer.
                switch (currentLevel) {
                    case 1:
                        menuScreen.paint(currentGraphics);
                        break;
                    case 3:
                        optionsScreen.draw(currentGraphics);
                        break;
                    case 5:
                        overlay.drawDialog(currentGraphics);
                        break;
                    case 7:
                        helpScreen.draw(currentGraphics);
                        break;
                    case 9:
                        levelScreen.draw(currentGraphics);
                        break;
                    case 11:
                        creditsScreen.draw(currentGraphics);
                        break;
                    case 13:
                        shopScreen.draw(currentGraphics);
                        break;
                    case 15:
                        pauseScreen.draw(currentGraphics);
                }

                // The order below sets the stacking. Game objects come first, then clouds, then
                // the HUD pieces, and the top layer is drawn last so it sits above everything.
                Game.draw(currentGraphics);
                paintClouds(currentGraphics);
                drawScore(currentGraphics);
                drawLevelInfo(currentGraphics);
                drawTimer(currentGraphics);
                drawCounter(currentGraphics);
                drawMessage(currentGraphics);
                drawTopLayer(currentGraphics);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 19:
                paintAll(currentGraphics);
                GraphicsUtil.drawString(currentGraphics, "时间到!", (Config.screenWidth >> 1) + 10, Config.screenHeight >> 1, 0xffffff, 0, 17);
                return;
            case 20: {
                paintAll(currentGraphics);
                String failMessage = "失败了!";
                // When no lives are left, the failure screen shows the same text as the time-out
                // screen.
                if (Game.lives <= 0) {
                    failMessage = "时间到!";
                }

                GraphicsUtil.drawString(currentGraphics, failMessage, Config.screenWidth >> 1, Config.screenHeight >> 1, 0xffffff, 0, 17);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 21:
                drawScoreStats(currentGraphics);
                return;
            case 22: {
                paintScene(currentGraphics);
                int titleY = 0;
                int menuY = 0;
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, Config.screenHeight - 5);
                    titleY = 11;
                    menuY = 90;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                    titleY = 11;
                    menuY = 90;
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    titleY = 11;
                    menuY = 90;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                    titleY = 40;
                    menuY = 136;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    titleY = 40;
                    menuY = 136;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    titleY = 124;
                    menuY = 265;
                }

                drawCenteredText(currentGraphics, "排行榜", titleY);
                String[] menuEntryAB = new String[]{"QQ排行榜", "排行榜"};
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, menuEntryAB, menuY);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 23:
                drawStatsPage(currentGraphics);
                return;
            case 24:
                paintScene(currentGraphics);
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, Config.screenHeight - 5);
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }

                // The text is shifted horizontally by offsetX2, so a change to that field moves
                // the message sideways.
                GraphicsUtil.drawString(currentGraphics, "正在获取积分", offsetX2 + Config.screenWidth / 2, Config.screenHeight / 2, 0, 0xfefefe, 17);
                return;
            case 25: {
                paintScene(currentGraphics);
                // settings panel layout
                int titleY = 0;
                int menuY = 0;
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 120);
                    titleY = 25;
                    menuY = 50;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 140);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    titleY = 16;
                    menuY = 90;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 180);
                    titleY = 80;
                    menuY = 136;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 180);
                    titleY = 42;
                    menuY = 108;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    titleY = 119;
                    menuY = 280;
                }

                drawCenteredText(currentGraphics, "设置", titleY);
                // settingsRows is sized from optionNames, but only its first two rows are filled.
                // Any further rows stay null when passed to drawMenu.
                String[] settingsRows = new String[Config.optionNames.length];
                if (GameFlags.soundOn == 0) {
                    // The sound row is built from optionValues[2] plus an on or off suffix that
                    // depends on GameFlags.soundOn. A value of 0 means off, and any other value
                    // means on.
                    settingsRows[0] = "" + Config.optionValues[2] + " 关";
                } else {
                    settingsRows[0] = "" + Config.optionValues[2] + " 开";
                }

                settingsRows[1] = Config.optionNames[1];
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, settingsRows, menuY);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 26: {
                paintScene(currentGraphics);
                int[] menuLineYs = new int[4];
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    if (Config.screenHeight == 128) {
                        menuLineYs[0] = 5;
                        menuLineYs[1] = 28;
                        menuLineYs[2] = 48;
                        menuLineYs[3] = 75;
                    } else {
                        menuLineYs[0] = 25;
                        menuLineYs[1] = 48;
                        menuLineYs[2] = 68;
                        menuLineYs[3] = 95;
                    }
                } else if (Config.screenWidth == 176) {
                    // The 176-wide layout leaves menuLineYs[0] at 0, so the title line is drawn at
                    // the top of the panel area.
                    drawPanel(currentGraphics, 160, 160);
                    menuLineYs[1] = 65;
                    menuLineYs[2] = 88;
                    menuLineYs[3] = 123;
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    menuLineYs[0] = 21;
                    menuLineYs[1] = 69;
                    menuLineYs[2] = 89;
                    menuLineYs[3] = 125;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    menuLineYs[0] = 90;
                    menuLineYs[1] = 121;
                    menuLineYs[2] = 143;
                    menuLineYs[3] = 176;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 200);
                    menuLineYs[0] = 32;
                    menuLineYs[1] = 70;
                    menuLineYs[2] = 92;
                    menuLineYs[3] = 133;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    menuLineYs[0] = 119;
                    menuLineYs[1] = 175;
                    menuLineYs[2] = 226;
                    menuLineYs[3] = 338;
                }

                drawCenteredText(currentGraphics, "重置游戏", menuLineYs[0]);
                drawCenteredText(currentGraphics, "删除所有", menuLineYs[1]);
                drawCenteredText(currentGraphics, "游戏数据?", menuLineYs[2]);
                String[] sequenceKeys = new String[]{"是", "否"};
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, sequenceKeys, menuLineYs[3]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 27: {
                switch (subMenuState) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                }

                int[] helpLineYs = new int[2];
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 110);
                    helpLineYs[0] = 25;
                    helpLineYs[1] = 63;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 130);
                    // As with the other 176-wide layouts, the first line position stays at its
                    // default of 0.
                    helpLineYs[1] = 88;
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    helpLineYs[0] = 16;
                    helpLineYs[1] = 88;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    helpLineYs[0] = 90;
                    helpLineYs[1] = 144;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    helpLineYs[0] = 52;
                    helpLineYs[1] = 114;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    helpLineYs[0] = 119;
                    helpLineYs[1] = 290;
                }

                drawCenteredText(currentGraphics, "帮助", helpLineYs[0]);
                String[] helpEntryNames = new String[]{"操作说明", "角色特技"};
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, helpEntryNames, helpLineYs[1]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 28: {
                switch (subMenuState) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                }

                int titleY = 0;
                if (Config.screenWidth == 128) {
                    titleY = 10;
                } else if (Config.screenWidth == 176) {
                    titleY = 9;
                } else if (Config.screenWidth == 208) {
                    titleY = 8;
                } else if (Config.screenWidth == 240) {
                    titleY = 40;
                } else if (Config.screenWidth == 320) {
                    titleY = 13;
                } else if (Config.screenWidth == 360) {
                    titleY = 119;
                }

                drawCenteredText(currentGraphics, "操作说明", titleY);
                drawDialog(currentGraphics, Config.helpText);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 29: {
                switch (subMenuState) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                }

                int titleY = 0;
                if (Config.screenWidth == 128) {
                    titleY = 10;
                } else if (Config.screenWidth == 176) {
                    titleY = 9;
                } else if (Config.screenWidth == 208) {
                    titleY = 8;
                } else if (Config.screenWidth == 240) {
                    titleY = 40;
                } else if (Config.screenWidth == 320) {
                    titleY = 13;
                } else if (Config.screenWidth == 360) {
                    titleY = 119;
                }

                drawCenteredText(currentGraphics, "角色特技", titleY);
                drawDialog(currentGraphics, Config.skillText);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 30: {
                paintScene(currentGraphics);

                int titleY = 0;
                if (Config.screenWidth == 128) {
                    titleY = 10;
                } else if (Config.screenWidth == 176) {
                    titleY = 9;
                } else if (Config.screenWidth == 208) {
                    titleY = 8;
                } else if (Config.screenWidth == 240) {
                    titleY = 40;
                } else if (Config.screenWidth == 320) {
                    titleY = 13;
                } else if (Config.screenWidth == 360) {
                    titleY = 119;
                }

                drawCenteredText(currentGraphics, "关于", titleY);
                drawDialog(currentGraphics, StringTable.copyright);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 31: {
                paintAll(currentGraphics);
                int[] confirmMenuYs = new int[3];
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    confirmMenuYs[0] = 25;
                    confirmMenuYs[1] = 45;
                    confirmMenuYs[2] = 75;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                    confirmMenuYs[1] = 76;
                    confirmMenuYs[2] = 106;
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    confirmMenuYs[0] = 50;
                    confirmMenuYs[1] = 74;
                    confirmMenuYs[2] = 105;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    confirmMenuYs[0] = 90;
                    confirmMenuYs[1] = 121;
                    confirmMenuYs[2] = 176;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 170);
                    confirmMenuYs[0] = 47;
                    confirmMenuYs[1] = 82;
                    confirmMenuYs[2] = 117;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    confirmMenuYs[0] = 125;
                    confirmMenuYs[1] = 213;
                    confirmMenuYs[2] = 298;
                }

                drawCenteredText(currentGraphics, "回主菜单", confirmMenuYs[0]);
                drawCenteredText(currentGraphics, "是否确定?", confirmMenuYs[1]);
                String[] choicePair = new String[]{"是", "否"};
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, choicePair, confirmMenuYs[2]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 32: {
                paintAll(currentGraphics);
                int[] endMenuLineYs = new int[2];
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    endMenuLineYs[0] = 34;
                    endMenuLineYs[1] = 58;
                } else if (Config.screenWidth == 176) {
                    // On 176-wide screens neither position is set, so both the title and the menu
                    // are drawn at y = 0.
                    drawPanel(currentGraphics, 160, 120);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 180, 180);
                    endMenuLineYs[0] = 51;
                    endMenuLineYs[1] = 90;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    endMenuLineYs[0] = 90;
                    endMenuLineYs[1] = 144;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                    endMenuLineYs[0] = 63;
                    endMenuLineYs[1] = 115;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    endMenuLineYs[0] = 125;
                    endMenuLineYs[1] = 282;
                }

                drawCenteredText(currentGraphics, "游戏结束", endMenuLineYs[0]);
                String[] choiceTexts = new String[]{"重新挑战", "回主菜单"};
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, choiceTexts, endMenuLineYs[1]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 33: {
                GraphicsUtil.fillBackground(currentGraphics, 0);
                GraphicsUtil.drawString(currentGraphics, "确认退出", Config.screenWidth / 2, Config.screenHeight / 2, 0xffffff, -1, 17);
                if (fontImage != null) {
                    // fontImage is treated as four stacked cells, each one full width and a
                    // quarter of the height. This screen draws cell 0 in the bottom-left corner
                    // and cell 1 in the bottom-right corner. Screen 39 uses cells 2 and 3.
                    int fontCell = fontImage.getWidth();
                    int fontRow = fontImage.getHeight() / 4;
                    GraphicsUtil.drawImageRegion(currentGraphics, fontImage, 0, Config.screenHeight - fontRow, 0, 0, fontCell, fontRow);
                    GraphicsUtil.drawImageRegion(currentGraphics, fontImage, Config.screenWidth - fontCell, Config.screenHeight - fontRow, 0, fontRow, fontCell, fontRow);
                }
                return;
            }
            case 34: {
                paintScene(currentGraphics);
                int[] exitMenuLineYs = new int[2];
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    exitMenuLineYs[0] = 35;
                    exitMenuLineYs[1] = 80;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 160);
                    exitMenuLineYs[0] = 66;
                    exitMenuLineYs[1] = 119;
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 160);
                    exitMenuLineYs[0] = 66;
                    exitMenuLineYs[1] = 119;
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                    exitMenuLineYs[0] = 123;
                    exitMenuLineYs[1] = 180;
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 160);
                    exitMenuLineYs[0] = 90;
                    exitMenuLineYs[1] = 125;
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                    exitMenuLineYs[0] = 225;
                    exitMenuLineYs[1] = 318;
                }

                GraphicsUtil.drawString(currentGraphics, "退出游戏并", Config.screenWidth / 2 + offsetX2, exitMenuLineYs[0], 0x8b6964, -1, 17);
                // The second line is placed one font-image height below the first, so the gap
                // follows GraphicsUtil.fontImage rather than a fixed number.
                GraphicsUtil.drawString(currentGraphics, "访问网络?", Config.screenWidth / 2 + offsetX2, exitMenuLineYs[0] + GraphicsUtil.fontImage.getHeight(), 0x8b6964, -1, 17);
                String[] exitChoices = new String[]{"是", "否"};
                int[] unusedSignFlags = new int[]{0, 0, 0};
                drawMenu(currentGraphics, exitChoices, exitMenuLineYs[1]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 35:
                drawScoreStats(currentGraphics);
                // The clip is reset to the full screen because the previous drawing step may have
                // narrowed it, and the panel and text must draw across the whole canvas.
                currentGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 100);
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 200, 200);
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }

                // The unlocked message puts playerName centred at mid-screen, with the second line
                // 22 pixels lower.
                drawCenteredText(currentGraphics, playerName, Config.screenHeight / 2);
                drawCenteredText(currentGraphics, "已解锁", Config.screenHeight / 2 + 22);
                return;
            case 36:
                drawBoard(currentGraphics);
                currentGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 100);
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 120);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 200, 200);
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 160);
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 140);
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }

                drawCenteredText(currentGraphics, "隐藏关", Config.screenHeight / 2 - 15);
                drawCenteredText(currentGraphics, "已解锁", Config.screenHeight / 2 + 15);
                return;
            case 37:
                GraphicsUtil.fillBackground(currentGraphics, 0xe5c6ad);
                rankScreen.paint(currentGraphics);
                GraphicsUtil.drawImageAt(currentGraphics, backImage, 0, 0);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 38:
                GraphicsUtil.fillBackground(currentGraphics, 0);
                GraphicsUtil.drawString(currentGraphics, "暂停", Config.screenWidth >> 1, Config.screenHeight / 2 - 25, 0xffffff, 0, 17);
                GraphicsUtil.drawString(currentGraphics, "回到游戏", Config.screenWidth >> 1, Config.screenHeight / 2 + 15, 0xffffff, 0, 17);
                // Unlike the other screens, this one flushes with white.
                GraphicsUtil.flush(currentGraphics, 0xffffff);
                return;
            case 39: {
                if (moreGamesImage != null) {
                    GraphicsUtil.drawImageAt(currentGraphics, moreGamesImage, 0, 0);
                } else {
                    GraphicsUtil.fillBackground(currentGraphics, 0);
                    GraphicsUtil.drawString(currentGraphics, "更多精彩游戏", Config.screenWidth / 2, Config.screenHeight / 2 - 35, 0xffffff, -1, 17);
                    GraphicsUtil.drawString(currentGraphics, "尽在游戏频道", Config.screenWidth / 2, Config.screenHeight / 2 - 10, 0xffffff, -1, 17);
                    GraphicsUtil.drawString(currentGraphics, "wap.d.cn", Config.screenWidth / 2, Config.screenHeight / 2 + 15, 0xffffff, -1, 17);
                }

                if (fontImage != null) {
                    int fontCell = fontImage.getWidth();
                    int fontRow = fontImage.getHeight() / 4;
                    GraphicsUtil.drawImageRegion(currentGraphics, fontImage, 0, Config.screenHeight - fontRow, 0, fontRow * 2, fontCell, fontRow);
                    GraphicsUtil.drawImageRegion(currentGraphics, fontImage, Config.screenWidth - fontCell, Config.screenHeight - fontRow, 0, fontRow * 3, fontCell, fontRow);
                }
                return;
            }
            case 40: {
                paintAll(currentGraphics);
                int titleY = 40;
                if (Config.screenWidth == 128) {
                    titleY = 11;
                } else if (Config.screenWidth == 176) {
                    titleY = 6;
                } else if (Config.screenWidth == 208) {
                    titleY = 11;
                } else if (Config.screenWidth == 240) {
                    titleY = 40;
                } else if (Config.screenWidth == 320) {
                    titleY = 12;
                } else if (Config.screenWidth == 360) {
                    titleY = 123;
                }

                drawCenteredText(currentGraphics, "操作说明", titleY);
                drawDialog(currentGraphics, Config.moveText);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 41: {
                paintAll(currentGraphics);
                int titleY = 0;
                if (Config.screenWidth == 128) {
                    titleY = 11;
                } else if (Config.screenWidth == 176) {
                    titleY = 9;
                } else if (Config.screenWidth == 208) {
                    titleY = 11;
                } else if (Config.screenWidth == 240) {
                    titleY = 40;
                } else if (Config.screenWidth == 320) {
                    titleY = 12;
                } else if (Config.screenWidth == 360) {
                    titleY = 123;
                }

                drawCenteredText(currentGraphics, "操作说明", titleY);
                drawDialog(currentGraphics, Config.actionText);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 42: {
                paintAll(currentGraphics);
                int topY = 40;
                if (Config.screenWidth == 128) {
                    topY = 11;
                } else if (Config.screenWidth == 176) {
                    topY = 9;
                } else if (Config.screenWidth == 208) {
                    topY = 11;
                } else if (Config.screenWidth == 240) {
                    topY = 40;
                } else if (Config.screenWidth == 320) {
                    topY = 12;
                } else if (Config.screenWidth == 360) {
                    topY = 123;
                }
    
                drawCenteredText(currentGraphics, "特技说明", topY);
                drawDialog(currentGraphics, Config.skillText);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 43:
                paintAll(currentGraphics);
                currentGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                if (Config.screenWidth == 240) {
                    GraphicsUtil.drawImageAt(currentGraphics, null, 0, 0);
                } else if (Config.screenWidth == 360) {
                    GraphicsUtil.drawImageAt(currentGraphics, null, 0, 0);
                    GraphicsUtil.drawImageAt(currentGraphics, null, 240, 0);
                    GraphicsUtil.drawImageAt(currentGraphics, null, 0, 320);
                    GraphicsUtil.drawImageAt(currentGraphics, null, 240, 320);
                }

                if (bigMap != null) {
                    // The flashing band appears only once bigMap has moved past frame 0. Its
                    // position and size are set only for 240- and 360-wide screens. On other
                    // widths both stay 0, and the second rect is drawn with a height of 0.
                    if (bigMap.getFrame() > 0) {
                        currentGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                        int bandY = 0;
                        int bandHeight = 0;
                        if (Config.screenWidth == 240) {
                            // For a 240x320 screen, the band starts at 320 / 6 + 18 = 71, is 33
                            // pixels tall, and its inner stripe starts 11 pixels lower with a
                            // height of 33 / 3 = 11.
                            bandY = Config.screenHeight / 6 + 18;
                            bandHeight = 33;
                        } else if (Config.screenWidth == 360) {
                            bandY = Config.screenHeight / 6 + 69;
                            bandHeight = 72;
                        }

                        // alternate the two band colours every frame
                        if (frameCounter % 2 == 0) {
                            currentGraphics.setColor(0xfeff75);
                            currentGraphics.fillRect(0, bandY, Config.screenWidth, bandHeight);
                            currentGraphics.setColor(0xffd356);
                            currentGraphics.fillRect(0, bandY + 11, Config.screenWidth, bandHeight / 3);
                        } else {
                            currentGraphics.setColor(0xffd356);
                            currentGraphics.fillRect(0, bandY, Config.screenWidth, bandHeight);
                            currentGraphics.setColor(0xfeff75);
                            currentGraphics.fillRect(0, bandY + 11, Config.screenWidth, bandHeight / 3);
                        }
                    }

                    if (Config.screenWidth == 240) {
                        bigMap.draw(currentGraphics, 0, 0);
                    } else if (Config.screenWidth == 360) {
                        bigMap.draw(currentGraphics, 0, 104);
                    }

                    // The animation advances inside paint, so its speed is tied to the repaint
                    // rate rather than to game time.
                    bigMap.advance();
                }

                return;
            case 44:
                paintAll(currentGraphics);
                drawDialog(currentGraphics, StringTable.collectHint);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 45: {
                paintAll(currentGraphics);
                String mailHint = StringTable.medalWarningLow;
                if (Game.medals >= 50) {
                    mailHint = StringTable.medalWarningHigh;
                }

                drawDialog(currentGraphics, mailHint);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 46:
                drawBoard(currentGraphics);
                drawDialog(currentGraphics, StringTable.medalRequirement);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 47:
                g = currentGraphics;
                // Both the clip and the fill use screenHeight for width as well as height, so the
                // black area is a square with side equal to the configured height. The text box is
                // then placed from the canvas's actual width: it starts at one quarter of it and
                // is half of it wide.
                g.setClip(0, 0, Config.screenHeight, Config.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, Config.screenHeight, Config.screenHeight);
                GraphicsUtil.drawWrappedText(g, StringTable.orientationHint, this.getWidth() / 4, 25, this.getWidth() / 2, 150, 0xffffff);
                return;
            case 50:
                // These dialog screens choose their backdrop from levelIndex. 0 shows the bare
                // scene, while 1 and 2 show the full game picture. Any other value draws no
                // backdrop under the dialog.
                switch (levelIndex) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                        break;
                    case 2:
                        paintAll(currentGraphics);
                }

                drawDialog(currentGraphics, "");
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 51:
                switch (levelIndex) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                        break;
                    case 2:
                        paintAll(currentGraphics);
                }

                drawDialog(currentGraphics, "");
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 52:
                paintAll(currentGraphics);
                drawDialog(currentGraphics, StringTable.storyPrompt);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 53:
                switch (levelIndex) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                        break;
                    case 2:
                        paintAll(currentGraphics);
                }

                drawDialog(currentGraphics, StringTable.storyPayment);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 54:
                switch (levelIndex) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                        break;
                    case 2:
                        paintAll(currentGraphics);
                }

                drawDialog(currentGraphics, StringTable.storyPayment);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 55:
                paintAll(currentGraphics);
                drawDialog(currentGraphics, StringTable.storyPayment);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 56:
                // The backdrop depends on progress. From 5 unlocks in slot 0 onward the bare scene
                // is shown; below that, the full game picture is shown.
                if (Config.unlockCounts[0] >= 5) {
                    paintScene(currentGraphics);
                } else {
                    paintAll(currentGraphics);
                }

                drawDialog(currentGraphics, StringTable.storyNote);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 57:
                paintAll(currentGraphics);
                drawDialog(currentGraphics, StringTable.storyBuffer);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 58:
                switch (levelIndex) {
                    case 0:
                        paintScene(currentGraphics);
                        break;
                    case 1:
                        paintAll(currentGraphics);
                        break;
                    case 2:
                        paintAll(currentGraphics);
                }

                drawDialog(currentGraphics, StringTable.storyHint);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 79:
                GraphicsUtil.fillBackground(currentGraphics, 0x11b8fd);
                currentGraphics.setColor(0);
                // The anchor value 20 is TOP|LEFT, so the input line starts at the left edge with
                // its top at y = 40.
                currentGraphics.drawString("= " + inputText, 0, 40, 20);
                // This is the only case that leaves the switch with break instead of return.
                // Nothing follows the switch, so the effect is the same, and unlike most screens
                // it does not flush.
                break;
            case 80:
                paintScene(currentGraphics);
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, Config.screenHeight - 5);
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 230, 300);
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                    g = currentGraphics;
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    g.setColor(0xeae7ce);
                    // The 320-wide layout paints an extra light rectangle over the panel, 236x218
                    // pixels starting at (42, 15).
                    g.fillRect(42, 15, 0xec, 0xda);
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }

                g = currentGraphics;
                g.setColor(0);
                // The anchor value 36 is BOTTOM|LEFT, which pins the label to the bottom-left
                // corner, one pixel in from each edge.
                g.drawString("QQ社区", 1, Config.screenHeight - 1, 36);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 81:
                paintScene(currentGraphics);
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, Config.screenHeight - 5);
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (Config.screenWidth == 208) {
                    drawPanel(currentGraphics, 160, 204);
                } else if (Config.screenWidth == 240) {
                    drawPanel(currentGraphics, 220, 260);
                } else if (Config.screenWidth == 320) {
                    drawPanel(currentGraphics, 260, 240);
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }
    
                GraphicsUtil.drawString(currentGraphics, "获取QQ积分失败", offsetX2 + Config.screenWidth / 2, Config.screenHeight / 2, 0, 0xfefefe, 17);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
        
        }
    }


}
