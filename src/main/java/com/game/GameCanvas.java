package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.AnimData;
import unnamed.AnimPlayer;

/**
 * Single canvas that drives the whole game as a byte-coded state machine in run(). stateTick
 * counts frames spent in the current state, and most states do their one-time setup when it reads
 * 1.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static String inputText = "";
    private static GameCanvas instance;
    public static boolean exitFlag;
    private static Particle triggerMarker;
    public static Particle bossMarker;
    private int themeColor = 16514961;
    public static int shakeX;
    public static int shakeY;
    private int purchaseItem;
    private static boolean reviving;
    private Layer layer;
    private static Layer sharedLayer;
    private boolean stateFlag;
    public static AnimPlayer mainAnim;
    private AnimPlayer menuAnim;
    private AnimPlayer stageIntroAnim;
    private boolean introWaiting;
    private AnimPlayer storyAnim;
    private AnimData animData;
    private Image titleImage;
    private Image menuImage;
    private Image frameImage;
    private boolean showBossIntro = true;
    public static boolean shaking = false;
    private static int shakeTimer = 0;
    /**
     * Incremented once per unpaused frame. The play and boss states use it as a clock, for example
     * frameCounter % 16 for the timer.
     */
    public static int frameCounter = 0;
    private static int stateTick = 0;
    public SoundPlayer sound = new SoundPlayer();
    private int menuOffset;
    private boolean inputReady = false;
    private int scrollY;
    private byte menuIndex;
    private Thread gameThread;
    public static boolean paused = false;
    private boolean stopRequested = false;
    public static byte state;
    public static byte previousState;
    private static byte resumeState;
    private byte optionsOrigin;
    public static byte level = 0;
    private TextBox textBox;
    private Logo logo;
    public static int cameraY;
    public static boolean bossDefeated;
    private int victoryTimer;
    private static short textScroll;
    private Boss1 boss1;
    private Boss2 boss2;
    private Boss3 boss3;
    private Boss4 boss4;
    private Boss5 boss5;
    private Boss6 boss6;
    private Boss7 boss7;
    private Boss8 boss8;
    private Image endingImage;
    private Image aboutImage;
    private Image overlayImage;
    private Image hudImage;
    private Image menuBackground;
    private Image panelImage;
    private Image statusImage;
    private Image introBackground;
    private Image menuTitle;
    private Image menuFrame;
    public static Image hudTop;
    public static Image hudNumbers;
    public static Image hudIcons;
    public static Image hudBar;
    public static Image hudLife;
    private Image fadeImage;
    private Image viewImage;
    private Image viewOverlay;
    /**
     * Shared effect images indexed 0 to 18. The transition into a boss fight frees several of
     * these slots to make room for the boss.
     */
    public static Image[] effectImages = new Image[19];

    // 主循环，每帧约60毫秒
    public final void run() {
        Thread thread = Thread.currentThread();
        // The loop runs only while this thread is still the registered gameThread and no stop was
        // requested, so replacing or clearing gameThread ends this loop at the next frame
        // boundary. Setting stopRequested from inside a state also ends it after the current frame
        // has finished.
        while (thread == gameThread && !stopRequested) {
            long startTime = System.currentTimeMillis();
            if (!paused) {
                // Fewer than 30000 bytes free forces a collection before the frame's work, which
                // often loads images.
                if (Runtime.getRuntime().freeMemory() < 30000L) {
                    System.gc();
                }
                frameCounter++;
                switch (state) {
                    case 0:
                        {
                            // The logo object and the sound player are created on the first logo
                            // frame and then updated each frame.
                            if (logo == null) {
                                logo = new Logo(this);
                                sound.init();
                            }
                            if (logo != null) {
                                logo.update();
                            }
                            break;
                        }
                    case 2:
                        {
                            menuFrame = Util.loadImage(new StringBuffer().append(Config.path).append("p15").toString());
                            // 128-wide screens load neither the menu background nor the menu title
                            // image.
                            if (Config.screenWidth != 128) {
                                menuBackground = Util.loadImage(new StringBuffer().append(Config.path).append("p8").toString());
                                menuTitle = Util.loadImage(new StringBuffer().append(Config.path).append("p14").toString());
                            }
                            loadCommonImages();
                            setPhase((byte) 8, true);
                            break;
                        }
                    case 6:
                        {
                            // The logo's player and image are released only on the first frame of
                            // this state.
                            if (++stateTick == 1) {
                                if (Logo.player != null) {
                                    Logo.player.close();
                                    Logo.player = null;
                                }
                                Logo.image = null;
                            }
                            Util.setSoftKeys(-1, 2);
                            if (KeyState.keys[5] == 1) {
                                setPhase((byte) 8, true);
                                break;
                            }
                            if (((AnimPlayer) null).getFrame() == 28) {
                                ((AnimPlayer) null).setFinished(true);
                                setPhase((byte) 8, true);
                            }
                            sound.play(Config.music[13], -1);
                            break;
                        }
                    case 8:
                        {
                            if (++stateTick == 1) {
                                if (Logo.player != null) {
                                    Logo.player.close();
                                    Logo.player = null;
                                }
                                Logo.image = null;
                                // Shared images are loaded on entry. The menu background is loaded
                                // only if it is missing and the screen is wider than 128.
                                loadCommonImages();
                                if (Config.screenWidth != 128 && menuBackground == null) {
                                    menuBackground = Util.loadImage(new StringBuffer().append(Config.path).append("p8").toString());
                                }
                            }
                            if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                setPhase((byte) 9, true);
                            }
                            sound.play(Config.music[13], -1);
                            break;
                        }
                    case 9:
                        {
                            // 主菜单
                            stateTick++;
                            sound.play(Config.music[13], -1);
                            readInput();
                            // The first menu frame releases the images used in play, the ending
                            // and the about screen, resets the player and collects memory. It then
                            // breaks, so menu input is handled from the next frame on.
                            if (stateTick == 1) {
                                textScroll = 0;
                                endingImage = null;
                                aboutImage = null;
                                menuBackground = null;
                                releaseGameImages();
                                Player.reset();
                                loadCommonImages();
                                menuIndex = 0;
                                System.gc();
                                break;
                            }
                            updateMenuAnimation();
                            Util.setSoftKeys(0, -1);
                            // Menu keys are acted on only once readInput has set inputReady.
                            if (inputReady) {
                                moveSelection(Config.mainMenuItems.length);
                                if (KeyState.keys[4] != 1 && KeyState.keys[6] != 1) {
                                    break;
                                }
                                switch (menuIndex) {
                                    case 0:
                                        // The old sprite reference is dropped before loading so
                                        // its memory can be collected before the new image is
                                        // allocated.
                                        Player.sprite = null;
                                        Player.sprite = Util.loadImage(new StringBuffer().append(Config.path).append("c0").toString());
                                        setPhase((byte) 11, true);
                                        break;
                                    case 1:
                                        setPhase((byte) 34, true);
                                        break;
                                    case 2:
                                        setPhase((byte) 23, true);
                                        break;
                                    case 3:
                                        setPhase((byte) 25, true);
                                        break;
                                    case 4:
                                        optionsOrigin = 0;
                                        setPhase((byte) 27, true);
                                        break;
                                    case 5:
                                        setPhase((byte) 30, true);
                                        break;
                                    case 6:
                                        setPhase((byte) 33, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                    case 10:
                        updateLoading();
                        break;
                    case 11:
                        updateLevelSelect();
                        break;
                    case 12:
                        {
                            // 关卡介绍
                            if (++stateTick == 1) {
                                introWaiting = true;
                                textBox = null;
                                if (Config.screenWidth == 128) {
                                    // Each supported screen width gets its own text box position
                                    // and size. The intro text is shared by a pair of levels,
                                    // chosen by level / 2.
                                    textBox = new TextBox(Texts.stageIntros[level / 2], 20, 25, 90);
                                } else if (Config.screenWidth == 176) {
                                    textBox = new TextBox(Texts.stageIntros[level / 2], 34, 65, 112);
                                } else if (Config.screenWidth == 208) {
                                    textBox = new TextBox(Texts.stageIntros[level / 2], 44, 80, 132);
                                } else if (Config.screenWidth == 240) {
                                    textBox = new TextBox(Texts.stageIntros[level / 2], 54, 108, 132);
                                } else if (Config.screenWidth == 320) {
                                    textBox = new TextBox(Texts.stageIntros[level / 2], 54, 84, 204);
                                } else if (Config.screenWidth == 360) {
                                    textBox = new TextBox(Texts.stageIntros[level / 2], 66, 216, 218);
                                }
                                textBox.setLineHeight(22);
                                textBox.setSpeed(2);
                                clearAnimations();
                                if (introBackground == null && Config.screenWidth != 128) {
                                    introBackground = Util.loadImage(new StringBuffer().append(Config.path).append("p12").toString());
                                }
                                // The background scrolls 1 pixel a frame from -360. Past 170 it
                                // wraps to -550.
                                scrollY = -360;
                                Util.resetScroll();
                            } else {
                                Util.setSoftKeys(0, 2);
                                scrollY++;
                                if (scrollY > 170) {
                                    scrollY = -550;
                                }
                                // Back skips the intro and starts the level without reviving.
                                if (KeyState.keys[5] == 1) {
                                    reviving = false;
                                    setPhase((byte) 13, true);
                                }
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    // next() returning true means the last page has been passed,
                                    // and the level then starts. Until then, the first confirm on
                                    // page 2 only clears introWaiting.
                                    if (textBox.next()) {
                                        reviving = false;
                                        setPhase((byte) 13, true);
                                    } else if (introWaiting && textBox.page == 2) {
                                        introWaiting = false;
                                    }
                                }
                            }
                            sound.play(Config.music[14], -1);
                            break;
                        }
                    case 13:
                        {
                            // 载入关卡
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            if (stateTick == 1) {
                                clearAnimations();
                                stageIntroAnim = null;
                                introBackground = null;
                                releaseBosses();
                                victoryTimer = 0;
                                bossDefeated = false;
                                showBossIntro = true;
                                shaking = false;
                                shakeTimer = 0;
                                if (hudImage == null) {
                                    hudImage = Util.loadImage(new StringBuffer().append(Config.path).append("p6").toString());
                                }
                                if (hudTop == null && Config.screenWidth != 128) {
                                    hudTop = Util.loadImage(new StringBuffer().append(Config.path).append("p25").toString());
                                }
                                if (hudNumbers == null) {
                                    hudNumbers = Util.loadImage(new StringBuffer().append(Config.path).append("p26").toString());
                                }
                                if (hudIcons == null && Config.screenWidth != 128 && Config.screenWidth != 176) {
                                    hudIcons = Util.loadImage(new StringBuffer().append(Config.path).append("p27").toString());
                                }
                                if (hudBar == null && Config.screenWidth != 128) {
                                    hudBar = Util.loadImage(new StringBuffer().append(Config.path).append("p28").toString());
                                }
                                if (hudLife == null && Config.screenWidth != 128) {
                                    hudLife = Util.loadImage(new StringBuffer().append(Config.path).append("p29").toString());
                                }
                                // Levels come in pairs, an even level followed by an odd one. The
                                // tile map is loaded only when TileMap.tiles is null, so an
                                // already loaded map is kept. mapHeight is reassigned on every
                                // entry regardless.
                                switch (level) {
                                    case 0:
                                    case 1:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_0").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_0.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        // Map heights are given for a 320-pixel-high reference
                                        // screen and scaled to the real height. On a 240-high
                                        // screen, 2880 * 240 / 320 = 2160. The multiplication
                                        // happens first, so the ratio is not truncated early.
                                        TileMap.mapHeight = 2880 * Config.screenHeight / 320;
                                        break;
                                    case 2:
                                    case 3:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_0").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_0.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 2880 * Config.screenHeight / 320;
                                        break;
                                    case 4:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_").append(level / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_2_0.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 5:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_").append(level / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_2_1.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 6:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_").append(level / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 7:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_").append(level / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3_1.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 8:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            // On 128-wide screens levels 8 and 9 use the stage_6
                                            // tiles and map instead of stage_3.
                                            if (Config.screenWidth == 128) {
                                                TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                        true);
                                            } else {
                                                TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_3").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3.bin").toString(),
                                                        true);
                                            }
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 3200 * Config.screenHeight / 320;
                                        break;
                                    case 9:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            if (Config.screenWidth == 128) {
                                                TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                        true);
                                            } else {
                                                TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_3").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3.bin").toString(),
                                                        true);
                                            }
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 3200 * Config.screenHeight / 320;
                                        break;
                                    case 10:
                                    case 11:
                                        // Levels 10 and 11 reset the tile map and load no tileset
                                        // or map data. Only the scaled height is set.
                                        TileMap.reset();
                                        TileMap.mapHeight = 3520 * Config.screenHeight / 320;
                                        break;
                                    case 12:
                                    case 13:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 3680 * Config.screenHeight / 320;
                                        break;
                                    case 14:
                                    case 15:
                                        if (TileMap.tiles == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(Util.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                    true);
                                            TileMap.setViewport(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeight = 3840 * Config.screenHeight / 320;
                                        break;
                                    default:
                                        TileMap.mapHeight = 4000 * Config.screenHeight / 320;
                                        break;
                                }
                                System.out.println(new StringBuffer().append("Maps.mapHeight = ").append(TileMap.mapHeight)
                                        .toString());
                                viewOverlay = null;
                                switch (level) {
                                    case 4:
                                    case 5:
                                    case 8:
                                    case 9:
                                    case 14:
                                    case 15:
                                        // The view image is loaded only when none is held yet. A
                                        // view image already loaded for an earlier level stays in
                                        // place.
                                        if (viewImage == null) {
                                            viewImage = Util.loadImage(new StringBuffer().append(Config.path).append("view_2").toString());
                                        }
                                        break;
                                    default:
                                        if (viewImage == null) {
                                            viewImage = Util.loadImage(new StringBuffer().append(Config.path).append("view_4").toString());
                                        }
                                        break;
                                }
                                loadLevel();
                                initLevelObjects();
                                // The scroll offset is zeroed after the level objects are built
                                // and before the camera is placed, so the first updateCamera
                                // starts from offset 0.
                                TileMap.scrollOffset = 0;
                                Particle marker;
                                if ((marker = findEnemyById(Player.checkpoint)) != null) {
                                    // Start x is the marker's x plus half its width scaled by 128
                                    // / screenWidth. For a width of 32 on a 240-wide screen: 32 <<
                                    // 7 = 4096, / 240 = 17, / 2 = 8, so startX = marker.x + 8.
                                    // Integer division truncates at each step.
                                    int startX = marker.x + (marker.width << 7) / Config.screenWidth / 2;
                                    int direction = 1;
                                    // The player faces direction 1 at a start x of 64 or less and
                                    // direction 0 past 64.
                                    if (startX > 64) {
                                        direction = 0;
                                    }
                                    // reviving is set only by the paid revive state. It makes the
                                    // player respawn instead of doing a fresh spawn at the same
                                    // marker.
                                    if (reviving) {
                                        Player.respawn((byte) 0, direction, startX, marker.y + 2);
                                    } else {
                                        Player.spawn((byte) 0, direction, startX, marker.y + 2);
                                    }
                                    Player.update();
                                }
                                // Negative checkpoint values select where the camera starts. -4
                                // starts at the top, -3 and -2 start relative to the marker, and
                                // -1 starts at 2 * mapHeight - screenHeight. With mapHeight 2160
                                // and a height of 240, that gives 4080.
                                switch (Player.checkpoint) {
                                    case -4:
                                        cameraY = 0;
                                        break;
                                    case -3:
                                    case -2:
                                        // The camera is placed 9/10 of a screen height above the
                                        // marker's camera position. On a 320-high screen that is
                                        // 288 pixels, leaving the marker near the bottom edge.
                                        cameraY = toCameraY(marker.y) - Config.screenHeight * 9 / 10;
                                        break;
                                    case -1:
                                        cameraY = 2 * TileMap.mapHeight - Config.screenHeight;
                                        break;
                                    default:
                                        break;
                                }
                                // The camera is clamped at 0 so the view never starts above the
                                // top of the map.
                                if (cameraY < 0) {
                                    cameraY = 0;
                                }
                                updateCamera();
                                System.gc();
                                // The level-start music plays once with loop count 1. In this
                                // state a confirm key then moves on to play.
                                sound.play(Config.music[12], 1);
                            } else {
                                Player.update();
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    setPhase((byte) 14, true);
                                }
                            }
                            updateCamera();
                            break;
                        }
                    case 14:
                        {
                            // 游戏进行中
                            stateTick++;
                            Util.setSoftKeys(-1, 1);
                            // resumeState remembers which play state to return to from the pause
                            // menu. It is 14 here and 18 in the boss fight.
                            resumeState = 14;
                            if (stateTick == 1) {
                                triggerMarker = null;
                                bossMarker = null;
                                triggerMarker = findEnemyById(-4);
                                bossMarker = findEnemyById(-5);
                                Player.action = 1;
                                Player.time = Player.timeLimit;
                            } else {
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 16, true);
                                }
                                // The tutorial screen opens at most once. It shows only on level
                                // 0, from checkpoint -1, on the second frame of play, and only
                                // while its flag is 0. The flag is saved before switching so the
                                // tutorial is not shown again on later runs.
                                if (level == 0 && Player.checkpoint == -1 && stateTick == 2 && Config.tutorialFlags[0] == 0) {
                                    Config.tutorialFlags[0] = 1;
                                    saveSettings();
                                    setPhase((byte) 40, true);
                                }
                                // The level timer drops by one every 16 frames, which is about
                                // 0.96 s at 60 ms per frame. The boss fight uses the same rule.
                                if (frameCounter % 16 == 0) {
                                    Player.time--;
                                }
                                // When the timer reaches 0 or less, it is clamped to 0, movement
                                // is stopped and action 12 is set, and the game switches to state
                                // 19. The same frame still runs the player and entity updates
                                // below.
                                if (Player.time <= 0) {
                                    setPhase((byte) 19, true);
                                    Player.time = 0;
                                    Player.velocity = 0;
                                    Player.action = 12;
                                }
                                if (Config.debug) {
                                    if (KeyState.keys[7] == 1) {
                                        setPhase((byte) 17, true);
                                    }
                                    if (KeyState.keys[12] == 1) {
                                        Player.score += 100;
                                    }
                                    if (KeyState.keys[13] == 1) {
                                        Player.lives++;
                                    }
                                }
                                // Level 5's boss object is also updated during normal play, but
                                // only if one already exists.
                                if (level == 5 && boss3 != null) {
                                    boss3.update();
                                }
                                Player.update();
                                updateEntities();
                                // Progress goes upward, so a player posY smaller than the boss
                                // marker's y means the end of the level has been reached. The
                                // state != 18 check keeps an earlier switch in this frame from
                                // being overridden.
                                if (bossMarker != null && Player.posY < bossMarker.y && state != 18) {
                                    setPhase((byte) 15, true);
                                }
                                // This fires once, when the player is between the trigger marker
                                // (below) and the boss marker (above) while bossPending is set.
                                // bossPending is cleared and action 13 is started.
                                if (triggerMarker != null && Player.posY < triggerMarker.y && bossMarker != null && Player.posY > bossMarker.y && Player.bossPending) {
                                    Player.bossPending = false;
                                    Player.action = 13;
                                }
                            }
                            updateCamera();
                            updateTimer();
                            break;
                        }
                    case 15:
                        {
                            // 进入关底或Boss战
                            if (++stateTick == 1) {
                                System.gc();
                            } else {
                                // Even levels have no boss. The player runs automatically, and
                                // after 32 frames the game goes to stage clear. Odd levels pan up
                                // to the boss arena instead.
                                if (level % 2 == 0) {
                                    Player.autoRun = true;
                                    if (stateTick > 32) {
                                        setPhase((byte) 17, true);
                                    }
                                } else {
                                    // The camera pans up 3 pixels a frame and stops at 0.
                                    if ((cameraY -= 3) < 0) {
                                        cameraY = 0;
                                    }
                                    // On frame 22 the play HUD images and several effect slots are
                                    // released and memory is collected. Frame 23 then creates the
                                    // boss, so the freed memory is available for it.
                                    if (stateTick == 22) {
                                        hudTop = null;
                                        hudImage = null;
                                        hudBar = null;
                                        effectImages[4] = null;
                                        effectImages[5] = null;
                                        effectImages[6] = null;
                                        effectImages[8] = null;
                                        effectImages[9] = null;
                                        effectImages[11] = null;
                                        effectImages[12] = null;
                                        effectImages[13] = null;
                                        effectImages[15] = null;
                                        System.gc();
                                    }
                                    // Any previous bosses are released before the one for this odd
                                    // level is built. Each odd level from 1 to 15 has its own boss
                                    // class, and the fight state updates the same one.
                                    if (stateTick == 23) {
                                        releaseBosses();
                                        switch (level) {
                                            case 1:
                                                boss1 = new Boss1(80);
                                                break;
                                            case 3:
                                                boss2 = new Boss2(80);
                                                break;
                                            case 5:
                                                boss3 = new Boss3(80);
                                                break;
                                            case 7:
                                                boss4 = new Boss4(80);
                                                break;
                                            case 9:
                                                boss5 = new Boss5(80);
                                                break;
                                            case 11:
                                                boss6 = new Boss6(80);
                                                break;
                                            case 13:
                                                boss7 = new Boss7(80);
                                                break;
                                            case 15:
                                                boss8 = new Boss8(80);
                                                break;
                                            default:
                                                break;
                                        }
                                        setPhase((byte) 18, true);
                                    }
                                }
                                Player.update();
                                updateEntities();
                            }
                            updateCamera();
                            if (level % 2 == 0) {
                                sound.play(Config.music[11], 1);
                                break;
                            }
                            sound.play(Config.music[8], 1);
                            break;
                        }
                    case 16:
                        {
                            // 暂停菜单
                            if (++stateTick == 1) {
                                menuIndex = 0;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(Config.pauseMenuItems.length);
                                if (KeyState.keys[4] != 1 && KeyState.keys[6] != 1) {
                                    if (KeyState.keys[5] == 1) {
                                        // Resuming passes false to setPhase and returns to
                                        // whichever play state set resumeState, either normal play
                                        // or the boss fight.
                                        setPhase(resumeState, false);
                                    }
                                } else {
                                    switch (menuIndex) {
                                        case 0:
                                            setPhase(resumeState, false);
                                            break;
                                        case 1:
                                            Player.reset();
                                            reviving = false;
                                            setPhase((byte) 13, true);
                                            break;
                                        case 2:
                                            // Sound is either off (0) or at volume 3. Each toggle
                                            // is saved right away. The settings menu uses the same
                                            // rule.
                                            if (SoundPlayer.volume == 0) {
                                                SoundPlayer.volume = 3;
                                            } else {
                                                SoundPlayer.volume = 0;
                                            }
                                            saveSettings();
                                            break;
                                        case 3:
                                            optionsOrigin = 1;
                                            setPhase((byte) 27, true);
                                            break;
                                        case 4:
                                            setPhase((byte) 31, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // The pause menu stops all sound on every frame it is shown.
                            SoundPlayer.stopAll();
                            break;
                        }
                    case 17:
                        updateStageClear();
                        break;
                    case 18:
                        {
                            // Boss战
                            stateTick++;
                            Util.setSoftKeys(-1, 1);
                            resumeState = 18;
                            // The boss intro shows for the first 20 frames of the fight.
                            if (stateTick > 20) {
                                showBossIntro = false;
                            }
                            // While shaking, the screen offset is redrawn each frame with a size
                            // from Util.random(1, 3) and a random sign on each axis. Shaking stops
                            // after 24 frames. When not shaking, both offsets are forced back to
                            // 0.
                            if (shaking) {
                                if (++shakeTimer > 24) {
                                    shaking = false;
                                }
                                shakeX = Util.random(1, 3);
                                shakeY = Util.random(1, 3);
                                if (Util.random(0, 1) == 0) {
                                    shakeX = -shakeX;
                                }
                                if (Util.random(0, 1) == 0) {
                                    shakeY = -shakeY;
                                }
                            } else {
                                shakeX = 0;
                                shakeY = 0;
                            }
                            // Frame 1 of the fight only sets up the shake and the camera. The game
                            // logic starts on frame 2.
                            if (stateTick != 1) {
                                // After the boss is defeated, victoryTimer counts frames. Once it
                                // passes 20, the game moves to stage clear, so the last part of
                                // the fight stays visible for about 1.2 s.
                                if (bossDefeated) {
                                    victoryTimer++;
                                }
                                if (victoryTimer > 20) {
                                    setPhase((byte) 17, true);
                                }
                                if (frameCounter % 16 == 0) {
                                    Player.time--;
                                }
                                if (Player.time <= 0) {
                                    setPhase((byte) 19, true);
                                    Player.time = 0;
                                    Player.velocity = 0;
                                    Player.action = 12;
                                }
                                Player.update();
                                updateEntities();
                                // The boss updated here must match the one created for this level
                                // when the fight was entered. Even levels update no boss.
                                switch (level) {
                                    case 1:
                                        boss1.update();
                                        break;
                                    case 3:
                                        boss2.update();
                                        break;
                                    case 5:
                                        boss3.update();
                                        break;
                                    case 7:
                                        boss4.update();
                                        break;
                                    case 9:
                                        boss5.update();
                                        break;
                                    case 11:
                                        boss6.update();
                                        break;
                                    case 13:
                                        boss7.update();
                                        break;
                                    case 15:
                                        boss8.update();
                                        break;
                                    default:
                                        break;
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 16, true);
                                }
                            }
                            updateCamera();
                            sound.play(Config.music[9], -1);
                            break;
                        }
                    case 19:
                        {
                            if (++stateTick != 1) {
                                Player.update();
                                updateTimer();
                            }
                            break;
                        }
                    case 20:
                        updateResults();
                        break;
                    case 21:
                        updateRanking();
                        break;
                    case 22:
                        {
                            if (++stateTick == 1) {
                                menuIndex = 0;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(2);
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    switch (menuIndex) {
                                        case 0:
                                            setPhase((byte) 24, true);
                                            break;
                                        case 1:
                                            setPhase((byte) 23, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                            }
                            sound.play(Config.music[13], -1);
                            break;
                        }
                    case 23:
                        updateHelp();
                        break;
                    case 24:
                        stateTick++;
                        break;
                    case 25:
                        {
                            // 设置
                            if (++stateTick == 1) {
                                menuIndex = 0;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(Config.settingsItems.length);
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    switch (menuIndex) {
                                        case 0:
                                            if (SoundPlayer.volume == 0) {
                                                SoundPlayer.volume = 3;
                                            } else {
                                                SoundPlayer.volume = 0;
                                            }
                                            saveSettings();
                                            break;
                                        case 1:
                                            setPhase((byte) 26, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                            }
                            SoundPlayer.stopAll();
                            break;
                        }
                    case 26:
                        {
                            // 确认重置记录
                            if (++stateTick == 1) {
                                // The confirm dialog starts on item 1 (the "no" choice). Item 0
                                // resets the records after switching back to settings.
                                menuIndex = 1;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(2);
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    switch (menuIndex) {
                                        case 0:
                                            setPhase((byte) 25, true);
                                            resetRecords();
                                            break;
                                        case 1:
                                            setPhase((byte) 25, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 25, true);
                                }
                            }
                            sound.play(Config.music[13], -1);
                            break;
                        }
                    case 27:
                        {
                            if (++stateTick == 1) {
                                menuIndex = 0;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(2);
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    switch (menuIndex) {
                                        case 0:
                                            setPhase((byte) 28, true);
                                            break;
                                        case 1:
                                            setPhase((byte) 29, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    // Back returns to the menu that opened the options: 0 is the
                                    // main menu and 1 is the pause menu.
                                    switch (optionsOrigin) {
                                        case 0:
                                            setPhase((byte) 9, true);
                                            break;
                                        case 1:
                                            setPhase((byte) 16, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // Menu music plays only when the options were opened from the main
                            // menu, so the game stays silent when they are opened from pause.
                            if (optionsOrigin == 0) {
                                sound.play(Config.music[13], -1);
                            }
                            break;
                        }
                    case 28:
                        {
                            if (++stateTick == 1) {
                                menuIndex = 0;
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(-1, 3);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 27, true);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            if (optionsOrigin == 0) {
                                sound.play(Config.music[13], -1);
                            }
                            break;
                        }
                    case 29:
                        {
                            if (++stateTick == 1) {
                                menuIndex = 0;
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(-1, 3);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 27, true);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            if (optionsOrigin == 0) {
                                sound.play(Config.music[13], -1);
                            }
                            break;
                        }
                    case 30:
                        {
                            if (++stateTick == 1) {
                                menuIndex = 0;
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(-1, 3);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            sound.play(Config.music[13], -1);
                            break;
                        }
                    case 31:
                        {
                            // 确认返回主菜单
                            if (++stateTick == 1) {
                                // The return-to-menu confirm starts on item 1, which goes back to
                                // pause. Only item 0 leaves for the main menu.
                                menuIndex = 1;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(2);
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    switch (menuIndex) {
                                        case 0:
                                            setPhase((byte) 9, true);
                                            break;
                                        case 1:
                                            setPhase((byte) 16, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 16, true);
                                }
                            }
                            break;
                        }
                    case 32:
                        updateShop();
                        break;
                    case 33:
                        {
                            if (++stateTick == 1) {
                                if (Config.screenWidth == 128) {
                                    if (aboutImage == null) {
                                        // 128-wide screens use a different image for this screen
                                        // than the larger sizes do.
                                        aboutImage = Util.loadImage(new StringBuffer().append(Config.path).append("g/3").toString());
                                    }
                                } else if (aboutImage == null) {
                                    aboutImage = Util.loadImage(new StringBuffer().append(Config.path).append("g/7").toString());
                                }
                                SoundPlayer.stopAll();
                                break;
                            }
                            // Key 6 leads from this screen to the ending screen, and key 5 leads
                            // back to the main menu.
                            if (KeyState.keys[6] == 1) {
                                setPhase((byte) 39, true);
                            }
                            if (KeyState.keys[5] == 1) {
                                setPhase((byte) 9, true);
                            }
                            break;
                        }
                    case 34:
                        {
                            // 确认退出游戏
                            if (++stateTick == 1) {
                                // The quit confirm starts on item 1, which stays in the game. Item
                                // 0 stops the loop and sets exitFlag.
                                menuIndex = 1;
                            }
                            Util.setSoftKeys(0, 3);
                            readInput();
                            if (inputReady) {
                                moveSelection(2);
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    switch (menuIndex) {
                                        case 0:
                                            // Stopping the loop makes run() fall through to
                                            // stopAll and Main.exitApp after this frame.
                                            stopRequested = true;
                                            exitFlag = true;
                                            break;
                                        case 1:
                                            setPhase((byte) 9, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                            }
                            SoundPlayer.stopAll();
                            break;
                        }
                    case 35:
                        updateAbout();
                        break;
                    case 36:
                        updateInstructions();
                        break;
                    case 37:
                        updateCredits();
                        break;
                    case 38:
                        {
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            if (stateTick == 1) {
                                SoundPlayer.stopAll();
                            } else if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                // The tick-1 check keeps a key that is still held from the
                                // previous state from closing this screen at once. The screen
                                // returns to the state it was opened from, passing false.
                                setPhase(previousState, false);
                            }
                            SoundPlayer.stopAll();
                            break;
                        }
                    case 39:
                        {
                            if (++stateTick == 1) {
                                if (endingImage == null) {
                                    endingImage = Util.loadImage(new StringBuffer().append(Config.path).append("g/last").toString());
                                }
                                break;
                            }
                            // Both keys end the loop. Key 6 sets exitFlag to true and key 5 sets
                            // it to false.
                            if (KeyState.keys[6] == 1) {
                                stopRequested = true;
                                exitFlag = true;
                            }
                            if (KeyState.keys[5] == 1) {
                                stopRequested = true;
                                exitFlag = false;
                            }
                            break;
                        }
                    case 40:
                        {
                            if (++stateTick == 1) {
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(0, -1);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    // Confirm closes the help page and returns to play, passing
                                    // false. The same pattern is used for states 41, 42 and 44.
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            break;
                        }
                    case 41:
                        {
                            if (++stateTick == 1) {
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(0, -1);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            break;
                        }
                    case 42:
                        {
                            if (++stateTick == 1) {
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(0, -1);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            break;
                        }
                    case 43:
                        {
                            if (++stateTick == 1) {
                                Util.resetScroll();
                                startStory();
                            }
                            // The story closes and play resumes when its animation reaches frame
                            // 10.
                            if (storyAnim.getFrame() == 10) {
                                setPhase((byte) 14, false);
                            }
                            break;
                        }
                    case 44:
                        {
                            if (++stateTick == 1) {
                                Util.resetScroll();
                            }
                            Util.setSoftKeys(0, -1);
                            readInput();
                            if (inputReady) {
                                if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                            }
                            break;
                        }
                    case 45:
                        {
                            stateTick++;
                            readInput();
                            if (stateTick == 1) {
                                Util.resetScroll();
                                break;
                            }
                            // Confirm applies the current option. Handling starts on the second
                            // frame because the first frame only resets the scroll.
                            if (KeyState.keys[4] == 1 || KeyState.keys[6] == 1) {
                                applyOption();
                            }
                            if (KeyState.keys[0] == 1) {
                                Util.scrollUp();
                            }
                            if (KeyState.keys[1] == 1) {
                                Util.scrollDown();
                            }
                            break;
                        }
                    case 46:
                        {
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            readInput();
                            if (stateTick == 1) {
                                Util.resetScroll();
                                break;
                            }
                            // Confirm leads back to level select. The first frame only resets the
                            // scroll.
                            if (inputReady && (KeyState.keys[4] == 1 || KeyState.keys[6] == 1)) {
                                setPhase((byte) 11, true);
                            }
                            break;
                        }
                    case 47:
                        {
                            // 横屏提示，竖屏后返回
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                            } else if (getHeight() > getWidth()) {
                                setPhase(previousState, false);
                            }
                            SoundPlayer.stopAll();
                            break;
                        }
                    case 50:
                        {
                            stateTick++;
                            readInput();
                            Util.setSoftKeys(-1, 3);
                            if (stateTick == 1) {
                                Util.resetScroll();
                                // The counter goes up once on entry and is saved at once.
                                Config.stats[0]++;
                                saveProgress();
                                break;
                            }
                            if (inputReady) {
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                                // The buy key works only once the text has been scrolled to its
                                // end. Until then it is not shown as a soft key.
                                if (Util.isScrollEnd()) {
                                    Util.setSoftKeys(0, 3);
                                    if (KeyState.keys[6] == 1) {
                                        setPhase((byte) 53, true);
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 8, true);
                                }
                            }
                            break;
                        }
                    case 51:
                        {
                            stateTick++;
                            readInput();
                            Util.setSoftKeys(-1, 3);
                            if (stateTick == 1) {
                                Util.resetScroll();
                                // The counter is not bumped again when returning from the billing
                                // state, so a retry does not count twice.
                                if (previousState != 53) {
                                    Config.stats[0]++;
                                }
                                saveProgress();
                                break;
                            }
                            if (inputReady) {
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                                if (Util.isScrollEnd()) {
                                    Util.setSoftKeys(0, 3);
                                    if (KeyState.keys[6] == 1) {
                                        setPhase((byte) 54, true);
                                    }
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 8, true);
                                }
                            }
                            break;
                        }
                    case 52:
                        {
                            stateTick++;
                            readInput();
                            if (stateTick == 1) {
                                Util.resetScroll();
                                break;
                            }
                            if (inputReady) {
                                if (KeyState.keys[0] == 1) {
                                    Util.scrollUp();
                                }
                                if (KeyState.keys[1] == 1) {
                                    Util.scrollDown();
                                }
                                if (Util.isScrollEnd()) {
                                    Util.setSoftKeys(0, 3);
                                    if (KeyState.keys[6] == 1) {
                                        setPhase((byte) 55, true);
                                    }
                                } else {
                                    Util.setSoftKeys(-1, 3);
                                }
                                if (KeyState.keys[5] == 1) {
                                    setPhase((byte) 32, true);
                                }
                            }
                            break;
                        }
                    case 53:
                        {
                            // 计费：第一次请求，第二次开始，之后等待结果
                            stateTick++;
                            Util.setSoftKeys(-1, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                                // Billing runs over three frames. Frame 1 sends the request. Frame
                                // 2 clears the keys and starts the billing flow. From frame 3 on,
                                // the result is polled each frame.
                                Billing.request("buy game 0", Config.billingId);
                                break;
                            }
                            if (stateTick == 2) {
                                KeyState.clear();
                                Billing.start();
                                break;
                            }
                            // Result 0 leads to the failure screen. Result 1 records item 0 as
                            // bought and saves it. Any other value keeps polling.
                            if (Billing.getResult() == 0) {
                                setPhase((byte) 58, true);
                                break;
                            }
                            if (Billing.getResult() == 1) {
                                Config.purchased[0] = 1;
                                saveProgress();
                            }
                            break;
                        }
                    case 54:
                        {
                            stateTick++;
                            Util.setSoftKeys(-1, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                                Billing.request("buy game 1", Config.billingId);
                                break;
                            }
                            if (stateTick == 2) {
                                KeyState.clear();
                                Billing.start();
                                break;
                            }
                            if (Billing.getResult() == 0) {
                                setPhase((byte) 58, true);
                                break;
                            }
                            if (Billing.getResult() == 1) {
                                // This purchase goes to a screen that marks both items as bought.
                                setPhase((byte) 56, true);
                            }
                            break;
                        }
                    case 55:
                        {
                            stateTick++;
                            Util.setSoftKeys(-1, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                                Billing.request("revive", Config.billingId);
                                break;
                            }
                            if (stateTick == 2) {
                                KeyState.clear();
                                Billing.start();
                                break;
                            }
                            if (Billing.getResult() == 0) {
                                setPhase((byte) 58, true);
                                break;
                            }
                            if (Billing.getResult() == 1) {
                                // A successful revive purchase goes to the revive screen, which
                                // restarts from an earlier checkpoint.
                                setPhase((byte) 57, true);
                            }
                            break;
                        }
                    case 56:
                        {
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                                // Both items are marked and saved on the first frame of the screen
                                // only.
                                Config.purchased[0] = 1;
                                Config.purchased[1] = 1;
                                saveProgress();
                            }
                            break;
                        }
                    case 57:
                        {
                            // 复活，回到上一个存档点
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                                break;
                            }
                            if (KeyState.keys[6] == 1) {
                                // Reviving moves the checkpoint one step back. Even levels stop at
                                // -2 and odd levels at -3. For example, from -2 on an odd level
                                // the checkpoint goes to -3, and from -3 it stays at -3. The
                                // revive also restores 3 lives.
                                Player.checkpoint--;
                                if (level % 2 == 0) {
                                    if (Player.checkpoint < -2) {
                                        Player.checkpoint = -2;
                                    }
                                } else if (Player.checkpoint < -3) {
                                    Player.checkpoint = -3;
                                }
                                reviving = true;
                                Player.lives = 3;
                                setPhase((byte) 13, true);
                            }
                            break;
                        }
                    case 58:
                        {
                            stateTick++;
                            Util.setSoftKeys(0, -1);
                            menuOffset = 0;
                            if (stateTick == 1) {
                                Util.resetScroll();
                                break;
                            }
                            if (KeyState.keys[6] == 1) {
                                // After a failed purchase, every item returns to state 8.
                                switch (purchaseItem) {
                                    case 0:
                                        setPhase((byte) 8, true);
                                        break;
                                    case 1:
                                        setPhase((byte) 8, true);
                                        break;
                                    case 2:
                                        setPhase((byte) 8, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                    default:
                        break;
                }
                // KeyState.update runs after all state logic. Within a frame every state therefore
                // sees the same key snapshot, and a check like keys[n] == 1 reacts to that
                // snapshot before it changes.
                KeyState.update();
                // serviceRepaints blocks until the paint queued by repaint has run, so the frame
                // is drawn before syncPhase and before the frame timing is measured.
                repaint();
                serviceRepaints();
                syncPhase();
            }
            System.currentTimeMillis();
            long elapsed;
            // Frame pacing with a 60 ms budget. If a frame's work took 25 ms, the thread sleeps
            // the other 35 ms. If a frame took 60 ms or more, it only yields, so slow frames are
            // not made up later. Paused frames pass through here too and are paced the same way.
            if ((elapsed = System.currentTimeMillis() - startTime) < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                    continue;
                } catch (Exception ignored) {
                    continue;
                }
            }
            // This is reached only when the frame used its whole 60 ms budget. Yielding without
            // sleeping still lets other threads run.
            Thread.yield();
        }
        SoundPlayer.stopAll();
        Main.exitApp();
    }
}
