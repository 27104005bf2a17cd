/*
 * Holds the player's whole state in static fields and advances it one frame at a time. update()
 * copies nextState into state and runs that state's branch, which reads KeyState for horizontal
 * moves and extra jumps and changes posY through jumpVelocity. It then steps the burst projectiles
 * and maps posX/posY to screen coordinates through GameScreen. paint() maps the position again,
 * picks a rectangle from Config.frameRects by form, state and facing, and draws overlays, homing
 * rings and a floating message. init() or spawn() must run before update() so position, timers and
 * the homing lists start from a known point.
 */
package com.xy;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.ArcProjectile;
import com.game.Config;
import com.game.GraphicsUtil;
import com.game.KeyState;
import com.game.Particle;

public final class GameStats {
    /**
     * Width and height of the rectangle paint() last drew; state 11 sets them only on frames where
     * it draws, so other frames keep the previous values.
     */
    public static int frameWidth;
    public static int frameHeight;
    /**
     * First index into Config.frameRects. While powerTime is positive, form 0 allows two extra
     * jumps, form 1 launches state 5 at -11, and form 3 places homing marks.
     */
    public static short form;
    /**
     * Position in update's own units; applyMovement clamps posX to 0..128, and update and paint
     * map both axes through GameScreen.scaleX/scaleY.
     */
    public static int posX;
    public static int posY;
    private static int screenX;
    /**
     * Scaled y before GameScreen.adjustY turns it into drawY.
     */
    public static int mapY;
    /**
     * Screen coordinates for drawing and for the falls in states 10 to 12, which end once drawY
     * passes screenHeight + 20.
     */
    public static int drawX;
    public static int drawY;
    /**
     * 0 after moving left and 1 after moving right; it picks the first or second block of nine
     * rectangles in frameRects.
     */
    private static int facing;
    /**
     * Frames spent in the current state; branches that pick a new nextState reset it to 0, so the
     * next state starts counting from 1.
     */
    public static int stateTime;
    /**
     * Extra jumps used since the last launch from state 5, 8 or 9; tryDoubleJump compares it with
     * a limit of 1 or 2.
     */
    private static short extraJumps;
    public static short hitDamage = 10;
    public static boolean paused;
    /**
     * Setting messageTimer to messageDuration starts a float: paint decrements it first, sees
     * messageDuration - 1 and captures the start point, then draws while the timer stays positive.
     */
    public static String message = "";
    public static int messageDuration = 30;
    public static int messageTimer;
    /**
     * Both are zeroed by paint once the floating message has dropped below the screen.
     */
    public static int scrollX;
    public static int scrollY;
    /**
     * Start x, current y and vertical speed of the floating message. The speed starts at -20 and
     * gains 5 per paint, so the text rises 20 + 15 + 10 + 5 = 50 pixels before it falls.
     */
    private static int messageBaseX;
    private static int messageY;
    private static int messageVelocity;
    /**
     * Burst projectiles created in state 11; null when there is no burst. update drops the array
     * once no projectile is above screenHeight + 30.
     */
    private static ArcProjectile[] effects;
    /**
     * Parallel lists: the mark at index i homes on the enemy at index i. Both are appended
     * together in updateHomingMarks and cleared together by spawn().
     */
    private static Vector hitTargets = new Vector();
    private static Vector hitMarks = new Vector();
    public static int[] bestScores = new int[16];
    public static short velocityX;
    public static short medals;
    public static int startDelay;
    public static int score;
    public static int level;
    public static int timeLeft;

    /**
     * Copied into timeLeft by every spawn().
     */
    public static int levelTime = 300;
    public static int maxTimeBonus = 12000;
    public static int lastScore;
    public static int lastLevel;
    public static int selectedIndex = -1;
    public static int selectedCount;
    /**
     * resetLives() sets it to 3; state 12 takes one away and stops at 0.
     */
    public static short lives = 3;
    public static boolean active;
    public static short checkpointId = -1;
    /**
     * Set by recoil() and recoilLeft(). The next applyMovement then skips key input, the posX step
     * and friction, so the ±6 recoil speed survives that frame; applyMovement clears the flag.
     */
    private static boolean skipFrame;
    /**
     * A held direction key raises speed to 4 only when its delay is 0. A fresh press zeroes the
     * delay, and a release or a recoil restores baseDelay (8), after which a held key counts down
     * 8 frames first.
     */
    private static int baseDelay = 8;
    private static int leftDelay = 8;
    private static int rightDelay = baseDelay;
    private static int moveSpeed;
    /**
     * Vertical speed added to posY; negative moves up. States 10 to 12 cap it at 7, and the jump
     * states hand over to state 10 once it passes 1.
     */
    private static int jumpVelocity;
    /**
     * Launch speeds for states 9, 8 and 5, then the extra-jump speed, which is also
     * tryDoubleJump's threshold, then the lift set on state 11's first frame.
     */
    private static int bounceVelocity = -19;
    private static int highJumpSpeed = -13;
    private static int jumpSpeed = -9;
    private static int jumpPower = -5;
    private static int liftVelocity = -6;
    /**
     * Set to 50 when state 11 starts and decremented on every update; paint shows the state 11
     * sprite only on positive even values, so it flashes.
     */
    public static int invulnTimer;
    /**
     * Decremented on every update; while positive it enables the form bonuses and the overlays
     * paint draws at drawY + 5.
     */
    public static int powerTime;
    public static boolean visible;
    /**
     * update() copies nextState into state at its start, so a branch that sets nextState runs the
     * new case on the following frame.
     */
    public static short nextState;
    public static short state;
    public static Image spriteSheet;
    // Stage-clear tally: time bonus, level score (score + medals * 100 + bonus), the sum of the
    // best level scores, and the two counters the tally screen runs up to the bonus and medals.
    public static int levelBonus;
    public static int levelScore;
    public static int totalScore;
    public static int displayScore;
    public static int displayStars;
    // Armed by spawn(); the canvas clears it when it starts the rise to the boss (state 13).
    public static boolean bossPending;
    // Set by the canvas while an even level runs out after its end marker.
    public static boolean autoRun;

    /**
     * Clears velocityX, medals and startDelay, which spawn() leaves alone.
     */
    public static void init(byte startState, int facing0, int x, int y) {
        velocityX = 0;
        medals = 0;
        startDelay = 0;
        // spawn runs after these clears, so a new game starts with no medals and no start delay.
        spawn(startState, facing0, x, y);
    }

    /**
     * Resets position, motion, timers and both homing lists; lives, score and medals are kept.
     */
    public static void spawn(byte state0, int facing0, int x, int y) {
        active = true;
        paused = false;
        visible = true;
        powerTime = 0;
        moveSpeed = 0;
        state = state0;
        nextState = state0;
        stateTime = 0;
        facing = facing0;
        posX = x;
        posY = y;
        // Every spawn, including a repeated one, restarts the level clock at levelTime.
        timeLeft = levelTime;
        jumpVelocity = 0;
        hitMarks.removeAllElements();
        hitTargets.removeAllElements();
        bossPending = true;
        autoRun = false;
    }

    public static void resetLives() {
        lives = 3;
        checkpointId = -1;
    }

    public static void update() {
        state = nextState;
        // Both timers keep falling below 0; every test on them here uses > 0, so any value at or
        // below 0 means off.
        invulnTimer--;
        powerTime--;
        switch (GameStats.state) {
            case 0:
                // Within this switch, state 0 has no exit; it only reads fresh presses so both
                // delays are already clear when motion starts.
                resetMoveDelays();

                break;

            // States 1 and 3 each last one frame and queue the launch states 5 and 8, leaving
            // stateTime at 0 so the launch starts at 1.
            case 1:
                resetMoveDelays();
                updateHomingMarks();
                stateTime++;
                stateTime = 0;
                nextState = 5;
                break;

            // State 2 leads to 1 and then to 5, and state 4 leads to 3 and then to 8; both clear
            // moveSpeed first so the launch starts without sideways speed.
            case 2:
                resetMoveDelays();
                updateHomingMarks();
                stateTime++;
                stateTime = 0;
                moveSpeed = 0;
                nextState = 1;
                break;

            case 3:
                resetMoveDelays();
                updateHomingMarks();
                stateTime++;
                stateTime = 0;
                nextState = 8;
                break;

            case 4:
                resetMoveDelays();
                updateHomingMarks();
                stateTime++;
                stateTime = 0;
                moveSpeed = 0;
                nextState = 3;
                break;
            case 5: {
                updateHomingMarks();
                // The first frame applies the launch speed: -11 in form 1 with positive powerTime,
                // otherwise jumpSpeed (-9).
                if (++stateTime == 1) {
                    resetMoveDelays();
                    // Extra jumps are counted again from zero on each launch.
                    extraJumps = 0;
                    if (form == 1 && powerTime > 0) {
                        jumpVelocity = -11;
                    } else {
                        jumpVelocity = jumpSpeed ;
                    }

                    // The launch frame skips applyMovement, so in state 5 horizontal keys act only
                    // from the second frame.
                    posY += jumpVelocity;
                } else {
                    applyMovement();

                    // If tryDoubleJump starts an extra jump, it has already moved posY, so this
                    // frame's gravity step is skipped.
                    if (!tryDoubleJump()) {
                        // Gravity starts on the third frame. From -9 the path is -9, -9, -8, -7 …
                        // up to 2, at which point state 10 takes over.
                        if (stateTime > 2) {
                            jumpVelocity++;
                        }

                        posY += jumpVelocity;
                        if (jumpVelocity > 1) {
                            stateTime = 0;
                            nextState = 10;
                        }
                    }
                }
            }
            break;

            case 6: {
                updateHomingMarks();
                stateTime++;
                applyMovement();
                if (stateTime == 1) {
                    jumpVelocity = jumpPower ;
                    // With jumpVelocity at -5 or -7, the jumpVelocity > jumpPower test in
                    // tryDoubleJump() fails on this frame, so extra jumps need a few frames of
                    // gravity between them. The second extra jump (extraJumps 2) gets the
                    // stronger -7.
                    if (extraJumps == 2) {
                        jumpVelocity = -7;
                    }
                }

                if (!tryDoubleJump()) {
                    // If no further jump fires, an extra jump from -5 goes on to rise 5 + 4 + 3 +
                    // 2 + 1 = 15 here, on top of the -5 tryDoubleJump applied, then moves 0, +1
                    // and hands over to state 10.
                    posY += jumpVelocity;
                    jumpVelocity++;
                    if (jumpVelocity > 1) {
                        stateTime = 0;
                        nextState = 10;
                    }
                }
            }
            break;

            case 8: {
                updateHomingMarks();
                stateTime++;
                applyMovement();
                if (stateTime == 1) {
                    extraJumps = 0;
                    // Same shape as state 5, but launched at highJumpSpeed (-13), and
                    // applyMovement already runs on the launch frame.
                    jumpVelocity = highJumpSpeed ;
                    posY += jumpVelocity;
                } else if (!tryDoubleJump()) {
                    if (stateTime > 2) {
                        jumpVelocity++;
                    }

                    posY += jumpVelocity;
                    if (jumpVelocity > 1) {
                        stateTime = 0;
                        nextState = 10;
                    }
                }
            }
            break;

            case 9: {
                updateHomingMarks();
                applyMovement();
                if (++stateTime == 1) {
                    extraJumps = 0;
                    // Gravity applies on the launch frame too: posY moves -19, then -18, -17 and
                    // so on. paint keeps rectangle 1 until jumpVelocity rises above jumpSpeed
                    // (-9).
                    jumpVelocity = bounceVelocity ;
                    posY += jumpVelocity;
                    jumpVelocity++;
                } else if (!tryDoubleJump()) {
                    posY += jumpVelocity;
                    jumpVelocity++;
                    if (jumpVelocity > 1) {
                        stateTime = 0;
                        nextState = 10;
                    }
                }
            }
            break;

            case 10: {
                updateHomingMarks();
                stateTime++;
                applyMovement();
                // Within this case the exits are an extra jump or dropping 20 below the screen
                // into state 12.
                if (!tryDoubleJump()) {
                    if (stateTime == 1) {
                        jumpVelocity++;
                        posY += jumpVelocity;
                    } else {
                        ++jumpVelocity;
                        if (jumpVelocity > 7) {
                            jumpVelocity = 7;
                        }

                        posY += jumpVelocity;
                        // drawY is refreshed only at the end of update, so this test sees the
                        // previous frame's screen position.
                        if (drawY > Config.screenHeight + 20) {
                            stateTime = 0;
                            nextState = 12;
                        }
                    }
                }
            }
            break;

            case 11: {
                stateTime++;
                applyMovement();
                if (stateTime == 1) {
                    invulnTimer = 50;
                    // The lift is stored but posY does not move on the first frame; later frames
                    // apply it with gravity.
                    jumpVelocity = liftVelocity ;
                    // Holding 10 or more medals releases 10 projectiles, and any smaller positive
                    // count releases 4. Each use spends 10, floored at 0: a count of 14 gives 10
                    // projectiles and leaves 4, whose next use gives 4 and leaves 0.
                    if (medals >= 10) {
                        effects = new ArcProjectile[10];
                    } else if (medals > 0) {
                        effects = new ArcProjectile[4];
                    }

                    // The projectiles start at the player's current drawX/drawY, which were
                    // computed at the end of the previous update.
                    if (effects != null) {
                        for (int i = 0; i < effects.length; i++) {
                            effects[i] = new ArcProjectile(drawX, drawY);
                        }
                    }

                    // With no medals, the player goes straight to state 12.
                    if (medals == 0) {
                        stateTime = 0;
                        nextState = 12;
                    } else {
                        medals = (short) (medals - 10);
                        if (medals < 0) {
                            medals = 0;
                        }
                    }
                } else {
                    // After the first frame this is the same capped fall as state 10, but without
                    // extra jumps.
                    ++jumpVelocity;
                    if (jumpVelocity > 7) {
                        jumpVelocity = 7;
                    }

                    posY += jumpVelocity;
                    if (drawY > Config.screenHeight + 20) {
                        stateTime = 0;
                        nextState = 12;
                    }
                }
            }
            break;

            case 12:
                if (++stateTime == 1) {
                    // The first frame only sets -13 without moving; later frames apply gravity.
                    jumpVelocity = highJumpSpeed ;
                } else {
                    ++jumpVelocity;
                    if (jumpVelocity > 7) {
                        jumpVelocity = 7;
                        // The off-screen check runs only once jumpVelocity has hit the cap of 7.
                        // From highJumpSpeed (-13) that takes 21 increments.
                        if (drawY > Config.screenHeight + 20) {
                            stateTime = 0;
                            // lives never goes below 0. stateTime returns to 0 while nextState
                            // stays 12, so if update keeps running in this state the fall restarts
                            // from highJumpSpeed.
                            if (--lives <= 0) {
                                lives = 0;
                            }

                            // Losing the life hands control to GameScreen phase 20.
                            GameScreen.setPhase( (byte) 20,  true);
                        }
                    }

                    posY += jumpVelocity;
                }
                break;

            case 13:
                stateTime++;
                applyMovement();

                // The rise comes after applyMovement, so horizontal keys still work while climbing
                // 5 per frame.
                posY -= 5;

                // The player rises 5 per frame until a boss marker exists and the camera
                // offset is within a quarter of the screen height.
                if (GameScreen.bossMarker != null && GameScreen.cameraOffset <= Config.screenHeight / 4) {
                    stateTime = 0;
                    nextState = 10;
                }
                break;
        }

        // Each projectile steps once per update whatever the player's state, so a burst keeps
        // flying after state 11 ends.
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null) {
                    effects[i].step();
                }
            }
        }

        // Drop the effects once none of them is still above the bottom edge
        if (effects != null) {
            boolean onScreen = false;
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null) {
                    int[] pos = effects[i].getPos();
                    // Null entries are ignored, so an array holding only nulls is also dropped.
                    if (pos[1] < Config.screenHeight + 30) {
                        onScreen = true;
                        break;
                    }
                }
            }

            if (!onScreen) {
                effects = null;
            }
        }

        // Recomputed on each update so the next frame's off-screen checks and any projectiles
        // created in state 11 use the latest position.
        screenX = GameScreen.scaleX(posX);
        mapY = GameScreen.scaleY(posY);
        drawX = screenX;
        drawY = GameScreen.adjustY(mapY);
    }

    /**
     * Returns true after starting an extra jump. It counts the jump, queues state 6 and applies
     * jumpPower (-5) to posY at once, so the caller skips its own vertical step. In form 0 with
     * power, one launch allows two extra jumps, and the second gets -7 in state 6.
     */
    private static boolean tryDoubleJump() {
        int limit = 1;
        if (form == 0 && powerTime > 0) {
            limit = 2;
        }

        // A new jump needs a fresh press of key 4, 0, 8 or 9, and jumpVelocity must be above
        // jumpPower (-5). The allowance of 2 applies only in form 0 while powerTime is positive.
        if (extraJumps < limit && (KeyState.keyStates[4] == 1 || KeyState.keyStates[0] == 1 || KeyState.keyStates[8] == 1 || KeyState.keyStates[9] == 1) && jumpVelocity > jumpPower ) {
            extraJumps++;
            stateTime = 0;
            nextState = 6;
            posY += jumpPower ;
            return true;
        }

        return false;
    }

    // Marks nearby enemies as targets and moves each mark toward its target until it hits
    private static void updateHomingMarks() {
        // Only enemies of kind 10 to 16 that are in range and not yet targeted qualify; setting
        // targeted keeps the same enemy from getting a second mark.
        if (form == 3 && powerTime > 0) {
            for (int i = 0; i < GameScreen.enemies.length; i++) {
                if (GameScreen.enemies[i] != null && GameScreen.enemies[i].kind >= 10 && GameScreen.enemies[i].kind <= 16 && GameScreen.enemies[i].isWithin( Config.screenHeight / 10, 0) && !GameScreen.enemies[i].targeted) {
                    GameScreen.enemies[i].targeted = true;
                    hitTargets.addElement(GameScreen.enemies[i]);
                    hitMarks.addElement(new HomingMark(posX, posY));
                }
            }
        }

        // Marks that hit stay in the list with done set, so indices never shift and each mark
        // keeps its target until spawn() clears both lists.
        for (int i = 0; i < hitMarks.size(); i++) {
            HomingMark mark = (HomingMark) hitMarks.elementAt(i);
            if (!mark.done) {
                Particle enemy = (Particle) hitTargets.elementAt(i);
                // Target centre: half the enemy's pixel size scaled by 128 / screen size. For
                // example, width 32 on a 128-wide screen adds (16 << 7) / 128 = 16.
                int targetX = enemy.x + (enemy.width / 2 << 7) / Config.screenWidth;
                int targetY = enemy.y + (enemy.height / 2 << 7) / Config.screenHeight;
                // The step length is screenWidth >> 7, which is 1 on a 176-wide screen; the
                // returned delta moves the mark.
                int[] delta = GraphicsUtil.stepToward(mark.x, mark.y, targetX, targetY, 1 * Config.screenWidth >> 7);
                mark.x += delta[0];
                mark.y += delta[1];
                // A hit counts only while the mark is strictly inside the enemy's box and
                // enemy.status is 0; otherwise the mark keeps homing.
                if (mark.x > enemy.x && mark.x < enemy.x + (enemy.width << 7) / Config.screenWidth && mark.y > enemy.y && mark.y < enemy.y + (enemy.height << 7) / Config.screenHeight && enemy.status == 0) {
                    enemy.hit();
                    mark.done = true;
                }
            }
        }
    }

    /**
     * Sets both state and nextState to 6 at once, so the current paint already shows it. skipFrame
     * then keeps the next applyMovement from replacing the ±6 speed, and the delay for the old
     * direction is restored so holding that key waits 8 frames.
     */
    public static void recoil() {
        // moveSpeed is the horizontal speed added to posX. The recoil reverses it: rightward
        // motion becomes 6 to the left, and anything else becomes 6 to the right.
        if (moveSpeed > 0) {
            skipFrame = true;
            stateTime = 0;
            nextState = 6;
            state = 6;
            moveSpeed = -6;
            rightDelay = baseDelay ;
        } else {
            skipFrame = true;
            stateTime = 0;
            nextState = 6;
            state = 6;
            moveSpeed = 6;
            leftDelay = baseDelay ;
        }
    }

    /**
     * Same as recoil()'s first branch, whatever the current speed.
     */
    public static void recoilLeft() {
        skipFrame = true;
        stateTime = 0;
        nextState = 6;
        state = 6;
        moveSpeed = -6;
        rightDelay =  baseDelay;
    }

    /**
     * Called by the grounded states and on state 5's launch frame: a fresh left or right press
     * clears that side's delay, so holding it reaches speed 4 on the next applyMovement.
     */
    private static void resetMoveDelays() {
        if (KeyState.keyStates[2] == 1 || KeyState.keyStates[8] == 1) {
            leftDelay = 0;
        }

        if (KeyState.keyStates[3] == 1 || KeyState.keyStates[9] == 1) {
            rightDelay = 0;
        }
    }

    /**
     * Turns keys 2/8 (left) and 3/9 (right) into facing and moveSpeed, moves posX, then applies
     * friction. The clamp to 0..128 runs even on a skipped frame.
     */
    private static void applyMovement() {
        if (!skipFrame) {
            // Reset delay timers when keys are released
            if (KeyState.keyStates[2] == -1 || KeyState.keyStates[8] == -1) {
                leftDelay = baseDelay;
            }

            if (KeyState.keyStates[3] == -1 || KeyState.keyStates[9] == -1) {
                rightDelay = baseDelay;
            }

            // Left
            if (KeyState.keyStates[2] == 1 || KeyState.keyStates[8] == 1) {
                // A fresh press gives speed 2 at once; holding the key with its delay at 0 raises
                // it to 4.
                facing = 0;
                moveSpeed = -2;
                leftDelay = 0;
            }

            if (KeyState.keyStates[2] == 2 || KeyState.keyStates[8] == 2) {
                if (leftDelay <= 0) {
                    facing =  0;
                    moveSpeed = -4;
                } else {
                    leftDelay--;
                }
            }

            // Right
            if (KeyState.keyStates[3] == 1 || KeyState.keyStates[9] == 1) {
                facing =  1;
                moveSpeed = 2;
                rightDelay = 0;
            }
            if (KeyState.keyStates[3] == 2 || KeyState.keyStates[9] == 2) {
                if (rightDelay <= 0) {
                    facing = 1;
                    moveSpeed = 4;
                } else {
                    rightDelay--;
                }
            }

            // posX moves before friction, so each frame uses the speed from before the decay.
            posX += moveSpeed;

            // Apply friction to horizontal velocity
            if (moveSpeed > 0) {
                // Friction removes 1 only when frameCounter is even, so speed 4 fades to 0 over
                // about eight frames once the keys are let go.
                if (GameScreen.frameCounter % 2 == 0) {
                    moveSpeed--;
                }
            } else if (moveSpeed < 0) {
                if (GameScreen.frameCounter % 2 == 0) {
                    moveSpeed++;
                }
            }
        }

        skipFrame = false;
        if (posX <= 0) {
            posX = 0;
        } else if (posX >= 128) {
            posX = 128;
        }
    }

    /**
     * Draws the player for the current frame. It also runs the floating message, whose timer is
     * decremented here rather than in update(), so the message's timing follows paint calls.
     */
    public static void paint(Graphics g) {
        // Like every sprite, the player resets the clip first: the map and the boss health bar
        // leave it narrowed.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Recomputed here so drawing matches the current posX and posY.
        screenX = GameScreen.scaleX(posX);
        mapY = GameScreen.scaleY(posY);
        drawX = screenX;
        drawY = GameScreen.adjustY( mapY);

        // Four frames stacked vertically; frameCounter % 4 picks the row. The local frameHeight
        // leaves the field unchanged.
        if (powerTime > 0 && GameScreen.hudIcons != null) {
            int frameHeight = GameScreen.hudIcons.getHeight() / 4;
            GraphicsUtil.drawRegion(g, GameScreen.hudIcons, drawX, drawY + 5, 0, frameHeight * (GameScreen.frameCounter % 4), GameScreen.hudIcons.getWidth(), frameHeight);
        }

        // Each case uses rectangle k + 9 * facing of frameRects[form] and stores its size in the
        // fields. k is 0 for state 0, 3 for states 1 to 4, a 5/8/7 cycle in the air, 2 for 10, 4
        // for 11 and 6 for 12.
        switch (state) {
            case 0:
                GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][0 + 9 * facing][0], Config.frameRects[form][0 + 9 * facing][1], Config.frameRects[form][0 + 9 * facing][2], Config.frameRects[form][0 + 9 * facing][3]);
                frameWidth = Config.frameRects[form][0 + 9 * facing][2];
                frameHeight = Config.frameRects[form][0 + 9 * facing][3];
                break;

            case 1, 2, 3, 4:
                GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][3 + 9 * facing][0], Config.frameRects[form][3 + 9 * facing][1], Config.frameRects[form][3 + 9 * facing][2], Config.frameRects[form][3 + 9 * facing][3]);
                frameWidth = Config.frameRects[form][3 + 9 * facing][2];
                frameHeight = Config.frameRects[form][3 + 9 * facing][3];
                break;

            case 5, 6, 8:
                // stateTime % 3 cycles rectangles 5, 8 and 7. Transitions reset stateTime, so the
                // first drawn frame of a new jump shows rectangle 8.
                switch (stateTime % 3) {
                    case 0:
                        GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][5 + 9 * facing][0], Config.frameRects[form][5 + 9 * facing][1], Config.frameRects[form][5 + 9 * facing][2], Config.frameRects[form][5 + 9 * facing][3]);
                        frameWidth = Config.frameRects[form][5 + 9 * facing][2];
                        frameHeight = Config.frameRects[form][5 + 9 * facing][3];
                        break;

                    case 1:
                        GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][8 + 9 * facing][0], Config.frameRects[form][8 + 9 * facing][1], Config.frameRects[form][8 + 9 * facing][2], Config.frameRects[form][8 + 9 * facing][3]);
                        frameWidth = Config.frameRects[form][8 + 9 * facing][2];
                        frameHeight = Config.frameRects[form][8 + 9 * facing][3];
                        break;

                    case 2:
                        GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][7 + 9 * facing][0], Config.frameRects[form][7 + 9 * facing][1], Config.frameRects[form][7 + 9 * facing][2], Config.frameRects[form][7 + 9 * facing][3]);
                        frameWidth = Config.frameRects[form][7 + 9 * facing][2];
                        frameHeight = Config.frameRects[form][7 + 9 * facing][3];
                        break;
                }
                break;
            case 9:
                if (jumpVelocity > jumpSpeed ) {
                    switch (stateTime % 3) {
                        case 0:
                            GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][5 + 9 * facing][0], Config.frameRects[form][5 + 9 * facing][1], Config.frameRects[form][5 + 9 * facing][2], Config.frameRects[form][5 + 9 * facing][3]);
                            frameWidth = Config.frameRects[form][5 + 9 * facing][2];
                            frameHeight = Config.frameRects[form][5 + 9 * facing][3];
                            break;

                        case 1:
                            GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][8 + 9 * facing][0], Config.frameRects[form][8 + 9 * facing][1], Config.frameRects[form][8 + 9 * facing][2], Config.frameRects[form][8 + 9 * facing][3]);
                            frameWidth = Config.frameRects[form][8 + 9 * facing][2];
                            frameHeight = Config.frameRects[form][8 + 9 * facing][3];
                            break;

                        case 2:
                            GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][7 + 9 * facing][0], Config.frameRects[form][7 + 9 * facing][1], Config.frameRects[form][7 + 9 * facing][2], Config.frameRects[form][7 + 9 * facing][3]);
                            frameWidth = Config.frameRects[form][7 + 9 * facing][2];
                            frameHeight = Config.frameRects[form][7 + 9 * facing][3];
                            break;
                    }
                } else {
                    GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][1 + 9 * facing][0], Config.frameRects[form][1 + 9 * facing][1], Config.frameRects[form][1 + 9 * facing][2], Config.frameRects[form][1 + 9 * facing][3]);
                }

                // Both branches end with the size of rectangle 1, even when a cycle rectangle was
                // drawn.
                frameWidth = Config.frameRects[form][1 + 9 * facing][2];
                frameHeight = Config.frameRects[form][1 + 9 * facing][3];
                break;
            case 10:
                GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][2 + 9 * facing][0], Config.frameRects[form][2 + 9 * facing][1], Config.frameRects[form][2 + 9 * facing][2], Config.frameRects[form][2 + 9 * facing][3]);
                frameWidth = Config.frameRects[form][2 + 9 * facing][2];
                frameHeight = Config.frameRects[form][2 + 9 * facing][3];
                break;
            case 11:
                // With invulnTimer starting at 50, the sprite is drawn on alternate frames; once
                // the timer reaches 0, state 11 draws nothing.
                if (invulnTimer > 0 && invulnTimer % 2 == 0) {
                    GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][4 + 9 * facing][0], Config.frameRects[form][4 + 9 * facing][1], Config.frameRects[form][4 + 9 * facing][2], Config.frameRects[form][4 + 9 * facing][3]);
                    frameWidth = Config.frameRects[form][4 + 9 * facing][2];
                    frameHeight = Config.frameRects[form][4 + 9 * facing][3];
                }
                break;

            case 12:
                GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][6 + 9 * facing][0], Config.frameRects[form][6 + 9 * facing][1], Config.frameRects[form][6 + 9 * facing][2], Config.frameRects[form][6 + 9 * facing][3]);
                frameWidth = Config.frameRects[form][6 + 9 * facing][2];
                frameHeight = Config.frameRects[form][6 + 9 * facing][3];
                break;

            case 13:
                switch (stateTime % 3) {
                    case 0:
                        GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][5 + 9 * facing][0], Config.frameRects[form][5 + 9 * facing][1], Config.frameRects[form][5 + 9 * facing][2], Config.frameRects[form][5 + 9 * facing][3]);
                        frameWidth = Config.frameRects[form][5 + 9 * facing][2];
                        frameHeight = Config.frameRects[form][5 + 9 * facing][3];
                        break;

                    case 1:
                        GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][8 + 9 * facing][0], Config.frameRects[form][8 + 9 * facing][1], Config.frameRects[form][8 + 9 * facing][2], Config.frameRects[form][8 + 9 * facing][3]);
                        frameWidth = Config.frameRects[form][8 + 9 * facing][2];
                        frameHeight = Config.frameRects[form][8 + 9 * facing][3];
                        break;

                    case 2:
                        GraphicsUtil.drawRegion(g, spriteSheet, drawX, drawY, Config.frameRects[form][7 + 9 * facing][0], Config.frameRects[form][7 + 9 * facing][1], Config.frameRects[form][7 + 9 * facing][2], Config.frameRects[form][7 + 9 * facing][3]);
                        frameWidth = Config.frameRects[form][7 + 9 * facing][2];
                        frameHeight = Config.frameRects[form][7 + 9 * facing][3];
                        break;
                }
                break;
        }

        // Projectiles are drawn after the player, so they appear on top.
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null) {
                    effects[i].paint(g);
                }
            }
        }

        if (powerTime > 0 && GameScreen.hudBar != null) {
            // A 176-wide screen uses a two-row strip that switches every 2 frames; other widths
            // use four rows that cycle every frame.
            if (Config.screenWidth == 176) {
                int frameHeight = GameScreen.hudBar.getHeight() / 2;
                GraphicsUtil.drawRegion(g, GameScreen.hudBar, drawX, drawY + 5, 0, frameHeight * (GameScreen.frameCounter / 2 % 2), GameScreen.hudBar.getWidth(), frameHeight);
            } else {
                int frameHeight = GameScreen.hudBar.getHeight() / 4;
                GraphicsUtil.drawRegion(g, GameScreen.hudBar, drawX, drawY + 5, 0, frameHeight * (GameScreen.frameCounter % 4), GameScreen.hudBar.getWidth(), frameHeight);
            }
        }

        // This overlay shows during state 6 except on the second extra jump (extraJumps 2).
        // recoil() enters state 6 with extraJumps unchanged.
        if (state == 6 && (extraJumps == 0 || extraJumps == 1) && GameScreen.hudLife != null) {
            if (Config.screenWidth == 176) {
                int frameWidth = GameScreen.hudLife.getWidth();
                int frameHeight = GameScreen.hudLife.getHeight() / 2;
                GraphicsUtil.drawRegion(g, GameScreen.hudLife, drawX, drawY + 5, 0, frameHeight * (GameScreen.frameCounter / 2 % 2), frameWidth, frameHeight);
            } else {
                // On other widths the strip has two columns, and facing picks the column.
                int frameWidth = GameScreen.hudLife.getWidth() / 2;
                int frameHeight = GameScreen.hudLife.getHeight() / 4;
                GraphicsUtil.drawRegion(g, GameScreen.hudLife, drawX, drawY + 5, facing * frameWidth, frameHeight * (GameScreen.frameCounter % 4), frameWidth, frameHeight);
            }
        }

        // Only marks still homing get a ring; marks that have hit stay listed but are not drawn.
        for (int i = 0; i < hitMarks.size(); i++) {
            HomingMark mark = (HomingMark) hitMarks.elementAt(i);
            if (!mark.done) {
                GraphicsUtil.drawImageAt(g, GameScreen.imgRing, GameScreen.scaleX(mark.x), GameScreen.adjustY(GameScreen.scaleY(mark.y)));
            }
        }

        // Floating message above the player
        int x = drawX;
        int y = drawY - 26;
        // The timer drops on every paint, even after the message has expired, so it keeps going
        // negative.
        messageTimer--;
        // Width is estimated at 13 pixels per character. A 5-character message is 65 wide; if it
        // would cross the right edge, it is drawn at screenWidth - 67.
        int textWidth = message.length() * 13;
        if (messageTimer == messageDuration - 1) {
            messageVelocity = -20;
            messageBaseX = x;
            messageY = y;
        }

        // The motion keeps running while the text is hidden, so messageY keeps growing after the
        // message expires.
        messageY += messageVelocity;
        messageVelocity += 5;
        if (messageTimer > 0) {
            // messageBaseX and messageY are captured once at the start, so the text stays where it
            // began instead of following the player.
            if (messageBaseX + textWidth > Config.screenWidth) {
                GraphicsUtil.drawText(g, message, Config.screenWidth - textWidth - 2, messageY, 16777215, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                GraphicsUtil.drawText(g, message, messageBaseX - 2, messageY, 16777215, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Since messageY keeps growing, this clears the scroll offsets on every later paint until
        // a new float starts.
        if (messageY > Config.screenHeight) {
            scrollX = 0;
            scrollY = 0;
        }
    }

}
