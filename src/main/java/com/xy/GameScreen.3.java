package com.xy;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.Animator;
import unnamed.SpriteBank;

public final class GameScreen extends Canvas implements Runnable {

    private static GameScreen instance;
	private static Particle current;
	public static Particle entry;
    private int backColor = 0xFBFF91;
    private static TimedInt currentTimer;
    public Settings gameState = new Settings();
    private boolean cursorActive = false;
    private int bossTimer;
    public static byte currentScreenId;
    public static byte nextState;
    public static byte pendingPhase;
    public static byte currentLevel = 0;
    private byte inputMode;
    public static Particle[] enemies = new Particle[300];
    private int scrollOffset;
    private static short frameDelay;
    public static int offsetX;
    private static int frameCount = 0;
    private int[] randX = new int[10];
    private int[] randY = new int[10];
    private int[] randType = new int[10];
    private Image imgOpen;
    private Image barImage;
    public static Image helpImage;
	public static Image decorImage;
	public static Image loseImage;
	public static Image bossImage;
	public static Image shopImage;
	private Image extraImage;
	private Image gameOverImage;
	private Image levelImage;
    public static Image[] animFrames = new Image[19];
    public static Image imgRing;
    public static Image bannerImage;
    private int foilWidth;
    /**
     * Records the screen being left in nextState and queues the new phase. The switch takes effect
     * only when syncPhase runs. With reset set, the frame counter restarts, so the target screen
     * sees frame 1 again.
     */
    public static void setPhase (byte phase, boolean reset) {
        nextState = currentScreenId;
        	if (reset) {
        		frameCount = 0;
            }
        	pendingPhase = phase;
    }

    private static void syncPhase () {
        // Applies the phase queued by setPhase.
        if (currentScreenId != pendingPhase) {
        	currentScreenId = pendingPhase;
        }
    }

    private void loadOpenImage() {
        //Collect open image
    	if (imgOpen == null) {
    		imgOpen = GraphicsUtil.loadImage(Config.path + "open");
    	}
    }

    private void loadBigImages() {
        bigData = new SpriteBank();
    	int[] widen = {};
    	bigData.load(Config.path + "big" + ".dat", null, widen);
    	Image[] okMock = new Image[4];
    	for (int i = 0; i< okMock.length; i++) {
    		// Each zone supplies four images, named big<zone>_0 to big<zone>_3, one per bank slot.
    		okMock[i] = GraphicsUtil.loadImage(Config.path + "big" + GameStats.zone + "_" + i);
            bigData.setImage(i, okMock[i]);
    	}
        bigMap = new Animator(bigData);
        bigMap.setAnimation(0);
    }
    
    private SpriteBank bigData;
    private Animator bigMap;
    
    private void loadZoneImages() {
        dialogBox = new SpriteBank();
    	int[] widen = {};
    	dialogBox.load(Config.path + "zone" + ".dat", null, widen);

    	Image[] okMock = new Image[1];
    	for (int i = 0; i< okMock.length; i++) {
    		okMock[i] = GraphicsUtil.loadImage(Config.path + "zone");
            dialogBox.setImage(i, okMock[i]);
    	}
    	background = new Animator(dialogBox);
    	background.setAnimation(0);
    	background.setLooping(false);

    	if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage(Config.path + "zone2");
    	if (frameImage == null) frameImage = GraphicsUtil.loadImage(Config.path + "zone3");
    	if (iconImage == null) iconImage = GraphicsUtil.loadImage(Config.path + "zone4");
	}
    
    private SpriteBank dialogBox;
	private Animator background;
	private Image backgroundImage;
    private Image frameImage;
    private Image iconImage;
    
	private void releaseZoneImages() {
		backgroundImage = null;
		frameImage = null;
		iconImage = null;
		// The bank's images are cleared before the bank reference is dropped.
		if(dialogBox!= null) dialogBox.clearImages();
	    dialogBox = null;
	    background = null;
	}

	private void releaseImages() {
		helpImage = null;
		decorImage = null;
		loseImage = null;
		bossImage = null;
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
		gameOverImage = null;
		levelImage = null;
		barImage = null;
		extraImage = null;
		imgRing = null;
		bannerImage = null;
		// This loop clears every slot, including those already nulled above.
		for (int i = 0; i < animFrames.length; i++)
			animFrames[i] = null;
		for (int i = 0; i < enemies.length; i++)
			enemies[i] = null;
	}

    private void initRandomTables() {
    	for (int i = 0; i < randX.length; i++) {
    		randX[i] = GraphicsUtil.randomInt(0, Config.width);
    		// y is drawn from the top four fifths of the screen. For example, a height of 160
    		// gives (160*4)/5 = 128.
    		randY[i] = GraphicsUtil.randomInt(0, (Config.height << 2)/5);
    		randType[i] = GraphicsUtil.randomInt(0, 2);
    	}
    }

    private void loadLevelImages() {
    	if (imgRing == null) imgRing = GraphicsUtil.loadImage(Config.path + "7_1");
        // A 128-wide screen always uses the "6_" set. Other widths pick a set by level, with every
        // two levels sharing one set and levels 12 to 15 sharing the last.
        if (Config.width == 128) {
        	if (animFrames[0] == null) animFrames[0] = GraphicsUtil.loadImage(Config.path + "6_0");
        	if (animFrames[1] == null) animFrames[1] = GraphicsUtil.loadImage(Config.path + "6_1");
        	if (animFrames[2] == null) animFrames[2] = GraphicsUtil.loadImage(Config.path + "6_2");
        } else {
	        switch (currentLevel) {
	        case 0:
	        case 1:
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
    	// Widths 128, 176 and 208 use the still image in slot 6. Widths 240, 320 and 360 use the
    	// flag animation. Any other width gets neither.
    	if (Config.width != 128 && Config.width != 176 && Config.width != 208) {
        	// larger screens use an animated flag instead of a still image
        	if (Config.width == 240 || Config.width == 320 || Config.width == 360) {
        		// Any earlier flag bank has its images cleared before it is replaced, so repeated
        		// level loads do not keep old flag frames.
        		if (flagData != null) {
        	        flagData.clearImages();
        	        flagData = null;
        		}
        		flagData = new SpriteBank();
            	int[] widen = {};
            	flagData.load(Config.path + "flag" + ".dat", null, widen);

            	Image[] okMock = new Image[1];
            	for (int i = 0; i< okMock.length; i++) {
            		okMock[i] = GraphicsUtil.loadImage(Config.path + "6");
                    flagData.setImage(i, okMock[i]);
            	}
            	flagMap = new Animator(flagData);
            }
    	} else {
        	if (animFrames[6] == null) animFrames[6] = GraphicsUtil.loadImage(Config.path + "6");
    	}
    	// Slot 7 depends on the level, so it is reloaded on every call instead of being kept.
    	// bannerImage below refers to the same image.
    	animFrames[7] = null;
        if (Config.width == 128) {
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
        bannerImage = animFrames[7];
        switch (currentLevel) {
        case 0:
        case 1:
        	// Each level pair fills its own slot in the range 10 to 16. Levels 14 and 15 reuse
        	// slot 11 with the same images as levels 2 and 3.
        	animFrames[10 + 0] = null;
            animFrames[10 + 0] = GraphicsUtil.loadImage(Config.path + "e0");
        	break;
        case 2:
        case 3:
        	animFrames[10 + 1] = null;
        	if (Config.width == 128) {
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
        case 14:
        case 15:
        	animFrames[10 + 1] = null;
        	if (Config.width == 128) {
        		animFrames[10 + 1] = GraphicsUtil.loadImage(Config.path + "e0");
        	} else {
        		animFrames[10 + 1] = GraphicsUtil.loadImage(Config.path + "e1");
        	}
        	break;
        };
        // The flower image is loaded only for even levels on screens that are not 128 wide. On
        // other levels slot 17 stays null.
        animFrames[17] = null;
    	if (animFrames[17] == null && currentLevel%2 == 0 && Config.width != 128)
    		animFrames[17] = GraphicsUtil.loadImage(Config.path + "flower");
    	if (animFrames[18] == null)
    		animFrames[18] = GraphicsUtil.loadImage(Config.path + "warn");
        //Read the enemy placement of the current level
        String path = Config.path + "enemy_" + currentLevel + ".bin";
        // The level file is a big-endian int count followed by that many records of short x, short
        // y, byte type and short id. The enemy slots are cleared first, so enemies from the
        // previous level never survive a partial read.
        DataInputStream dis = new DataInputStream(path.getClass().getResourceAsStream(path));
        try {
        	//enemy count
			int count = dis.readInt();
			for (int i = 0; i < enemies.length; i++) enemies[i] = null;
			for (int i = 0; i < count; i++) {
				short x = dis.readShort();
				short y = dis.readShort();
				//type, also the index of its image
				byte type = dis.readByte();
				short id = dis.readShort();
				// The type byte is used directly as an index into animFrames, so enemy types must
				// match the image slots filled above.
				Particle enemy = new Particle(x, y, type, id, animFrames[type]);
				enemies[i] = enemy;
			}
			dis.close();
		} catch (IOException err) {
			err.printStackTrace();
		}
	}

    /**
     * A linear scan that skips empty slots. It returns the first enemy with the id, or null if
     * none has it.
     */
    private static Particle findEnemyById(int id) {
    	for (int i = 0; i < enemies.length; i++) {
    		if (enemies[i] != null) {
    			if (enemies[i].id == id)
    				return enemies[i];
    		}
    	}
    	return null;
	}

    /**
     * Returns up to two positions taken from enemies lying above the entry, in array order. A slot
     * still holding -1,-1 means no such enemy was found. Returns null when there is no entry.
     */
    public static int[][] getSpawnSlots() {
    	int[][] coords = new int[2][2];
    	coords[0][0] = -1; coords[0][1] = -1;
    	coords[1][0] = -1; coords[1][1] = -1;
    	if (entry != null) {
        	for (int i = 0; i < enemies.length; i++) {
        		if (enemies[i] != null) {
        			if ( enemies[i].y < entry.y) {
        				if (coords[0][0] == -1 && coords[0][1] == -1) {
        					coords[0][0] = enemies[i].x + 4;
        					// The offset scales a table value by 128 over the screen height. For
        					// example, a value of 10 on a 160-pixel-high screen gives 1280/160 = 8
        					// pixels above the enemy.
        					coords[0][1] = enemies[i].y - (Config.table[16][1] << 7)/Config.height;
        				} else if (coords[1][0] == -1 && coords[1][1] == -1) {
        					coords[1][0] = enemies[i].x + 4;
        					coords[1][1] = enemies[i].y - (Config.table[16][1] << 7)/Config.height;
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
	if (frameDelay == 0 && KeyState.pressed[8] == 1) frameDelay |= 0x01;
    if (frameDelay == 1 && KeyState.pressed[9] == 1) frameDelay |= 0x02;
    if (frameDelay == 3 && KeyState.pressed[3] == 1) frameDelay |= 0x04;
    if (frameDelay == 7 && KeyState.pressed[0] == 1) frameDelay |= 0x08;
    if (frameDelay == 15 && KeyState.pressed[8] == 1) frameDelay |= 0x10;
    if (frameDelay == 31 && KeyState.pressed[3] == 1) frameDelay |= 0x20;
    if (frameDelay == 63 && KeyState.pressed[0] == 1) frameDelay |= 0x40;
    // While the value stays at 127, this runs on every call. It marks every flag except the last
    // three as 2, but only where the flag is not -1.
    if (frameDelay == 127) {
    	for (int i = 0; i < Config.flags.length-3; i++) { 
    		if (Config.flags[i] != -1)
    			Config.flags[i] = 2;
    	}
    	Config.unlocked = true;
    }
    // Four more keys, 7, 9, 11 and 4, extend the sequence up to 2047 after the unlock.
    if (frameDelay == 127 && KeyState.pressed[7] == 1) frameDelay |= 0x80;
    if (frameDelay == 255 && KeyState.pressed[9] == 1) frameDelay |= 0x100;
    if (frameDelay == 511 && KeyState.pressed[11] == 1) frameDelay |= 0x200;
    if (frameDelay == 1023 && KeyState.pressed[4] == 1) frameDelay |= 0x400;
    
}

	public static Animator flagMap;
	private SpriteBank flagData;

    private void updateCursor() {
		frameCount++;
    	// On the first frame after a reset, the cursor goes back to the first entry.
    	if (frameCount == 1) {
    		inputMode = (byte)0;
    	}
        GraphicsUtil.setClip(-1, 3);
        updateTimer();
        if (cursorActive) {
        	// move to the previous / next entry whose flag is set
        	if (KeyState.pressed[2] == 1) {
        		// Searches downward for the nearest usable entry; if none exists, inputMode keeps
        		// its value.
        		for (int i = inputMode; i > 0; i--) {
        			// Flags are laid out two per entry, so entry i is looked up at index 2*i. A
        			// value of -1 marks an entry the cursor skips.
        			if (Config.flags[(i-1) << 1] != -1) {
        				inputMode = (byte) (i - 1);
                		break;
        			}
        		}
        	}
        	if (KeyState.pressed[3] == 1) {
        		// Searches upward, stopping at the last entry, which is half the length of offsets
        		// minus one.
        		for (int i = inputMode; i < Config.offsets.length/2 - 1; i++) {
        			if (Config.flags[(i+1) << 1] != -1) {
        				inputMode = (byte) (i + 1);
                		break;
        			}
        		}
        	}
        	if (KeyState.pressed[5] == 1) {
    			// Key 5 moves to phase 9 and restarts its frame count.
    			setPhase((byte) 9, true);
            }
        }
        gameState.setValue(Config.layout[13], -1);
    }
    
}
