package com.xy;

/**
 * A homing shot of form 3: it starts at the player and chases one targeted enemy in the 128-unit
 * space until it hits (done).
 */
final class HomingMark {
    int x;
    int y;
    /**
     * Once true, the mark has reached its enemy.
     */
    boolean done;

    HomingMark(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
