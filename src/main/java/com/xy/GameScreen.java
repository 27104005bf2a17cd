package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.Sprite;

public final class GameScreen extends Canvas implements Runnable {

    public static String inputText = "";
    private static GameScreen instance;
    public static boolean running;
    private static Particle top;
    public static Particle entry;

    private int scroll_phase;
    private int bg_color = 16514961;
    private int scrollx;
    public static int offsetX;
    public static int loop;
    private int current_level;
    private static boolean force_init;
    private Menu menu_lau_gioi;
    private Menu menu;
    private static Menu menuPropertis;
    private static Sprite bg_box;
    private boolean spawn_snake;
    private Animation animation;
    public static Sprite efc;
    private Sprite bg_title;
    private Sprite bg_sprite;
    private boolean active;
    private Animation font_big_alhpa;
    private Sprite extraSprite;
    private String name_text = "";
    private Animation dialog;
    private Sprite bg_anim;
    private Image console_img;
    private Image panel_img;
    private Image frame_img;
    private boolean enabled = true;
    public static boolean frame_sky = false;
    private static int state_game = 0;
    public static int lastTimeStart = 0;
    private static int state_face = 0;
    public Settings rms = new Settings();
    private int offsetX2;
    private boolean can_exit = false;
    private int can_can_can;
    private byte input_state;
    private byte countZ;
    private Thread gt;
    public static boolean pauseGame = false;
    private boolean running2 = false;
    public static byte iCurrentState;
    public static byte iResumeState;
    private static byte iNextState;
    public static byte iPendingState;
    private byte substate;
    public static byte iterator = 0;
    private RankScreen rankScreen;
    private byte input_state2;
    private int selected_index;
    private IntroScreen speakerOff;
    public static Particle[] ai = new Particle[300];
    public static int index_alive;
    public static boolean speakerOn;
    private int gx;
    public static String[] messages = {"", ""};
    private static short cont;
    private MenuScreen effect;
    private OptionsScreen select;
    private Overlay gl;
    private BossThree level_seleted1;
    private BossFour helpScreen;
    private CreditsScreen selectLevel;
    private ShopScreen spectrals;
    private PauseScreen about;
    private int x_pos[] = new int[10];
    private int y_pos[] = new int[10];
    private int type_effect[] = new int[10];
    public static Graphics g;
    private Image imgOpen;
    private Image imgCredit;
    private Image img_press_01;
    private Image imgBack;
    private Image img_select;
    private Image img_dat_player;
    private Image img_number;

    private Image img_mat_troi;

    private Image img_mat_troi2;

    private Image img_heart_blink;

    private Image img_heart;
    public static Image imgMenuGame;
    public static Image img_option;

    public static Image img_result;

    public static Image imgNen_game;
    public static Image img_rank;

    public static Image imgNen_game2;
    private Image img_game_play;

    private Image img_score;

    private Image img_level;
    public static Image[] img_number_effect = new Image[19];

    public static Image img;

    public static Image imgRank;

    public GameScreen() {
        // The static instance is set before any record store is loaded.
        instance = this;
        setFullScreenMode(true);
        iCurrentState = 0;
        loadMenuLauGioi();
        loadMenu();
        // An empty record store gets the default options written; otherwise they are read back
        int i = (menuPropertis = new Menu("xyyoption")).size();
        if (i == 0) {
            {
                // First run: level 2 becomes the default, and records 1 to 3 are created in the
                // order they are read back below.
                Settings.iLevel = 2;
                menuPropertis.write(TUtil.contB(Settings.iLevel));
                menuPropertis.write(Config.stateD);
                menuPropertis.write(Config.stateE);
            }
        } else {
            byte date[];
            Settings.iLevel = TUtil.toInt(date = menuPropertis.read(1));
            byte date2[];
            // Only the first five bytes of record 2 are copied into the existing stateD array, so
            // stateD keeps its length; the record must hold at least 5 bytes.
            Config.stateD[0] = (date2 = menuPropertis.read(2))[0];
            Config.stateD[1] = date2[1];
            Config.stateD[2] = date2[2];
            Config.stateD[3] = date2[3];
            Config.stateD[4] = date2[4];
            // Record 3 replaces stateE entirely, so its length comes from what was last written.
            Config.stateE = menuPropertis.read(3);
        }
        System.out.println("Integer.MAX_VALUE = " + 0x7fffffff);
    }

    private void loadMenuLauGioi() {
        menu_lau_gioi = new Menu("xyyscore");
        int i = menu_lau_gioi.size();
        if (i == 0) {
            {
                // Each score is stored as 4 bytes
                byte date[] = new byte[64];
                int i1 = 0;
                for (int i2 = 0; i2 < Config.stateC.length; i2++) {
                    byte date2[];
                    // Each score takes 4 consecutive bytes in the order TUtil.contB returns them,
                    // the same order read back by TUtil.toInt below.
                    date[i1++] = (date2 = TUtil.contB(Config.stateC[i2]))[0];
                    date[i1++] = date2[1];
                    date[i1++] = date2[2];
                    date[i1++] = date2[3];
                }

                menu_lau_gioi.write(date);
                menu_lau_gioi.write(TUtil.contB(0));
            }
        } else {
            // Record 1 is unpacked 4 bytes per entry of Config.stateC, so it must hold at least 4
            // * stateC.length bytes.
            byte date[] = menu_lau_gioi.read(1);
            int i1 = 0;
            for (int i2 = 0; i2 < Config.stateC.length; i2++) {
                byte date2[] = new byte[4];
                date2[0] = date[i1++];
                date2[1] = date[i1++];
                date2[2] = date[i1++];
                date2[3] = date[i1++];
                int p = TUtil.toInt(date2);
                Config.stateC[i2] = p;
            }

            // Record 2 of the score store holds one 4-byte int, written as 0 on first run and
            // loaded into Game.temp.
            Game.temp = TUtil.toInt(menu_lau_gioi.read(2));
        }
    }

    private void loadMenu() {
        this.menu = new Menu("xyygame");
        int i = this.menu.size();
        if (i == 0) {
            {
                this.menu.write(Config.stateA);
                this.menu.write(Config.stateB);
                this.menu.write(Config.stateC1);
            }
        } else {
            // Records are read by position 1 to 3, matching the order they were written on first
            // run; the loops copy into the existing arrays, so each stored record must not be
            // longer than its array.
            byte date[] = this.menu.read(1);
            byte date2[] = this.menu.read(2);
            byte date3[] = this.menu.read(3);
            for (int i1 = 0; i1 < date.length; i1++) {
                Config.stateA[i1] = date[i1];
            }

            for (int i1 = 0; i1 < date2.length; i1++) {
                Config.stateB[i1] = date2[i1];
            }

            Config.stateC1[0] = date3[0];
        }
    }

    public final void start() {
        // A new thread is made on each call; calling start twice runs two game loops.
        this.gt = new Thread(this);
        this.gt.start();
    }

    protected final void keyPressed(int iKeycode) {
        KeyState.press(iKeycode);
    }

    protected final void keyReleased(int iKeycode) {
        {
            KeyState.release(iKeycode);
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }

    public final void showNotify() {
        System.out.println("-= showNotify =-");
        // Coming back from the background switches to state 38
        if (pauseGame && !(iCurrentState == 0 || iCurrentState == 39)) {
            // Setting iPendingState to 38 tells hideNotify not to overwrite iResumeState if the
            // screen is hidden again before the player resumes, so the state from before the first
            // hide is kept.
            iPendingState = 38;
            iCurrentState = 38;
        }
        pauseGame = false;
    }

    public final void hideNotify() {
        System.out.println("-= hideNotify =-");
        pauseGame = true;
        // Settings are saved on every hide, because the application may be stopped while in the
        // background.
        Settings.save();
        if (iPendingState != 38) {
            iResumeState = iCurrentState;
        }

        // Keys released while the screen is hidden never reach keyReleased, so held-key state is
        // cleared here to stop keys sticking.
        KeyState.clear();
    }
}
