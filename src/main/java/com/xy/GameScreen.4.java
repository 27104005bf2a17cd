package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
    private static GameScreen instance;
    public static boolean enabled;
    private static Actor storedActor;
    public static Actor currentActor;
    private int highlightColor = 16514961;
    private int levelIndex;
    private static boolean restartFlag;
    private Menu scoreStore;
    private Menu menu;
    private static Menu menuResources;
    private static unnamed.Resource fontCache;
    private boolean bossActive;
    private unnamed.Resource loader;
    private unnamed.Resource extraResource;
    private String playerName = "";
    private Image panelImage;
    private Image frameImage;
    public static int frameCounter = 0;
    private static int frameCount = 0;
    public GameFlags gameState = new GameFlags();
    private int offsetX2;
    private boolean cursorActive = false;
    private int bossTimer;
    private byte selectedIndex;
    public static byte nextState;
    public static byte currentLevel = 0;
    private RankScreen rankScreen;
    private int scrollOffset;
    public static Actor[] enemies = new Actor[300];
    public static int cameraOffset;
    private int stepCount;
    private BossScreen menuScreen;
    private OptionsScreen optionsScreen;
    private Overlay overlay;
    private HelpScreen helpScreen;
    private LevelScreen levelScreen;
    private CreditsScreen creditsScreen;
    private ShopScreen shopScreen;
    private PauseScreen pauseScreen;
    private Image imgOpen;
    private Image backImage;
    private Image menuImage;
    private Image numberImage;
    private Image cloudImage;
    private Image backgroundImage2;
    private Image hudImage;
    private Image arrowImage;
    private Image markImage;

    private void handleLevelInput() {
        // Setup runs only on the first frame counted in this phase, because frameCount is compared
        // to 1.
        if (++this.frameCount == 1) {
            this.selectedIndex = 0;
            if (this.backImage == null) {
                this.backImage = Utils.loadImage(new StringBuffer().append(GameData.resourcePrefix).append("p3").toString());
            }
            this.loadOpenImage();
        }

        Utils.animate(0, 3);
        this.updateTimer();
        if (this.cursorActive) {
            int swap;
            if (Input.pressed[0] == 1) {
                swap = this.selectedIndex - 1;

                // The cursor searches left for the nearest unlocked entry. If none is found, the
                // selection is unchanged.
                while (true) {
                    if (swap < 0) {
                        break;
                    }

                    if (GameData.levelUnlocked[swap] == 1) {
                        this.selectedIndex = (byte) swap;
                        break;
                    }

                    --swap;
                }
            }

            if (Input.pressed[1] == 1) {
                swap = this.selectedIndex + 1;

                while (true) {
                    if (swap >= GameData.levelUnlocked.length) {
                        break;
                    }

                    if (swap < GameData.levelUnlocked.length && GameData.levelUnlocked[swap] == 1) {
                        this.selectedIndex = (byte) swap;
                        break;
                    }

                    ++swap;
                }
            }

            // The chosen entry's image is loaded as "c" plus its index before the phase changes.
            // currentLevel is reset to 0 for the new run.
            if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
                Player.levelImage = null;
                Player.levelImage = Utils.loadImage(new StringBuffer().append(GameData.resourcePrefix).append("c").append(this.selectedIndex).toString());
                Player.selectedLevel = this.selectedIndex;
                currentLevel = 0;
                setPhase((byte) 11, true);
            }

            if (Input.pressed[5] == 1) {
                setPhase((byte) 9, true);
            }
        }

        this.gameState.setState(GameData.stateIds[13], -1);
    }

    private void handleMapInput() {
        ++this.frameCount;
        Utils.animate(0, 3);
        int levelIndex;
        if (this.frameCount == 1) {
            this.backImage = null;
            fontCache = null;
            this.releaseImages();
            Player.activeLevel = -1;
            this.releaseResources();
            this.numberImage = null;
            this.cloudImage = null;
            this.loader = null;
            this.imgOpen = null;
            this.loadZoneImages();
            this.selectedIndex = 0;
            // When arriving from one of these phases, the cursor starts on the first playable
            // level after currentLevel. Otherwise it starts at 0.
            if (nextState == 21 || nextState == 35 || nextState == 36 || nextState == 45 || nextState == 56 || nextState == 84 || nextState == 85) {
                for (levelIndex = currentLevel + 1; levelIndex < GameData.levelStates.length; ++levelIndex) {
                    // A level is selectable only when its state is above 0. Entries of -1 and 0
                    // are passed over in every direction.
                    if (GameData.levelStates[levelIndex] != -1 && GameData.levelStates[levelIndex] > 0) {
                        this.selectedIndex = (byte) levelIndex;
                        break;
                    }
                }
            }

            System.gc();
        } else {
            if (Input.pressed[0] == 1) {
                // Up and down move two entries at a time, left and right one. If no selectable
                // entry lies that way, the cursor stays where it is.
                for (levelIndex = this.selectedIndex - 2; levelIndex >= 0; levelIndex -= 2) {
                    if (this.selectedIndex - 2 >= 0 && GameData.levelStates[levelIndex] != -1 && GameData.levelStates[levelIndex] > 0) {
                        this.selectedIndex = (byte) levelIndex;
                        break;
                    }
                }
            }

            if (Input.pressed[1] == 1) {
                for (levelIndex = this.selectedIndex + 2; levelIndex < GameData.levelStates.length; levelIndex += 2) {
                    if (this.selectedIndex + 2 < GameData.levelStates.length && GameData.levelStates[levelIndex] != -1 && GameData.levelStates[levelIndex] > 0) {
                        this.selectedIndex = (byte) levelIndex;
                        break;
                    }
                }
            }

            if (Input.pressed[2] == 1) {
                for (levelIndex = this.selectedIndex - 1; levelIndex >= 0; --levelIndex) {
                    if (this.selectedIndex - 1 >= 0 && GameData.levelStates[levelIndex] != -1 && GameData.levelStates[levelIndex] > 0) {
                        this.selectedIndex = (byte) levelIndex;
                        break;
                    }
                }
            }

            if (Input.pressed[3] == 1) {
                for (levelIndex = this.selectedIndex + 1; levelIndex < GameData.levelStates.length; ++levelIndex) {
                    if (this.selectedIndex + 1 < GameData.levelStates.length && GameData.levelStates[levelIndex] != -1 && GameData.levelStates[levelIndex] > 0) {
                        this.selectedIndex = (byte) levelIndex;
                        break;
                    }
                }
            }

            if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
                currentLevel = this.selectedIndex;
                // The second-to-last level goes to phase 46 only while getLevelStatus is 1. Other
                // even levels go to phase 12. Odd levels restart through phase 13 with restartFlag
                // cleared.
                if (getLevelStatus() == 1 && currentLevel == GameData.levelStates.length - 2) {
                    setPhase((byte) 46, true);
                } else if (currentLevel % 2 == 0) {
                    setPhase((byte) 12, true);
                } else {
                    restartFlag = false;
                    setPhase((byte) 13, true);
                }
            }

            if (Input.pressed[5] == 1) {
                setPhase((byte) 9, true);
            }
        }

        this.gameState.setState(GameData.stateIds[13], -1);
    }

    private void selectActionIcon() {
        if (Player.mode == 12) {
            this.gameState.setState(GameData.stateIds[21], 1);
        } else {
            // While extra lives remain, state id 20 takes priority over the per-level ids, unless
            // that id is -1.
            if (Player.extraLives > 0 && GameData.stateIds[20] != -1) {
                this.gameState.setState(GameData.stateIds[20], -1);
            } else {
                // Each pair of levels shares one state id. A level above 15 sets no state here.
                switch (currentLevel) {
                    case 0:
                    case 1:
                        this.gameState.setState(GameData.stateIds[0], -1);
                        break;
                    case 2:
                    case 3:
                        this.gameState.setState(GameData.stateIds[1], -1);
                        break;
                    case 4:
                    case 5:
                        this.gameState.setState(GameData.stateIds[2], -1);
                        break;
                    case 6:
                    case 7:
                        this.gameState.setState(GameData.stateIds[3], -1);
                        break;
                    case 8:
                    case 9:
                        this.gameState.setState(GameData.stateIds[4], -1);
                        break;
                    case 10:
                    case 11:
                        this.gameState.setState(GameData.stateIds[5], -1);
                        break;
                    case 12:
                    case 13:
                        this.gameState.setState(GameData.stateIds[6], -1);
                        break;
                    case 14:
                    case 15:
                        this.gameState.setState(GameData.stateIds[7], -1);
                }
            }
        }
    }

    private void releaseResources() {
        if (this.menuScreen != null) {
            BossScreen boss = this.menuScreen;
            System.out.println("release boss  0 ");

            // The boss parts are cleared before the animator gets a final update and is dropped.
            for (int i = 0; i < boss.parts.length; ++i) {
                boss.parts[i] = null;
            }

            boss.animator.update();
            boss.animator = null;
            boss.sprite = null;
            this.menuScreen = null;
        }

        if (this.optionsScreen != null) {
            this.optionsScreen.release();
            this.optionsScreen = null;
        }

        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }

        if (this.helpScreen != null) {
            this.helpScreen.release();
            this.helpScreen = null;
        }

        if (this.levelScreen != null) {
            this.levelScreen.release();
            this.levelScreen = null;
        }

        if (this.creditsScreen != null) {
            this.creditsScreen.release();
            this.creditsScreen = null;
        }

        if (this.shopScreen != null) {
            this.shopScreen.release();
            this.shopScreen = null;
        }

        if (this.pauseScreen != null) {
            this.pauseScreen.release();
            this.pauseScreen = null;
        }
    }

    private void onLevelComplete() {
        if (++this.frameCount == 1) {
            this.scrollOffset = 0;
            // Each remaining time unit takes 100 off the time bonus. For example, timeBonus 5000
            // with timeLeft minus timeUsed equal to 20 gives 3000. Results below zero are clamped
            // to 0.
            Player.levelBonus = Player.timeBonus - (Player.timeLeft - Player.timeUsed) * 100;
            if (Player.levelBonus < 0) {
                Player.levelBonus = 0;
            }

            // For example, baseScore 1200, 30 stars and a bonus of 3000 give 1200 + 3000 + 3000 =
            // 7200. Only a better score replaces the stored best for this level.
            Player.levelScore = Player.baseScore + Player.starCount * 100 + Player.levelBonus;
            if (Player.levelScore > GameData.levelScores[currentLevel]) {
                GameData.levelScores[currentLevel] = Player.levelScore;
            }

            Player.totalScore = 0;

            // The total is rebuilt from the stored bests, so it never counts a replayed level
            // twice.
            for (int i = 0; i < GameData.levelScores.length; ++i) {
                Player.totalScore += GameData.levelScores[i];
            }

            this.saveProgress();
            // A level counts as state 2 only with 50 or more stars. Otherwise it keeps its current
            // state.
            if (Player.starCount >= 50) {
                GameData.levelStates[currentLevel] = 2;
            }

            // Opens the next level that exists, skipping entries marked -1.
            int nextLevel = currentLevel + 1;

            while (nextLevel < GameData.levelStates.length) {
                if (nextLevel >= GameData.levelStates.length) {
                    continue;
                }

                // Entries of -1 are skipped. Only a level still at 0 is raised to 1, so a level
                // already at 1 or 2 keeps its state.
                if (GameData.levelStates[nextLevel] == -1) {
                    ++nextLevel;
                    continue;
                }

                if (GameData.levelStates[nextLevel] == 0) {
                    GameData.levelStates[nextLevel] = 1;
                }

                break;
            }

            // Level states change after saveProgress has run, so they need their own write here.
            this.saveLevelData();
        } else {
            ++this.scrollOffset;
            if (Input.pressed[4] == 1) {
                setPhase((byte) 21, true);
            }
        }

        switch (Player.selectedLevel) {
            case 0:
                this.gameState.setState(GameData.stateIds[16], 1);
                break;
            case 1:
                this.gameState.setState(GameData.stateIds[17], 1);
                break;
            case 2:
                this.gameState.setState(GameData.stateIds[18], 1);
                break;
            case 3:
                this.gameState.setState(GameData.stateIds[19], 1);
        }
    }

    private void onRetry() {
        if (++this.frameCount == 1) {
            ;
        } else if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
            // With lives left, the level restarts. Otherwise phase 32 is entered with levelIndex
            // set to 1.
            if (Player.lives > 0) {
                restartFlag = false;
                setPhase((byte) 13, true);
            } else {
                this.levelIndex = 1;
                setPhase((byte) 32, true);
            }
        }

        Utils.animate(0, -1);
    }

    private void handleSelection() {
        if (++this.frameCount == 1) {
            this.selectedIndex = 0;
        }

        Utils.animate(0, -1);
        this.updateTimer();
        if (this.cursorActive) {
            this.moveCursor(2);
            if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
                switch (this.selectedIndex) {
                    case 0:
                        Player.resetLevel();
                        restartFlag = false;
                        setPhase((byte) 13, true);
                        break;
                    case 1:
                        setPhase((byte) 9, true);
                }
            }
        }
    }

    private void animateScore() {
        ++this.frameCount;
        Utils.animate(0, -1);
        this.updateTimer();
        if (this.frameCount == 1) {
            Player.displayScore = Player.timeBonus;
        }

        if (this.cursorActive) {
            // The display counts down in steps of 100, the same unit as the bonus formula, until
            // it meets levelBonus. The stars count up one per frame.
            if (Player.displayScore > Player.levelBonus) {
                Player.displayScore -= 100;
            }

            if (Player.displayStars < Player.starCount) {
                ++Player.displayStars;
            }

            // Confirming while the tally is still running jumps straight to the final values. It
            // takes a second confirm to move on.
            if (Player.displayScore == Player.levelBonus && Player.displayStars == Player.starCount) {
                if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
                    // On the first completion of level 0, phase 45 is shown once. The flag is
                    // saved before leaving so it never shows again.
                    if (currentLevel == 0 && GameData.bonusFlags[4] == 0) {
                        GameData.bonusFlags[4] = 1;
                        saveSettings();
                        setPhase((byte) 45, true);
                        return;
                    }

                    this.tryAdvance();
                }
            } else if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
                Player.displayScore = Player.levelBonus;
                Player.displayStars = Player.starCount;
            }
        }

    }

    private void tryAdvance() {
        // Level 15 goes to phase 37 and skips the leaf check.
        if (currentLevel == 15) {
            setPhase((byte) 37, true);
        } else {
            this.checkLeaves();
        }
    }

    private void showLevelIntro() {
        ++this.frameCount;
        Utils.animate(0, -1);
        if (this.frameCount == 1) {
            switch (currentLevel) {
                case 1:
                    GameData.levelUnlocked[1] = 1;
                    this.playerName = "美羊羊";
                    break;
                case 9:
                    GameData.levelUnlocked[2] = 1;
                    this.playerName = "懒羊羊";
                    break;
                case 15:
                    GameData.levelUnlocked[3] = 1;
                    this.playerName = "潇洒哥";
            }

            this.saveLevelData();
        } else if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
            this.tryAdvance();
        }
    }

    private void checkLeaves() {
        if (GameData.leafCounts[0] == 0) {
            System.out.println(new StringBuffer().append(" haveEnoughLeaf() ").append(getLevelStatus()).toString());
            // Phase 36 is shown only once, when every level but the last two has state 2.
            // leafCounts[0] records that it was shown.
            if (getLevelStatus() == 2) {
                setPhase((byte) 36, true);
                GameData.leafCounts[0] = 1;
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
        for (i = 0; i < GameData.levelStates.length - 2; ++i) {
            if (GameData.levelStates[i] == 0) {
                return 0;
            }
        }

        for (i = 0; i < GameData.levelStates.length - 2; ++i) {
            if (GameData.levelStates[i] == 1) {
                return 1;
            }
        }

        return 2;
    }

    private void onStart() {
        ++this.frameCount;
        Utils.animate(0, -1);
        if (this.frameCount == 1) {
            this.loadZoneImages();
            this.saveLevelData();
        } else if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
            setPhase((byte) 11, true);
        }

    }

    private void enterBossStage() {
        if (++this.frameCount == 1) {
            this.releaseImages();
            this.bossActive = true;
            this.rankScreen = null;
            // The rank screen's position values are chosen by screen width. Each supported width
            // has its own layout.
            if (GameData.screenType == 128) {
                this.rankScreen = new RankScreen(Story.storyPages[Story.storyPages.length - 1], 20, 25, 90);
            } else if (GameData.screenType == 176) {
                this.rankScreen = new RankScreen(Story.storyPages[Story.storyPages.length - 1], 34, 80, 112);
            } else if (GameData.screenType == 208) {
                this.rankScreen = new RankScreen(Story.storyPages[Story.storyPages.length - 1], 44, 80, 132);
            } else if (GameData.screenType == 240) {
                this.rankScreen = new RankScreen(Story.storyPages[Story.storyPages.length - 1], 54, 108, 132);
            } else if (GameData.screenType == 320) {
                this.rankScreen = new RankScreen(Story.storyPages[Story.storyPages.length - 1], 54, 84, 204);
            } else if (GameData.screenType == 360) {
                this.rankScreen = new RankScreen(Story.storyPages[Story.storyPages.length - 1], 66, 216, 218);
            }

            this.rankScreen.setAnimation(22);
            this.rankScreen.setFrame(2);
            this.releaseZoneImages();
            // The 128-wide layout never loads this second background.
            if (this.backgroundImage2 == null && GameData.screenType != 128) {
                this.backgroundImage2 = Utils.loadImage(new StringBuffer().append(GameData.resourcePrefix).append("p12").toString());
            }

            // The boss timer counts up from -360. After passing 170 it restarts from -550, so
            // later cycles are longer than the first.
            this.bossTimer = -360;
            Utils.resetTimer();
        } else {
            Utils.animate(0, 2);
            ++this.bossTimer;
            if (this.bossTimer > 170) {
                this.bossTimer = -550;
            }

            if (Input.pressed[5] == 1) {
                this.checkLeaves();
            }

            if (Input.pressed[4] == 1 || Input.pressed[6] == 1) {
                // The first confirm only clears bossActive, and only while the rank screen is in
                // state 3. The screen can be left only after it has finished.
                if (this.rankScreen.isFinished()) {
                    this.checkLeaves();
                } else if (this.bossActive && this.rankScreen.state == 3) {
                    this.bossActive = false;
                }
            }
        }

        // If state id 10 is -1, id 13 is used instead.
        if (GameData.stateIds[10] == -1) {
            this.gameState.setState(GameData.stateIds[13], -1);
        } else {
            this.gameState.setState(GameData.stateIds[10], -1);
        }

    }

    /**
     * The cursor wraps at both ends. For example, with itemCount 2, moving up from 0 lands on 1.
     */
    private void moveCursor(int itemCount) {
        if (Input.pressed[0] == 1) {
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            } else {
                this.selectedIndex = (byte) (itemCount - 1);
            }
        } else if (Input.pressed[1] == 1) {
            if (this.selectedIndex < itemCount - 1) {
                ++this.selectedIndex;
            } else {
                this.selectedIndex = 0;
            }
        }

    }

    // Shrinks the slide-in offset each frame; the cursor becomes active once it reaches zero.
    private void updateTimer() {
        if (this.frameCount == 1) {
            this.cursorActive = false;
            this.offsetX2 = GameData.screenType;
        }

        if (this.frameCount > 1) {
            this.offsetX2 -= this.offsetX2 / 3;
            // The division by 3 alone would stall once the offset drops below 3, so a fixed step
            // of 3 is added near the end to make sure it reaches zero. With screenType 240 the
            // offset runs 240, 160, 107, 72, 48, 32, 22, 15, 10, 7, 5, 2, then goes negative and
            // is clamped to 0.
            if (this.offsetX2 <= 5) {
                this.offsetX2 -= 3;
            }

            if (this.offsetX2 <= 0) {
                this.cursorActive = true;
                this.offsetX2 = 0;
            }
        }

    }

    private static void updateCamera() {
        // When the player is near the left edge, the camera is pulled back to at most the level
        // width minus 41% of the view width, and never below 0.
        if (Player.playerX < GameData.viewWidth * 41 / 100 && cameraOffset > Player.levelWidth - GameData.viewWidth * 41 / 100 && (cameraOffset = Player.levelWidth - GameData.viewWidth * 41 / 100) < 0) {
            cameraOffset = 0;
        }

        // The result is clamped at 0 so the tile index never goes negative.
        TileMap.lastIndex = cameraOffset - TileMap.mapHeightPx + ((TileMap.mapHeightPx << 1) - GameData.viewWidth - cameraOffset) / 2;
        if (TileMap.lastIndex < 0) {
            TileMap.lastIndex = 0;
        }

    }

    private void saveProgress() {
        // Each score takes 4 bytes, so 64 bytes hold at most 16 level scores.
        byte[] data = new byte[64];
        int pos = 0;

        for (int i = 0; i < GameData.levelScores.length; ++i) {
            byte[] scoreBytes = Utils.toBytes(GameData.levelScores[i]);
            data[pos++] = scoreBytes[0];
            data[pos++] = scoreBytes[1];
            data[pos++] = scoreBytes[2];
            data[pos++] = scoreBytes[3];
        }

        this.scoreStore.write(1, data);
        // The total is stored under its own record, 2, separate from the per-level array in record
        // 1.
        this.scoreStore.write(2, Utils.toBytes(Player.totalScore));
    }

    private void saveLevelData() {
        this.menu.write(1, GameData.levelUnlocked);
        this.menu.write(2, GameData.levelStates);
        this.menu.write(3, GameData.leafCounts);
    }

    public static void saveSettings() {
        menuResources.write(1, Utils.toBytes(GameFlags.saveData));
        menuResources.write(2, GameData.bonusFlags);
        menuResources.write(3, GameData.extraFlags);
    }

    private void saveHighScores() {
        ((Menu) null).write(1, GameData.highScores);
        ((Menu) null).write(2, GameData.highScoreNames);
    }

    /**
     * Scores are cleared and saved first. Unlock flags and level states are reset next, with only
     * level 0 left open and -1 entries kept, then bonus flags are cleared.
     */
    private void resetProgress() {
        int resetIndex;
        for (resetIndex = 0; resetIndex < GameData.levelScores.length; ++resetIndex) {
            GameData.levelScores[resetIndex] = 0;
        }

        Player.totalScore = 0;
        this.saveProgress();
        GameData.levelUnlocked[0] = 1;

        for (resetIndex = 1; resetIndex < GameData.levelUnlocked.length; ++resetIndex) {
            GameData.levelUnlocked[resetIndex] = 0;
        }

        GameData.levelStates[0] = 1;

        for (resetIndex = 1; resetIndex < GameData.levelStates.length; ++resetIndex) {
            if (GameData.levelStates[resetIndex] != -1) {
                GameData.levelStates[resetIndex] = 0;
            }
        }

        GameData.leafCounts[0] = 0;
        this.saveLevelData();

        for (resetIndex = 0; resetIndex < GameData.bonusFlags.length; ++resetIndex) {
            GameData.bonusFlags[resetIndex] = 0;
        }

        saveSettings();
    }

    private static void updateEntities() {
        // Entities past the right edge of the view are removed for good. The scan stops at the
        // first entity more than two half-widths left of the camera, so later slots are not
        // updated that frame.
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                int screenX = scaleY(enemies[i].worldX);
                int offset = screenX - cameraOffset;
                if (offset > GameData.viewWidth) {
                    enemies[i] = null;
                } else {
                    if (offset < -2 * enemies[i].halfWidth) {
                        break;
                    }

                    enemies[i].update();
                }
            }
        }

    }

    private static void paintEntities(Graphics g) {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                int screenX = scaleY(enemies[i].worldX);
                int offset = screenX - cameraOffset;
                if (offset < -2 * enemies[i].halfWidth) {
                    break;
                }

                enemies[i].draw(g);
            }
        }

    }

    private static void paintForeground(Graphics g) {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                int screenX = scaleY(enemies[i].worldX);
                int offset = screenX - cameraOffset;
                // The front layer stops one half-width left of the camera, which is tighter than
                // the two half-widths used for the back layer.
                if (offset < -enemies[i].halfWidth) {
                    break;
                }

                enemies[i].drawFront(g);
            }
        }

    }

    private void paintScene(Graphics g) {
        if (GameData.screenType == 128) {
            Utils.fill(g, 11332605);
        } else {
            Utils.fill(g, 6149375);
        }

        this.paintClouds(g);
        Utils.drawImage(g, this.imgOpen, 0, 0);
    }

    private void paintClouds(Graphics g) {
        int cloudY = 91;
        if (GameData.screenType == 240 || GameData.screenType == 320) {
            this.loadStatsImage();
            cloudY = 91;
        } else if (GameData.screenType == 360) {
            this.loadStatsImage();
            cloudY = 191;
        }

        Utils.drawImage(g, null, -14, 14);
        if (this.cloudImage != null) {
            int period = GameData.screenType + this.cloudImage.getWidth();
            // The subtraction from Integer.MAX_VALUE makes x fall as frameCounter rises, so the
            // cloud drifts left and wraps every screenType plus image-width frames. x stays
            // between minus the image width and screenType minus 1, so each pass starts fully off
            // the right edge and ends fully off the left edge.
            int cloudX = (Integer.MAX_VALUE - frameCounter) % period - this.cloudImage.getWidth();
            Utils.drawImage(g, this.cloudImage, cloudX, cloudY);
        }

    }
}
