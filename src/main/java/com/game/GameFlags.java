package com.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import com.xy.GameScreen;

/**
 * Sound playback controller.
 *
 * <p>Every sound file is loaded as a byte[] into soundData[]; play(index) creates a Player of
 * the matching type (mid/wav chosen from the file extension) and starts it. Calling play()
 * with the index that is already playing does nothing.
 *
 * <p>The {@code volume} field selects the level: 0 = silent, 1..3 = increasingly loud.
 */
public final class GameFlags {
  private static int requestedIndex;

  private static int playingIndex;

  /** Raw bytes of every sound file, loaded once in loadSounds(). */
  private static byte[][] soundData;

  /** Live player; one at a time. */
  private static Player player;

  /** 0 = mute, 1..3 = audible levels. */
  public static int volume = 0;

  static {
    // -1 means no sound requested or playing.
    playingIndex = requestedIndex = -1;
  }

  /** Reads every configured sound file into memory; errors are printed and loading stops. */
  public final void loadSounds() {
    soundData = new byte[Config.soundNames.length][];
    int i = 0;

    // readResource catches its own errors and yields null. The outer catch stops the loop, leaving
    // later slots null.
    try {
      while (i < Config.soundNames.length) {
        // An empty name leaves its slot null; play() checks for that.
        if (!Config.soundNames[i].equals("")) {
          soundData[i] = readResource(new StringBuffer().append(Config.soundDir).append(Config.soundNames[i]).toString());
        }
        ++i;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Streams a classpath resource into a byte array; used for MIDI/WAV sound files. */
  private static byte[] readResource(String path) {
    System.out.println(new StringBuffer().append("sound name = ").append(path).toString());

    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // getResourceAsStream returns null for a missing resource. The read then fails and the slot
      // gets null.
      InputStream in = Main.instance.getClass().getResourceAsStream(path);

      int data;
      while((data = in.read()) != -1) {
        baos.write(data);
      }

      in.close();
      return baos.toByteArray();
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /** Halts and closes the active player (if any) and resets playingIndex. */
  public static void stop() {
    try {
      if (player == null) {
        return;
      }

      int state = player.getState();
      // In other states, playingIndex is left unchanged.
      if (state == Player.STARTED || state == Player.REALIZED || state == Player.PREFETCHED) {
        player.stop();
        player.deallocate();
        player.close();
        playingIndex = -1;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Starts the given sound unless it is the one already playing.
   *
   * @param index 0-based index into soundData; -1 does nothing.
   * @param loop  Loop count passed to Player.setLoopCount; 1 means play once.
   */
  public final void play(int index, int loop) {
    try {
      // Mute returns before stopping anything, so a sound already playing keeps running.
      if (index == -1 || volume == 0) {
        return;
      }

      requestedIndex = index;
      // Requesting the index already playing leaves that player untouched.
      if (index != playingIndex) {
        if (player != null) {
          stop();
        }

        int idx = requestedIndex;
        try {
          player = null;
          if (idx != -1 && !Config.soundNames[idx].equals("") && soundData[idx] != null) {
            String mt;
            // The type is whatever follows the first dot. For example, "a.b.mid" yields "b.mid",
            // which matches neither type.
            if ((mt = Config.soundNames[idx].substring(Config.soundNames[idx].indexOf(".") + 1)).equals("mid")) {
              player = Manager.createPlayer(new ByteArrayInputStream(soundData[idx]), "audio/midi");
            } else if (mt.equals("wav")) {
              player = Manager.createPlayer(new ByteArrayInputStream(soundData[idx]), "audio/x-wav");
            }

            player.realize();
            System.gc();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        player.prefetch();
        player.setLoopCount(loop);
        VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
        // These are levels on VolumeControl's 0..100 scale: 1 gives 20, 2 gives 50, 3 gives 80.
        switch (volume) {
          case 0:
            vc.setLevel(0);
            break;
          case 1:
            vc.setLevel(20);
            break;
          case 2:
            vc.setLevel(50);
            break;
          case 3:
            vc.setLevel(80);
            break;
          default:
            break;
        }

        player.start();
        // playingIndex is set only after start() returns, so a failed start leaves it unchanged.
        playingIndex = requestedIndex;
        return;
      }

      if (loop != 1) {
        return;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // The failure message is exposed through GameScreen.inputText.
      GameScreen.inputText = ex.getMessage();
    }
  }
}
