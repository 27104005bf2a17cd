package com.game;

/**
 * Build constants, texts and the saved game tables of the 240x320 build.
 */
public final class Config {
    /** Screen size of this build. */
    public static final int screenWidth = 240;
    /**
     * All clips and full-screen fills in GraphicsUtil use these two sizes.
     */
    public static final int screenHeight = 320;

    /** Camera and culling extent; the camera works in screen heights. */
    public static final int viewWidth = screenHeight;

    /** Screen y below which a moving sprite counts as off screen. */
    public static final int offscreenLimit = screenHeight;

    /** Resource folder; images, maps and sprite banks sit at the class-path root. */
    public static final String path = "/";

    /** Sound folder and files; the type is the text after the first ".". */
    public static final String soundDir = "/";
    /**
     * Order matters: eventSounds refers to these files by position.
     */
    public static final String[] soundNames = {
        "s0.mid", "s1.mid", "s2.mid", "s3.mid", "s4.mid", "s5.mid", "s6.mid", "s7.mid"};

    /**
     * Sound for each game event, an index into soundNames or -1 for none: 0-7 chapter music,
     * 8 boss warning, 9 boss fight, 10 stage intro (-1 plays 13), 11 half cleared, 12 level start,
     * 13 menu, 14 stage intro, 15 intro confirm, 16-19 clear jingle per role, 20 skill music,
     * 21 time up.
     */
    public static final int[] eventSounds = {
        1, 2, 1, 2, 1, 2, 1, 2, 5, 3, -1, 4, 6, 0, 0, 6, 4, 4, 4, 4, -1, 7};

    /** Saved: per level -1 absent, 0 locked, 1 open, 2 cleared with 50 medals. */
    public static final byte[] levelStates = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Saved: 1 when the role is unlocked. */
    public static final byte[] levelUnlocked = {1, 0, 0, 0};
    /** Saved: [0] is 1 once the hidden level notice was shown. */
    public static final byte[] leafCounts = new byte[1];
    /** Saved: best score per level. */
    public static final int[] levelScores = new int[16];
    /** Saved: one-shot flags, [0] tutorial shown, [4] first clear notice shown. */
    public static final byte[] oneShotFlags = new byte[5];
    /** Saved: replaced by the stored record on load. */
    public static byte[] stateE = new byte[1];
    public static final byte[] highScores = new byte[1];
    public static final byte[] highScoreNames = new byte[1];

    /** Visits of the purchase prompts. */
    public static final byte[] stats = new byte[1];
    /** 1 for each bought item: [0] full game, [1] second item. */
    public static final byte[] purchased = new byte[2];
    public static final byte[] unlockCounts = new byte[1];

    /** Set by the unlock key sequence. */
    public static boolean unlocked;
    /** Debug keys in play. */
    public static final boolean debug = false;

    /** SMS number for purchases. */
    public static final String billingId = "0";

    /** Main menu, in the order the canvas handles them. */
    public static final String[] menuItems = {
        "开始游戏", "\u66f4\u591a\u6e38\u620f", "游戏分数", "设置", "帮助", "关于", "退出游戏"};
    /** Pause menu; [2] gets " 开" or " 关" appended. */
    public static final String[] menuLabels = {"继续游戏", "重新开始", "声音", "帮助", "主菜单"};
    /** Settings menu; row 0 is drawn from menuLabels[2]. */
    public static final String[] optionNames = {"声音", "重置记录"};

    /**
     * Shown through GraphicsUtil.wrap; each "\n" forces a break and "\n\n" leaves a blank line.
     */
    public static final String helpText = "左键或4键：向左移动\n右键或6键：向右移动\n角色落地后会自动弹起\n"
        + "空中按上键、2键、5键或确定键：再跳一次\n1键、3键：向左或向右再跳一次\n右软键：暂停\n\n"
        + "收集勋章，避开敌人，到达关卡终点！";
    /**
     * After the first line, one line per role's skill.
     */
    public static final String skillText = "特技槽有能量时，角色发动特技：\n"
        + "喜羊羊：空中可以多跳一次。\n美羊羊：弹起更高。\n潇洒哥：自动攻击附近的敌人。";
    public static final String moveText = "按左右键或4、6键移动角色。\n角色落地后会自动弹起。";
    public static final String actionText = "在空中按上键、5键或确定键，可以再跳一次。\n特技槽有能量时，角色会发动特技。";

    /** Panel skin pieces {x,y,w,h}: 4 corners TL TR BL BR, then top, bottom, left, right edge. */
    public static final int[][] borders = {
        {0, 0, 8, 8}, {16, 0, 8, 8}, {0, 16, 8, 8}, {16, 16, 8, 8},
        {8, 0, 8, 8}, {8, 16, 8, 8}, {0, 8, 8, 8}, {16, 8, 8, 8}};

    /** Player frames [role][pose + 9 * facing] {x,y,w,h}: 24x32 cells, pose across, facing down. */
    public static final int[][][] frameRects = new int[4][18][];

    /** Object sizes {w,h} per object type. */
    public static final int[][] table = new int[17][];

    /** Map marker {x,y} per chapter. */
    public static final int[] offsets = {
        40, 270, 120, 240, 200, 210, 120, 180, 40, 150, 120, 120, 200, 90, 120, 50};

    static {
        // Every role gets the same cells: i 0-8 is row 0 and i 9-17 is row 1.
        for (int i = 0; i < 18; i++) {
            for (int r = 0; r < 4; r++) {
                // For example, i 10 gives {24, 32, 24, 32}, the second cell of the lower row.
                frameRects[r][i] = new int[] {i % 9 * 24, i / 9 * 32, 24, 32};
            }
        }
        // Every object type gets a 24x24 box.
        for (int i = 0; i < table.length; i++) {
            table[i] = new int[] {24, 24};
        }
    }
}
