package com.xy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MapView;

public final class GameScreen extends Canvas implements Runnable {
    private static Particle particle;
    private int accentColor = 16514961;
    private int marqueeX;
    private int animValue;
    private static Sound sound;
    private MapView mapView;
    private Image levelCursorImg;
    private Image pendingMarkImg;
    private Image clearedMarkImg;
    public static int frameCounter = 0;
    private int offsetX;
    private byte selectCursor;
    private byte loopFinish;
    public static byte currentLevel = 0;
    private byte updTime;
    private Image roleImg;
    private Image cloudImg;
    private Image menuCursor;
    private Image overlayImg;
    public static Image[] levelImgs = new Image[19];

    private void loadCloudImage() {
        if (this.cloudImg == null) {
            this.cloudImg = GraphicsUtil.loadImage(GameConfig.imageDir + "p10");
        }
    }

    private void drawStatsPage(Graphics graphics) {
        paintScene(graphics);
        int arrowMargin = 0;
        int[] labelPos = new int[4];
        int[] valuePos = new int[4];
        int[] titleY = new int[2];
        if (GameConfig.screenWidth == 128) {
            this.drawPanel(graphics, 120, GameConfig.screenHeight - 5);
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
        } else if (GameConfig.screenWidth == 176) {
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
        } else if (GameConfig.screenWidth == 208) {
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
        } else if (GameConfig.screenWidth == 240) {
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
        } else if (GameConfig.screenWidth == 320) {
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
        } else if (GameConfig.screenWidth == 360) {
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
        this.drawCenteredText(graphics, LevelText.EmptyStrings[this.updTime], titleY[1]);
        GraphicsUtil.drawText(graphics, "上篇", labelPos[0] + this.offsetX, labelPos[1], 0, 16711422, 20);
        GraphicsUtil.drawText(graphics, "下篇", labelPos[0] + this.offsetX, labelPos[2], 0, 16711422, 20);

        int[] lengths = new int[2];
        for (int half = 0; half < 2; ++half) {
            lengths[half] = (GameConfig.playerNames[(this.updTime << 1) + half] + "").length();
            GraphicsUtil.drawText(graphics, "" + GameConfig.playerNames[(this.updTime << 1) + half], valuePos[0] + this.offsetX, valuePos[half + 1], 0, 16711422, 17);
        }

        GraphicsUtil.drawText(graphics, "累计", labelPos[0] + this.offsetX, labelPos[3], 0, 16711422, 20);
        GraphicsUtil.drawText(graphics, "" + PlayStats.cumulative, valuePos[0] + this.offsetX, valuePos[3], 0, 16711422, 17);
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (this.updTime > 0) {
            GraphicsUtil.drawArrow(graphics, arrowMargin + this.offsetX, GameConfig.screenHeight >> 1, 0, 2, 4);
        }

        if (this.updTime < GameConfig.playerNames.length / 2 - 1) {
            GraphicsUtil.drawArrow(graphics, GameConfig.screenWidth - arrowMargin + this.offsetX, GameConfig.screenHeight >> 1, 0, 3, 4);
        }

        GraphicsUtil.resetClip(graphics, 0);
    }

    private void drawRoleSelect(Graphics graphics) {
        paintScene(graphics);
        int titleY = 0;
        if (GameConfig.screenWidth == 240) {
            this.drawPanel(graphics, 240, 280);
            titleY = 30;
        } else if (GameConfig.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            titleY = 70;
        } else if (GameConfig.screenWidth == 360) {
            this.drawPanel(graphics, 330, 550);
            titleY = 63;
        }

        this.drawCenteredText(graphics, "选择角色", titleY);
        if (this.roleImg != null) {
            int roleWidth = this.roleImg.getWidth();
            int roleHeight = this.roleImg.getHeight() / 8;
            int roleX = 56;
            int roleY = 85;
            if (GameConfig.screenWidth == 360) {
                roleX = 84;
                roleY = 165;
            }

            // frames 0-3 and 4-7 hold the two looks of each role, picked by its state
            for (int role = 0; role < 4; ++role) {
                int frameY = (role + 4 * ((GameConfig.roleStates[role] + 1) % 2)) * roleHeight;
                GraphicsUtil.drawRegion(graphics, this.roleImg, roleX + this.offsetX, roleY + role * (roleHeight + 8), 0, frameY, roleWidth, roleHeight);
            }

            int cursorX = 35;
            int cursorY = 95;
            int cursorWidth = this.menuCursor.getWidth();
            int cursorHeight = this.menuCursor.getHeight() / 4;
            if (GameConfig.screenWidth == 360) {
                cursorX = 54;
                cursorY = 190;
            }

            GraphicsUtil.drawRegion(graphics, this.menuCursor, cursorX + this.offsetX, cursorY + this.selectCursor * (roleHeight + 8), 0, frameCounter % 4 * cursorHeight, cursorWidth, cursorHeight);
        }

        GraphicsUtil.resetClip(graphics, 0);
    }

    private void drawLevelMap(Graphics graphics) {
        GraphicsUtil.fillBackground(graphics, 14736072);
        this.mapView.paint(graphics, 0, 0);
        int rowSpacing = 0;
        if (GameConfig.screenWidth == 128) {
            rowSpacing = 18;
        } else if (GameConfig.screenWidth != 176 && GameConfig.screenWidth != 208) {
            if (GameConfig.screenWidth == 240) {
                rowSpacing = 32;
            } else if (GameConfig.screenWidth == 320) {
                rowSpacing = 30;
            } else if (GameConfig.screenWidth == 360) {
                rowSpacing = 48;
            }
        } else {
            rowSpacing = 22;
        }

        graphics.setColor(16756166);
        if (GameConfig.screenWidth == 128) {
            GraphicsUtil.drawText(graphics, LevelText.EmptyStrings[this.selectCursor / 2], GameConfig.screenWidth / 2, GameConfig.screenHeight - 16, 0, -1, 33);
        } else {
            GraphicsUtil.drawText(graphics, LevelText.EmptyStrings[this.selectCursor / 2], GameConfig.screenWidth / 2, GameConfig.screenHeight - 30, 0, -1, 33);
        }

        int markX = 0;
        int markY = 0;
        int markWidth = this.clearedMarkImg.getWidth();
        int markHeight = this.clearedMarkImg.getHeight() / 5;
        int markFrame = 0;
        if (GameConfig.screenWidth == 128) {
            if (GameConfig.screenHeight == 128) {
                markX = 86;
                markY = 14;
            } else {
                markX = 85;
                markY = 33;
            }

            markHeight = this.clearedMarkImg.getHeight();
        } else if (GameConfig.screenWidth == 176) {
            markX = 143;
            markY = 16;
        } else if (GameConfig.screenWidth == 208) {
            markX = 161;
            markY = 16;
        } else if (GameConfig.screenWidth == 240) {
            markX = 198;
            markY = 32;
        } else if (GameConfig.screenWidth == 320) {
            markX = 232;
            markY = 4;
        } else if (GameConfig.screenWidth == 360) {
            markX = 297;
            markY = 126;
        }

        // levels with state -1 take no slot on the map
        int markSlot = 0;
        for (int level = 0; level < GameConfig.levelStates.length; ++level) {
            if (GameConfig.levelStates[level] != -1) {
                if (GameConfig.levelStates[level] == 2) {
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

                    if (GameConfig.screenWidth == 128) {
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
        if (GameConfig.screenWidth == 128) {
            pendingX[0] = 25;
            pendingX[1] = 46;
            if (GameConfig.screenHeight == 128) {
                pendingY = 11;
            } else {
                pendingY = 29;
            }
        } else if (GameConfig.screenWidth == 176) {
            pendingX[0] = 69;
            pendingX[1] = 91;
            pendingY = 14;
        } else if (GameConfig.screenWidth == 208) {
            pendingX[0] = 87;
            pendingX[1] = 109;
            pendingY = 14;
        } else if (GameConfig.screenWidth == 240) {
            pendingX[0] = 89;
            pendingX[1] = 127;
            pendingY = 31;
        } else if (GameConfig.screenWidth == 320) {
            pendingX[0] = 125;
            pendingX[1] = 163;
            pendingY = 1;
        } else if (GameConfig.screenWidth == 360) {
            pendingX[0] = 135;
            pendingX[1] = 195;
            pendingY = 123;
        }

        int pendingWidth = this.pendingMarkImg.getWidth();
        int pendingHeight = this.pendingMarkImg.getHeight() / 2;
        int pendingSlot = 0;
        for (int level = 0; level < GameConfig.levelStates.length; ++level) {
            if (GameConfig.levelStates[level] != -1) {
                if (GameConfig.levelStates[level] == 0) {
                    int pendingFrame = pendingSlot / 2 % 2;
                    GraphicsUtil.drawRegion(graphics, this.pendingMarkImg, pendingX[pendingSlot % 2], pendingY + pendingSlot / 2 * rowSpacing, 0, pendingFrame * pendingHeight, pendingWidth, pendingHeight);
                }

                ++pendingSlot;
            }
        }

        int[] cursorX = {0, 0};
        int cursorY = 0;
        int cursorWidth = this.levelCursorImg.getWidth();
        if (GameConfig.screenWidth == 128) {
            cursorX[0] = 28;
            cursorX[1] = 48;
            if (GameConfig.screenHeight == 128) {
                cursorY = 15;
            } else {
                cursorY = 33;
            }
        } else if (GameConfig.screenWidth == 176) {
            cursorX[0] = 74;
            cursorX[1] = 99;
            cursorY = 18;
        } else if (GameConfig.screenWidth == 208) {
            cursorX[0] = 92;
            cursorX[1] = 117;
            cursorY = 18;
        } else if (GameConfig.screenWidth == 240) {
            cursorX[0] = 99;
            cursorX[1] = 134;
            cursorY = 32;
        } else if (GameConfig.screenWidth == 320) {
            cursorX[0] = 133;
            cursorX[1] = 168;
            cursorY = 5;
        } else if (GameConfig.screenWidth == 360) {
            cursorX[0] = 149;
            cursorX[1] = 201;
            cursorY = 125;
        }

        int cursorHeight = this.levelCursorImg.getHeight() / 2;
        int hiddenCount = 0;
        for (int level = 0; level < this.selectCursor; ++level) {
            if (GameConfig.levelStates[level] == -1) {
                ++hiddenCount;
            }
        }

        // slot of the selected level among the visible ones
        int cursorSlot = this.selectCursor - hiddenCount;
        GraphicsUtil.drawRegion(graphics, this.levelCursorImg, cursorX[cursorSlot % 2], cursorY + cursorSlot / 2 * rowSpacing - 5, 0, frameCounter / 2 % 2 * cursorHeight, cursorWidth, cursorHeight);
        if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360) {
            // scrolling description text, restarted when the selection changes or it has left the screen
            if (this.selectCursor / 2 != this.loopFinish) {
                this.marqueeX = GameConfig.screenWidth;
            }

            this.loopFinish = (byte) (this.selectCursor / 2);
            if (this.marqueeX < -GraphicsUtil.font.stringWidth(LevelText.EmptyData[this.selectCursor / 2]) - 40) {
                this.marqueeX = GameConfig.screenWidth;
            }

            this.marqueeX -= 3;
            graphics.setColor(0);
            if (GameConfig.screenWidth == 240) {
                graphics.setClip(40, GameConfig.screenHeight - 50, GameConfig.screenWidth - 80, 50);
                graphics.drawString(LevelText.EmptyData[this.selectCursor / 2], this.marqueeX, GameConfig.screenHeight - GraphicsUtil.font.getHeight() - 2, 20);
            } else if (GameConfig.screenWidth == 360) {
                graphics.setClip(0, 560, GameConfig.screenWidth, 50);
                graphics.drawString(LevelText.EmptyData[this.selectCursor / 2], this.marqueeX, 565, 20);
            }
        }

        GraphicsUtil.resetClip(graphics, 0);
    }

    private void drawPauseMenu(Graphics graphics) {
        paintAll(graphics);
        int[] rowY = new int[2];
        if (GameConfig.screenWidth == 128) {
            this.drawPanel(graphics, 120, GameConfig.screenHeight);
            rowY[0] = 7;
            rowY[1] = 26;
        } else if (GameConfig.screenWidth == 176) {
            this.drawPanel(graphics, 160, 204);
            rowY[1] = 55;
        } else if (GameConfig.screenWidth == 208) {
            this.drawPanel(graphics, 160, 204);
            rowY[0] = 5;
            rowY[1] = 58;
        } else if (GameConfig.screenWidth == 240) {
            this.drawPanel(graphics, 220, 260);
            rowY[0] = 40;
            rowY[1] = 110;
        } else if (GameConfig.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            rowY[0] = 13;
            rowY[1] = 62;
        } else if (GameConfig.screenWidth == 360) {
            this.drawPanel(graphics, 320, 430);
            rowY[0] = 125;
            rowY[1] = 220;
        }

        this.drawCenteredText(graphics, "暂停", rowY[0]);
        int[] itemOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        String[] labels = new String[GameConfig.menuLabels.length];

        for (int index = 0; index < GameConfig.menuLabels.length; ++index) {
            labels[index] = GameConfig.menuLabels[index];
        }

        if (SoundSettings.gameSound == 0) {
            labels[2] = GameConfig.menuLabels[2] + " 关";
        } else {
            labels[2] = GameConfig.menuLabels[2] + " 开";
        }

        this.drawMenu(graphics, labels, rowY[1]);
        GraphicsUtil.resetClip(graphics, 0);
    }

    private void drawScoreStats(Graphics graphics) {
        paintAll(graphics);
        int[] headerY = new int[3];
        int labelX = 0;
        int valueX = 0;
        int rowY = 0;
        int rowSpacing = 0;
        if (GameConfig.screenWidth == 128) {
            this.drawPanel(graphics, 128, GameConfig.screenHeight);
            headerY[0] = 5;
            headerY[1] = -50;
            headerY[2] = -50;
            labelX = 17;
            valueX = 115;
            rowY = 30;
            rowSpacing = 18;
        } else if (GameConfig.screenWidth == 176) {
            this.drawPanel(graphics, 160, 204);
            rowSpacing = 21;
        } else if (GameConfig.screenWidth == 208) {
            this.drawPanel(graphics, 180, 204);
            headerY[0] = 8;
            headerY[1] = 30;
            headerY[2] = 48;
            labelX = 38;
            valueX = 145;
            rowY = 92;
            rowSpacing = 21;
        } else if (GameConfig.screenWidth == 240) {
            this.drawPanel(graphics, 220, 260);
            headerY[0] = 40;
            headerY[1] = 76;
            headerY[2] = 98;
            labelX = 50;
            valueX = 196;
            rowY = 128;
            rowSpacing = 28;
        } else if (GameConfig.screenWidth == 320) {
            this.drawPanel(graphics, 260, 240);
            headerY[0] = 13;
            headerY[1] = 47;
            headerY[2] = 65;
            labelX = 67;
            valueX = 252;
            rowY = 90;
            rowSpacing = 25;
        } else if (GameConfig.screenWidth == 360) {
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
        GraphicsUtil.drawText(graphics, LevelText.EmptyStrings[currentLevel / 2], (GameConfig.screenWidth >> 1) + this.offsetX, headerY[1], 0, 16711422, 17);
        String chapter = "上篇";
        if (currentLevel % 2 == 1) {
            chapter = "下篇";
        }

        GraphicsUtil.drawText(graphics, chapter, (GameConfig.screenWidth >> 1) + this.offsetX, headerY[2], 0, 16711422, 17);
        GraphicsUtil.drawText(graphics, "分数", labelX + this.offsetX, rowY, 0, 16711422, 20);
        ("" + PlayStats.score).length();
        GraphicsUtil.drawText(graphics, "" + PlayStats.score, valueX + this.offsetX, rowY, 0, 16711422, 24);
        GraphicsUtil.drawRegion(graphics, levelImgs[7], labelX + this.offsetX, rowY + rowSpacing, 0, 0, levelImgs[7].getWidth(), levelImgs[7].getHeight() / 4);
        GraphicsUtil.drawText(graphics, "" + PlayStats.bonus, labelX + levelImgs[7].getWidth() + 4 + this.offsetX, rowY + rowSpacing + 3, 0, 16711422, 20);
        ("" + PlayStats.bonus).length();
        GraphicsUtil.drawText(graphics, PlayStats.bonus + "00", valueX + this.offsetX, rowY + rowSpacing + 3, 0, 16711422, 24);
        GraphicsUtil.drawText(graphics, "时间", labelX + this.offsetX, rowY + rowSpacing * 2, 0, 16711422, 20);
        (PlayStats.time + "").length();
        GraphicsUtil.drawText(graphics, "" + PlayStats.time, valueX + this.offsetX, rowY + rowSpacing * 2, 0, 16711422, 24);
        if (PlayStats.time == PlayStats.bestTime && PlayStats.bonus == PlayStats.bestBonus) {
            GraphicsUtil.drawText(graphics, "总分", labelX + this.offsetX, rowY + rowSpacing * 3, 0, 16711422, 20);
            ("" + PlayStats.totalScore).length();
            GraphicsUtil.drawText(graphics, "" + PlayStats.totalScore, valueX + this.offsetX, rowY + rowSpacing * 3, 0, 16711422, 24);
            GraphicsUtil.drawText(graphics, "累计", labelX + this.offsetX, rowY + rowSpacing * 4, 0, 16711422, 20);
            ("" + PlayStats.cumulative).length();
            GraphicsUtil.drawText(graphics, "" + PlayStats.cumulative, valueX + this.offsetX, rowY + rowSpacing * 4, 0, 16711422, 24);
        }

        GraphicsUtil.resetClip(graphics, 0);
    }
}
