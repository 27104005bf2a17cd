package com.game;

import javax.microedition.lcdui.Canvas;

/**
 * Maps raw key codes to 14 key slots and tracks a per-frame state for each slot:
 * 1 = just pressed, 2 = held, -1 = just released, 0 = idle, 3 = the same key pressed again
 * before the next update, 4 = the state following 3.
 *
 * <p>keyPressed / keyReleased record events; updateKeys() advances the states once per tick.
 */
public final class KeyState {
  /** Time of the last accepted key press. */
  private static long lastPressTimeMs = 0L;

  private static int idleTicks;

  /** Most recently pressed key id; -1 for none. */
  private static int lastKeyId = -1;

  /** Current state per key id. */
  public static byte[] keyStates = new byte[14];

  private static byte[] pendingStates = new byte[14];

  private static int spare = 0;

  /**
   * Maps a raw key press to its slot and marks it pressed, or repeated if the same key was
   * pressed again before the next update.
   */
  public static void keyPressed(int key) {
    long now = System.currentTimeMillis();
    // The difference is negative only when the clock has gone backwards; such presses are dropped.
    if (now - lastPressTimeMs < 0L) {
      return;
    }

    lastPressTimeMs = System.currentTimeMillis();
    int keyId = -1;
    // Several raw codes share a slot. Negative codes, digit characters '0'-'9', '*' and '#', and
    // lowercase letters all map here. keyReleased must use the same mapping.
    switch (key) {
      case -7:
        keyId = 5;
        break;
      case -6:
        keyId = 6;
        break;
      case -5:
      case Canvas.KEY_NUM5:
      case 103:
        keyId = 4;
        break;
      case -4:
      case Canvas.KEY_NUM6:
      case 104:
        keyId = 3;
        break;
      case -3:
      case Canvas.KEY_NUM4:
      case 102:
        keyId = 2;
        break;
      case -2:
      case Canvas.KEY_NUM8:
      case 98:
        keyId = 1;
        break;
      case -1:
      case Canvas.KEY_NUM2:
      case 116:
        keyId = 0;
        break;
      case Canvas.KEY_POUND:
      case 106:
        keyId = 13;
        break;
      case Canvas.KEY_STAR:
      case 117:
        keyId = 12;
        break;
      case Canvas.KEY_NUM0:
      case 109:
        keyId = 7;
        break;
      case Canvas.KEY_NUM1:
      case 114:
        keyId = 8;
        break;
      case Canvas.KEY_NUM3:
      case 121:
        keyId = 9;
        break;
      case Canvas.KEY_NUM7:
      case 118:
        keyId = 10;
        break;
      case Canvas.KEY_NUM9:
      case 110:
        keyId = 11;
        break;
      default:
        break;
    }

    // This is a repeat: the same slot was pressed again with no updateKeys() since the last
    // accepted press. idleTicks is zeroed on a press and incremented on each update.
    if (keyId >= 0 && lastKeyId == keyId && idleTicks <= 0) {
      keyStates[keyId] = 3;
      // A release deferred since the first press is dropped, so the key reads as held.
      pendingStates[keyId] = 0;
      return;
    }

    if (keyId >= 0) {
      idleTicks = 0;
      lastKeyId = keyId;
      keyStates[keyId] = 1;
      // This clears any release deferred from an earlier press of this slot.
      pendingStates[keyId] = 0;
    }
  }

  /**
   * Either sets the slot to released immediately, or defers the release to the next update if
   * the slot is still in its just-pressed state, so the press is seen for one update first.
   */
  public static void keyReleased(int key) {
    // Keep this mapping identical to keyPressed, or presses and releases land in different slots.
    int keyId = -1;
    switch (key) {
      case -7:
        keyId = 5;
        break;
      case -6:
        keyId = 6;
        break;
      case -5:
      case Canvas.KEY_NUM5:
      case 103:
        keyId = 4;
        break;
      case -4:
      case Canvas.KEY_NUM6:
      case 104:
        keyId = 3;
        break;
      case -3:
      case Canvas.KEY_NUM4:
      case 102:
        keyId = 2;
        break;
      case -2:
      case Canvas.KEY_NUM8:
      case 98:
        keyId = 1;
        break;
      case -1:
      case Canvas.KEY_NUM2:
      case 116:
        keyId = 0;
        break;
      case Canvas.KEY_POUND:
      case 106:
        keyId = 13;
        break;
      case Canvas.KEY_STAR:
      case 117:
        keyId = 12;
        break;
      case Canvas.KEY_NUM0:
      case 109:
        keyId = 7;
        break;
      case Canvas.KEY_NUM1:
      case 114:
        keyId = 8;
        break;
      case Canvas.KEY_NUM3:
      case 121:
        keyId = 9;
        break;
      case Canvas.KEY_NUM7:
      case 118:
        keyId = 10;
        break;
      case Canvas.KEY_NUM9:
      case 110:
        keyId = 11;
        break;
      default:
        break;
    }

    if (keyId >= 0) {
      // A release during state 1 is deferred, so the press is seen for one update. The slot then
      // goes 1, -1, 0 and skips 2.
      if (keyStates[keyId] == 1) {
        pendingStates[keyId] = -1;
        return;
      }

      keyStates[keyId] = -1;
      pendingStates[keyId] = 0;
    }
  }

  /**
   * Advances every slot's state by one frame; also commits any deferred release.
   */
  public static void updateKeys() {
    ++idleTicks;

    for (int i = 0; i <= 13; ++i) {
      // 0 means nothing is deferred. States 0, 2 and 4 stay as they are.
      if (pendingStates[i] == 0) {
        switch (keyStates[i]) {
          case -1:
            keyStates[i] = 0;
            break;
          case 1:
            keyStates[i] = 2;
            break;
          case 3:
            // Case 3 falls into the empty default.
            keyStates[i] = 4;
          default:
        }
      } else {
        // A deferred value replaces the state directly, bypassing the normal transition.
        keyStates[i] = pendingStates[i];
        pendingStates[i] = 0;
      }
    }
  }

  /** Drops every slot back to idle. */
  public static void resetKeys() {
    idleTicks = 0;
    lastKeyId = -1;

    for (int i = 0; i < keyStates.length; ++i) {
      keyStates[i] = 0;
      pendingStates[i] = 0;
    }
  }
}
