/*
 * Runs a vertically scrolling level game on one full-screen MIDP canvas, driven by a single thread
 * that loops in run() with frames of at least 60 ms. Each frame updates the current state, takes a
 * key snapshot, paints synchronously through repaint and serviceRepaints, and only then applies
 * any state change queued by setPhase. Progress is kept in three record stores, which the
 * constructor opens and fills and which saveProgress, saveLevelData and saveSettings rewrite. A
 * level passes from the map (11) through the intro (12), loading (13), play (14), the run-out
 * (15), a boss fight (18) on odd levels, and the results (17, 21), then returns to the map. Enemy
 * positions use a 128-unit space that scaleX and scaleY turn into pixels. Public static fields
 * such as enemies, cameraOffset and iCurrentState carry state between these steps.
 */
package com.xy;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.Boss1;
import com.game.Boss2;
import com.game.Boss6;
import com.game.Boss7;
import com.game.Boss8;
import com.game.BossFour;
import com.game.BossThree;
import com.game.Config;
import com.game.GameFlags;
import com.game.GraphicsUtil;
import com.game.IntroScreen;
import com.game.KeyState;
import com.game.Main;
import com.game.Menu;
import com.game.Overlay;
import com.game.Particle;
import com.game.SmsSender;
import com.game.StringTable;
import com.game.TileMap;
import com.game.TypewriterText;

import unnamed.Animator;
import unnamed.SpriteBank;

/**
 * Single canvas that drives the whole game as a byte-coded state machine in run(). stateTick
 * counts frames spent in the current state, and most states do their one-time setup when it reads
 * 1.
 * <p>
 * Full-screen canvas whose paint routine picks what to draw from the static iCurrentState, so
 * every screen change is just a change of that byte.
 */
public final class GameScreen extends Canvas implements Runnable {

    /**
     * Text drawn after "= " on screen 79; nothing in this class writes it, so any other value
     * comes from outside.
     */
    public static String inputText = "";
    private static GameScreen instance;
    /**
     * Set just before stopRequested ends the loop: true from the exit confirmation (34) and from
     * key 6 on screen 39, false from key 5 on screen 39.
     */
    public static boolean exitFlag;
    /**
     * Enemy entry with id -4, looked up on the first gameplay frame. While GameStats.bossPending
     * is set, rising above it but staying below bossMarker sets GameStats.nextState to 13 once.
     */
    private static Particle triggerMarker;
    /**
     * Enemy entry with id -5. A player posY above its y ends normal play by switching to state 15,
     * and getSpawnSlots only looks at entries above it.
     */
    public static Particle bossMarker;

    /**
     * Written by drawMenu with the item count of the menu it last drew; moveCursor gets its count
     * as a parameter instead.
     */
    private int menuLength;
    /**
     * Colour for every HUD number drawn by drawScore, drawLevelInfo, drawTimer and drawCounter.
     */
    private int backColor = 16514961;
    /**
     * Current x of the chapter description that scrolls along the bottom of the level map on 240
     * and 360 wide screens.
     */
    private int marqueeX;
    /**
     * Random offsets set each frame while the boss screen shakes. Paint case 18 passes them to
     * TileMap.drawMap.
     */
    public static int shakeX;
    public static int shakeY;
    /**
     * Chooses the backdrop for screens 50 to 58 (0 the title scene, 1 or 2 the game scene).
     * onRetry sets it to 1 when no lives remain, and screen 58 only acts on 0, 1 or 2.
     */
    private int levelIndex;
    /**
     * Read by the level loader: true calls GameStats.spawn at the checkpoint, false calls
     * GameStats.init. Only the revive screen (57) sets it true; every other path into state 13
     * clears it first.
     */
    private static boolean reviving;
    /**
     * Score store with four records: every level score packed as 4 bytes, the total score as one
     * 4-byte int, Config.stats and Config.purchased.
     */
    private Menu scoreStore;
    /**
     * Game store with three records: Config.levelUnlocked, Config.levelStates and
     * Config.leafCounts.
     */
    private Menu gameStore;
    /**
     * Options store with three records: the volume as a 4-byte int, Config.oneShotFlags and
     * Config.stateE. It is static because saveSettings is static and is also called from
     * hideNotify.
     */
    private static Menu optionsStore;
    private static Animator fontCache;
    /**
     * Set when the ending story opens. The first confirm on page 3 clears it without leaving the
     * screen.
     */
    private boolean endingWaiting;
    /**
     * Sprite data behind flagMap. It is rebuilt on every level load for 240, 320 and 360 wide
     * screens, and its images are cleared before a new bank replaces it.
     */
    private SpriteBank flagData;
    /**
     * Animator over flagData. Only 240, 320 and 360 wide screens use it, in place of a still image
     * in animFrames[6].
     */
    public static Animator flagMap;
    private Animator loader;
    private Animator stageIntroAnim;
    /**
     * Set when the level intro opens. The first confirm on story page 2 clears it without leaving
     * the intro.
     */
    private boolean introWaiting;
    /**
     * Sprite bank and animator for screen 43. loadBigImages fills both, and paint case 43 advances
     * the animation by one frame per paint.
     */
    private SpriteBank bigData;
    private Animator bigMap;
    /**
     * Role name shown on screen 35, set on that screen's first frame for levels 1, 9 and 15.
     */
    private String unlockedRoleName = "";
    /**
     * Sprite bank and non-looping animator for the level map backdrop. loadZoneImages builds them
     * and releaseZoneImages drops them.
     */
    private SpriteBank zoneBank;
    private Animator background;
    /**
     * Level map images: the blinking cursor ("zone2"), the mark for levels in state 0 ("zone3")
     * and the mark for levels in state 2 ("zone4").
     */
    private Image mapCursorImg;
    private Image lockedMarkImg;
    private Image clearedMarkImg;
    /**
     * True from each level load until the boss screen has run 20 frames. While true, paint case 18
     * draws the ray effect for the level.
     */
    private boolean showBossIntro = true;
    /**
     * Public flag that starts the boss screen shake. Only the boss state clears it, after
     * shakeTimer passes 24.
     */
    public static boolean shaking = false;
    /**
     * Frames the current shake has lasted. It is reset only when a level loads.
     */
    private static int shakeTimer = 0;
    /**
     * Counts every unpaused frame. The game clock, blinking text, cursor frames and cloud drift
     * all take it modulo some period.
     */
    public static int frameCounter = 0;
    /**
     * Frames spent in the current state. setPhase(…, true) zeroes it, and most states increment it
     * first, so their setup runs when it reads 1.
     */
    private static int stateTick = 0;
    /**
     * Sound player shared by all states. Menu and gameplay states call play on it every frame with
     * an event id from Config.eventSounds.
     */
    public GameFlags soundPlayer = new GameFlags();
    /**
     * Horizontal offset added to menu text, panels and dialogs so they slide in from the right.
     * updateSlideIn starts it at screenWidth and brings it down to 0.
     */
    private int slideOffset;
    /**
     * False while a menu slides in. Menus read their keys only once updateSlideIn has set it.
     */
    private boolean inputReady = false;
    /**
     * Scroll counter for the intro and ending story screens. It counts up from -360 and wraps to
     * -550 after 170.
     */
    private int storyScroll;
    /**
     * Cursor shared by every menu, the role list and the level map. Each screen resets it on its
     * first frame, so the value never carries from one screen to the next.
     */
    private byte selectedIndex;
    /**
     * Chapter (selectedIndex / 2) whose description the marquee last showed. A new chapter
     * restarts the scroll.
     */
    private byte marqueeEntry;
    /**
     * Thread running run(). The loop keeps going only while the running thread is the one stored
     * here.
     */
    private Thread gameThread;
    /**
     * Set by hideNotify and cleared by showNotify. While set, run() skips all logic and painting
     * but keeps its frame timing.
     */
    public static boolean pauseGame = false;
    /**
     * Set by the exit screens. The loop ends at its next check, then stops sound and calls
     * Main.exitApp.
     */
    private boolean stopRequested = false;
    /**
     * State shown and updated this frame. Only syncPhase and showNotify write it.
     */
    public static byte iCurrentState;
    /**
     * State that was current when setPhase was last called, or the state hideNotify recorded. The
     * resume, orientation and map screens read it to decide where to go or what to select.
     */
    public static byte previousState;
    /**
     * Gameplay state (14 or 18) that the pause menu returns to. It is refreshed on every play or
     * boss frame.
     */
    private static byte resumeState;
    /**
     * State queued by setPhase and applied by syncPhase at the end of the frame. The value 38 also
     * tells hideNotify that a resume screen is already pending.
     */
    public static byte pendingPhase;
    /**
     * Where the help screens were opened from: 0 for the main menu, 1 for the pause menu. It picks
     * the backdrop, whether music plays, and where back leads.
     */
    private byte optionsOrigin;
    /**
     * Level 0 to 15. Each chapter is a pair, an even first half and an odd second half, and only
     * the odd half ends with a boss.
     */
    public static byte currentLevel = 0;
    /**
     * Typewriter text for the level intro and the ending. It is rebuilt on each visit to either
     * screen.
     */
    private TypewriterText storyText;
    /**
     * Chapter shown on the score page. It selects the level pair (chapterIndex * 2, chapterIndex *
     * 2 + 1).
     */
    private byte chapterIndex;
    /**
     * Frames spent on the level-complete screen after its first frame; paint uses it for the new
     * record blink.
     */
    private int resultTick;
    /**
     * Logo screen, created on the first frame of state 0 and updated every frame there.
     */
    private IntroScreen logo;
    /**
     * Entities of the current level, in the order the level's enemy file lists them. Unused slots
     * stay null, and the entity loops drop or skip entries as they scroll out of view.
     */
    public static Particle[] enemies = new Particle[300];
    /**
     * Camera distance in pixels. updateCamera only ever lowers it, never below 0, and turns it
     * into TileMap.scrollY.
     */
    public static int cameraOffset;
    /**
     * Public flag checked by the boss state. Once set, victoryTimer counts up and the results
     * screen follows after more than 20 frames.
     */
    public static boolean bossDefeated;
    /**
     * Frames since the boss was defeated. It is reset only when a level loads.
     */
    private int victoryTimer;
    /**
     * Two strings joined and blinked at the top of the play screen by drawMessage, which clears
     * both once GameStats.messageTimer runs out.
     */
    public static String[] messageParts = {"", ""};
    /**
     * Bit mask of progress through the main menu key sequence in updateUnlockFlags. It is zeroed
     * on the first frame of the main menu.
     */
    private static short frameDelay;
    /**
     * Boss objects, one per odd level, with level 5 using overlay. At most the current level's
     * object is set, and releaseBosses clears them all.
     */
    private Boss1 boss1;
    private Boss2 boss2;
    private Overlay overlay;
    private BossThree boss3;
    private BossFour boss4;
    private Boss6 boss6;
    private Boss7 boss7;
    private Boss8 boss8;
    /**
     * Ten random screen positions and types, refilled by initRandomTables on every level load.
     */
    private int randX[] = new int[10];
    private int randY[] = new int[10];
    private int randType[] = new int[10];
    /**
     * Graphics passed to the latest paint call, kept in a public static field.
     */
    public static Graphics currentGraphics;
    /**
     * Title backdrop ("open"), loaded on demand by loadOpenImage and drawn by paintScene behind
     * every main menu screen.
     */
    private Image imgOpen;
    /**
     * Image for screen 39. When it is null, that screen draws text instead.
     */
    private Image endingImage;
    /**
     * Four stacked soft key cells: 33 draws cells 0 and 1, 39 draws cells 2 and 3. Screen 33 loads
     * it from a different file on 128 wide screens.
     */
    private Image softKeyImage;
    /**
     * Frame drawn over the story text on screens 12 and 37, loaded by the role select screen and
     * cleared when the level map opens.
     */
    private Image backImage;
    /**
     * Marker drawn at the end of the power bar, loaded on level load and dropped before a boss
     * fight.
     */
    private Image hudImage;
    /**
     * Image drawn as the blinking "press to continue" prompt on screens wider than 128. Main menu
     * setup clears it.
     */
    private Image menuBackground;
    /**
     * Role strip drawn by drawRoleSelect: eight frames stacked vertically, two looks for each of
     * four roles.
     */
    private Image roleImg;

    /**
     * Cloud image drawn by paintClouds, loaded only on 240, 320 and 360 wide screens.
     */
    private Image cloudImage;

    /**
     * Backdrop for the story screens, loaded only on screens wider than 128.
     */
    private Image introBackground;

    /**
     * Panel border tiles cut out using the rectangles in Config.borders. When it is null,
     * drawPanel draws a plain rectangle; it is never loaded on 128 wide screens.
     */
    private Image borderImage;

    /**
     * Menu cursor: one image on 128 wide screens, otherwise four stacked animation frames.
     */
    private Image cursorImage;
    /**
     * HUD images loaded on level load, each only on the screen widths it is made for. hudTop is
     * cleared again before a boss fight.
     */
    public static Image hudTop;
    public static Image hudNumbers;

    public static Image hudIcons;

    public static Image hudBar;
    public static Image hudLife;

    public static Image shopImage;
    private Image extraImage;

    private Image viewImage;

    private Image viewOverlay;
    /**
     * Level graphics: slots 0 to 2 hold the level's tiles, 3 to 9 fixed pieces with 7 the banner,
     * 10 to 16 one enemy sheet per chapter, 17 and 18 extras. An enemy's type byte indexes this
     * array, so types must stay below 19.
     */
    public static Image[] animFrames = new Image[19];

    /**
     * Ring image, loaded once on level load and released by releaseImages.
     */
    public static Image imgRing;

    /**
     * Same image as animFrames[7] after each level load.
     */
    public static Image bannerImage;

    public GameScreen() {
        // The instance is stored in a static field as soon as it exists.
        instance = this;
        setFullScreenMode(true);
        // State 0 runs the logo, and the logo screen starts the chain of states that follows.
        iCurrentState = 0;
        // The three stores are read before start() creates the game thread, so every state sees
        // the saved values from its first frame.
        loadScoreStore();
        loadGameStore();
        // An empty record store gets the default options written; otherwise they are read back
        optionsStore = new Menu("xyyoption");
        if (optionsStore.getRecordCount() == 0) {
            {
                GameFlags.volume = 2;
                // The default options are written as three records in a fixed order, so
                // readRecord(1..3) below finds them at the same positions.
                optionsStore.addRecord(GraphicsUtil.toBytes(GameFlags.volume));
                optionsStore.addRecord(Config.oneShotFlags);
                optionsStore.addRecord(Config.stateE);
            }
        } else {
            GameFlags.volume = GraphicsUtil.toInt(optionsStore.readRecord(1));
            // Only the first five bytes of record 2 are copied into the existing oneShotFlags array, so
            // oneShotFlags keeps its length; the record must hold at least 5 bytes.
            byte[] data = optionsStore.readRecord(2);
            Config.oneShotFlags[0] = data[0];
            Config.oneShotFlags[1] = data[1];
            Config.oneShotFlags[2] = data[2];
            Config.oneShotFlags[3] = data[3];
            Config.oneShotFlags[4] = data[4];
            // stateE is replaced by the stored array rather than copied into, so it takes the
            // stored length.
            Config.stateE = optionsStore.readRecord(3);
        }
        System.out.println("Integer.MAX_VALUE = " + Integer.MAX_VALUE);
    }

    private void loadScoreStore() {
        // An empty store means first run: the current Config values are written out as the
        // defaults. A non-empty store overwrites them.
        scoreStore = new Menu("xyyscore");
        if (scoreStore.getRecordCount() == 0) {
            {
                // Each score is stored as 4 bytes
                byte[] data = new byte[64];
                // pos moves 4 bytes per score, so levelScores can have at most 16 entries before
                // the 64-byte buffer overflows.
                int pos = 0;
                for (int i = 0; i < Config.levelScores.length; i++) {
                    // Each score takes 4 consecutive bytes in the order GraphicsUtil.toBytes returns
                    // them, the same order read back by GraphicsUtil.toInt below.
                    byte[] scoreBytes = GraphicsUtil.toBytes(Config.levelScores[i]);
                    data[pos++] = scoreBytes[0];
                    data[pos++] = scoreBytes[1];
                    data[pos++] = scoreBytes[2];
                    data[pos++] = scoreBytes[3];
                }

                // Records are added in the same order that saveProgress writes them by index 1 to
                // 4.
                scoreStore.addRecord(data);
                // The total score starts at 0 instead of being summed from levelScores.
                scoreStore.addRecord(GraphicsUtil.toBytes(0));
                scoreStore.addRecord(Config.stats);
                scoreStore.addRecord(Config.purchased);
            }
        } else {
            // Record 1 is unpacked 4 bytes per entry of Config.levelScores, so it must hold at
            // least 4 * levelScores.length bytes.
            byte[] data = scoreStore.readRecord(1);
            // pos moves through the record in the same 4-byte steps used when writing it.
            int pos = 0;
            for (int i = 0; i < Config.levelScores.length; i++) {
                byte[] scoreBytes = new byte[4];
                scoreBytes[0] = data[pos++];
                scoreBytes[1] = data[pos++];
                scoreBytes[2] = data[pos++];
                scoreBytes[3] = data[pos++];
                Config.levelScores[i] = GraphicsUtil.toInt(scoreBytes);
            }

            // Record 2 of the score store holds one 4-byte int, written as 0 on first run and
            // loaded into GameStats.totalScore.
            GameStats.totalScore = GraphicsUtil.toInt(scoreStore.readRecord(2));
            // Records 3 and 4 hold Config.stats and Config.purchased, written by saveProgress.
            System.arraycopy(scoreStore.readRecord(3), 0, Config.stats, 0, Config.stats.length);
            // System.arraycopy copies exactly Config.purchased.length bytes, so the stored record
            // must be at least that long.
            System.arraycopy(scoreStore.readRecord(4), 0, Config.purchased, 0, Config.purchased.length);
        }
    }

    private void loadGameStore() {
        // Record 1 holds one byte per role, record 2 one byte per level, record 3 the leaf count.
        this.gameStore = new Menu("xyygame");
        if (this.gameStore.getRecordCount() == 0) {
            {
                // The Config defaults are written as-is on first run.
                this.gameStore.addRecord(Config.levelUnlocked);
                this.gameStore.addRecord(Config.levelStates);
                this.gameStore.addRecord(Config.leafCounts);
            }
        } else {
            byte[] unlocked = this.gameStore.readRecord(1);
            byte[] states = this.gameStore.readRecord(2);
            byte[] leaves = this.gameStore.readRecord(3);
            // Each loop copies as many bytes as the stored record holds, so a record longer than
            // its Config array would run past the array's end.
            for (int i = 0; i < unlocked.length; i++) {
                Config.levelUnlocked[i] = unlocked[i];
            }

            for (int i = 0; i < states.length; i++) {
                Config.levelStates[i] = states[i];
            }

            // Only the first byte of the leaf record is restored, and checkLeaves reads only that
            // byte.
            Config.leafCounts[0] = leaves[0];
        }
    }

    public final void start() {
        // Runs run() on a new thread. run() keeps looping only while that thread is the one stored
        // in gameThread.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    protected final void keyPressed(int iKeycode) {
        // Key events are only recorded here. States read them through KeyState.keyStates on the
        // game thread's next frame.
        KeyState.keyPressed(iKeycode);
    }

    protected final void keyReleased(int iKeycode) {
        {
            KeyState.keyReleased(iKeycode);
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }

    public final void showNotify() {
        // Runs when the canvas becomes visible again.
        System.out.println("-= showNotify =-");
        // Coming back from the background switches to state 38
        if (pauseGame && !(iCurrentState == 0 || iCurrentState == 39)) {
            // Setting pendingPhase to 38 tells hideNotify not to overwrite previousState if the
            // screen is hidden again before the player resumes, so the state from before the first
            // hide is kept.
            pendingPhase = 38;
            // The state is written directly instead of through setPhase, so stateTick is not reset
            // and screen 38 counts on from the hidden state's count.
            iCurrentState = 38;
        }
        // Logic resumes on the next frame of the loop.
        pauseGame = false;
    }

    public final void hideNotify() {
        System.out.println("-= hideNotify =-");
        // run() stops updating and painting until showNotify clears this.
        pauseGame = true;
        // Options are written every time the canvas is hidden, so the volume and one-shot flags
        // survive if the application is then closed.
        saveSettings();
        if (pendingPhase != 38) {
            // Records the screen to return to. Screen 38 later resumes it with
            // setPhase(previousState, false).
            previousState = iCurrentState;
        }

        // Clears held keys so nothing counts as still pressed when the game resumes.
        KeyState.resetKeys();
    }

    // 主循环，每帧约60毫秒
    public final void run() {
        Thread thread = Thread.currentThread();
        while (thread == gameThread && !stopRequested) {
            // Start of the frame, used to sleep away the rest of the 60 ms frame.
            long startTime = System.currentTimeMillis();
            if (!pauseGame) {
                // Garbage collection is requested whenever free memory falls below 30000 bytes,
                // checked once per frame.
                if (Runtime.getRuntime().freeMemory() < 30000L) {
                    System.gc();
                }
                // Counted only while not paused, so blinking and the game clock stop during a
                // pause.
                frameCounter++;
                // Each case is one screen. setPhase calls inside only queue the next state, and
                // the switch takes effect at syncPhase after this frame's paint.
                switch (iCurrentState) {
                    case 0:
                        {
                            if (logo == null) {
                                // The logo screen is created once, and the sounds are loaded in
                                // the same step.
                                logo = new IntroScreen(this);
                                soundPlayer.loadSounds();
                            }
                            if (logo != null) {
                                logo.update();
                            }
                            break;
                        }
                    case 2:
                        {
                            // Loading screen: the menu images are loaded in one frame, then the
                            // title screen (8) follows.
                            cursorImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p15").toString());
                            // 128 wide screens use neither menuBackground nor borderImage, so
                            // neither is loaded for them.
                            if (Config.screenWidth != 128) {
                                menuBackground = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p8").toString());
                                borderImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p14").toString());
                            }
                            loadOpenImage();
                            setPhase((byte) 8, true);
                            break;
                        }
                    case 6:
                        {
                            // The logo's sprite bank and animator are released only on the first frame of
                            // this state.
                            if (++stateTick == 1) {
                                if (IntroScreen.spriteBank != null) {
                                    IntroScreen.spriteBank.clearImages();
                                    IntroScreen.spriteBank = null;
                                }
                                IntroScreen.animator = null;
                            }
                            // Setting -1 in a soft key slot appears to leave that side without a
                            // label; the pattern is the same in every state.
                            GraphicsUtil.setSoftKeys(-1, 2);
                            if (KeyState.keyStates[5] == 1) {
                                setPhase((byte) 8, true);
                                break;
                            }
                            if (((Animator) null).getFrame() == 28) {
                                ((Animator) null).pause(true);
                                setPhase((byte) 8, true);
                            }
                            soundPlayer.play(Config.eventSounds[13], -1);
                            break;
                        }
                    case 8:
                        {
                            // Title screen: its first frame releases the logo's sprites and makes
                            // sure the title backdrop and prompt image are loaded.
                            if (++stateTick == 1) {
                                if (IntroScreen.spriteBank != null) {
                                    IntroScreen.spriteBank.clearImages();
                                    IntroScreen.spriteBank = null;
                                }
                                IntroScreen.animator = null;
                                loadOpenImage();
                                if (Config.screenWidth != 128 && menuBackground == null) {
                                    menuBackground = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p8").toString());
                                }
                            }
                            // Keys 4 and 6 are both treated as confirm in every state.
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                setPhase((byte) 9, true);
                            }
                            // Menu screens request the menu music (event 13) every frame. Event
                            // ids and play counts are passed through to the sound player.
                            soundPlayer.play(Config.eventSounds[13], -1);
                            break;
                        }
                    case 9:
                        {
                            // 主菜单
                            stateTick++;
                            soundPlayer.play(Config.eventSounds[13], -1);
                            // updateSlideIn runs before the first-frame check, so slideOffset and
                            // inputReady are set up on the frame the menu opens.
                            updateSlideIn();
                            if (stateTick == 1) {
                                // Zeroing frameDelay restarts the key sequence checked by
                                // updateUnlockFlags each time the main menu opens.
                                frameDelay = 0;
                                endingImage = null;
                                softKeyImage = null;
                                menuBackground = null;
                                // Returning to the main menu releases all level graphics and
                                // entities, so a later level load reads them again.
                                releaseImages();
                                GameStats.resetLives();
                                loadOpenImage();
                                selectedIndex = 0;
                                System.gc();
                                // The first frame only sets up; menu input starts on the next
                                // frame.
                                break;
                            }
                            // Checked on every main menu frame, including the frames while the
                            // menu slides in.
                            updateUnlockFlags();
                            GraphicsUtil.setSoftKeys(0, -1);
                            // Menu keys are acted on only once updateSlideIn has set inputReady.
                            if (inputReady) {
                                moveCursor(Config.menuItems.length);
                                if (KeyState.keyStates[4] != 1 && KeyState.keyStates[6] != 1) {
                                    break;
                                }
                                // Cases follow the order of Config.menuItems, so reordering that
                                // array changes what each choice does.
                                switch (selectedIndex) {
                                    case 0:
                                        // The old sprite sheet is dropped before the new one
                                        // loads, so both are never held at the same time.
                                        GameStats.spriteSheet = null;
                                        GameStats.spriteSheet = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("c0").toString());
                                        // Goes straight to the level map. GameStats.form keeps
                                        // whatever value it had.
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
                                        // 0 records that help was opened from the main menu, so
                                        // back on screen 27 returns to state 9.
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
                        handleRoleSelect();
                        break;
                    case 11:
                        handleMapInput();
                        break;
                    case 12:
                        {
                            // 关卡介绍
                            if (++stateTick == 1) {
                                // Intro setup: a confirm on page 2 will first clear this flag.
                                introWaiting = true;
                                storyText = null;
                                if (Config.screenWidth == 128) {
                                    // Each supported screen width gets its own text box position
                                    // and size. The intro text is shared by a pair of levels,
                                    // chosen by currentLevel / 2.
                                    storyText = new TypewriterText(StringTable.storyPages[currentLevel / 2], 20, 25, 90);
                                } else if (Config.screenWidth == 176) {
                                    storyText = new TypewriterText(StringTable.storyPages[currentLevel / 2], 34, 65, 112);
                                } else if (Config.screenWidth == 208) {
                                    storyText = new TypewriterText(StringTable.storyPages[currentLevel / 2], 44, 80, 132);
                                } else if (Config.screenWidth == 240) {
                                    storyText = new TypewriterText(StringTable.storyPages[currentLevel / 2], 54, 108, 132);
                                } else if (Config.screenWidth == 320) {
                                    storyText = new TypewriterText(StringTable.storyPages[currentLevel / 2], 54, 84, 204);
                                } else if (Config.screenWidth == 360) {
                                    storyText = new TypewriterText(StringTable.storyPages[currentLevel / 2], 66, 216, 218);
                                }
                                // Line height and speed are the same for every screen width.
                                storyText.setLineHeight(22);
                                storyText.setSpeed(2);
                                // The map images are no longer needed once the intro opens.
                                releaseZoneImages();
                                if (introBackground == null && Config.screenWidth != 128) {
                                    introBackground = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p12").toString());
                                }
                                // The story scroll always starts at -360 when the intro opens.
                                storyScroll = -360;
                                GraphicsUtil.resetScroll();
                            } else {
                                GraphicsUtil.setSoftKeys(0, 2);
                                // Advances the story scroll by one per frame. After 170 it wraps
                                // to -550 rather than -360.
                                storyScroll++;
                                if (storyScroll > 170) {
                                    storyScroll = -550;
                                }
                                // Key 5 skips the intro and loads the level at once.
                                if (KeyState.keyStates[5] == 1) {
                                    reviving = false;
                                    setPhase((byte) 13, true);
                                }
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    // advance() returning true means the last page has been passed,
                                    // and the level then starts. Until then, the first confirm on
                                    // page 2 only clears introWaiting.
                                    if (storyText.advance()) {
                                        reviving = false;
                                        setPhase((byte) 13, true);
                                    } else if (introWaiting && storyText.pageIndex == 2) {
                                        introWaiting = false;
                                    }
                                }
                            }
                            // The intro has its own music, event 14.
                            soundPlayer.play(Config.eventSounds[14], -1);
                            break;
                        }
                    case 13:
                        {
                            // 载入关卡
                            stateTick++;
                            GraphicsUtil.setSoftKeys(0, -1);
                            if (stateTick == 1) {
                                // Releasing the map images, the intro backdrop and any earlier
                                // boss before loading keeps memory free for the level.
                                releaseZoneImages();
                                stageIntroAnim = null;
                                introBackground = null;
                                releaseBosses();
                                // Boss results from a previous attempt are cleared so a retry
                                // starts a clean fight.
                                victoryTimer = 0;
                                bossDefeated = false;
                                showBossIntro = true;
                                shaking = false;
                                // Shake state is reset here, and only here, before each attempt.
                                shakeTimer = 0;
                                // Each HUD image loads only if it is missing, so a retry from the
                                // pause menu reuses what is already loaded.
                                if (hudImage == null) {
                                    hudImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p6").toString());
                                }
                                // hudTop, hudBar and hudLife are skipped on 128 wide screens, and
                                // hudIcons on 128 and 176 wide screens.
                                if (hudTop == null && Config.screenWidth != 128) {
                                    hudTop = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p25").toString());
                                }
                                if (hudNumbers == null) {
                                    hudNumbers = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p26").toString());
                                }
                                if (hudIcons == null && Config.screenWidth != 128 && Config.screenWidth != 176) {
                                    hudIcons = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p27").toString());
                                }
                                if (hudBar == null && Config.screenWidth != 128) {
                                    hudBar = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p28").toString());
                                }
                                if (hudLife == null && Config.screenWidth != 128) {
                                    hudLife = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p29").toString());
                                }
                                // Levels come in pairs, an even level followed by an odd one. The
                                // tile map is loaded only when TileMap.tileset is null, so an
                                // already loaded map is kept. mapHeightPx is reassigned on every
                                // entry regardless.
                                switch (currentLevel) {
                                    // A tileset already in memory is kept. releaseImages clears
                                    // TileMap.tileset whenever the level map or main menu opens,
                                    // so a map is read again only after passing through one of
                                    // them.
                                    case 0:
                                    case 1:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_0").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_0.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        // The height is written for a 320 pixel tall screen and
                                        // scaled: with screenHeight 240, 2880 * 240 / 320 = 2160.
                                        TileMap.mapHeightPx = 2880 * Config.screenHeight / 320;
                                        break;
                                    case 2:
                                    case 3:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_0").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_0.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 2880 * Config.screenHeight / 320;
                                        break;
                                    case 4:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            // For levels 4 to 7 the tileset name comes from
                                            // currentLevel / 2: level 5 loads "stage_2" and level
                                            // 7 loads "stage_3".
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_").append(currentLevel / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_2_0.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 5:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_").append(currentLevel / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_2_1.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 6:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_").append(currentLevel / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 7:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_").append(currentLevel / 2)
                                                    .toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3_1.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 2976 * Config.screenHeight / 320;
                                        break;
                                    case 8:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            // On 128 wide screens levels 8 and 9 use the level 12
                                            // to 15 tiles.
                                            if (Config.screenWidth == 128) {
                                                TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                        true);
                                            } else {
                                                TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_3").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3.bin").toString(),
                                                        true);
                                            }
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 3200 * Config.screenHeight / 320;
                                        break;
                                    case 9:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            if (Config.screenWidth == 128) {
                                                TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                        true);
                                            } else {
                                                TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_3").toString()));
                                                TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_3.bin").toString(),
                                                        true);
                                            }
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 3200 * Config.screenHeight / 320;
                                        break;
                                    case 10:
                                    case 11:
                                        // Levels 10 and 11 reset the map and set only its height,
                                        // without loading a tileset or map file.
                                        TileMap.reset();
                                        TileMap.mapHeightPx = 3520 * Config.screenHeight / 320;
                                        break;
                                    case 12:
                                    case 13:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 3680 * Config.screenHeight / 320;
                                        break;
                                    case 14:
                                    case 15:
                                        if (TileMap.tileset == null) {
                                            TileMap.reset();
                                            TileMap.setTileset(GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("stage_6").toString()));
                                            TileMap.loadMap(new StringBuffer().append(Config.path).append("stage_6.bin").toString(),
                                                    true);
                                            TileMap.createBuffer(Config.screenWidth, Config.screenHeight);
                                        }
                                        TileMap.mapHeightPx = 3840 * Config.screenHeight / 320;
                                        break;
                                    default:
                                        // Any other level number gets the largest height, 4000 for
                                        // a 320 pixel screen.
                                        TileMap.mapHeightPx = 4000 * Config.screenHeight / 320;
                                        break;
                                }
                                System.out.println(new StringBuffer().append("Maps.mapHeight = ").append(TileMap.mapHeightPx)
                                        .toString());
                                // viewOverlay is always cleared, but viewImage is kept if loaded.
                                // After the map screen, releaseImages has cleared it, so the image
                                // for this level group loads.
                                viewOverlay = null;
                                switch (currentLevel) {
                                    case 4:
                                    case 5:
                                    case 8:
                                    case 9:
                                    case 14:
                                    case 15:
                                        if (viewImage == null) {
                                            viewImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("view_2").toString());
                                        }
                                        break;
                                    default:
                                        if (viewImage == null) {
                                            viewImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("view_4").toString());
                                        }
                                        break;
                                }
                                // Loads the level's images and then its enemy file. The checkpoint
                                // marker lookup below depends on the entities it creates.
                                loadLevelImages();
                                initRandomTables();
                                TileMap.scrollY = 0;
                                // Checkpoints are enemy entries with negative ids; the map screen
                                // sets -1 and the revive screen steps it down.
                                Particle marker = findEnemyById(GameStats.checkpointId);
                                if (marker != null) {
                                    // Half the marker's pixel width is converted into the 128-unit
                                    // space: a width of 32 on a 240 wide screen gives 4096 / 240 /
                                    // 2 = 8, so the player starts at marker.x + 8.
                                    int startX = marker.x + (marker.width << 7) / Config.screenWidth / 2;
                                    int direction = 1;
                                    // A start x past 64, the middle of the 128-unit width, gives
                                    // direction 0 instead of 1.
                                    if (startX > 64) {
                                        direction = 0;
                                    }
                                    if (reviving) {
                                        GameStats.spawn((byte) 0, direction, startX, marker.y + 2);
                                    } else {
                                        GameStats.init((byte) 0, direction, startX, marker.y + 2);
                                    }
                                    // One GameStats.update runs at once so the player's fields are
                                    // set before the first camera update.
                                    GameStats.update();
                                }
                                // Negative checkpoint values select where the camera starts. -4
                                // starts at the top, -3 and -2 start relative to the marker, and
                                // -1 starts at 2 * mapHeightPx - screenHeight. With mapHeightPx 2160
                                // and a height of 240, that gives 4080.
                                switch (GameStats.checkpointId) {
                                    case -4:
                                        cameraOffset = 0;
                                        break;
                                    case -3:
                                    case -2:
                                        cameraOffset = scaleY(marker.y) - Config.screenHeight * 9 / 10;
                                        break;
                                    case -1:
                                        cameraOffset = 2 * TileMap.mapHeightPx - Config.screenHeight;
                                        break;
                                    // Other checkpoint ids leave cameraOffset at its previous
                                    // value.
                                    default:
                                        break;
                                }
                                if (cameraOffset < 0) {
                                    cameraOffset = 0;
                                }
                                // The camera is updated once during setup and again at the end of
                                // every frame of this state.
                                updateCamera();
                                System.gc();
                                // The loading music (event 12) is started once, on setup.
                                soundPlayer.play(Config.eventSounds[12], 1);
                            } else {
                                // The player keeps updating while the title card waits for
                                // confirm.
                                GameStats.update();
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    // Confirm starts play with stateTick reset, so state 14's
                                    // first frame sets the clock.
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
                            GraphicsUtil.setSoftKeys(-1, 1);
                            // Recorded every frame so the pause menu's resume returns here.
                            resumeState = 14;
                            if (stateTick == 1) {
                                triggerMarker = null;
                                bossMarker = null;
                                // Both markers are looked up again on each fresh entry, because a
                                // level load replaces every entity.
                                triggerMarker = findEnemyById(-4);
                                bossMarker = findEnemyById(-5);
                                GameStats.nextState = 1;
                                // The clock restarts only on a reset entry. Resuming from pause or
                                // a hint screen passes reset false, so the clock keeps its value.
                                GameStats.timeLeft = GameStats.levelTime;
                            } else {
                                // When several setPhase calls happen in one frame the last one
                                // wins, so the time-out check below overrides a pause request made
                                // in the same frame.
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 16, true);
                                }
                                // The first frame after setup of level 0, started at checkpoint
                                // -1, shows the controls hint once. The flag is saved so the hint
                                // never shows again.
                                if (currentLevel == 0 && GameStats.checkpointId == -1 && stateTick == 2 && Config.oneShotFlags[0] == 0) {
                                    Config.oneShotFlags[0] = 1;
                                    saveSettings();
                                    setPhase((byte) 40, true);
                                }
                                // The clock loses one unit every 16 frames, about 0.96 s at 60 ms
                                // a frame.
                                if (frameCounter % 16 == 0) {
                                    GameStats.timeLeft--;
                                }
                                if (GameStats.timeLeft <= 0) {
                                    setPhase((byte) 19, true);
                                    GameStats.timeLeft = 0;
                                    GameStats.velocityX = 0;
                                    // nextState 12 is handed to GameStats; playLevelMusic plays
                                    // event 21 once GameStats.state reads 12.
                                    GameStats.nextState = 12;
                                }
                                // Debug keys: 7 finishes the level, 12 adds 100 points, 13 adds a
                                // life.
                                if (Config.debug) {
                                    if (KeyState.keyStates[7] == 1) {
                                        setPhase((byte) 17, true);
                                    }
                                    if (KeyState.keyStates[12] == 1) {
                                        GameStats.score += 100;
                                    }
                                    if (KeyState.keyStates[13] == 1) {
                                        GameStats.lives++;
                                    }
                                }
                                // Level 5 keeps its overlay flashing during normal play too, since
                                // paintAll draws it there.
                                if (currentLevel == 5 && overlay != null) {
                                    overlay.updateFlash();
                                }
                                // Player update comes before the entity update and the marker
                                // checks, so those checks use this frame's position.
                                GameStats.update();
                                updateEntities();
                                // Progress goes upward, so a player posY smaller than the boss
                                // marker's y means the end of the level has been reached. The
                                // iCurrentState != 18 check keeps an earlier switch in this frame from
                                // being overridden.
                                if (bossMarker != null && GameStats.posY < bossMarker.y && iCurrentState != 18) {
                                    setPhase((byte) 15, true);
                                }
                                // posY falls as the player rises, so the test asks for the player
                                // to be above the trigger but still below the boss marker.
                                if (triggerMarker != null && GameStats.posY < triggerMarker.y && bossMarker != null && GameStats.posY > bossMarker.y && GameStats.bossPending) {
                                    GameStats.bossPending = false;
                                    GameStats.nextState = 13;
                                }
                            }
                            // The camera follows the player every frame, also while a state change
                            // is queued.
                            updateCamera();
                            playLevelMusic();
                            break;
                        }
                    case 15:
                        {
                            // 进入关底或Boss战
                            if (++stateTick == 1) {
                                System.gc();
                            } else {
                                if (currentLevel % 2 == 0) {
                                    // Even levels end with GameStats.autoRun set, and the results
                                    // (17) follow after 32 frames.
                                    GameStats.autoRun = true;
                                    if (stateTick > 32) {
                                        setPhase((byte) 17, true);
                                    }
                                } else {
                                    // Odd levels scroll the camera up 3 pixels a frame, stopping
                                    // at 0, while the boss is prepared.
                                    if ((cameraOffset -= 3) < 0) {
                                        cameraOffset = 0;
                                    }
                                    if (stateTick == 22) {
                                        // Frame 22 frees HUD and level images that the boss screen
                                        // does not draw, so the boss can load into that memory on
                                        // the next frame.
                                        hudTop = null;
                                        hudImage = null;
                                        hudBar = null;
                                        animFrames[4] = null;
                                        animFrames[5] = null;
                                        animFrames[6] = null;
                                        animFrames[8] = null;
                                        animFrames[9] = null;
                                        animFrames[11] = null;
                                        animFrames[12] = null;
                                        animFrames[13] = null;
                                        animFrames[15] = null;
                                        System.gc();
                                    }
                                    if (stateTick == 23) {
                                        // Any earlier boss is released before the boss for this
                                        // level is built.
                                        releaseBosses();
                                        switch (currentLevel) {
                                            case 1:
                                                boss1 = new Boss1(80);
                                                break;
                                            case 3:
                                                boss2 = new Boss2(80);
                                                break;
                                            case 5:
                                                overlay = new Overlay(80);
                                                break;
                                            case 7:
                                                boss3 = new BossThree(80);
                                                break;
                                            case 9:
                                                boss4 = new BossFour(80);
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
                                        // Every odd level switches to the boss screen; even levels
                                        // never reach this branch.
                                        setPhase((byte) 18, true);
                                    }
                                }
                                GameStats.update();
                                updateEntities();
                            }
                            updateCamera();
                            // Even levels play event 11 here and odd levels event 8, each with a
                            // count of 1.
                            if (currentLevel % 2 == 0) {
                                soundPlayer.play(Config.eventSounds[11], 1);
                                break;
                            }
                            soundPlayer.play(Config.eventSounds[8], 1);
                            break;
                        }
                    case 16:
                        {
                            // 暂停菜单
                            if (++stateTick == 1) {
                                // The pause cursor always starts on the first item.
                                selectedIndex = 0;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                // Items follow Config.menuLabels: resume, restart, sound, help,
                                // return to main menu.
                                moveCursor(Config.menuLabels.length);
                                if (KeyState.keyStates[4] != 1 && KeyState.keyStates[6] != 1) {
                                    if (KeyState.keyStates[5] == 1) {
                                        // reset is false so the gameplay state skips its
                                        // first-frame setup and its clock keeps running from where
                                        // it was.
                                        setPhase(resumeState, false);
                                    }
                                } else {
                                    switch (selectedIndex) {
                                        case 0:
                                            setPhase(resumeState, false);
                                            break;
                                        case 1:
                                            // Restarting the level restores the lives before the
                                            // level is reloaded.
                                            GameStats.resetLives();
                                            reviving = false;
                                            setPhase((byte) 13, true);
                                            break;
                                        case 2:
                                            // The sound item switches between 0 and 3, so a first
                                            // toggle from the default 2 gives 0.
                                            if (GameFlags.volume == 0) {
                                                GameFlags.volume = 3;
                                            } else {
                                                GameFlags.volume = 0;
                                            }
                                            // The options store is written at once so the setting
                                            // survives a later exit.
                                            saveSettings();
                                            break;
                                        case 3:
                                            // 1 records that help came from the pause menu, so
                                            // back returns here and the game scene is drawn behind
                                            // it.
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
                            // Sound is stopped on every frame while paused.
                            GameFlags.stop();
                            break;
                        }
                    case 17:
                        onLevelComplete();
                        break;
                    case 18:
                        {
                            // Boss战
                            stateTick++;
                            GraphicsUtil.setSoftKeys(-1, 1);
                            // The pause menu returns to the boss fight rather than normal play.
                            resumeState = 18;
                            // The ray effect stays on screen for the boss's first 20 frames.
                            if (stateTick > 20) {
                                showBossIntro = false;
                            }
                            // While shaking, the screen offset is redrawn each frame with a size
                            // from GraphicsUtil.random(1, 3) and a random sign on each axis. Shaking stops
                            // after 24 frames. When not shaking, both offsets are forced back to
                            // 0.
                            if (shaking) {
                                if (++shakeTimer > 24) {
                                    shaking = false;
                                }
                                // Each axis moves 1 to 3 pixels, with its sign chosen at random on
                                // every frame.
                                shakeX = GraphicsUtil.random(1, 3);
                                shakeY = GraphicsUtil.random(1, 3);
                                if (GraphicsUtil.random(0, 1) == 0) {
                                    shakeX = -shakeX;
                                }
                                if (GraphicsUtil.random(0, 1) == 0) {
                                    shakeY = -shakeY;
                                }
                            } else {
                                shakeX = 0;
                                shakeY = 0;
                            }
                            // The first frame of the boss screen only sets things up; the fight
                            // and its clock start on the next frame.
                            if (stateTick != 1) {
                                if (bossDefeated) {
                                    victoryTimer++;
                                }
                                // Results follow once more than 20 frames have passed since the
                                // boss was defeated.
                                if (victoryTimer > 20) {
                                    setPhase((byte) 17, true);
                                }
                                // Same clock as normal play: one unit every 16 frames, and time
                                // out leads to state 19.
                                if (frameCounter % 16 == 0) {
                                    GameStats.timeLeft--;
                                }
                                if (GameStats.timeLeft <= 0) {
                                    setPhase((byte) 19, true);
                                    GameStats.timeLeft = 0;
                                    GameStats.velocityX = 0;
                                    GameStats.nextState = 12;
                                }
                                GameStats.update();
                                updateEntities();
                                // Each odd level updates its own boss; this must match the level
                                // switch that created the boss.
                                switch (currentLevel) {
                                    case 1:
                                        boss1.updateFlash();
                                        break;
                                    case 3:
                                        boss2.updateFlash();
                                        break;
                                    case 5:
                                        overlay.updateFlash();
                                        break;
                                    case 7:
                                        boss3.updateFlash();
                                        break;
                                    case 9:
                                        boss4.updateFlash();
                                        break;
                                    case 11:
                                        boss6.updateFlash();
                                        break;
                                    case 13:
                                        boss7.updateFlash();
                                        break;
                                    case 15:
                                        boss8.updateFlash();
                                        break;
                                    default:
                                        break;
                                }
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 16, true);
                                }
                            }
                            updateCamera();
                            // The boss music, event 9, is requested every frame.
                            soundPlayer.play(Config.eventSounds[9], -1);
                            break;
                        }
                    case 19:
                        {
                            // Time up: the player keeps updating from the second frame on. This
                            // state has no key handling.
                            if (++stateTick != 1) {
                                GameStats.update();
                                playLevelMusic();
                            }
                            break;
                        }
                    case 20:
                        onRetry();
                        break;
                    case 21:
                        animateScore();
                        break;
                    case 22:
                        {
                            // Leaderboard choice screen with two items. The first goes to state
                            // 24, the second to the score page (23).
                            if (++stateTick == 1) {
                                selectedIndex = 0;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                // The count 2 matches the two items painted for this screen.
                                moveCursor(2);
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    switch (selectedIndex) {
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
                                // Back is checked after confirm, so it wins if both happen in one
                                // frame.
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                            }
                            soundPlayer.play(Config.eventSounds[13], -1);
                            break;
                        }
                    case 23:
                        handleScoresPage();
                        break;
                    case 24:
                        // State 24 only counts frames.
                        stateTick++;
                        break;
                    case 25:
                        {
                            // 设置
                            if (++stateTick == 1) {
                                // Settings: item 0 switches the sound, item 1 opens the reset
                                // confirmation.
                                selectedIndex = 0;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                // The cursor range is Config.optionNames.length, which paint case
                                // 25 also uses to size its rows.
                                moveCursor(Config.optionNames.length);
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    switch (selectedIndex) {
                                        case 0:
                                            if (GameFlags.volume == 0) {
                                                GameFlags.volume = 3;
                                            } else {
                                                GameFlags.volume = 0;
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
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                            }
                            // The settings screen keeps sound stopped every frame instead of
                            // playing the menu music.
                            GameFlags.stop();
                            break;
                        }
                    case 26:
                        {
                            // 确认重置记录
                            if (++stateTick == 1) {
                                // The reset confirmation opens on the second choice, so an
                                // immediate confirm keeps the data.
                                selectedIndex = 1;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                moveCursor(2);
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    switch (selectedIndex) {
                                        case 0:
                                            // The screen switch is queued first, but resetProgress
                                            // still runs and saves in this same frame.
                                            setPhase((byte) 25, true);
                                            resetProgress();
                                            break;
                                        case 1:
                                            setPhase((byte) 25, true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 25, true);
                                }
                            }
                            soundPlayer.play(Config.eventSounds[13], -1);
                            break;
                        }
                    case 27:
                        {
                            // Help menu with two entries: controls (28) and skills (29).
                            if (++stateTick == 1) {
                                selectedIndex = 0;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                moveCursor(2);
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    switch (selectedIndex) {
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
                                if (KeyState.keyStates[5] == 1) {
                                    // Back returns to wherever help was opened from, as recorded
                                    // in optionsOrigin.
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
                            // Music plays only when help was opened from the main menu; from the
                            // pause menu the game stays silent.
                            if (optionsOrigin == 0) {
                                soundPlayer.play(Config.eventSounds[13], -1);
                            }
                            break;
                        }
                    case 28:
                        {
                            if (++stateTick == 1) {
                                selectedIndex = 0;
                                // Scrolling text restarts at the top each time the page opens.
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(-1, 3);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 27, true);
                                }
                                // Keys 0 and 1 scroll the text up and down through GraphicsUtil.
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            if (optionsOrigin == 0) {
                                soundPlayer.play(Config.eventSounds[13], -1);
                            }
                            break;
                        }
                    case 29:
                        {
                            if (++stateTick == 1) {
                                selectedIndex = 0;
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(-1, 3);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 27, true);
                                }
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            if (optionsOrigin == 0) {
                                soundPlayer.play(Config.eventSounds[13], -1);
                            }
                            break;
                        }
                    case 30:
                        {
                            // About page, drawn over the title scene; back returns to the main
                            // menu.
                            if (++stateTick == 1) {
                                selectedIndex = 0;
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(-1, 3);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            soundPlayer.play(Config.eventSounds[13], -1);
                            break;
                        }
                    case 31:
                        {
                            // 确认返回主菜单
                            if (++stateTick == 1) {
                                // The return-to-menu confirmation opens on the second choice,
                                // which goes back to the pause menu.
                                selectedIndex = 1;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                moveCursor(2);
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    switch (selectedIndex) {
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
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 16, true);
                                }
                            }
                            break;
                        }
                    case 32:
                        handleSelection();
                        break;
                    case 33:
                        {
                            if (++stateTick == 1) {
                                // Exit screen: the soft key cells come from "g/3" on 128 wide
                                // screens and from "g/7" on others.
                                if (Config.screenWidth == 128) {
                                    if (softKeyImage == null) {
                                        softKeyImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("g/3").toString());
                                    }
                                } else if (softKeyImage == null) {
                                    softKeyImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("g/7").toString());
                                }
                                GameFlags.stop();
                                break;
                            }
                            // Key 6 continues to screen 39 and key 5 returns to the main menu.
                            if (KeyState.keyStates[6] == 1) {
                                setPhase((byte) 39, true);
                            }
                            if (KeyState.keyStates[5] == 1) {
                                setPhase((byte) 9, true);
                            }
                            break;
                        }
                    case 34:
                        {
                            // 确认退出游戏
                            if (++stateTick == 1) {
                                // Exit confirmation also opens on the second choice, which returns
                                // to the main menu.
                                selectedIndex = 1;
                            }
                            GraphicsUtil.setSoftKeys(0, 3);
                            updateSlideIn();
                            if (inputReady) {
                                moveCursor(2);
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    switch (selectedIndex) {
                                        case 0:
                                            // Stopping the loop makes run() fall through to
                                            // stop and Main.exitApp after this frame.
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
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 9, true);
                                }
                            }
                            GameFlags.stop();
                            break;
                        }
                    case 35:
                        showRoleUnlocked();
                        break;
                    case 36:
                        showHiddenLevelUnlocked();
                        break;
                    case 37:
                        showEndingStory();
                        break;
                    case 38:
                        {
                            // Pause screen: the game stays here until confirm, then resumes the
                            // state recorded in previousState.
                            stateTick++;
                            GraphicsUtil.setSoftKeys(0, -1);
                            if (stateTick == 1) {
                                // Sound is stopped on the first frame as well as on every frame
                                // below, because showNotify enters this screen without resetting
                                // stateTick and the first-frame branch may never run.
                                GameFlags.stop();
                            } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                // reset is false so the resumed state does not redo its setup.
                                // setPhase copies 38 into previousState before queuing the stored
                                // value.
                                setPhase(previousState, false);
                            }
                            GameFlags.stop();
                            break;
                        }
                    case 39:
                        {
                            if (++stateTick == 1) {
                                // The closing image is loaded once; paint falls back to text when
                                // it is missing.
                                if (endingImage == null) {
                                    endingImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("g/last").toString());
                                }
                                break;
                            }
                            // Both keys end the loop; they differ only in the exitFlag value left
                            // for other code.
                            if (KeyState.keyStates[6] == 1) {
                                stopRequested = true;
                                exitFlag = true;
                            }
                            if (KeyState.keyStates[5] == 1) {
                                stopRequested = true;
                                exitFlag = false;
                            }
                            break;
                        }
                    case 40:
                        {
                            // Hint screens 40, 41, 42 and 44 work the same way and return to play
                            // (14) with reset false, so play resumes where it stopped.
                            if (++stateTick == 1) {
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(0, -1);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            break;
                        }
                    case 41:
                        {
                            if (++stateTick == 1) {
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(0, -1);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            break;
                        }
                    case 42:
                        {
                            if (++stateTick == 1) {
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(0, -1);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            break;
                        }
                    case 43:
                        {
                            if (++stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                // The animation data and images are loaded on the first frame.
                                // Paint advances bigMap, and play resumes once it reaches frame
                                // 10.
                                loadBigImages();
                            }
                            if (bigMap.getFrame() == 10) {
                                setPhase((byte) 14, false);
                            }
                            break;
                        }
                    case 44:
                        {
                            if (++stateTick == 1) {
                                GraphicsUtil.resetScroll();
                            }
                            GraphicsUtil.setSoftKeys(0, -1);
                            updateSlideIn();
                            if (inputReady) {
                                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                    setPhase((byte) 14, false);
                                }
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                            }
                            break;
                        }
                    case 45:
                        {
                            // Medal warning: confirm continues through tryAdvance, like the
                            // results screen. This screen does not wait for inputReady.
                            stateTick++;
                            updateSlideIn();
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                break;
                            }
                            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                                tryAdvance();
                            }
                            if (KeyState.keyStates[0] == 1) {
                                GraphicsUtil.scrollUp();
                            }
                            if (KeyState.keyStates[1] == 1) {
                                GraphicsUtil.scrollDown();
                            }
                            break;
                        }
                    case 46:
                        {
                            stateTick++;
                            GraphicsUtil.setSoftKeys(0, -1);
                            updateSlideIn();
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                break;
                            }
                            // Hidden level notice opened from the map; confirm returns to the map.
                            if (inputReady && (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1)) {
                                setPhase((byte) 11, true);
                            }
                            break;
                        }
                    case 47:
                        {
                            // 横屏提示，竖屏后返回
                            stateTick++;
                            GraphicsUtil.setSoftKeys(0, -1);
                            // Holding slideOffset at 0 keeps anything drawn with it from sliding.
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                            } else if (getHeight() > getWidth()) {
                                setPhase(previousState, false);
                            }
                            GameFlags.stop();
                            break;
                        }
                    case 50:
                        {
                            stateTick++;
                            updateSlideIn();
                            GraphicsUtil.setSoftKeys(-1, 3);
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                // Config.stats[0] counts visits to this screen and is saved to the
                                // score store at once.
                                Config.stats[0]++;
                                saveProgress();
                                break;
                            }
                            if (inputReady) {
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                                // Soft keys and key 6 are only offered once the text has scrolled
                                // to its end.
                                if (GraphicsUtil.isScrollEnd()) {
                                    GraphicsUtil.setSoftKeys(0, 3);
                                    if (KeyState.keyStates[6] == 1) {
                                        setPhase((byte) 53, true);
                                    }
                                }
                                if (KeyState.keyStates[5] == 1) {
                                    // Key 5 always leaves to the title screen, even before the
                                    // text end is reached.
                                    setPhase((byte) 8, true);
                                }
                            }
                            break;
                        }
                    case 51:
                        {
                            stateTick++;
                            updateSlideIn();
                            GraphicsUtil.setSoftKeys(-1, 3);
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                // Coming back from screen 53 does not count as a new visit.
                                if (previousState != 53) {
                                    Config.stats[0]++;
                                }
                                saveProgress();
                                break;
                            }
                            if (inputReady) {
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                                if (GraphicsUtil.isScrollEnd()) {
                                    GraphicsUtil.setSoftKeys(0, 3);
                                    if (KeyState.keyStates[6] == 1) {
                                        setPhase((byte) 54, true);
                                    }
                                }
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 8, true);
                                }
                            }
                            break;
                        }
                    case 52:
                        {
                            stateTick++;
                            updateSlideIn();
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                break;
                            }
                            if (inputReady) {
                                if (KeyState.keyStates[0] == 1) {
                                    GraphicsUtil.scrollUp();
                                }
                                if (KeyState.keyStates[1] == 1) {
                                    GraphicsUtil.scrollDown();
                                }
                                if (GraphicsUtil.isScrollEnd()) {
                                    GraphicsUtil.setSoftKeys(0, 3);
                                    // Key 6 at the end of the text goes to screen 55; key 5 goes
                                    // back to the game over menu (32).
                                    if (KeyState.keyStates[6] == 1) {
                                        setPhase((byte) 55, true);
                                    }
                                } else {
                                    GraphicsUtil.setSoftKeys(-1, 3);
                                }
                                if (KeyState.keyStates[5] == 1) {
                                    setPhase((byte) 32, true);
                                }
                            }
                            break;
                        }
                    case 53:
                        {
                            // 计费：第一次请求，第二次开始，之后等待结果
                            stateTick++;
                            GraphicsUtil.setSoftKeys(-1, -1);
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                // Frame 1 only sets the message text and target. The send starts
                                // on frame 2.
                                SmsSender.setMessage("buy game 0", Config.billingId);
                                break;
                            }
                            if (stateTick == 2) {
                                // Keys are cleared before sending so a press from the prompt is
                                // not carried into the screens that follow.
                                KeyState.resetKeys();
                                // The send runs asynchronously. From frame 3 on, getSendResult is
                                // polled every frame: 0 goes to the failure screen (58), 1 counts
                                // as success.
                                SmsSender.sendAsync();
                                break;
                            }
                            if (SmsSender.getSendResult() == 0) {
                                setPhase((byte) 58, true);
                                break;
                            }
                            if (SmsSender.getSendResult() == 1) {
                                // Success marks purchase 0 and writes the score store; the screen
                                // itself stays on 53.
                                Config.purchased[0] = 1;
                                saveProgress();
                            }
                            break;
                        }
                    case 54:
                        {
                            stateTick++;
                            GraphicsUtil.setSoftKeys(-1, -1);
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                SmsSender.setMessage("buy game 1", Config.billingId);
                                break;
                            }
                            if (stateTick == 2) {
                                KeyState.resetKeys();
                                SmsSender.sendAsync();
                                break;
                            }
                            if (SmsSender.getSendResult() == 0) {
                                setPhase((byte) 58, true);
                                break;
                            }
                            if (SmsSender.getSendResult() == 1) {
                                // Success here continues to screen 56, which marks both purchases.
                                setPhase((byte) 56, true);
                            }
                            break;
                        }
                    case 55:
                        {
                            stateTick++;
                            GraphicsUtil.setSoftKeys(-1, -1);
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                SmsSender.setMessage("revive", Config.billingId);
                                break;
                            }
                            if (stateTick == 2) {
                                KeyState.resetKeys();
                                SmsSender.sendAsync();
                                break;
                            }
                            if (SmsSender.getSendResult() == 0) {
                                setPhase((byte) 58, true);
                                break;
                            }
                            if (SmsSender.getSendResult() == 1) {
                                // Success continues to the revive screen 57.
                                setPhase((byte) 57, true);
                            }
                            break;
                        }
                    case 56:
                        {
                            stateTick++;
                            GraphicsUtil.setSoftKeys(0, -1);
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                // Both purchase flags are set and saved once, on the first frame.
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
                            GraphicsUtil.setSoftKeys(0, -1);
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                break;
                            }
                            if (KeyState.keyStates[6] == 1) {
                                // The checkpoint moves one step back. Even levels stop at -2 and
                                // odd levels at -3: on an odd level -2 becomes -3, and -3 stays
                                // -3.
                                GameStats.checkpointId--;
                                if (currentLevel % 2 == 0) {
                                    if (GameStats.checkpointId < -2) {
                                        GameStats.checkpointId = -2;
                                    }
                                } else if (GameStats.checkpointId < -3) {
                                    GameStats.checkpointId = -3;
                                }
                                // reviving makes the level load call GameStats.spawn instead of
                                // GameStats.init. Lives are restored to 3 before reloading.
                                reviving = true;
                                GameStats.lives = 3;
                                setPhase((byte) 13, true);
                            }
                            break;
                        }
                    case 58:
                        {
                            stateTick++;
                            GraphicsUtil.setSoftKeys(0, -1);
                            slideOffset = 0;
                            if (stateTick == 1) {
                                GraphicsUtil.resetScroll();
                                break;
                            }
                            if (KeyState.keyStates[6] == 1) {
                                // Every listed levelIndex returns to the title screen; any other
                                // value leaves this screen waiting.
                                switch (levelIndex) {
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
                // KeyState.updateKeys runs after all state logic. Within a frame every state therefore
                // sees the same key snapshot, and a check like keyStates[n] == 1 reacts to that
                // snapshot before it changes.
                KeyState.updateKeys();
                // repaint and serviceRepaints paint before syncPhase runs, so this frame still
                // shows the old state and the new state is first drawn on the next frame.
                repaint();
                serviceRepaints();
                // Applies the state queued by setPhase during this frame's logic.
                syncPhase();
            }
            long elapsed = System.currentTimeMillis() - startTime;
            // Sleeps away the rest of a 60 ms frame. A frame that took 60 ms or more only yields,
            // so slow frames are not made up.
            if (elapsed < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                    continue;
                } catch (Exception ignored) {
                    continue;
                }
            }
            Thread.yield();
        }
        // Reached once stopRequested is set or gameThread names another thread: sound is stopped
        // and the application exits.
        GameFlags.stop();
        Main.exitApp();
    }

    protected final void paint(Graphics g) {
        // Stored for other classes. Every case draws with the same Graphics that was passed in.
        currentGraphics = g;
        // Paint reads only iCurrentState; a change queued this frame by setPhase is not yet
        // visible.
        switch (iCurrentState) {
            case 0:
                // The logo screen paints itself.
                if (logo != null) {
                    logo.paint(currentGraphics);
                }
                return;
            case 2:
                GraphicsUtil.fillBackground(currentGraphics, 0xffffff);
                // The loading text is centred horizontally and placed 10 pixels above mid-height.
                // The GraphicsUtil helper passes the anchor on to drawString.
                GraphicsUtil.drawText(currentGraphics, "加载中...", Config.screenWidth >> 1, Config.screenHeight / 2 - 10, 0, -1, Graphics.BOTTOM | Graphics.HCENTER);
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
                // Title screen: the title scene, then a prompt that blinks for 8 of every 15
                // frames (frameCounter % 15 from 0 to 7).
                paintScene(currentGraphics);
                if (frameCounter % 15 <= 7) {
                    if (Config.screenWidth == 128) {
                        // On 128-wide screens the prompt is drawn as text, white first and then
                        // black one pixel higher, giving a one-pixel shadow. Wider screens use
                        // menuBackground instead.
                        GraphicsUtil.drawText(currentGraphics, "按确定键继续", Config.screenWidth / 2, Config.screenHeight - 10, 0xffffff, -1, Graphics.BOTTOM | Graphics.HCENTER);
                        GraphicsUtil.drawText(currentGraphics, "按确定键继续", Config.screenWidth / 2, Config.screenHeight - 11, 0x000000, -1, Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (Config.screenHeight == 320) {
                        // On 320 pixel tall screens the prompt is fixed at y 280; on others it
                        // sits at three quarters of the height.
                        GraphicsUtil.drawImageAt(currentGraphics, menuBackground, Config.screenWidth >> 1, 280);
                    } else {
                        GraphicsUtil.drawImageAt(currentGraphics, menuBackground, Config.screenWidth >> 1, Config.screenHeight * 75 / 100);
                    }
                }
                return;
            case 9: {
                paintScene(currentGraphics);
                int titleY = 0;
                int menuY = 0;
                // Each supported width has its own panel size and title and menu rows. On 176 wide
                // screens the title stays at 0 and the menu moves down 20 when there are six
                // items.
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, Config.screenHeight - 5);
                    titleY = -50;
                    menuY = 15;
                } else if (Config.screenWidth == 176) {
                    drawPanel(currentGraphics, 160, 204);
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
                drawMenu(currentGraphics, Config.menuItems, menuY);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 10:
                drawRoleSelect(currentGraphics);
                return;
            case 11:
                drawLevelMap(currentGraphics);
                // Level intro and ending story share this layout: backdrop colour, typewriter
                // text, then backImage on top.
                return;
            case 12:
                GraphicsUtil.fillBackground(currentGraphics, 0xe5c6ad);
                storyText.paint(currentGraphics);
                GraphicsUtil.drawImageAt(currentGraphics, backImage, 0, 0);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 13:
                paintAll(currentGraphics);
                // The title card shows the chapter name 44 pixels above the middle and the half
                // label at the middle. levelColor picks a colour per chapter.
                GraphicsUtil.drawText(currentGraphics, StringTable.chapterNames[currentLevel / 2], Config.screenWidth >> 1, Config.screenHeight / 2 - 44, levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                if (currentLevel % 2 == 0) {
                    GraphicsUtil.drawText(currentGraphics, "上篇", Config.screenWidth >> 1, Config.screenHeight / 2, levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                } else {
                    GraphicsUtil.drawText(currentGraphics, "下篇", Config.screenWidth >> 1, Config.screenHeight / 2, levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                }

                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 14:
                paintAll(currentGraphics);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            // The run-out screen only draws the scene, without GraphicsUtil.flush.
            case 15:
                paintAll(currentGraphics);
                return;
            case 16:
                drawPauseMenu(currentGraphics);
                return;
            case 17: {
                paintAll(currentGraphics);
                // Row positions of the four result lines for each supported width; other widths
                // leave all four at 0.
                int[] resultLineYs = new int[4];
                if (Config.screenWidth == 128) {
                    resultLineYs[0] = 35;
                    resultLineYs[1] = 55;
                    resultLineYs[2] = 85;
                    resultLineYs[3] = 105;
                } else if (Config.screenWidth == 176) {
                    resultLineYs[0] = 40;
                    resultLineYs[1] = 80;
                    resultLineYs[2] = 120;
                    resultLineYs[3] = 160;
                } else if (Config.screenWidth == 208) {
                    resultLineYs[0] = 40;
                    resultLineYs[1] = 80;
                    resultLineYs[2] = 120;
                    resultLineYs[3] = 160;
                } else if (Config.screenWidth == 240) {
                    resultLineYs[0] = 80;
                    resultLineYs[1] = 125;
                    resultLineYs[2] = 170;
                    resultLineYs[3] = 215;
                } else if (Config.screenWidth == 320) {
                    resultLineYs[0] = 56;
                    resultLineYs[1] = 84;
                    resultLineYs[2] = 135;
                    resultLineYs[3] = 188;
                } else if (Config.screenWidth == 360) {
                    resultLineYs[0] = 180;
                    resultLineYs[1] = 225;
                    resultLineYs[2] = 270;
                    resultLineYs[3] = 315;
                }

                GraphicsUtil.drawText(currentGraphics, StringTable.chapterNames[currentLevel / 2], Config.screenWidth >> 1, resultLineYs[0], levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                if (currentLevel % 2 == 0) {
                    GraphicsUtil.drawText(currentGraphics, "上篇", Config.screenWidth >> 1, resultLineYs[1], levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                } else {
                    GraphicsUtil.drawText(currentGraphics, "下篇", Config.screenWidth >> 1, resultLineYs[1], levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                }

                GraphicsUtil.drawText(currentGraphics, "通关", Config.screenWidth >> 1, resultLineYs[2], levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                // "新纪录" appears only after resultTick passes 10. It then blinks on a 6-step cycle,
                // showing for steps 0 to 2 and hiding for 3 to 5, and only when the current score
                // beats the stored best for this level.
                if (resultTick > 10 && GameStats.bestScores[currentLevel] < GameStats.score && resultTick % 6 < 3) {
                    GraphicsUtil.drawText(currentGraphics, "新纪录", Config.screenWidth >> 1, resultLineYs[3], levelColor(), 0x330033, Graphics.TOP | Graphics.HCENTER);
                }

                return;
            }
            case 18: {
                // The boss screen builds its own draw order rather than calling paintAll:
                // entities, effects, the shaken map, foreground, boss, player, then the HUD. It
                // leaves out drawBackground and drawGauge.
                GraphicsUtil.fillBackground(currentGraphics, 0xffffff);
                paintEntities(currentGraphics);
                if (showBossIntro) {
                    // For levels 5, 7 and 11 the rays are drawn before the map, so the map covers
                    // them.
                    switch (currentLevel) {
                        case 5:
                            GraphicsUtil.drawRays(currentGraphics, Config.screenWidth / 2, Config.screenHeight / 2, 0xfa8341, 0xfccb64);
                            break;
                        case 7:
                            GraphicsUtil.drawRays(currentGraphics, Config.screenWidth, Config.screenHeight / 2, 0xfa8341, 0xfccb64);
                            break;
                        case 11:
                            GraphicsUtil.drawRays(currentGraphics, Config.screenWidth / 2, 0, 0xfa8341, 0xfccb64);
                            break;
                    }
                }

                // While shaking is on, the whole screen alternates between black and red every
                // two frames: black when frameCounter % 4 is 0 or 1, red when it is 2 or 3. It is
                // filled in the same layer as that level's pointer.
                if (shaking && (currentLevel == 5 || currentLevel == 7 || currentLevel == 11)) {
                    if (frameCounter % 4 < 2) {
                        GraphicsUtil.fillBackground(currentGraphics, 0);
                    } else {
                        GraphicsUtil.fillBackground(currentGraphics, 0xff0000);
                    }
                }

                if (currentLevel == 5) {
                    overlay.paint(currentGraphics);
                }

                // The map's vertical position adds shakeY to TileMap.scrollY, so shakeY acts as a
                // vertical offset here.
                TileMap.drawMap(shakeX, TileMap.scrollY + shakeY);
                if (showBossIntro) {
                    // For these levels the rays are drawn after the map, so they cover it.
                    switch (currentLevel) {
                        case 1:
                            GraphicsUtil.drawRays(currentGraphics, Config.screenWidth / 2, 0, 0xfa8341, 0xfccb64);
                            break;
                        case 3:
                            GraphicsUtil.drawRays(currentGraphics, Config.screenWidth, 50, 0xfa8341, 0xfccb64);
                            break;
                        case 9:
                            GraphicsUtil.drawRays(currentGraphics, 60, 0, 0xfa8341, 0xfccb64);
                            break;
                        case 13:
                            GraphicsUtil.drawRays(currentGraphics, 60, 0, 0xfa8341, 0xfccb64);
                            break;
                        case 15:
                            GraphicsUtil.drawRays(currentGraphics, Config.screenWidth, 50, 0xfa8341, 0xfccb64);
                            break;
                    }
                }

                if (shaking && (currentLevel == 1 || currentLevel == 3 || currentLevel == 9 || currentLevel == 13 || currentLevel == 15)) {
                    if (frameCounter % 4 < 2) {
                        GraphicsUtil.fillBackground(currentGraphics, 0);
                    } else {
                        GraphicsUtil.fillBackground(currentGraphics, 0xff0000);
                    }
                }

                paintForeground(currentGraphics);
                // Each odd level paints its own boss above the foreground; level 5 paints the
                // overlay's top layer instead.
                switch (currentLevel) {
                    case 1:
                        boss1.paint(currentGraphics);
                        break;
                    case 3:
                        boss2.paint(currentGraphics);
                        break;
                    case 5:
                        overlay.paintOverlay(currentGraphics);
                        break;
                    case 7:
                        boss3.paint(currentGraphics);
                        break;
                    case 9:
                        boss4.paint(currentGraphics);
                        break;
                    case 11:
                        boss6.paint(currentGraphics);
                        break;
                    case 13:
                        boss7.paint(currentGraphics);
                        break;
                    case 15:
                        boss8.paint(currentGraphics);
                }

                // Player and HUD are drawn last so they stay on top of the boss.
                GameStats.paint(currentGraphics);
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
                // The time up text is drawn 10 pixels right of the centre.
                GraphicsUtil.drawText(currentGraphics, "时间到!", (Config.screenWidth >> 1) + 10, Config.screenHeight >> 1, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
                return;
            case 20: {
                paintAll(currentGraphics);
                String failMessage = "失败了!";
                // The failure text switches to the time up text whenever the clock has run out.
                if (GameStats.timeLeft <= 0) {
                    failMessage = "时间到!";
                }

                GraphicsUtil.drawText(currentGraphics, failMessage, Config.screenWidth >> 1, Config.screenHeight >> 1, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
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
                // Two fixed items drawn with drawMenu. The count matches moveCursor(2) in the
                // logic for state 22.
                String[] rankMenuItems = new String[]{"QQ排行榜", "排行榜"};
                drawMenu(currentGraphics, rankMenuItems, menuY);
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

                // The text is shifted horizontally by slideOffset, so a change to that field moves
                // the message sideways.
                GraphicsUtil.drawText(currentGraphics, "正在获取积分", slideOffset + Config.screenWidth / 2, Config.screenHeight / 2, 0, 0xfefefe, Graphics.TOP | Graphics.HCENTER);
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
                // Rows are sized from Config.optionNames. Only rows 0 and 1 are filled, so
                // optionNames must have exactly two entries for drawMenu to find no null.
                String[] settingsRows = new String[Config.optionNames.length];
                if (GameFlags.volume == 0) {
                    // The sound row is built from menuLabels[2] plus an on or off suffix that
                    // depends on GameFlags.volume. A value of 0 means off, and any other value
                    // means on.
                    settingsRows[0] = "" + Config.menuLabels[2] + " 关";
                } else {
                    settingsRows[0] = "" + Config.menuLabels[2] + " 开";
                }

                settingsRows[1] = Config.optionNames[1];
                drawMenu(currentGraphics, settingsRows, menuY);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 26: {
                paintScene(currentGraphics);
                int[] menuLineYs = new int[4];
                if (Config.screenWidth == 128) {
                    // The reset confirmation uses four rows: title, two question lines and the
                    // yes/no menu. On 176 wide screens the title row stays 0.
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
                String[] resetChoices = new String[]{"是", "否"};
                drawMenu(currentGraphics, resetChoices, menuLineYs[3]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 27: {
                // Help is drawn over the title scene from the main menu and over the game scene
                // from the pause menu.
                switch (optionsOrigin) {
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
                drawMenu(currentGraphics, helpEntryNames, helpLineYs[1]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 28: {
                switch (optionsOrigin) {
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
                // Config.helpText is wrapped inside the dialog panel; the same panel serves every
                // scrolling text page.
                drawDialog(currentGraphics, Config.helpText);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 29: {
                switch (optionsOrigin) {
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
                // Three rows: title, question and a two-item menu whose first item returns to the
                // main menu.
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
                drawMenu(currentGraphics, choicePair, confirmMenuYs[2]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 32: {
                paintAll(currentGraphics);
                // Game over menu: first item retries the level, second returns to the main menu.
                int[] endMenuLineYs = new int[2];
                if (Config.screenWidth == 128) {
                    drawPanel(currentGraphics, 120, 128);
                    endMenuLineYs[0] = 34;
                    endMenuLineYs[1] = 58;
                } else if (Config.screenWidth == 176) {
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
                drawMenu(currentGraphics, choiceTexts, endMenuLineYs[1]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 33: {
                GraphicsUtil.fillBackground(currentGraphics, 0);
                GraphicsUtil.drawText(currentGraphics, "确认退出", Config.screenWidth / 2, Config.screenHeight / 2, 0xffffff, -1, Graphics.TOP | Graphics.HCENTER);
                if (softKeyImage != null) {
                    // softKeyImage is treated as four stacked cells, each one full width and a
                    // quarter of the height. This screen draws cell 0 in the bottom-left corner
                    // and cell 1 in the bottom-right corner. Screen 39 uses cells 2 and 3.
                    int cellWidth = softKeyImage.getWidth();
                    int cellHeight = softKeyImage.getHeight() / 4;
                    GraphicsUtil.drawRegion(currentGraphics, softKeyImage, 0, Config.screenHeight - cellHeight, 0, 0, cellWidth, cellHeight);
                    GraphicsUtil.drawRegion(currentGraphics, softKeyImage, Config.screenWidth - cellWidth, Config.screenHeight - cellHeight, 0, cellHeight, cellWidth, cellHeight);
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

                // Both text lines are shifted by slideOffset so they slide in with the panel.
                GraphicsUtil.drawText(currentGraphics, "退出游戏并", Config.screenWidth / 2 + slideOffset, exitMenuLineYs[0], 0x8b6964, -1, Graphics.TOP | Graphics.HCENTER);
                // The second line is placed one font-image height below the first, so the gap
                // follows GraphicsUtil.lineFont rather than a fixed number.
                GraphicsUtil.drawText(currentGraphics, "访问网络?", Config.screenWidth / 2 + slideOffset, exitMenuLineYs[0] + GraphicsUtil.lineFont.getHeight(), 0x8b6964, -1, Graphics.TOP | Graphics.HCENTER);
                String[] exitChoices = new String[]{"是", "否"};
                drawMenu(currentGraphics, exitChoices, exitMenuLineYs[1]);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 35:
                // The unlock message is drawn over the score summary, with the clip reset to the
                // whole screen first.
                drawScoreStats(currentGraphics);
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

                // The unlocked message puts unlockedRoleName centred at mid-screen, with the second line
                // 22 pixels lower.
                drawCenteredText(currentGraphics, unlockedRoleName, Config.screenHeight / 2);
                drawCenteredText(currentGraphics, "已解锁", Config.screenHeight / 2 + 22);
                return;
            case 36:
                // The hidden level notice is drawn over the level map, which is why its logic
                // reloads the map images first.
                drawLevelMap(currentGraphics);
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
                storyText.paint(currentGraphics);
                GraphicsUtil.drawImageAt(currentGraphics, backImage, 0, 0);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 38:
                // Pause screen: text on black, with the same layout on every width.
                GraphicsUtil.fillBackground(currentGraphics, 0);
                GraphicsUtil.drawText(currentGraphics, "暂停", Config.screenWidth >> 1, Config.screenHeight / 2 - 25, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
                GraphicsUtil.drawText(currentGraphics, "回到游戏", Config.screenWidth >> 1, Config.screenHeight / 2 + 15, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
                GraphicsUtil.flush(currentGraphics, 0xffffff);
                return;
            case 39: {
                if (endingImage != null) {
                    GraphicsUtil.drawImageAt(currentGraphics, endingImage, 0, 0);
                } else {
                    GraphicsUtil.fillBackground(currentGraphics, 0);
                    GraphicsUtil.drawText(currentGraphics, "更多精彩游戏", Config.screenWidth / 2, Config.screenHeight / 2 - 35, 0xffffff, -1, Graphics.TOP | Graphics.HCENTER);
                    GraphicsUtil.drawText(currentGraphics, "尽在游戏频道", Config.screenWidth / 2, Config.screenHeight / 2 - 10, 0xffffff, -1, Graphics.TOP | Graphics.HCENTER);
                    GraphicsUtil.drawText(currentGraphics, "wap.d.cn", Config.screenWidth / 2, Config.screenHeight / 2 + 15, 0xffffff, -1, Graphics.TOP | Graphics.HCENTER);
                }

                if (softKeyImage != null) {
                    int cellWidth = softKeyImage.getWidth();
                    int cellHeight = softKeyImage.getHeight() / 4;
                    GraphicsUtil.drawRegion(currentGraphics, softKeyImage, 0, Config.screenHeight - cellHeight, 0, cellHeight * 2, cellWidth, cellHeight);
                    GraphicsUtil.drawRegion(currentGraphics, softKeyImage, Config.screenWidth - cellWidth, Config.screenHeight - cellHeight, 0, cellHeight * 3, cellWidth, cellHeight);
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

                // Band and animation are drawn only while bigMap exists, that is after the first
                // frame of state 43.
                if (bigMap != null) {
                    if (bigMap.getFrame() > 0) {
                        currentGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                        int bandY = 0;
                        int bandHeight = 0;
                        if (Config.screenWidth == 240) {
                            // Band position and size are set for 240 and 360 wide screens only;
                            // other widths keep 0 and the band has no height.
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

                    // The animation advances once per paint. The logic for state 43 waits for
                    // frame 10 to resume play.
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
                String medalWarning = StringTable.medalWarningLow;
                // Fifty or more medals selects the other warning text.
                if (GameStats.medals >= 50) {
                    medalWarning = StringTable.medalWarningHigh;
                }

                drawDialog(currentGraphics, medalWarning);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            }
            case 46:
                drawLevelMap(currentGraphics);
                drawDialog(currentGraphics, StringTable.medalRequirement);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
            case 47:
                g.setClip(0, 0, Config.screenHeight, Config.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, Config.screenHeight, Config.screenHeight);
                // The hint is wrapped into a box a quarter of the canvas width from the left and
                // half the width wide.
                GraphicsUtil.drawWrappedText(g, StringTable.orientationHint, this.getWidth() / 4, 25, this.getWidth() / 2, 150, 0xffffff);
                return;
            case 50:
                // Screens 50 to 58 choose their backdrop from levelIndex: 0 the title scene, 1 or
                // 2 the game scene. Other values draw only the dialog.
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
                // Screen 56 chooses its backdrop from Config.unlockCounts[0] rather than
                // levelIndex.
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
                // With the TOP|LEFT anchor the input line starts at the left edge with
                // its top at y = 40.
                currentGraphics.drawString("= " + inputText, 0, 40, Graphics.TOP | Graphics.LEFT);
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
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    g.setColor(0xeae7ce);
                    // On 320 wide screens a plain fill covers the panel's inside.
                    g.fillRect(42, 15, 0xec, 0xda);
                } else if (Config.screenWidth == 360) {
                    drawPanel(currentGraphics, 320, 430);
                }

                g.setColor(0);
                // The BOTTOM|LEFT anchor pins the label to the bottom-left
                // corner, one pixel in from each edge.
                g.drawString("QQ社区", 1, Config.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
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
    
                // Shifted by slideOffset like the other menu texts.
                GraphicsUtil.drawText(currentGraphics, "获取QQ积分失败", slideOffset + Config.screenWidth / 2, Config.screenHeight / 2, 0, 0xfefefe, Graphics.TOP | Graphics.HCENTER);
                GraphicsUtil.flush(currentGraphics, 0);
                return;
        
        }
    }

    private int foilWidth;
    /**
     * Records the screen being left in previousState and queues the new phase. The switch takes effect
     * only when syncPhase runs. With reset set, the frame counter restarts, so the target screen
     * sees frame 1 again.
     */
    public static void setPhase (byte phase, boolean reset) {
        // The state being left is recorded even when the same state is queued again.
        previousState = iCurrentState;
        	if (reset) {
        		stateTick = 0;
            }
        	pendingPhase = phase;
    }

    private static void syncPhase () {
        // Called once per frame, after painting, so a state always runs and paints a whole frame
        // before it changes.
        if (iCurrentState != pendingPhase) {
        	iCurrentState = pendingPhase;
        }
    }

    private void loadOpenImage() {
        //Collect open image
    	if (imgOpen == null) {
    		imgOpen = GraphicsUtil.loadImage(Config.path + "open");
    	}
    }

    private void loadBigImages() {
        // A new bank is built on every call, so each visit to screen 43 reads the data file again.
        bigData = new SpriteBank();
    	int[] preloadImages = {};
    	bigData.load(Config.path + "big" + ".dat", null, preloadImages);
    	Image[] images = new Image[4];
    	for (int i = 0; i< images.length; i++) {
    		// Four images named after the player's form: form 2 loads "big2_0" to "big2_3" into
    		// bank slots 0 to 3.
    		images[i] = GraphicsUtil.loadImage(Config.path + "big" + GameStats.form + "_" + i);
            bigData.setImage(i, images[i]);
    	}
        bigMap = new Animator(bigData);
        // Animation 0 runs from frame 0; screen 43 watches its frame number.
        bigMap.setAnimation(0);
    }
    
    private void loadZoneImages() {
        // Backdrop data and its single image "zone" are read on each call. The three map marks are
        // loaded only if missing.
        zoneBank = new SpriteBank();
    	int[] preloadImages = {};
    	zoneBank.load(Config.path + "zone" + ".dat", null, preloadImages);

    	Image[] images = new Image[1];
    	for (int i = 0; i< images.length; i++) {
    		images[i] = GraphicsUtil.loadImage(Config.path + "zone");
            zoneBank.setImage(i, images[i]);
    	}
    	background = new Animator(zoneBank);
    	background.setAnimation(0);
    	// The backdrop plays once and stops on its last frame.
    	background.setLooping(false);

    	if (mapCursorImg == null) mapCursorImg = GraphicsUtil.loadImage(Config.path + "zone2");
    	if (lockedMarkImg == null) lockedMarkImg = GraphicsUtil.loadImage(Config.path + "zone3");
    	if (clearedMarkImg == null) clearedMarkImg = GraphicsUtil.loadImage(Config.path + "zone4");
	}
    
	private void releaseZoneImages() {
		// Images are cleared from the bank before the references are dropped, so nothing keeps
		// them alive.
		mapCursorImg = null;
		lockedMarkImg = null;
		clearedMarkImg = null;
		if(zoneBank!= null) zoneBank.clearImages();
	    zoneBank = null;
	    background = null;
	}

	private void releaseImages() {
		// Releases every level graphic and entity. Clearing TileMap.tileset makes the next level
		// load read its map again.
		hudNumbers = null;
		hudIcons = null;
		hudBar = null;
		hudLife = null;
		shopImage = null;
		TileMap.tileset = null;
		for (int i = 10; i < 17; i++) {
			animFrames[i] = null;
		}
		animFrames[0] = null;
		animFrames[1] = null;
		animFrames[2] = null;
		animFrames[7] = null;
		bannerImage = null;
		viewImage = null;
		viewOverlay = null;
		hudImage = null;
		extraImage = null;
		imgRing = null;
		bannerImage = null;
		// This loop clears every slot of animFrames, including those cleared one by one above.
		for (int i = 0; i < animFrames.length; i++)
			animFrames[i] = null;
		// Entities are dropped as well, so findEnemyById finds nothing until the next level load.
		for (int i = 0; i < enemies.length; i++)
			enemies[i] = null;
	}

    private void initRandomTables() {
    	for (int i = 0; i < randX.length; i++) {
    		// Positions cover the screen width and the top four fifths of its height: with
    		// screenHeight 320, (320 << 2) / 5 = 256.
    		randX[i] = GraphicsUtil.random(0, Config.screenWidth);
    		randY[i] = GraphicsUtil.random(0, (Config.screenHeight << 2)/5);
    		randType[i] = GraphicsUtil.random(0, 2);
    	}
    }

    private void loadLevelImages() {
    	if (imgRing == null) imgRing = GraphicsUtil.loadImage(Config.path + "7_1");
        // On 128 wide screens every level uses the "6_" tiles for slots 0 to 2.
        if (Config.screenWidth == 128) {
        	if (animFrames[0] == null) animFrames[0] = GraphicsUtil.loadImage(Config.path + "6_0");
        	if (animFrames[1] == null) animFrames[1] = GraphicsUtil.loadImage(Config.path + "6_1");
        	if (animFrames[2] == null) animFrames[2] = GraphicsUtil.loadImage(Config.path + "6_2");
        } else {
	        switch (currentLevel) {
	        case 0:
	        case 1:
	        	// Slots 0 to 2 load only when empty. releaseImages on the map screen empties them,
	        	// so a new chapter gets its own tiles, while a retry reuses them.
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "0_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "0_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "0_2");
	        	break;
	        case 2:
	        case 3:
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "1_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "1_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "1_2");
	        	break;
	        case 4:
	        case 5:
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "2_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "2_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "2_2");
	        	break;
	        case 6:
	        case 7:
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "3_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "3_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "3_2");
	        	break;
	        case 8:
	        case 9:
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "4_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "4_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "4_2");
	        	break;
	        case 10:
	        case 11:
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "5_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "5_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "5_2");
	        	break;
	        case 12:
	        case 13:
	        case 14:
	        case 15:
	        	if (animFrames[0] == null)
	        		animFrames[0] = GraphicsUtil.loadImage(Config.path + "6_0");
	        	if (animFrames[1] == null)
	        		animFrames[1] = GraphicsUtil.loadImage(Config.path + "6_1");
	        	if (animFrames[2] == null)
	        		animFrames[2] = GraphicsUtil.loadImage(Config.path + "6_2");
	        	break;
		    };
        }
    	if (animFrames[3] == null) animFrames[3] = GraphicsUtil.loadImage(Config.path + "3");
    	if (animFrames[4] == null) animFrames[4] = GraphicsUtil.loadImage(Config.path + "4");
    	if (animFrames[5] == null) animFrames[5] = GraphicsUtil.loadImage(Config.path + "5");
    	// Slot 6 is a still image on 128, 176 and 208 wide screens. Wider screens build the
    	// flagMap animator over the same "6" image instead.
    	if (Config.screenWidth != 128 && Config.screenWidth != 176 && Config.screenWidth != 208) {
        	// larger screens use an animated flag instead of a still image
        	if (Config.screenWidth == 240 || Config.screenWidth == 320 || Config.screenWidth == 360) {
        		// The old flag bank's images are cleared before a new bank is built, so the two
        		// never overlap in memory.
        		if (flagData != null) {
        	        flagData.clearImages();
        	        flagData = null;
        		}
        		flagData = new SpriteBank();
            	int[] preloadImages = {};
            	flagData.load(Config.path + "flag" + ".dat", null, preloadImages);

            	Image[] images = new Image[1];
            	for (int i = 0; i< images.length; i++) {
            		images[i] = GraphicsUtil.loadImage(Config.path + "6");
                    flagData.setImage(i, images[i]);
            	}
            	flagMap = new Animator(flagData);
            }
    	} else {
        	if (animFrames[6] == null) animFrames[6] = GraphicsUtil.loadImage(Config.path + "6");
    	}
    	// Slot 7 is always reloaded, because the banner differs between chapters even when the
    	// slot is filled.
    	animFrames[7] = null;
        if (Config.screenWidth == 128) {
        	animFrames[7] = GraphicsUtil.loadImage(Config.path + "7a");
        } else {
            switch (currentLevel) {
            case 0:
            case 1:
            case 2:
            case 3:
            	animFrames[7] = GraphicsUtil.loadImage(Config.path + "7b");
            	break;
            case 10:
            case 11:
            	animFrames[7] = GraphicsUtil.loadImage(Config.path + "7c");
            	break;
            case 12:
            case 13:
            	animFrames[7] = GraphicsUtil.loadImage(Config.path + "7d");
            	break;
            case 14:
            case 15:
            	animFrames[7] = GraphicsUtil.loadImage(Config.path + "7e");
            	break;
            default:
            	animFrames[7] = GraphicsUtil.loadImage(Config.path + "7a");
            	break;
            };
        }
	    if (animFrames[8] == null) animFrames[8] = GraphicsUtil.loadImage(Config.path + "8");
	    if (animFrames[9] == null) animFrames[9] = GraphicsUtil.loadImage(Config.path + "9");
        // bannerImage is the same image object as slot 7.
        bannerImage = animFrames[7];
        switch (currentLevel) {
        case 0:
        case 1:
        	// Each chapter pair loads its enemy sheet into slot 10 plus the chapter number. The
        	// slot is cleared first so the old image can be collected before the new one loads.
        	animFrames[10 + 0] = null;
            animFrames[10 + 0] = GraphicsUtil.loadImage(Config.path + "e0");
        	break;
        case 2:
        case 3:
        	animFrames[10 + 1] = null;
        	if (Config.screenWidth == 128) {
        		animFrames[10 + 1] = GraphicsUtil.loadImage(Config.path + "e0");
        	} else {
        		animFrames[10 + 1] = GraphicsUtil.loadImage(Config.path + "e1");
        	}
        	break;
        case 4:
        case 5:
        	animFrames[10 + 2] = null;
            animFrames[10 + 2] = GraphicsUtil.loadImage(Config.path + "e2");
        	break;
        case 6:
        case 7:
        	animFrames[10 + 3] = null;
            animFrames[10 + 3] = GraphicsUtil.loadImage(Config.path + "e3");
        	break;
        case 8:
        case 9:
        	animFrames[10 + 4] = null;
            animFrames[10 + 4] = GraphicsUtil.loadImage(Config.path + "e4");
        	break;
        case 10:
        case 11:
        	animFrames[10 + 5] = null;
            animFrames[10 + 5] = GraphicsUtil.loadImage(Config.path + "e5");
        	break;
        case 12:
        case 13:
        	animFrames[10 + 6] = null;
            animFrames[10 + 6] = GraphicsUtil.loadImage(Config.path + "e6");
        	break;
        // Levels 14 and 15 reuse slot 11 with the level 2 and 3 enemy sheet.
        case 14:
        case 15:
        	animFrames[10 + 1] = null;
        	if (Config.screenWidth == 128) {
        		animFrames[10 + 1] = GraphicsUtil.loadImage(Config.path + "e0");
        	} else {
        		animFrames[10 + 1] = GraphicsUtil.loadImage(Config.path + "e1");
        	}
        	break;
        };
        animFrames[17] = null;
    	// The extra image in slot 17 is loaded only for even levels on screens wider than 128.
    	if (animFrames[17] == null && currentLevel%2 == 0 && Config.screenWidth != 128)
    		animFrames[17] = GraphicsUtil.loadImage(Config.path + "flower");
    	if (animFrames[18] == null)
    		animFrames[18] = GraphicsUtil.loadImage(Config.path + "warn");
        //Read the enemy placement of the current level
        String path = Config.path + "enemy_" + currentLevel + ".bin";
        // Each level has its own file: level 3 reads "enemy_3.bin".
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(path));
        try {
        	//enemy count
			int count = dis.readInt();
			// Every slot is cleared before reading, so entities from an earlier level never remain
			// past the new count.
			for (int i = 0; i < enemies.length; i++) enemies[i] = null;
			// Each record is 7 bytes: short x, short y, byte type, short id. The count must not
			// exceed the 300 slots of enemies.
			for (int i = 0; i < count; i++) {
				short x = dis.readShort();
				short y = dis.readShort();
				//type, also the index of its image
				byte type = dis.readByte();
				short id = dis.readShort();
				// The type byte also picks the entity's image, so it must index a slot loaded
				// above.
				Particle enemy = new Particle(x, y, type, id, animFrames[type]);
				enemies[i] = enemy;
			}
			dis.close();
		} catch (IOException err) {
			// A read error is printed and whatever entities were read before it are kept.
			err.printStackTrace();
		}
	}

    private static Particle findEnemyById(int id) {
    	// Linear scan in array order; the first entity with a matching id wins, and null means
    	// none.
    	for (int i = 0; i < enemies.length; i++) {
    		if (enemies[i] != null) {
    			if (enemies[i].id == id)
    				return enemies[i];
    		}
    	}
    	return null;
	}

    /**
     * Returns up to two positions taken from enemies lying above bossMarker, in array order. A slot
     * still holding -1,-1 means no such enemy was found. Returns null when there is no bossMarker.
     */
    public static int[][] getSpawnSlots() {
    	// Both slots start at -1,-1, the marker meaning nothing found.
    	int[][] coords = new int[2][2];
    	coords[0][0] = -1; coords[0][1] = -1;
    	coords[1][0] = -1; coords[1][1] = -1;
    	if (bossMarker != null) {
        	for (int i = 0; i < enemies.length; i++) {
        		if (enemies[i] != null) {
        			if ( enemies[i].y < bossMarker.y) {
        				if (coords[0][0] == -1 && coords[0][1] == -1) {
        					// x moves right by 4. y moves up by the height in Config.table[16][1],
        					// converted from pixels to the 128-unit space: 40 pixels at
        					// screenHeight 320 gives 5120 / 320 = 16.
        					coords[0][0] = enemies[i].x + 4;
        					coords[0][1] = enemies[i].y - (Config.table[16][1] << 7)/Config.screenHeight;
        				} else if (coords[1][0] == -1 && coords[1][1] == -1) {
        					coords[1][0] = enemies[i].x + 4;
        					coords[1][1] = enemies[i].y - (Config.table[16][1] << 7)/Config.screenHeight;
        				}
        			}
        		}
        	}
        	return coords;
    	}
		return null;
	}
    
private static void updateUnlockFlags() {
	//introduce level unblocking sequence by keyAction
	if (frameDelay == 0 && KeyState.keyStates[8] == 1) frameDelay |= 0x01;
    if (frameDelay == 1 && KeyState.keyStates[9] == 1) frameDelay |= 0x02;
    if (frameDelay == 3 && KeyState.keyStates[3] == 1) frameDelay |= 0x04;
    if (frameDelay == 7 && KeyState.keyStates[0] == 1) frameDelay |= 0x08;
    if (frameDelay == 15 && KeyState.keyStates[8] == 1) frameDelay |= 0x10;
    if (frameDelay == 31 && KeyState.keyStates[3] == 1) frameDelay |= 0x20;
    if (frameDelay == 63 && KeyState.keyStates[0] == 1) frameDelay |= 0x40;
    // At 127 every level except the last three is set to state 2 unless it is hidden (-1), and
    // Config.unlocked is set. This repeats every frame while the value stays 127.
    if (frameDelay == 127) {
    	for (int i = 0; i < Config.levelStates.length-3; i++) { 
    		if (Config.levelStates[i] != -1)
    			Config.levelStates[i] = 2;
    	}
    	Config.unlocked = true;
    }
    // Four more keys, 7, 9, 11 and 4, raise the mask to 2047. The unlock above no longer repeats
    // once the mask passes 127.
    if (frameDelay == 127 && KeyState.keyStates[7] == 1) frameDelay |= 0x80;
    if (frameDelay == 255 && KeyState.keyStates[9] == 1) frameDelay |= 0x100;
    if (frameDelay == 511 && KeyState.keyStates[11] == 1) frameDelay |= 0x200;
    if (frameDelay == 1023 && KeyState.keyStates[4] == 1) frameDelay |= 0x400;
    
}

    private void handleScoresPage() {
		stateTick++;
    	if (stateTick == 1) {
    		// The score page opens on the first chapter.
    		chapterIndex = 0;
    	}
        // This page is drawn over the title scene and leaves only through key 5.
        GraphicsUtil.setSoftKeys(-1, 3);
        updateSlideIn();
        if (inputReady) {
        	// move to the previous / next entry whose flag is set
        	if (KeyState.keyStates[2] == 1) {
        		// Searches downward for the nearest usable entry; if none exists, chapterIndex keeps
        		// its value.
        		for (int i = chapterIndex; i > 0; i--) {
        			// A chapter counts as present when its even level is not -1: from chapter 3,
        			// key 2 tries chapter 2 (level 4), then 1, then 0.
        			if (Config.levelStates[(i-1) << 1] != -1) {
        				chapterIndex = (byte) (i - 1);
                		break;
        			}
        		}
        	}
        	if (KeyState.keyStates[3] == 1) {
        		// The last chapter index is Config.offsets.length / 2 - 1.
        		for (int i = chapterIndex; i < Config.offsets.length/2 - 1; i++) {
        			if (Config.levelStates[(i+1) << 1] != -1) {
        				chapterIndex = (byte) (i + 1);
                		break;
        			}
        		}
        	}
        	if (KeyState.keyStates[5] == 1) {
    			setPhase((byte) 9, true);
            }
        }
        // Music continues on the score page.
        soundPlayer.play(Config.eventSounds[13], -1);
    }
    

    private void handleRoleSelect() {
        // Setup runs only on the first frame counted in this phase, because stateTick is compared
        // to 1.
        if (++this.stateTick == 1) {
            this.selectedIndex = 0;
            if (this.backImage == null) {
                this.backImage = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p3").toString());
            }
            this.loadOpenImage();
        }

        GraphicsUtil.setSoftKeys(0, 3);
        this.updateSlideIn();
        if (this.inputReady) {
            int candidate;
            // Key 0 moves up and key 1 moves down, skipping roles whose levelUnlocked entry is not
            // 1. If no unlocked role lies that way, the cursor stays put.
            if (KeyState.keyStates[0] == 1) {
                candidate = this.selectedIndex - 1;

                while (true) {
                    if (candidate < 0) {
                        break;
                    }

                    if (Config.levelUnlocked[candidate] == 1) {
                        this.selectedIndex = (byte) candidate;
                        break;
                    }

                    --candidate;
                }
            }

            if (KeyState.keyStates[1] == 1) {
                candidate = this.selectedIndex + 1;

                while (true) {
                    if (candidate >= Config.levelUnlocked.length) {
                        break;
                    }

                    if (candidate < Config.levelUnlocked.length && Config.levelUnlocked[candidate] == 1) {
                        this.selectedIndex = (byte) candidate;
                        break;
                    }

                    ++candidate;
                }
            }

            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                GameStats.spriteSheet = null;
                // The sheet name ends in the role number: role 2 loads "c2". The same number
                // becomes GameStats.form.
                GameStats.spriteSheet = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("c").append(this.selectedIndex).toString());
                GameStats.form = this.selectedIndex;
                // Choosing a role always starts from the level map with level 0 as the reference.
                currentLevel = 0;
                setPhase((byte) 11, true);
            }

            if (KeyState.keyStates[5] == 1) {
                setPhase((byte) 9, true);
            }
        }

        this.soundPlayer.play(Config.eventSounds[13], -1);
    }

    private void handleMapInput() {
        ++this.stateTick;
        GraphicsUtil.setSoftKeys(0, 3);
        int level;
        if (this.stateTick == 1) {
            // Opening the map releases everything a level or the menus loaded, then loads only the
            // map images.
            this.backImage = null;
            fontCache = null;
            this.releaseImages();
            // Every level started from the map begins at checkpoint -1.
            GameStats.checkpointId = -1;
            this.releaseBosses();
            this.roleImg = null;
            this.cloudImage = null;
            this.loader = null;
            this.imgOpen = null;
            this.loadZoneImages();
            this.selectedIndex = 0;
            // When the map is reached from the results, unlock or purchase screens, the cursor
            // starts on the first level after currentLevel whose state is above 0.
            if (previousState == 21 || previousState == 35 || previousState == 36 || previousState == 45 || previousState == 56 || previousState == 84 || previousState == 85) {
                for (level = currentLevel + 1; level < Config.levelStates.length; ++level) {
                    if (Config.levelStates[level] != -1 && Config.levelStates[level] > 0) {
                        this.selectedIndex = (byte) level;
                        break;
                    }
                }
            }

            System.gc();
        } else {
            if (KeyState.keyStates[0] == 1) {
                // Levels sit in a grid two wide, so keys 0 and 1 move a whole row (two levels) and
                // keys 2 and 3 move one level. Any level with state -1 or 0 is skipped.
                for (level = this.selectedIndex - 2; level >= 0; level -= 2) {
                    if (this.selectedIndex - 2 >= 0 && Config.levelStates[level] != -1 && Config.levelStates[level] > 0) {
                        this.selectedIndex = (byte) level;
                        break;
                    }
                }
            }

            if (KeyState.keyStates[1] == 1) {
                for (level = this.selectedIndex + 2; level < Config.levelStates.length; level += 2) {
                    if (this.selectedIndex + 2 < Config.levelStates.length && Config.levelStates[level] != -1 && Config.levelStates[level] > 0) {
                        this.selectedIndex = (byte) level;
                        break;
                    }
                }
            }

            if (KeyState.keyStates[2] == 1) {
                for (level = this.selectedIndex - 1; level >= 0; --level) {
                    if (this.selectedIndex - 1 >= 0 && Config.levelStates[level] != -1 && Config.levelStates[level] > 0) {
                        this.selectedIndex = (byte) level;
                        break;
                    }
                }
            }

            if (KeyState.keyStates[3] == 1) {
                for (level = this.selectedIndex + 1; level < Config.levelStates.length; ++level) {
                    if (this.selectedIndex + 1 < Config.levelStates.length && Config.levelStates[level] != -1 && Config.levelStates[level] > 0) {
                        this.selectedIndex = (byte) level;
                        break;
                    }
                }
            }

            // The chosen level becomes currentLevel before getLevelStatus and the level loader
            // read it.
            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                currentLevel = this.selectedIndex;
                // The second-to-last level goes to phase 46 only while getLevelStatus is 1. Other
                // even levels go to phase 12. Odd levels restart through phase 13 with reviving
                // cleared.
                if (getLevelStatus() == 1 && currentLevel == Config.levelStates.length - 2) {
                    setPhase((byte) 46, true);
                } else if (currentLevel % 2 == 0) {
                    setPhase((byte) 12, true);
                } else {
                    reviving = false;
                    setPhase((byte) 13, true);
                }
            }

            if (KeyState.keyStates[5] == 1) {
                setPhase((byte) 9, true);
            }
        }

        // Map music is requested every frame.
        this.soundPlayer.play(Config.eventSounds[13], -1);
    }

    private void playLevelMusic() {
        // GameStats.state 12 plays event 21 once, in place of the level music.
        if (GameStats.state == 12) {
            this.soundPlayer.play(Config.eventSounds[21], 1);
        } else {
            // While powerTime is above 0, state id 20 takes priority over the per-level ids, unless
            // that id is -1.
            if (GameStats.powerTime > 0 && Config.eventSounds[20] != -1) {
                this.soundPlayer.play(Config.eventSounds[20], -1);
            } else {
                // Each chapter pair has its own music, events 0 to 7 in chapter order.
                switch (currentLevel) {
                    case 0:
                    case 1:
                        this.soundPlayer.play(Config.eventSounds[0], -1);
                        break;
                    case 2:
                    case 3:
                        this.soundPlayer.play(Config.eventSounds[1], -1);
                        break;
                    case 4:
                    case 5:
                        this.soundPlayer.play(Config.eventSounds[2], -1);
                        break;
                    case 6:
                    case 7:
                        this.soundPlayer.play(Config.eventSounds[3], -1);
                        break;
                    case 8:
                    case 9:
                        this.soundPlayer.play(Config.eventSounds[4], -1);
                        break;
                    case 10:
                    case 11:
                        this.soundPlayer.play(Config.eventSounds[5], -1);
                        break;
                    case 12:
                    case 13:
                        this.soundPlayer.play(Config.eventSounds[6], -1);
                        break;
                    case 14:
                    case 15:
                        this.soundPlayer.play(Config.eventSounds[7], -1);
                }
            }
        }
    }

    private void releaseBosses() {
        if (this.boss1 != null) {
            // The first boss has no dispose method here, so its images, frame data and animator
            // are cleared field by field.
            Boss1 boss = this.boss1;
            System.out.println("release boss  0 ");

            // The boss images are cleared before the frame data releases its images and is dropped with the animator.
            for (int i = 0; i < boss.images.length; ++i) {
                boss.images[i] = null;
            }

            // The frame data's images are cleared before it is dropped, as with the other sprite
            // banks.
            boss.frameData.clearImages();
            boss.frameData = null;
            boss.animator = null;
            this.boss1 = null;
        }

        if (this.boss2 != null) {
            this.boss2.dispose();
            this.boss2 = null;
        }

        if (this.overlay != null) {
            this.overlay.dispose();
            this.overlay = null;
        }

        if (this.boss3 != null) {
            this.boss3.dispose();
            this.boss3 = null;
        }

        if (this.boss4 != null) {
            this.boss4.dispose();
            this.boss4 = null;
        }

        if (this.boss6 != null) {
            this.boss6.dispose();
            this.boss6 = null;
        }

        if (this.boss7 != null) {
            this.boss7.dispose();
            this.boss7 = null;
        }

        if (this.boss8 != null) {
            this.boss8.dispose();
            this.boss8 = null;
        }
    }

    private void onLevelComplete() {
        // The result is worked out and saved once, on the first frame; later frames only count and
        // wait for confirm.
        if (++this.stateTick == 1) {
            this.resultTick = 0;
            // Each remaining time unit takes 100 off the time bonus. For example, maxTimeBonus 5000
            // with levelTime minus timeLeft equal to 20 gives 3000. Results below zero are clamped
            // to 0.
            GameStats.levelBonus = GameStats.maxTimeBonus - (GameStats.levelTime - GameStats.timeLeft) * 100;
            if (GameStats.levelBonus < 0) {
                GameStats.levelBonus = 0;
            }

            // For example, score 1200, 30 stars and a bonus of 3000 give 1200 + 3000 + 3000 =
            // 7200. Only a better score replaces the stored best for this level.
            GameStats.levelScore = GameStats.score + GameStats.medals * 100 + GameStats.levelBonus;
            if (GameStats.levelScore > Config.levelScores[currentLevel]) {
                Config.levelScores[currentLevel] = GameStats.levelScore;
            }

            // The total is summed again from all stored best scores, so it always equals their sum
            // at save time.
            GameStats.totalScore = 0;

            for (int i = 0; i < Config.levelScores.length; ++i) {
                GameStats.totalScore += Config.levelScores[i];
            }

            // Scores are saved before the level states change below; saveLevelData saves those
            // afterwards.
            this.saveProgress();
            // Only a level cleared with at least 50 medals reaches state 2. getLevelStatus needs
            // every level in state 2 before it returns 2.
            if (GameStats.medals >= 50) {
                Config.levelStates[currentLevel] = 2;
            }

            // Opens the next level that exists, skipping entries marked -1.
            int nextLevel = currentLevel + 1;

            // Hidden levels (-1) are skipped. A locked next level (0) becomes open (1), and a
            // level already open or cleared is left as is. From level 3 with levelStates[4] == -1
            // and levelStates[5] == 0, level 5 becomes 1.
            while (nextLevel < Config.levelStates.length) {
                if (nextLevel >= Config.levelStates.length) {
                    continue;
                }

                if (Config.levelStates[nextLevel] == -1) {
                    ++nextLevel;
                    continue;
                }

                if (Config.levelStates[nextLevel] == 0) {
                    Config.levelStates[nextLevel] = 1;
                }

                break;
            }

            this.saveLevelData();
        } else {
            ++this.resultTick;
            // Only key 4 leaves this screen, going to the score count (21).
            if (KeyState.keyStates[4] == 1) {
                setPhase((byte) 21, true);
            }
        }

        // The victory music depends on the player's form, events 16 to 19. Any other form plays
        // nothing.
        switch (GameStats.form) {
            case 0:
                this.soundPlayer.play(Config.eventSounds[16], 1);
                break;
            case 1:
                this.soundPlayer.play(Config.eventSounds[17], 1);
                break;
            case 2:
                this.soundPlayer.play(Config.eventSounds[18], 1);
                break;
            case 3:
                this.soundPlayer.play(Config.eventSounds[19], 1);
        }
    }

    private void onRetry() {
        // The first frame does nothing, so a key held when the player failed cannot skip this
        // screen.
        if (++this.stateTick == 1) {
            ;
        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
            // With lives left the level reloads at the current checkpoint. Otherwise the game over
            // menu opens with levelIndex 1.
            if (GameStats.lives > 0) {
                reviving = false;
                setPhase((byte) 13, true);
            } else {
                this.levelIndex = 1;
                setPhase((byte) 32, true);
            }
        }

        GraphicsUtil.setSoftKeys(0, -1);
    }

    private void handleSelection() {
        if (++this.stateTick == 1) {
            this.selectedIndex = 0;
        }

        // The game over menu has no back key; only its two items leave it.
        GraphicsUtil.setSoftKeys(0, -1);
        this.updateSlideIn();
        if (this.inputReady) {
            this.moveCursor(2);
            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                switch (this.selectedIndex) {
                    case 0:
                        GameStats.resetLives();
                        reviving = false;
                        setPhase((byte) 13, true);
                        break;
                    case 1:
                        setPhase((byte) 9, true);
                }
            }
        }
    }

    private void animateScore() {
        ++this.stateTick;
        GraphicsUtil.setSoftKeys(0, -1);
        this.updateSlideIn();
        if (this.stateTick == 1) {
            // The time bonus counts down from the maximum and the stars count up from 0.
            GameStats.displayScore = GameStats.maxTimeBonus;
            GameStats.displayStars = 0;
        }

        if (this.inputReady) {
            // Each frame takes 100 off the time bonus and adds one star. With maxTimeBonus 5000
            // and levelBonus 3000 the count takes 20 frames.
            if (GameStats.displayScore > GameStats.levelBonus) {
                GameStats.displayScore -= 100;
            }

            if (GameStats.displayStars < GameStats.medals) {
                ++GameStats.displayStars;
            }

            // Counting ends only when both values match exactly. The subtraction hits levelBonus
            // exactly when maxTimeBonus minus levelBonus is a multiple of 100.
            if (GameStats.displayScore == GameStats.levelBonus && GameStats.displayStars == GameStats.medals) {
                if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                    // The first finished count on level 0 shows the medal warning (45) once and
                    // saves that it was shown.
                    if (currentLevel == 0 && Config.oneShotFlags[4] == 0) {
                        Config.oneShotFlags[4] = 1;
                        saveSettings();
                        setPhase((byte) 45, true);
                        return;
                    }

                    this.tryAdvance();
                }
            } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                // Confirm while counting jumps both values to their final amounts.
                GameStats.displayScore = GameStats.levelBonus;
                GameStats.displayStars = GameStats.medals;
            }
        }

    }

    private void tryAdvance() {
        // The last level leads to the ending story; every other level goes on through checkLeaves.
        if (currentLevel == 15) {
            setPhase((byte) 37, true);
        } else {
            this.checkLeaves();
        }
    }

    private void showRoleUnlocked() {
        ++this.stateTick;
        GraphicsUtil.setSoftKeys(0, -1);
        if (this.stateTick == 1) {
            // Levels 1, 9 and 15 each unlock a role (1, 2 and 3) and store its name for paint.
            // Other levels set nothing.
            switch (currentLevel) {
                case 1:
                    Config.levelUnlocked[1] = 1;
                    this.unlockedRoleName = "美羊羊";
                    break;
                case 9:
                    Config.levelUnlocked[2] = 1;
                    this.unlockedRoleName = "懒羊羊";
                    break;
                case 15:
                    Config.levelUnlocked[3] = 1;
                    this.unlockedRoleName = "潇洒哥";
            }

            // The new role is saved at once.
            this.saveLevelData();
        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
            this.tryAdvance();
        }
    }

    private void checkLeaves() {
        // leafCounts[0] records whether the hidden level notice has been shown. It is set to 1
        // when the notice opens, so the notice appears only once.
        if (Config.leafCounts[0] == 0) {
            System.out.println(new StringBuffer().append(" haveEnoughLeaf() ").append(getLevelStatus()).toString());
            // Status 2 means every level except the last two is cleared with state 2 or hidden.
            if (getLevelStatus() == 2) {
                setPhase((byte) 36, true);
                Config.leafCounts[0] = 1;
            } else {
                setPhase((byte) 11, true);
            }
        } else {
            setPhase((byte) 11, true);
        }
    }

    // Looks at all levels but the last two: 0 if any has state 0, else 1 if any has state 1, else 2.
    private static int getLevelStatus() {
        int i;
        for (i = 0; i < Config.levelStates.length - 2; ++i) {
            if (Config.levelStates[i] == 0) {
                return 0;
            }
        }

        for (i = 0; i < Config.levelStates.length - 2; ++i) {
            if (Config.levelStates[i] == 1) {
                return 1;
            }
        }

        return 2;
    }

    private void showHiddenLevelUnlocked() {
        ++this.stateTick;
        GraphicsUtil.setSoftKeys(0, -1);
        if (this.stateTick == 1) {
            // The level map is painted under the notice, so its images are loaded again here.
            this.loadZoneImages();
            // Saves the level data, including the leaf flag set by checkLeaves.
            this.saveLevelData();
        } else if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
            setPhase((byte) 11, true);
        }

    }

    private void showEndingStory() {
        if (++this.stateTick == 1) {
            // The ending releases all level graphics before building its text.
            this.releaseImages();
            this.endingWaiting = true;
            this.storyText = null;
            // The story text's position values are chosen by screen width. Each supported width
            // has its own layout.
            if (Config.screenWidth == 128) {
                // The ending always uses the last entry of StringTable.storyPages.
                this.storyText = new TypewriterText(StringTable.storyPages[StringTable.storyPages.length - 1], 20, 25, 90);
            } else if (Config.screenWidth == 176) {
                this.storyText = new TypewriterText(StringTable.storyPages[StringTable.storyPages.length - 1], 34, 80, 112);
            } else if (Config.screenWidth == 208) {
                this.storyText = new TypewriterText(StringTable.storyPages[StringTable.storyPages.length - 1], 44, 80, 132);
            } else if (Config.screenWidth == 240) {
                this.storyText = new TypewriterText(StringTable.storyPages[StringTable.storyPages.length - 1], 54, 108, 132);
            } else if (Config.screenWidth == 320) {
                this.storyText = new TypewriterText(StringTable.storyPages[StringTable.storyPages.length - 1], 54, 84, 204);
            } else if (Config.screenWidth == 360) {
                this.storyText = new TypewriterText(StringTable.storyPages[StringTable.storyPages.length - 1], 66, 216, 218);
            }

            this.storyText.setLineHeight(22);
            this.storyText.setSpeed(2);
            this.releaseZoneImages();
            if (this.introBackground == null && Config.screenWidth != 128) {
                this.introBackground = GraphicsUtil.loadImage(new StringBuffer().append(Config.path).append("p12").toString());
            }

            // The story scroll counts up from -360. After passing 170 it restarts from -550, so
            // later cycles are longer than the first.
            this.storyScroll = -360;
            GraphicsUtil.resetScroll();
        } else {
            GraphicsUtil.setSoftKeys(0, 2);
            ++this.storyScroll;
            if (this.storyScroll > 170) {
                this.storyScroll = -550;
            }

            // Key 5 leaves the ending at any point through checkLeaves.
            if (KeyState.keyStates[5] == 1) {
                this.checkLeaves();
            }

            if (KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
                // The first confirm only clears endingWaiting, and only while the story text is on
                // page 3. The screen can be left only after it has finished.
                if (this.storyText.advance()) {
                    this.checkLeaves();
                } else if (this.endingWaiting && this.storyText.pageIndex == 3) {
                    this.endingWaiting = false;
                }
            }
        }

        // Event 10 is the ending music; when it is -1 the menu music plays instead.
        if (Config.eventSounds[10] == -1) {
            this.soundPlayer.play(Config.eventSounds[13], -1);
        } else {
            this.soundPlayer.play(Config.eventSounds[10], -1);
        }

    }

    private void moveCursor(int itemCount) {
        // Key 0 moves up and key 1 moves down, wrapping at both ends: with 7 items, up from 0 goes
        // to 6 and down from 6 goes to 0. Key 0 wins if both are set.
        if (KeyState.keyStates[0] == 1) {
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            } else {
                this.selectedIndex = (byte) (itemCount - 1);
            }
        } else if (KeyState.keyStates[1] == 1) {
            if (this.selectedIndex < itemCount - 1) {
                ++this.selectedIndex;
            } else {
                this.selectedIndex = 0;
            }
        }

    }

    // Shrinks the slide-in offset each frame; the cursor becomes active once it reaches zero.
    private void updateSlideIn() {
        // The offset and input gate are set up on the first frame of every menu that calls this.
        if (this.stateTick == 1) {
            this.inputReady = false;
            this.slideOffset = Config.screenWidth;
        }

        if (this.stateTick > 1) {
            this.slideOffset -= this.slideOffset / 3;
            // The division by 3 alone would stall once the offset drops below 3, so a fixed step
            // of 3 is added near the end to make sure it reaches zero. With screenWidth 240 the
            // offset runs 240, 160, 107, 72, 48, 32, 22, 15, 10, 7, 5, 2, then goes negative and
            // is clamped to 0.
            if (this.slideOffset <= 5) {
                this.slideOffset -= 3;
            }

            if (this.slideOffset <= 0) {
                this.inputReady = true;
                this.slideOffset = 0;
            }
        }

    }

    private static void updateCamera() {
        // The camera follows only upward. When the player's drawY is within 41% of viewWidth from
        // the top, cameraOffset is lowered to mapY minus that margin, never below 0. With
        // viewWidth 320 the margin is 131, so mapY 1000 gives cameraOffset 869.
        if (GameStats.drawY < Config.viewWidth * 41 / 100 && cameraOffset > GameStats.mapY - Config.viewWidth * 41 / 100 && (cameraOffset = GameStats.mapY - Config.viewWidth * 41 / 100) < 0) {
            cameraOffset = 0;
        }

        // The map scroll is derived from cameraOffset: with cameraOffset 869, viewWidth 320 and
        // mapHeightPx 2160, 869 - 2160 + (4320 - 320 - 869) / 2 = 274. Negative results are
        // clamped to 0.
        TileMap.scrollY = cameraOffset - TileMap.mapHeightPx + ((TileMap.mapHeightPx << 1) - Config.viewWidth - cameraOffset) / 2;
        if (TileMap.scrollY < 0) {
            TileMap.scrollY = 0;
        }

    }

    private void saveProgress() {
        // Same layout as the first-run record: four bytes per level score in a 64-byte buffer, so
        // at most 16 scores fit.
        byte[] data = new byte[64];
        int pos = 0;

        for (int i = 0; i < Config.levelScores.length; ++i) {
            byte[] scoreBytes = GraphicsUtil.toBytes(Config.levelScores[i]);
            data[pos++] = scoreBytes[0];
            data[pos++] = scoreBytes[1];
            data[pos++] = scoreBytes[2];
            data[pos++] = scoreBytes[3];
        }

        // Records are overwritten by index, matching the order loadScoreStore reads them in.
        this.scoreStore.writeRecord(1, data);
        this.scoreStore.writeRecord(2, GraphicsUtil.toBytes(GameStats.totalScore));
        this.scoreStore.writeRecord(3, Config.stats);
        this.scoreStore.writeRecord(4, Config.purchased);
    }

    private void saveLevelData() {
        // Writes all three game records together, so they stay consistent with each other.
        this.gameStore.writeRecord(1, Config.levelUnlocked);
        this.gameStore.writeRecord(2, Config.levelStates);
        this.gameStore.writeRecord(3, Config.leafCounts);
    }

    public static void saveSettings() {
        // The volume is stored as 4 bytes, read back by GraphicsUtil.toInt in the constructor.
        optionsStore.writeRecord(1, GraphicsUtil.toBytes(GameFlags.volume));
        optionsStore.writeRecord(2, Config.oneShotFlags);
        optionsStore.writeRecord(3, Config.stateE);
    }

    private void saveHighScores() {
        ((Menu) null).writeRecord(1, Config.highScores);
        ((Menu) null).writeRecord(2, Config.highScoreNames);
    }

    private void resetProgress() {
        int resetIndex;
        // Scores and the total are zeroed and saved first. Config.stats and Config.purchased are
        // written back unchanged.
        for (resetIndex = 0; resetIndex < Config.levelScores.length; ++resetIndex) {
            Config.levelScores[resetIndex] = 0;
        }

        GameStats.totalScore = 0;
        this.saveProgress();
        // Only the first role and the first level stay available; every other role is locked.
        Config.levelUnlocked[0] = 1;

        for (resetIndex = 1; resetIndex < Config.levelUnlocked.length; ++resetIndex) {
            Config.levelUnlocked[resetIndex] = 0;
        }

        Config.levelStates[0] = 1;

        for (resetIndex = 1; resetIndex < Config.levelStates.length; ++resetIndex) {
            // Hidden levels keep -1, so a reset never brings them onto the map.
            if (Config.levelStates[resetIndex] != -1) {
                Config.levelStates[resetIndex] = 0;
            }
        }

        Config.leafCounts[0] = 0;
        this.saveLevelData();

        // Clearing the one-shot flags makes the tutorial and warning screens show again.
        for (resetIndex = 0; resetIndex < Config.oneShotFlags.length; ++resetIndex) {
            Config.oneShotFlags[resetIndex] = 0;
        }

        // The volume is saved as it is; a reset does not change it.
        saveSettings();
    }

    private static void updateEntities() {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                // scaleY turns the 128-unit y into pixels (y 100 at screenHeight 320 gives 250),
                // and cameraOffset makes it relative to the view.
                int offset = scaleY(enemies[i].y) - cameraOffset;
                // An entity more than viewWidth below the camera line is removed for good, so
                // entities already passed never come back.
                if (offset > Config.viewWidth) {
                    enemies[i] = null;
                } else {
                    // The loop stops at the first entity more than two half-heights above the
                    // view. It relies on the file listing entities from the bottom of the map
                    // upward, so every later entry is further up.
                    if (offset < -2 * enemies[i].halfHeight) {
                        break;
                    }

                    // Only entities between those two limits are updated.
                    enemies[i].update();
                }
            }
        }

    }

    private static void paintEntities(Graphics g) {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                // Same stop test as updateEntities, but nothing is removed here.
                int offset = scaleY(enemies[i].y) - cameraOffset;
                if (offset < -2 * enemies[i].halfHeight) {
                    break;
                }

                enemies[i].draw(g);
            }
        }

    }

    private static void paintForeground(Graphics g) {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                int offset = scaleY(enemies[i].y) - cameraOffset;
                // The front layer uses a tighter limit of one half-height above the view.
                if (offset < -enemies[i].halfHeight) {
                    break;
                }

                enemies[i].drawFront(g);
            }
        }

    }

    private void paintScene(Graphics g) {
        // The background colour on 128 wide screens differs from the other widths.
        if (Config.screenWidth == 128) {
            GraphicsUtil.fillBackground(g, 11332605);
        } else {
            GraphicsUtil.fillBackground(g, 6149375);
        }

        this.paintClouds(g);
        // The title image is drawn last, over the sky and clouds.
        GraphicsUtil.drawImageAt(g, this.imgOpen, 0, 0);
    }

    private void paintClouds(Graphics g) {
        int cloudY = 91;
        // Only 240, 320 and 360 wide screens load a cloud image. On 360 the moving cloud sits
        // lower, at y 191.
        if (Config.screenWidth == 240 || Config.screenWidth == 320) {
            this.loadCloudImage();
            cloudY = 91;
        } else if (Config.screenWidth == 360) {
            this.loadCloudImage();
            cloudY = 191;
        }

        // One copy of the cloud is drawn at a fixed spot near the top-left corner.
        GraphicsUtil.drawImageAt(g, this.cloudImage, -14, 14);
        if (this.cloudImage != null) {
            // The drift period is one screen width plus one image width of frames: a 100 pixel
            // cloud on a 240 wide screen wraps every 340 frames.
            int period = Config.screenWidth + this.cloudImage.getWidth();
            // The subtraction from Integer.MAX_VALUE makes x fall as frameCounter rises, so the
            // cloud drifts left and wraps every screenWidth plus image-width frames. x stays
            // between minus the image width and screenWidth minus 1, so each pass starts fully off
            // the right edge and ends fully off the left edge.
            int cloudX = (Integer.MAX_VALUE - frameCounter) % period - this.cloudImage.getWidth();
            GraphicsUtil.drawImageAt(g, this.cloudImage, cloudX, cloudY);
        }

    }

    private void loadCloudImage() {
        if (this.cloudImage == null) {
            this.cloudImage = GraphicsUtil.loadImage(Config.path + "p10");
        }
    }

    private void drawStatsPage(Graphics graphics) {
        paintScene(graphics);
        int arrowMargin = 0;
        // Per width: label x and rows, value x and rows, title rows and arrow margin. On 176 wide
        // screens the title rows stay 0.
        int[] labelPos = new int[4];
        int[] valuePos = new int[4];
        int[] titleY = new int[2];
        if (Config.screenWidth == 128) {
            this.drawPanel(graphics, 120, Config.screenHeight - 5);
            titleY[0] = 5;
            titleY[1] = 25;
            arrowMargin = 10;
            labelPos[0] = 30;
            labelPos[1] = 55;
            labelPos[2] = 75;
            labelPos[3] = 95;
            valuePos[0] = 95;
            valuePos[1] = 55;
            valuePos[2] = 75;
            valuePos[3] = 95;
        } else if (Config.screenWidth == 176) {
            this.drawPanel(graphics, 160, 204);
            arrowMargin = 25;
            labelPos[0] = 40;
            labelPos[1] = 90;
            labelPos[2] = 115;
            labelPos[3] = 154;
            valuePos[0] = 110;
            valuePos[1] = 90;
            valuePos[2] = 115;
            valuePos[3] = 154;
        } else if (Config.screenWidth == 208) {
            this.drawPanel(graphics, 180, 204);
            titleY[0] = 5;
            titleY[1] = 40;
            arrowMargin = 37;
            labelPos[0] = 51;
            labelPos[1] = 90;
            labelPos[2] = 115;
            labelPos[3] = 154;
            valuePos[0] = 150;
            valuePos[1] = 90;
            valuePos[2] = 115;
            valuePos[3] = 154;
        } else if (Config.screenWidth == 240) {
            this.drawPanel(graphics, 220, 260);
            titleY[0] = 40;
            titleY[1] = 80;
            arrowMargin = 36;
            labelPos[0] = 50;
            labelPos[1] = 135;
            labelPos[2] = 165;
            labelPos[3] = 217;
            valuePos[0] = 168;
            valuePos[1] = 138;
            valuePos[2] = 168;
            valuePos[3] = 220;
        } else if (Config.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            titleY[0] = 12;
            titleY[1] = 66;
            arrowMargin = 63;
            labelPos[0] = 100;
            labelPos[1] = 113;
            labelPos[2] = 143;
            labelPos[3] = 173;
            valuePos[0] = 205;
            valuePos[1] = 116;
            valuePos[2] = 146;
            valuePos[3] = 176;
        } else if (Config.screenWidth == 360) {
            this.drawPanel(graphics, 320, 430);
            titleY[0] = 119;
            titleY[1] = 178;
            arrowMargin = 56;
            labelPos[0] = 110;
            labelPos[1] = 272;
            labelPos[2] = 322;
            labelPos[3] = 390;
            valuePos[0] = 234;
            valuePos[1] = 275;
            valuePos[2] = 325;
            valuePos[3] = 393;
        }

        this.drawCenteredText(graphics, "分数", titleY[0]);
        // The page shows one chapter: its name, the best scores of its two halves and the total of
        // all levels.
        this.drawCenteredText(graphics, StringTable.chapterNames[this.chapterIndex], titleY[1]);
        GraphicsUtil.drawText(graphics, "上篇", labelPos[0] + this.slideOffset, labelPos[1], 0, 16711422, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawText(graphics, "下篇", labelPos[0] + this.slideOffset, labelPos[2], 0, 16711422, Graphics.TOP | Graphics.LEFT);

        for (int half = 0; half < 2; ++half) {
            // The two halves of chapter c are levels c * 2 and c * 2 + 1: chapter 2 shows levels 4
            // and 5.
            GraphicsUtil.drawText(graphics, "" + Config.levelScores[(this.chapterIndex << 1) + half], valuePos[0] + this.slideOffset, valuePos[half + 1], 0, 16711422, Graphics.TOP | Graphics.HCENTER);
        }

        GraphicsUtil.drawText(graphics, "累计", labelPos[0] + this.slideOffset, labelPos[3], 0, 16711422, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawText(graphics, "" + GameStats.totalScore, valuePos[0] + this.slideOffset, valuePos[3], 0, 16711422, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Arrows are drawn only where a chapter exists on that side; the right limit uses
        // levelScores.length / 2 - 1.
        if (this.chapterIndex > 0) {
            GraphicsUtil.drawArrow(graphics, arrowMargin + this.slideOffset, Config.screenHeight >> 1, 0, 2, 4);
        }

        if (this.chapterIndex < Config.levelScores.length / 2 - 1) {
            GraphicsUtil.drawArrow(graphics, Config.screenWidth - arrowMargin + this.slideOffset, Config.screenHeight >> 1, 0, 3, 4);
        }

        GraphicsUtil.flush(graphics, 0);
    }

    private void drawRoleSelect(Graphics graphics) {
        paintScene(graphics);
        int titleY = 0;
        // Panel and title are set only for 240, 320 and 360 wide screens; other widths keep titleY
        // 0 and draw no panel.
        if (Config.screenWidth == 240) {
            this.drawPanel(graphics, 240, 280);
            titleY = 30;
        } else if (Config.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            titleY = 70;
        } else if (Config.screenWidth == 360) {
            this.drawPanel(graphics, 330, 550);
            titleY = 63;
        }

        this.drawCenteredText(graphics, "选择角色", titleY);
        if (this.roleImg != null) {
            int roleWidth = this.roleImg.getWidth();
            // The strip holds eight frames of equal height.
            int roleHeight = this.roleImg.getHeight() / 8;
            int roleX = 56;
            int roleY = 85;
            if (Config.screenWidth == 360) {
                roleX = 84;
                roleY = 165;
            }

            // frames 0-3 and 4-7 hold the two looks of each role, picked by its state
            for (int role = 0; role < 4; ++role) {
                // An unlocked role (1) gives (1 + 1) % 2 = 0 and uses frames 0 to 3; a locked role
                // (0) adds 4: locked role 2 uses frame 6.
                int frameY = (role + 4 * ((Config.levelUnlocked[role] + 1) % 2)) * roleHeight;
                // Rows are spaced by the frame height plus 8 pixels.
                GraphicsUtil.drawRegion(graphics, this.roleImg, roleX + this.slideOffset, roleY + role * (roleHeight + 8), 0, frameY, roleWidth, roleHeight);
            }

            int cursorX = 35;
            int cursorY = 95;
            int cursorWidth = this.cursorImage.getWidth();
            int cursorHeight = this.cursorImage.getHeight() / 4;
            if (Config.screenWidth == 360) {
                cursorX = 54;
                cursorY = 190;
            }

            // The cursor moves down one row per selected role, with its frame cycling every frame
            // through four stacked frames.
            GraphicsUtil.drawRegion(graphics, this.cursorImage, cursorX + this.slideOffset, cursorY + this.selectedIndex * (roleHeight + 8), 0, frameCounter % 4 * cursorHeight, cursorWidth, cursorHeight);
        }

        GraphicsUtil.flush(graphics, 0);
    }

    private void drawLevelMap(Graphics graphics) {
        GraphicsUtil.fillBackground(graphics, 14736072);
        // The map backdrop comes from the animator built by loadZoneImages, so those images must
        // be loaded before any screen that draws the map.
        this.background.draw(graphics, 0, 0);
        int rowSpacing = 0;
        // Row spacing of the two-wide level grid for each width; 176 and 208 share 22.
        if (Config.screenWidth == 128) {
            rowSpacing = 18;
        } else if (Config.screenWidth != 176 && Config.screenWidth != 208) {
            if (Config.screenWidth == 240) {
                rowSpacing = 32;
            } else if (Config.screenWidth == 320) {
                rowSpacing = 30;
            } else if (Config.screenWidth == 360) {
                rowSpacing = 48;
            }
        } else {
            rowSpacing = 22;
        }

        graphics.setColor(16756166);
        if (Config.screenWidth == 128) {
            // The chapter of the selected level is named at the bottom, 16 pixels up on 128 wide
            // screens and 30 elsewhere.
            GraphicsUtil.drawText(graphics, StringTable.chapterNames[this.selectedIndex / 2], Config.screenWidth / 2, Config.screenHeight - 16, 0, -1, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            GraphicsUtil.drawText(graphics, StringTable.chapterNames[this.selectedIndex / 2], Config.screenWidth / 2, Config.screenHeight - 30, 0, -1, Graphics.BOTTOM | Graphics.HCENTER);
        }

        int markX = 0;
        int markY = 0;
        int markWidth = this.clearedMarkImg.getWidth();
        // The cleared mark image holds five frames stacked vertically, except on 128 wide screens
        // where it is one frame.
        int markHeight = this.clearedMarkImg.getHeight() / 5;
        int markFrame = 0;
        if (Config.screenWidth == 128) {
            if (Config.screenHeight == 128) {
                markX = 86;
                markY = 14;
            } else {
                markX = 85;
                markY = 33;
            }

            markHeight = this.clearedMarkImg.getHeight();
        } else if (Config.screenWidth == 176) {
            markX = 143;
            markY = 16;
        } else if (Config.screenWidth == 208) {
            markX = 161;
            markY = 16;
        } else if (Config.screenWidth == 240) {
            markX = 198;
            markY = 32;
        } else if (Config.screenWidth == 320) {
            markX = 232;
            markY = 4;
        } else if (Config.screenWidth == 360) {
            markX = 297;
            markY = 126;
        }

        // levels with state -1 take no slot on the map
        int markSlot = 0;
        // Only visible levels take a slot. An even slot draws the left half of the mark frame at
        // markX, an odd slot the right half next to it; slot 5 draws in the right column, two rows
        // down.
        for (int level = 0; level < Config.levelStates.length; ++level) {
            if (Config.levelStates[level] != -1) {
                if (Config.levelStates[level] == 2) {
                    // The mark frame depends on the chapter: levels 0 to 3 use 1, 4 to 9 use 0, 10
                    // to 11 use 2, 12 to 13 use 3, 14 to 15 use 4. 128 wide screens always use
                    // frame 0.
                    if (level == 0 || level == 1 || level == 2 || level == 3) {
                        markFrame = 1;
                    }

                    if (level == 4 || level == 5 || level == 6 || level == 7 || level == 8 || level == 9) {
                        markFrame = 0;
                    }

                    if (level == 10 || level == 11) {
                        markFrame = 2;
                    }

                    if (level == 12 || level == 13) {
                        markFrame = 3;
                    }

                    if (level == 14 || level == 15) {
                        markFrame = 4;
                    }

                    if (Config.screenWidth == 128) {
                        markFrame = 0;
                    }

                    if (markSlot % 2 == 0) {
                        GraphicsUtil.drawRegion(graphics, this.clearedMarkImg, markX, markY + markSlot / 2 * rowSpacing, 0, markFrame * markHeight, markWidth / 2, markHeight);
                    } else {
                        GraphicsUtil.drawRegion(graphics, this.clearedMarkImg, markX + markWidth / 2, markY + markSlot / 2 * rowSpacing, markWidth / 2, markFrame * markHeight, markWidth / 2, markHeight);
                    }
                }

                ++markSlot;
            }
        }

        int[] pendingX = new int[2];
        int pendingY = 0;
        if (Config.screenWidth == 128) {
            pendingX[0] = 25;
            pendingX[1] = 46;
            if (Config.screenHeight == 128) {
                pendingY = 11;
            } else {
                pendingY = 29;
            }
        } else if (Config.screenWidth == 176) {
            pendingX[0] = 69;
            pendingX[1] = 91;
            pendingY = 14;
        } else if (Config.screenWidth == 208) {
            pendingX[0] = 87;
            pendingX[1] = 109;
            pendingY = 14;
        } else if (Config.screenWidth == 240) {
            pendingX[0] = 89;
            pendingX[1] = 127;
            pendingY = 31;
        } else if (Config.screenWidth == 320) {
            pendingX[0] = 125;
            pendingX[1] = 163;
            pendingY = 1;
        } else if (Config.screenWidth == 360) {
            pendingX[0] = 135;
            pendingX[1] = 195;
            pendingY = 123;
        }

        int pendingWidth = this.lockedMarkImg.getWidth();
        // The locked mark has two frames stacked vertically, and the frame alternates by row: slot
        // / 2 % 2.
        int pendingHeight = this.lockedMarkImg.getHeight() / 2;
        int pendingSlot = 0;
        // Levels in state 0 get this mark at the same slot positions as the cleared marks.
        for (int level = 0; level < Config.levelStates.length; ++level) {
            if (Config.levelStates[level] != -1) {
                if (Config.levelStates[level] == 0) {
                    int pendingFrame = pendingSlot / 2 % 2;
                    GraphicsUtil.drawRegion(graphics, this.lockedMarkImg, pendingX[pendingSlot % 2], pendingY + pendingSlot / 2 * rowSpacing, 0, pendingFrame * pendingHeight, pendingWidth, pendingHeight);
                }

                ++pendingSlot;
            }
        }

        int[] cursorX = {0, 0};
        int cursorY = 0;
        int cursorWidth = this.mapCursorImg.getWidth();
        if (Config.screenWidth == 128) {
            cursorX[0] = 28;
            cursorX[1] = 48;
            if (Config.screenHeight == 128) {
                cursorY = 15;
            } else {
                cursorY = 33;
            }
        } else if (Config.screenWidth == 176) {
            cursorX[0] = 74;
            cursorX[1] = 99;
            cursorY = 18;
        } else if (Config.screenWidth == 208) {
            cursorX[0] = 92;
            cursorX[1] = 117;
            cursorY = 18;
        } else if (Config.screenWidth == 240) {
            cursorX[0] = 99;
            cursorX[1] = 134;
            cursorY = 32;
        } else if (Config.screenWidth == 320) {
            cursorX[0] = 133;
            cursorX[1] = 168;
            cursorY = 5;
        } else if (Config.screenWidth == 360) {
            cursorX[0] = 149;
            cursorX[1] = 201;
            cursorY = 125;
        }

        int cursorHeight = this.mapCursorImg.getHeight() / 2;
        int hiddenCount = 0;
        // Hidden levels before the selection are counted so the cursor lands on the visible slot
        // that the selection occupies.
        for (int level = 0; level < this.selectedIndex; ++level) {
            if (Config.levelStates[level] == -1) {
                ++hiddenCount;
            }
        }

        // slot of the selected level among the visible ones
        int cursorSlot = this.selectedIndex - hiddenCount;
        // The cursor is drawn 5 pixels above its row and switches between its two frames every two
        // frames.
        GraphicsUtil.drawRegion(graphics, this.mapCursorImg, cursorX[cursorSlot % 2], cursorY + cursorSlot / 2 * rowSpacing - 5, 0, frameCounter / 2 % 2 * cursorHeight, cursorWidth, cursorHeight);
        if (Config.screenWidth == 240 || Config.screenWidth == 360) {
            // scrolling description text, restarted when the selection changes or it has left the screen
            if (this.selectedIndex / 2 != this.marqueeEntry) {
                this.marqueeX = Config.screenWidth;
            }

            this.marqueeEntry = (byte) (this.selectedIndex / 2);
            // The text restarts at the right edge once it has moved 40 pixels past its own width
            // off the left edge.
            if (this.marqueeX < -GraphicsUtil.font.stringWidth(StringTable.chapterDescriptions[this.selectedIndex / 2]) - 40) {
                this.marqueeX = Config.screenWidth;
            }

            // The marquee moves 3 pixels left each painted frame.
            this.marqueeX -= 3;
            graphics.setColor(0);
            if (Config.screenWidth == 240) {
                // Drawing is clipped to a strip 50 pixels high at the bottom, inset 40 pixels on
                // each side for 240 wide screens.
                graphics.setClip(40, Config.screenHeight - 50, Config.screenWidth - 80, 50);
                graphics.drawString(StringTable.chapterDescriptions[this.selectedIndex / 2], this.marqueeX, Config.screenHeight - GraphicsUtil.font.getHeight() - 2, Graphics.TOP | Graphics.LEFT);
            } else if (Config.screenWidth == 360) {
                graphics.setClip(0, 560, Config.screenWidth, 50);
                graphics.drawString(StringTable.chapterDescriptions[this.selectedIndex / 2], this.marqueeX, 565, Graphics.TOP | Graphics.LEFT);
            }
        }

        GraphicsUtil.flush(graphics, 0);
    }

    private void drawPauseMenu(Graphics graphics) {
        paintAll(graphics);
        int[] rowY = new int[2];
        if (Config.screenWidth == 128) {
            this.drawPanel(graphics, 120, Config.screenHeight);
            rowY[0] = 7;
            rowY[1] = 26;
        } else if (Config.screenWidth == 176) {
            this.drawPanel(graphics, 160, 204);
            rowY[1] = 55;
        } else if (Config.screenWidth == 208) {
            this.drawPanel(graphics, 160, 204);
            rowY[0] = 5;
            rowY[1] = 58;
        } else if (Config.screenWidth == 240) {
            this.drawPanel(graphics, 220, 260);
            rowY[0] = 40;
            rowY[1] = 110;
        } else if (Config.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            rowY[0] = 13;
            rowY[1] = 62;
        } else if (Config.screenWidth == 360) {
            this.drawPanel(graphics, 320, 430);
            rowY[0] = 125;
            rowY[1] = 220;
        }

        this.drawCenteredText(graphics, "暂停", rowY[0]);
        // The labels are copied so the sound row can be replaced without changing
        // Config.menuLabels.
        String[] items = new String[Config.menuLabels.length];

        for (int index = 0; index < Config.menuLabels.length; ++index) {
            items[index] = Config.menuLabels[index];
        }

        // The sound row shows the off suffix only when the volume is exactly 0.
        if (GameFlags.volume == 0) {
            items[2] = Config.menuLabels[2] + " 关";
        } else {
            items[2] = Config.menuLabels[2] + " 开";
        }

        this.drawMenu(graphics, items, rowY[1]);
        GraphicsUtil.flush(graphics, 0);
    }

    private void drawScoreStats(Graphics graphics) {
        paintAll(graphics);
        int[] headerY = new int[3];
        int labelX = 0;
        int valueX = 0;
        int rowY = 0;
        int rowSpacing = 0;
        // Per width: panel, header rows, label and value x, first row and row spacing. On 176 wide
        // screens these all stay 0.
        if (Config.screenWidth == 128) {
            this.drawPanel(graphics, 128, Config.screenHeight);
            headerY[0] = 5;
            headerY[1] = -50;
            headerY[2] = -50;
            labelX = 17;
            valueX = 115;
            rowY = 30;
            rowSpacing = 18;
        } else if (Config.screenWidth == 176) {
            this.drawPanel(graphics, 160, 204);
            rowSpacing = 21;
        } else if (Config.screenWidth == 208) {
            this.drawPanel(graphics, 180, 204);
            headerY[0] = 8;
            headerY[1] = 30;
            headerY[2] = 48;
            labelX = 38;
            valueX = 145;
            rowY = 92;
            rowSpacing = 21;
        } else if (Config.screenWidth == 240) {
            this.drawPanel(graphics, 220, 260);
            headerY[0] = 40;
            headerY[1] = 76;
            headerY[2] = 98;
            labelX = 50;
            valueX = 196;
            rowY = 128;
            rowSpacing = 28;
        } else if (Config.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            headerY[0] = 13;
            headerY[1] = 47;
            headerY[2] = 65;
            labelX = 67;
            valueX = 252;
            rowY = 90;
            rowSpacing = 25;
        } else if (Config.screenWidth == 360) {
            this.drawPanel(graphics, 320, 430);
            headerY[0] = 122;
            headerY[1] = 191;
            headerY[2] = 233;
            labelX = 89;
            valueX = 280;
            rowY = 289;
            rowSpacing = 32;
        }

        this.drawCenteredText(graphics, "分数统计", headerY[0]);
        GraphicsUtil.drawText(graphics, StringTable.chapterNames[currentLevel / 2], (Config.screenWidth >> 1) + this.slideOffset, headerY[1], 0, 16711422, Graphics.TOP | Graphics.HCENTER);
        String chapter = "上篇";
        if (currentLevel % 2 == 1) {
            chapter = "下篇";
        }

        GraphicsUtil.drawText(graphics, chapter, (Config.screenWidth >> 1) + this.slideOffset, headerY[2], 0, 16711422, Graphics.TOP | Graphics.HCENTER);
        GraphicsUtil.drawText(graphics, "分数", labelX + this.slideOffset, rowY, 0, 16711422, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawText(graphics, "" + GameStats.score, valueX + this.slideOffset, rowY, 0, 16711422, Graphics.TOP | Graphics.RIGHT);
        // The star row shows the top quarter of animFrames[7] as its icon.
        GraphicsUtil.drawRegion(graphics, animFrames[7], labelX + this.slideOffset, rowY + rowSpacing, 0, 0, animFrames[7].getWidth(), animFrames[7].getHeight() / 4);
        GraphicsUtil.drawText(graphics, "" + GameStats.displayStars, labelX + animFrames[7].getWidth() + 4 + this.slideOffset, rowY + rowSpacing + 3, 0, 16711422, Graphics.TOP | Graphics.LEFT);
        // The star bonus is printed by appending "00" to the star count, so 30 stars show "3000"
        // and 0 stars show "000".
        GraphicsUtil.drawText(graphics, GameStats.displayStars + "00", valueX + this.slideOffset, rowY + rowSpacing + 3, 0, 16711422, Graphics.TOP | Graphics.RIGHT);
        GraphicsUtil.drawText(graphics, "时间", labelX + this.slideOffset, rowY + rowSpacing * 2, 0, 16711422, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawText(graphics, "" + GameStats.displayScore, valueX + this.slideOffset, rowY + rowSpacing * 2, 0, 16711422, Graphics.TOP | Graphics.RIGHT);
        // Total and cumulative rows appear only when animateScore's count has finished, using the
        // same test.
        if (GameStats.displayScore == GameStats.levelBonus && GameStats.displayStars == GameStats.medals) {
            GraphicsUtil.drawText(graphics, "总分", labelX + this.slideOffset, rowY + rowSpacing * 3, 0, 16711422, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawText(graphics, "" + GameStats.levelScore, valueX + this.slideOffset, rowY + rowSpacing * 3, 0, 16711422, Graphics.TOP | Graphics.RIGHT);
            GraphicsUtil.drawText(graphics, "累计", labelX + this.slideOffset, rowY + rowSpacing * 4, 0, 16711422, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawText(graphics, "" + GameStats.totalScore, valueX + this.slideOffset, rowY + rowSpacing * 4, 0, 16711422, Graphics.TOP | Graphics.RIGHT);
        }

        GraphicsUtil.flush(graphics, 0);
    }

    /**
     * Draw scene
     */
    private void paintAll(final Graphics g)
    {
        // Draw order for the play screen: backdrop, level 5 overlay, map, entities, player, front
        // layer, then the progress gauge and the HUD.
        GraphicsUtil.fillBackground(g, 0xffffff);
        drawBackground(g);
        if(currentLevel == 5 && overlay != null)
        {
            overlay.paint(g);
        }
        TileMap.drawMap(0, TileMap.scrollY);
        paintEntities(g);
        GameStats.paint(g);
        paintForeground(g);
        drawGauge(g);
        drawScore(g);
        drawLevelInfo(g);
        drawTimer(g);
        drawCounter(g);
        drawMessage(g);
        drawTopLayer(g);
    }

    /**
     * Draw player's health bar on top of the scene
     */
    private void drawTopLayer(final Graphics g)
    {
        // The power bar appears only while powerTime is above 0.
        if(GameStats.powerTime <= 0) return;
        // In its last 31 frames the bar blinks between two colour sets, switching every two frames
        // (powerTime % 4 of 2 or 3 uses the first set).
        if(GameStats.powerTime < 32 && (GameStats.powerTime % 4) >= 2)
        {
            drawHealthBar(g, 0xffaa00, 0x8c);
            return;
        }
        drawHealthBar(g, 0x54ff, 0xfeff75);
    }

    /**
     * Draw medal counter
     */
    private void drawScore(final Graphics g)
    {
    	if(animFrames[7] != null)
        GraphicsUtil.drawRegion(g, animFrames[7], 4, 2, 0, 0, animFrames[7].getWidth(), animFrames[7].getHeight()/4);
        int textX=0,textY=0;
        // Text position beside the icon for each width; unlisted widths draw at 0,0.
        if(Config.screenWidth == 128){
        	textX=17;
        	textY=0;
        }else if(Config.screenWidth == 176){
        	textX=32;
        	textY=4;
        }else if(Config.screenWidth == 208){
        	textX=32;
        	textY=4;
        }else   if(Config.screenWidth == 240){
        	textX=32;
        	textY=4;
        }else   if(Config.screenWidth == 320){
        	textX=32;
        	textY=4;
        }else   if(Config.screenWidth == 360){
           	textX=48;
        	textY=10;
        }
        
        String medalText = GameStats.medals+"";
        GraphicsUtil.drawText(g, medalText, textX, textY, backColor, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draw stage flag and remaining count
     */
    private void drawLevelInfo(final Graphics g)
    {
        // Form 3 draws no form icon.
        if(GameStats.form != 3)
        {
            // One source rectangle per form in GameStats.spriteSheet, as x, y, width, height. Row
            // 3 is all zeros and unused, because form 3 skips this block.
            int[][] formIcons = {{164, 0, 28, 23}, {148, 0, 28, 23}, {158, 0, 28, 24},
            {0, 0, 0, 0}};
            if(Config.screenWidth == 128){
            	formIcons[0][0]=76;
            	formIcons[0][1]=0;
            	formIcons[0][2]=14;
            	formIcons[0][3]=12;
            }
            else if(Config.screenWidth == 176){
            	formIcons[0][0]=115;
            	formIcons[0][1]=0;
            	formIcons[0][2]=19;
            	formIcons[0][3]=16;
            }else if(Config.screenWidth == 240){
            	
            }else if(Config.screenWidth == 208){
            	formIcons[0][0]=115;
            	formIcons[0][1]=0;
            	formIcons[0][2]=19;
            	formIcons[0][3]=16;
            }else if(Config.screenWidth == 360){
            	formIcons[0][0]=246;
            	formIcons[0][1]=0;
            	formIcons[0][2]=42;
            	formIcons[0][3]=34;
            	
            	formIcons[1][0]=221;
            	formIcons[1][1]=0;
            	formIcons[1][2]=42;
            	formIcons[1][3]=33;
            	
            	formIcons[2][0]=235;
            	formIcons[2][1]=0;
            	formIcons[2][2]=42;
            	formIcons[2][3]=35;
            }

            // The row of formIcons is picked by GameStats.form, so the form must be 0 to 2 here; form 3 is
            // excluded by the enclosing test. Only row 0 is changed for the 128, 176 and 208
            // widths, while rows 1 and 2 keep the default values for those screens.
            GraphicsUtil.drawRegion(g, GameStats.spriteSheet, 2, animFrames[7].getHeight()/4+6,
                    formIcons[GameStats.form][0], formIcons[GameStats.form][1], formIcons[GameStats.form][2], formIcons[GameStats.form][3]);
        }
        // Shows one less than lives, clamped at zero so the display never shows a negative
        // number.
        int livesShown = GameStats.lives-1;
        if(livesShown < 0)
        {
            livesShown = 0;
        }
        String livesText = livesShown+"";
        int textX=0,textY=0;
        // Lives text position for each width; unlisted widths draw at 0,0.
        if(Config.screenWidth == 128){
        	textX=17;
        	textY=14;
        }else if(Config.screenWidth == 176){
        	textX=32;
        	textY=24;
        }else if(Config.screenWidth == 208){
        	textX=32;
        	textY=20;
        }else   if(Config.screenWidth == 240){
        	textX=32;
        	textY=29;
        }else   if(Config.screenWidth == 320){
        	textX=32;
        	textY=29;
        }else   if(Config.screenWidth == 360){
           	textX=48;
        	textY=47;
        }
        GraphicsUtil.drawText(g, livesText, textX, textY, backColor, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draw timer
     */
    private void drawTimer(final Graphics g)
    {
        String timeText;
        // The clock shows minutes and two-digit seconds: 125 units show "2:05" and 9 units show
        // "0:09".
        timeText = (GameStats.timeLeft % 60)+"";
        if(timeText.length() == 1)
        {
            timeText = "0"+timeText;
        }
        timeText = GameStats.timeLeft/60+":"+timeText;
        // The TOP | RIGHT anchor right-aligns the text against screenWidth-3, so its width never needs
        // measuring.
        GraphicsUtil.drawText(g, timeText, Config.screenWidth-3, 2, backColor, 0, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draw counter
     */
    private void drawCounter(final Graphics g)
    {
        String scoreText = GameStats.score+"";
        // The score is right-aligned 3 pixels from the right edge, below the clock.
        GraphicsUtil.drawText(g, scoreText, Config.screenWidth-3, 22, backColor, 0, Graphics.TOP | Graphics.RIGHT);
    }
    
    
    /**
     * Draw map progress gauge
     */
    private static void drawGauge(final Graphics g)
    {
        // The gauge is a 4 pixel wide column 8 pixels from the right edge, from a quarter to three
        // quarters of the screen height.
        int gaugeX = Config.screenWidth-8, gaugeY = Config.screenHeight>>2;
        int gaugeHeight = Config.screenHeight>>1;
        g.setClip(gaugeX, gaugeY, 4, gaugeHeight+1);
        g.setColor(0xff0000);
        g.fillRect(gaugeX+1, gaugeY, 2, gaugeHeight);
        // Fill ratio of the gauge: fillHeight equals gaugeHeight when scrollY is 0 and falls to 0 when scrollY
        // reaches mapHeightPx minus screenHeight. For example, with gaugeHeight 160, mapHeightPx 1280 and
        // screenHeight 320, scrollY 480 gives fillHeight = 160*480/960 = 80. The divisor is zero when the
        // map is exactly one screen tall.
        int fillHeight = gaugeHeight*(TileMap.mapHeightPx-Config.screenHeight-TileMap.
                scrollY)/(TileMap.mapHeightPx-Config.screenHeight);
        g.setColor(0xffff00);
        g.fillRect(gaugeX+1, gaugeY+gaugeHeight-fillHeight, 2, fillHeight);
        g.setColor(0);
        g.drawRect(gaugeX, gaugeY, 3, gaugeHeight);
        // The clip is reset to the whole screen before the markers are drawn.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Two arrows mark the fill level: a black one of size 6 behind an orange one of size 4,
        // one pixel further left.
        GraphicsUtil.drawArrow(g, Config.screenWidth-14, gaugeY+gaugeHeight-fillHeight, 0x0, 3, 6);
        GraphicsUtil.drawArrow(g, Config.screenWidth-15, gaugeY+gaugeHeight-fillHeight, 0xff6633, 3, 4);
    }

    /**
     * Draw scene background
     */
    private void drawBackground(final Graphics g)
    {
        // Levels 0 and 1 use a flat colour. Every other level tiles viewImage across the width, or
        // falls back to the same colour when it is missing. Levels outside 0 to 15 draw nothing.
        switch(currentLevel)
        {
            case 0:
            case 1:   
                
                GraphicsUtil.fillBackground(g, 0x9cf2e6);
                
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
            	if(viewImage != null)
            	{
                int k = 0;
                // Enough copies are drawn to cover the width: a 100 pixel image on a 240 wide
                // screen needs 240 / 100 + 1 = 3.
                for(k = 0; k <  Config.screenWidth / viewImage.getWidth() + 1; k++)
                {
                    GraphicsUtil.drawImageAt(g, viewImage, k* viewImage.getWidth(), 0);
                }
            	}else{
            	    GraphicsUtil.fillBackground(g, 0x9cf2e6);	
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
        // zero the message parts are cleared. The timer is decremented on every call, so it keeps going
        // further negative.
        if(GameStats.messageTimer >= 0)
        {
            if((GameStats.messageTimer%4) < 2)
            {
                // The message is drawn a tenth of the way down the screen.
                GraphicsUtil.drawText(g, messageParts[0]+messageParts[1], Config.screenWidth/2, Config.screenHeight/10, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
            }
        } else
        {
            messageParts[0] = "";
            messageParts[1] = "";
        }
        GameStats.messageTimer--;
    }

    /**
     * Draw player's health
     */
    private void drawHealthBar(final Graphics g, final int borderClr, final int barClr)
    {
        // The bar spans the middle half of the screen width, 8 pixels high at y 10, and the clip
        // is set to it.
        g.setClip(Config.screenWidth>>2, 10, Config.screenWidth>>1, 8);
        g.setColor(borderClr);
        g.fillRect(Config.screenWidth>>2, 10, Config.screenWidth>>1, 8);
        g.setColor(barClr);
        // powerTime 160 fills the bar: on a 240 wide screen the inner width is 118, so powerTime
        // 80 fills 118 * 80 / 160 = 59 pixels.
        g.fillRect((Config.screenWidth>>2)+2, 12, ((Config.screenWidth>>1)-2)*GameStats.powerTime/160, 4);
        // hudImage marks the end of the fill, one pixel past where the fill starts.
        GraphicsUtil.drawImageAt(g, hudImage, (Config.screenWidth>>2)+1+((Config.screenWidth>>1)-2)*GameStats.powerTime/160, 7);
    }

    /**
     * Draw a centered text
     */
    private void drawCenteredText(final Graphics g, final String label, final int y)
    {
        // Every centred menu text uses the same colours and slides with slideOffset.
        GraphicsUtil.drawText(g, label, slideOffset+(Config.screenWidth/2), y, 0, 0xfefefe, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draw a menu
     */
    private void drawMenu(final Graphics g, final String[] items, int y)
    {
        int i;
        // menuLength holds the menu length as a side effect of drawing.
        menuLength = items.length;
        for(i = 0; i < menuLength; i++)
        {
            // The one item equal to this escaped string is drawn in red with a light outline; all
            // other items use the normal menu colour.
            if(!items[i].equals("\u66f4\u591a\u6e38\u620f"))
            {
                // Items are spaced by the font height plus 4 pixels; the cursor uses the same
                // spacing.
                GraphicsUtil.drawText(g, items[i], slideOffset+(Config.screenWidth/2), y+(i*(GraphicsUtil.font.getHeight()+4)), 0x660033, 0, Graphics.TOP | Graphics.HCENTER);
            } else
            {
                GraphicsUtil.drawText(g, items[i], slideOffset+(Config.screenWidth/2), y+(i*(GraphicsUtil.font.getHeight()+4)), 0xff0000, 0xfefefe, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // No cursor is drawn while the menu slides in.
        if(!inputReady)
        {
            return;
        }
        // selectedIndex must be a valid index into items, otherwise this throws.
        final int width = GraphicsUtil.font.stringWidth(items[selectedIndex]);
        // The cursor sits 15 pixels left of the centred text, never closer than 18 to the edge: on
        // a 240 wide screen with 60 pixel text and a 16 pixel cursor, 120 - 30 - 16 - 15 = 59.
        int x = (Config.screenWidth/2)-(width/2)-(cursorImage.getWidth())-15;
        if(x < 18)
        {
            x = 18;
        }
        y = y+(selectedIndex*(GraphicsUtil.font.getHeight()+4));
        
        // On 128 wide screens the cursor image is one frame; elsewhere it has four frames stacked
        // vertically.
        if(Config.screenWidth == 128){
        	GraphicsUtil.drawImageAt(g, cursorImage, x, y);
        }else{
        final int frameWidth = cursorImage.getWidth();
        final int frameHeight = cursorImage.getHeight()/4;
        // cursor image holds four animation frames stacked vertically
        GraphicsUtil.drawRegion(g, cursorImage, x, y, 0, (frameCounter%4)*frameHeight, frameWidth, frameHeight);
        }
    }
    
    /**
     * Draw panel
     */
    private void drawPanel(final Graphics g, final int width, final int height)
    {
        // The panel is centred and shifted right by slideOffset, so it slides in with the menu
        // text.
        int x = ((Config.screenWidth-width)/2)+slideOffset, y = (Config.screenHeight-height)/2;
        // Config.borders has eight rectangles {srcX, srcY, w, h}: 0 to 3 the corners, 4 the top
        // edge, 5 the bottom, 6 the left, 7 the right. The inner size removes the corner sizes.
        int innerHeight = height-Config.borders[0][3]-Config.borders[2][3];
        int innerWidth = width-(2*Config.borders[0][2]);
        g.setColor(0xf0d68d);
        // The inner area is filled one pixel larger on each side, so no gap shows under the edges.
        g.setClip(x+Config.borders[6][2]-1, y+Config.borders[4][3]-1, innerWidth+2, innerHeight+2);
        g.fillRect(x+Config.borders[6][2]-1, y+Config.borders[4][3]-1, innerWidth+2, innerHeight+2);
        // Without a border image a plain filled rectangle with an outline is drawn instead, at the
        // full panel size.
        if(borderImage == null)
        {
            g.setColor(0xf0d68d);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.fillRect(x, y, width, height);
            g.setColor(0x9d843c);
            g.drawRect(x, y, width, height);
            return;
        }
        GraphicsUtil.drawRegion(g, borderImage, x, y, Config.borders[0][0], Config.borders[0][1], Config.borders[0][2], Config.borders[0][3]);
        GraphicsUtil.drawRegion(g, borderImage, x+width-Config.borders[1][2], y, Config.borders[1][0], Config.borders[1][1], Config.borders[1][2], Config.borders[1][3]);
        GraphicsUtil.drawRegion(g, borderImage, x, y+height-Config.borders[2][3], Config.borders[2][0], Config.borders[2][1], Config.borders[2][2], Config.borders[2][3]);
        GraphicsUtil.drawRegion(g, borderImage, x+width-Config.borders[3][2], y+height-Config.borders[3][3], Config.borders[3][0], Config.borders[3][1], Config.borders[3][2], Config.borders[3][3]);
        int i, pieceCount;
        // Top and bottom edges are laid as whole pieces, then one piece cut to the remainder:
        // inner width 200 with 16 pixel pieces gives 12 pieces and an 8 pixel remainder. Both
        // edges use the top piece's width for the count.
        pieceCount = innerWidth/Config.borders[4][2];
        for(i = 0; i < pieceCount; i++)
        {
            GraphicsUtil.drawRegion(g, borderImage, x+Config.borders[0][2]+(i*Config.borders[4][2]), y, Config.borders[4][0], Config.borders[4][1], Config.borders[4][2], Config.borders[4][3]);
            GraphicsUtil.drawRegion(g, borderImage, x+Config.borders[2][2]+(i*Config.borders[5][2]), y+height-Config.borders[5][3], Config.borders[5][0], Config.borders[5][1], Config.borders[5][2], Config.borders[5][3]);
        }
        if((i = innerWidth%Config.borders[4][2]) > 0)
        {
            GraphicsUtil.drawRegion(g, borderImage, x+Config.borders[0][2]+(pieceCount*Config.borders[4][2]), y, Config.borders[4][0], Config.borders[4][1], i, Config.borders[4][3]);
            GraphicsUtil.drawRegion(g, borderImage, x+Config.borders[2][2]+(pieceCount*Config.borders[5][2]), y+height-Config.borders[5][3], Config.borders[5][0], Config.borders[5][1], i, Config.borders[5][3]);
        }
        // Side edges are tiled the same way down the inner height, with a cut piece at the bottom.
        for(i = 0; i < (innerHeight/Config.borders[6][3]); i++)
        {
            GraphicsUtil.drawRegion(g, borderImage, x, y+Config.borders[0][3]+(i*Config.borders[6][3]), Config.borders[6][0], Config.borders[6][1], Config.borders[6][2], Config.borders[6][3]);
            GraphicsUtil.drawRegion(g, borderImage, x+width-Config.borders[7][2], y+Config.borders[0][3]+(i*Config.borders[7][3]), Config.borders[7][0], Config.borders[7][1], Config.borders[7][2], Config.borders[7][3]);
        }
        if((i = innerHeight%Config.borders[6][3]) > 0)
        {
            GraphicsUtil.drawRegion(g, borderImage, x, y+Config.borders[0][3]+((innerHeight/Config.borders[6][3])*Config.borders[6][3]), Config.borders[6][0], Config.borders[6][1], Config.borders[6][2], i);
            GraphicsUtil.drawRegion(g, borderImage, x+width-Config.borders[7][2], y+Config.borders[0][3]+((innerHeight/Config.borders[7][3])*Config.borders[7][3]), Config.borders[7][0], Config.borders[7][1], Config.borders[7][2], i);
        }
    }

    /**
     * Draw a popup
     */
    private void drawDialog(final Graphics g, final String label)
    {
        // Each width has its own panel and text box. 128 wide screens also vary the box by height,
        // with 128 and 149 sharing one layout.
        if(Config.screenWidth == 128){
        	  drawPanel(g, 120, Config.screenHeight - 5);
              if(Config.screenHeight == 128){
              	  GraphicsUtil.drawWrappedText(g, label,(10 + slideOffset), (15), 102, 89, 0);
              }else if(Config.screenHeight == 149){
            	  GraphicsUtil.drawWrappedText(g, label,(10 + slideOffset), (15), 102, 89, 0);
              }else{
            	  GraphicsUtil.drawWrappedText(g, label,(10 + slideOffset), (28), 102, 98, 0);
              }
        }else if(Config.screenWidth == 176){
        	drawPanel(g, 160, 204);
        	GraphicsUtil.drawWrappedText(g, label, (32 + slideOffset), (44), 115, 130, 0);
        }else if(Config.screenWidth == 208){
        	 // 208 wide screens use the same 160 by 204 panel as 176 wide screens, with a
        	 // different text box.
        	 drawPanel(g, 160, 204);
        	GraphicsUtil.drawWrappedText(g, label, (42 + slideOffset), (54), 128, 105, 0);
        }else if(Config.screenWidth == 240){
        	drawPanel(g, 220, 260);
        	GraphicsUtil.drawWrappedText(g, label, (42 + slideOffset), (74), 158, 185, 0);
        }else if(Config.screenWidth == 320){
        	drawPanel(g, 260, 240);
        	GraphicsUtil.drawWrappedText(g, label, (62 + slideOffset), (40), 198, 160, 0);
        }else if(Config.screenWidth == 360){
        	drawPanel(g, 320, 430);
        	GraphicsUtil.drawWrappedText(g, label, (76 + slideOffset), (178), 212, 320, 0);
        }        
    }

    /**
     * Return a level based color
     */
    private static int levelColor()
    {
        // Colour of the title card and result text for each chapter pair; any level outside 0 to
        // 15 gets grey.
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
     * Adjust y-coordinate based camera offset
     */
    public static int adjustY(final int y)
    {
        // Converts a pixel y to a y relative to the camera.
        return y-cameraOffset;
    }

    /**
     * Scale x-coordinate based screen size
     */
    public static int scaleX(final int x)
    {
        // Turns a 128-unit x into pixels: x 64 on a 240 wide screen gives 15360 >> 7 = 120, the
        // middle.
        return (x*Config.screenWidth)>>7;
    }

    /**
     * Scale y-coordinate based screen size
     */
    public static int scaleY(final int y)
    {
        // Turns a 128-unit y into pixels in the same way, using the screen height.
        return (y*Config.screenHeight)>>7;
    }
}
