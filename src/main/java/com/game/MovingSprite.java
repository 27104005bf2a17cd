/*
 * Base for objects that move in 10-bit fixed point toward a target and run a small state machine.
 * Subclasses request states with setNextState; update applies a pending state through
 * onStateChange, runs onTick, then turns posX and posY into screen coordinates. moveTo and
 * setSpeed derive a per-tick velocity from the direction to the target using the tangent and sine
 * tables, and stepTowardTarget applies it with clamping on each axis. Static helpers read and
 * change the player state in GameStats so subclasses can resolve contact.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

import com.xy.GameScreen;
import com.xy.GameStats;

public class MovingSprite
{
    // Quarter-wave sine in 10-bit fixed point; a full circle is 1440 units.
    private static int[]
            sinTable = {
            0, 4, 8, 13, 17, 22, 26, 31, 35, 40,
            44, 49, 53, 58, 62, 66, 71, 75, 80, 84,
            89, 93, 98, 102, 107, 111, 115, 120, 124, 129,
            133, 138, 142, 146, 151, 155, 160, 164, 169, 173,
            177, 182, 186, 191, 195, 199, 204, 208, 212, 217,
            221, 225, 230, 234, 239, 243, 247, 252, 256, 260,
            265, 269, 273, 277, 282, 286, 290, 295, 299, 303,
            307, 312, 316, 320, 324, 329, 333, 337, 341, 346,
            350, 354, 358, 362, 366, 371, 375, 379, 383, 387,
            391, 395, 400, 404, 408, 412, 416, 420, 424, 428,
            432, 436, 440, 444, 448, 452, 456, 460, 464, 468,
            472, 476, 480, 484, 488, 492, 496, 500, 504, 508,
            511, 515, 519, 523, 527, 531, 535, 538, 542, 546,
            550, 553, 557, 561, 565, 568, 572, 576, 579, 583,
            587, 590, 594, 598, 601, 605, 609, 612, 616, 619,
            623, 626, 630, 633, 637, 640, 644, 647, 651, 654,
            658, 661, 665, 668, 671, 675, 678, 681, 685, 688,
            691, 695, 698, 701, 704, 708, 711, 714, 717, 720,
            724, 727, 730, 733, 736, 739, 742, 745, 748, 751,
            754, 757, 760, 763, 766, 769, 772, 775, 778, 781,
            784, 787, 790, 792, 795, 798, 801, 804, 806, 809,
            812, 815, 817, 820, 823, 825, 828, 831, 833, 836,
            838, 841, 843, 846, 848, 851, 853, 856, 858, 861,
            863, 866, 868, 870, 873, 875, 877, 880, 882, 884,
            886, 889, 891, 893, 895, 897, 899, 902, 904, 906,
            908, 910, 912, 914, 916, 918, 920, 922, 924, 926,
            928, 929, 931, 933, 935, 937, 939, 940, 942, 944,
            946, 947, 949, 951, 952, 954, 955, 957, 959, 960,
            962, 963, 965, 966, 968, 969, 971, 972, 973, 975,
            976, 977, 979, 980, 981, 983, 984, 985, 986, 987,
            989, 990, 991, 992, 993, 994, 995, 996, 997, 998,
            999, 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1006, 1007,
            1008, 1009, 1009, 1010, 1011, 1012, 1012, 1013, 1014, 1014,
            1015, 1015, 1016, 1016, 1017, 1017, 1018, 1018, 1019, 1019,
            1020, 1020, 1020, 1021, 1021, 1021, 1022, 1022, 1022, 1022,
            1023, 1023, 1023, 1023, 1023, 1023, 1023, 1023, 1023, 1023,
            1024};

    // Tangent values in 10-bit fixed point, searched to turn a slope into an angle.
    private static int[]
            angleTable = {0, 4, 8, 13, 17, 22, 26, 31, 35, 40,
            44, 49, 53, 58, 62, 67, 71, 76, 80, 85,
            89, 94, 98, 103, 107, 112, 116, 121, 125, 130,
            134, 139, 143, 148, 153, 157, 162, 166, 171, 175,
            180, 185, 189, 194, 199, 203, 208, 212, 217, 222,
            227, 231, 236, 241, 245, 250, 255, 260, 264, 269,
            274, 279, 283, 288, 293, 298, 303, 308, 313, 317,
            322, 327, 332, 337, 342, 347, 352, 357, 362, 367,
            372, 377, 382, 387, 393, 398, 403, 408, 413, 418,
            424, 429, 434, 439, 445, 450, 455, 461, 466, 472,
            477, 482, 488, 493, 499, 504, 510, 516, 521, 527,
            533, 538, 544, 550, 555, 561, 567, 573, 579, 585,
            591, 597, 603, 609, 615, 621, 627, 633, 639, 646,
            652, 658, 664, 671, 677, 684, 690, 697, 703, 710,
            717, 723, 730, 737, 743, 750, 757, 764, 771, 778,
            785, 792, 800, 807, 814, 821, 829, 836, 844, 851,
            859, 866, 874, 882, 890, 898, 905, 913, 922, 930,
            938, 946, 954, 963, 971, 980, 988, 997, 1006, 1015,
            1023, 1032, 1042, 1051, 1060, 1069, 1079, 1088, 1098, 1107,
            1117, 1127, 1137, 1147, 1157, 1167, 1177, 1188, 1198, 1209,
            1220, 1231, 1242, 1253, 1264, 1275, 1287, 1298, 1310, 1322,
            1334, 1346, 1358, 1371, 1383, 1396, 1409, 1422, 1435, 1448,
            1462, 1476, 1489, 1503, 1518, 1532, 1547, 1561, 1576, 1591,
            1607, 1622, 1638, 1654, 1671, 1687, 1704, 1721, 1738, 1755,
            1773, 1791, 1809, 1828, 1847, 1866, 1885, 1905, 1925, 1946,
            1967, 1988, 2009, 2031, 2053, 2076, 2099, 2122, 2146, 2171,
            2195, 2221, 2246, 2273, 2299, 2327, 2355, 2383, 2412, 2441,
            2472, 2502, 2534, 2566, 2599, 2633, 2667, 2702, 2738, 2775,
            2813, 2852, 2891, 2932, 2973, 3016, 3060, 3105, 3151, 3198,
            3247, 3297, 3349, 3402, 3456, 3513, 3571, 3630, 3692, 3755,
            3821, 3889, 3959, 4032, 4107, 4184, 4265, 4348, 4435, 4525,
            4618, 4716, 4817, 4923, 5033, 5147, 5268, 5393, 5525, 5662,
            5807, 5959, 6119, 6287, 6465, 6653, 6851, 7062, 7286, 7524,
            7778, 8049, 8339, 8651, 8987, 9350, 9742, 10169, 10634, 11144,
            11704, 12323, 13011, 13779, 14643, 15623, 16742, 18033, 19539, 21318,
            23453, 26062, 29323, 33515, 39104, 46929, 58664, 78223, 117338, 234681};

    public static boolean isPlayerRising()
    {
        // Only states 5, 6 and 8 count as rising; every other state returns false.
        if ((GameStats.state != 5) && (GameStats.state != 6) && (GameStats.state != 8))
            return false;
        return true;
    }

    public static void bouncePlayer()
    {
        GameStats.recoil();
    }

    /**
     * Only player state 10 hurts the player here; BossFour and BossThree call it when part 0 is
     * touched while the player is not rising.
     */
    public final void hurtPlayerIfFalling()
    {
        if (GameStats.state != 10)
            return;
        hurtPlayer();
    }

    public static void hurtPlayer()
    {
        // State 10 may also hurt the player here, though isPlayerRising does not count it as rising.
        if ((GameStats.state == 5) || (GameStats.state == 6) || (GameStats.state == 10) || (GameStats.state == 8))
        {
            // Setting nextState and state together switches the player to state 11 at once, with
            // its timer restarted.
            GameStats.stateTime = 0;
            GameStats.nextState = 11;
            GameStats.state = GameStats.nextState;
        }
    }

    /**
     * The particle's y goes through the same scaleY then adjustY steps that update uses for drawY,
     * so the limit is compared in the same screen space.
     */
    public static boolean isOffScreen(Particle p)
    {
        // Only the bottom limit is tested, so a particle above or beside the screen is kept.
        int y = p.y;
        y = GameScreen.scaleY(y);
        y = GameScreen.adjustY(y);
        if (y > Config.offscreenLimit)
            return true;
        return false;
    }

    /**
     * Folds any angle into the quarter table: 0 to 360 directly, 361 to 720 mirrored, 721 to 1080
     * negated, 1081 to 1439 mirrored and negated. For example, 900 gives -sinTable[180], which is
     * -724, and -360 wraps to 1080, giving -1024.
     */
    private static int getSin(int angle)
    {
        // Each loop pass moves one full turn, so angles many turns out of range take several
        // passes.
        while (angle < 0)
            angle += 1440;
        while (angle >= 1440)
            angle -= 1440;
        if (angle <= 360)
            return sinTable[angle];
        else if (angle <= 720)
            return sinTable[720 - angle];
        else if (angle <= 1080)
            return -sinTable[angle - 720];
        else
            return -sinTable[1440 - angle];
    }

    /**
     * Position in 1/1024 pixel: the pixel value shifted left by 10, so 48 pixels is 49152.
     */
    public int posX;
    public int posY;
    /**
     * Target in the same units; when it equals the position, stepTowardTarget reports arrival.
     */
    private int targetPosX;
    private int targetPosY;
    /**
     * Length of one step in 1/1024 pixel along the direction of travel; 1024 is one pixel per
     * tick.
     */
    private int speed;
    /**
     * Per-tick steps set by recalcSteps, kept until the next moveTo or setSpeed.
     */
    private int velX;
    private int velY;
    /**
     * Pixel position after scaleX and scaleY, refreshed on each update.
     */
    public short renderX;
    public short renderY;
    /**
     * Where subclasses draw: drawX equals renderX, and drawY is renderY passed through adjustY.
     */
    public short drawX;
    public short drawY;
    public byte currentState;
    private byte nextState;
    /**
     * Ticks since the current state began; as a short it turns negative after 32767 ticks in one
     * state.
     */
    public short frameCount;

    /**
     * Both state fields start at 100, so update fires no onStateChange until a subclass calls
     * setNextState.
     */
    public MovingSprite()
    {
        nextState = 100;
        currentState = nextState;
        // Starts at (-200, -200) with the target on the same point, so stepTowardTarget reports
        // arrival until moveTo is called.
        setPosition(-200, -200);
        setSpeed(1024);
        frameCount = 0;
    }

    public void init()
    {
    }

    /**
     * The state change runs before onTick, so onTick sees frameCount reset to 0 on the tick a new
     * state begins. frameCount is incremented only after onTick has run.
     */
    public final void update()
    {
        if (currentState != nextState)
        {
            frameCount = 0;
            currentState = nextState;
            onStateChange(currentState);
        }
        onTick(currentState);
        ++frameCount;
        // The shift drops the fraction, so 49664 (48.5 pixels) renders at pixel 48 before scaling.
        renderX = (short) GameScreen.scaleX(posX >> 10);
        renderY = (short) GameScreen.scaleY(posY >> 10);
        drawX = renderX;
        drawY = (short) GameScreen.adjustY(renderY);
    }

    public void render(Graphics g)
    {
    }

    public void onStateChange(byte state)
    {
    }

    public void onTick(byte state)
    {
    }

    /**
     * -1 reads as no contact to BossFour and BossThree, which act only on 0, 1 or 2.
     */
    public int hitPart()
    {
        return -1;
    }

    /**
     * Nothing is applied here: the next update sees nextState differ, resets frameCount and calls
     * onStateChange; requesting the current state again triggers nothing.
     */
    public final void setNextState(byte state)
    {
        nextState = state;
    }

    /**
     * Sets position and target together, so any move in progress stops and stepTowardTarget
     * returns true at once; velX and velY keep their old values.
     */
    public final void setPosition(int px, int py)
    {
        posX = px << 10;
        posY = py << 10;
        targetPosY = posY;
        targetPosX = posX;
    }

    /**
     * recalcSteps aims from the current position, so calling moveTo after setPosition starts the
     * move from the new point.
     */
    public final void moveTo(int px, int py)
    {
        targetPosX = px << 10;
        targetPosY = py << 10;
        recalcSteps();
    }

    /**
     * The velocity is recomputed at once toward the current target; with the position on the
     * target it becomes zero.
     */
    public final void setSpeed(int spd)
    {
        speed = spd;
        recalcSteps();
    }

    // Derives the per-tick velocity from the direction to the target.
    private void recalcSteps()
    {
        if ((posX == targetPosX) && (posY == targetPosY))
        {
            velY = 0;
            velX = 0;
            return;
        }
        int dx = targetPosX - posX;
        int dy = targetPosY - posY;
        int angle;
        // Vertical moves skip the division: 360 for positive dy, 1080 for negative dy.
        if (dx == 0)
        {
            if (dy == 0)
                angle = 0;
            else if (dy > 0)
                angle = 360;
            else
                angle = 1080;
        } else
        {
            int absDx = dx;
            int absDy = dy;
            if (dx < 0)
                absDx = -dx;
            if (dy < 0)
                absDy = -dy;
            // Slope |dy| / |dx| in 10-bit fixed point, so equal distances give 1024; the shift
            // stays inside int while absDy is below 2^21, a vertical distance under 2048 pixels.
            int ratio = (absDy << 10) / absDx;
            int baseAngle = 0;
            // Slopes at or above the last entry clamp to 359, just short of vertical; at or below
            // the first entry they give 0.
            if (ratio >= angleTable[359])
                baseAngle = 359;
            else if (ratio <= angleTable[0])
                baseAngle = 0;
            else
            {
                // The search keeps angleTable[low] below ratio and angleTable[high] above it, and
                // stops on an exact match or when the two are adjacent, returning low. For ratio
                // 1024 it tests 179, 269, 224, 201, 190, 184, 181 and 180, and returns 180 because
                // angleTable[180] is 1023.
                int low = 0;
                int high = 359;
                while (low < high)
                {
                    int mid = (low + high) >> 1;
                    if ((mid == low) || (mid == high))
                    {
                        baseAngle = mid;
                        break;
                    }
                    if (angleTable[mid] == ratio)
                    {
                        baseAngle = mid;
                        break;
                    }
                    if (angleTable[mid] > ratio)
                        high = mid;
                    else
                        low = mid;
                }
            }
            // The base angle is measured from the x axis in the first quadrant: dx < 0 with dy < 0
            // adds 720, dx < 0 with dy >= 0 mirrors to 720 - base, and dx >= 0 with dy < 0 mirrors
            // to 1440 - base. Base 180 therefore becomes 900, 540 or 1260.
            if (dx < 0)
            {
                if (dy < 0)
                    baseAngle += 720;
                else
                    baseAngle = 720 - baseAngle;
            } else if (dy < 0)
                baseAngle = 1440 - baseAngle;
            angle = baseAngle;
        }
        // getSin(360 - angle) acts as the cosine; at angle 180 with speed 1024 both steps are 1024
        // * 724 >> 10 = 724.
        velX = (speed * getSin(360 - angle)) >> 10;
        velY = (speed * getSin(angle)) >> 10;
        // A step that rounds to 0 would never close its axis, so that coordinate is moved straight
        // onto the target, letting stepTowardTarget finish.
        if (velX == 0)
            posX = targetPosX;
        if (velY == 0)
            posY = targetPosY;
    }

    public final boolean stepTowardTarget()
    {
        // Arrival is reported only when the call starts on the target, so the call that lands
        // returns false and the next one returns true.
        if ((posX == targetPosX) && (posY == targetPosY))
            return true;
        posX += velX;
        posY += velY;
        // Each axis clamps on its own: posX 1000 with target 1500 and velX 724 gives 1724, clamped
        // to 1500, while the other axis keeps its own step, so the path can end along a single
        // axis.
        if (velX < 0)
        {
            if (posX < targetPosX)
                posX = targetPosX;
        } else if (posX > targetPosX)
            posX = targetPosX;
        if (velY < 0)
        {
            if (posY < targetPosY)
                posY = targetPosY;
        } else if (posY > targetPosY)
            posY = targetPosY;
        return false;
    }
}
