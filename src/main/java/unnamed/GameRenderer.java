/*
 * Draws every screen of the game from a GameStage model. paint switches on model.state to draw the
 * pause band, the menu list, the loading dots, the level and attempt intros, and the play scene
 * with its power bar, bike, obstacles and bottom panel. loadImages loads all images at once while
 * the model is in state 1, and releaseImages drops them; loadResult and clearResult swap the
 * result banner separately. Positions come from the model and from GameStage statics such as
 * scrollX, revealX and level, while the screen size and fonts come from GameController statics.
 * The play states dereference the loaded images, so loadImages must have filled them first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.TextWriter;

public final class GameRenderer
{
    /**
     * Flag frame index 0..2, chosen again at random on every paintFlags call, so the flags change
     * frame on each repaint.
     */
    private int pick;
    private GameStage model;
    /**
     * Phase of the loading dots, cycling 0, 1, 2 with each loading repaint.
     */
    private int dotCount = 0;
    public String[] labels;
    /**
     * Smoke timer advanced once per paint of a smoke state; it counts 1..9 and resets to 0 at 9.
     */
    private int smokeFrame = 0;
    /**
     * Banner drawn centred in the result states; loadResult replaces it and clearResult drops it.
     */
    public Image resultImage;
    public Image background;
    public Image overlay;
    private Image[] bikeFrames;
    public Image trackTile;
    public Image trackEnd;
    private Image[] dxFrames;
    private Image[] flagsRight;
    private Image[] flagsLeft;
    private Image levelImage;
    private Image attemptImage;
    private Image[] numberDigits;
    public Image[] panelDigits;
    private Image barBack;
    public Image barFront;
    private Image levelLabel;
    private Image scoreLabel;
    private Image powerLabel;
    public Image[] carFrames;
    private Image[] blueFlags;
    private Image[] redFlags;
    private Image[] blastFrames;
    private Image[] smokeFrames;

    public GameRenderer(final GameStage gameStage) {
        this.model = gameStage;
    }

    /**
     * Dispatches on model.state. The play states translate by GameStage.scrollX, so world items
     * use model coordinates while HUD parts subtract scrollX to stay fixed on screen. The anchors
     * are MIDP Graphics constants: 20 top-left, 24 top-right, 36 bottom-left, 33 bottom-centre, 3
     * centred, 17 top-centre.
     */
    public final void paint(final Graphics graphics) {
        switch (this.model.state) {
            case -3: {
                graphics.setColor(0);
                // A black band 20 pixels tall ending 2 pixels below mid-height. With a height of
                // 208 it covers y 86 to 105, and the text sits at y 93.
                graphics.fillRect(0, GameController.screenHeight / 2 - 20 + 2, GameController.screenWidth, 20);
                TextWriter.drawCentered(graphics, "PAUSE", GameController.screenWidth / 2, GameController.screenHeight / 2 - 11, GameController.textFont);
                return;
            }
            case -2: {
                // Menu rows start 85 pixels above the bottom and step down 18 pixels, each on a
                // grey bar 100 wide in alternating shades; model.frameCount serves as the
                // highlighted row index. With a height of 208 and the five-entry in-game menu, the
                // text lands at y 123, 141, 159, 177 and 195.
                final int n = GameController.screenHeight - 5 - 80;
                for (int i = 0; i < this.model.app.menuItems.length; ++i) {
                    if (i % 2 == 0) {
                        graphics.setColor(62, 62, 62);
                    }
                    else {
                        graphics.setColor(42, 42, 42);
                    }
                    graphics.fillRect(0, n + i * 18 - 4, 100, 18);
                    if (i == this.model.frameCount) {
                        TextWriter.drawLeft(graphics, this.model.app.menuItems[i], 15, n + i * 18, GameController.selectedFont);
                    }
                    else {
                        TextWriter.drawLeft(graphics, this.model.app.menuItems[i], 15, n + i * 18, GameController.textFont);
                    }
                }
                return;
            }
            case 4:
            case 5:
            case -1:
            case 100: {
                // Everything after this is shifted by scrollX, so the clip below is reset at
                // -scrollX to cover the visible screen again.
                graphics.translate(GameStage.scrollX, 0);
                this.paintBackground(graphics);
                graphics.drawImage(this.barBack, GameController.screenWidth - this.barBack.getWidth() - 5 + 3 - GameStage.scrollX - 1, 0 + 2 + 1, 20);
                graphics.drawImage(this.powerLabel, GameController.screenWidth - this.barBack.getWidth() - 5 - GameStage.scrollX - 1, 0 + 2 + 1, 24);
                // A clip of width revealX shows only that many pixels of the full power bar, so
                // the bar fills from its left end as revealX grows.
                graphics.setClip(GameController.screenWidth - this.barFront.getWidth() - 8 - GameStage.scrollX, 0 + 8, GameStage.revealX, this.barFront.getHeight());
                graphics.drawImage(this.barFront, GameController.screenWidth - this.barFront.getWidth() - 8 - GameStage.scrollX, 0 + 8, 20);
                graphics.setClip(-GameStage.scrollX, 0, GameController.screenWidth, GameController.screenHeight);
                // The draw order sets the overlap. Before firstBusLevel the bike sits between the
                // back and front flag layers. On later levels, a bike to the left of the obstacle
                // is drawn first and ends up under the track; otherwise it is drawn on top.
                if (GameStage.level < GameStage.firstBusLevel) {
                    this.paintFlags(graphics, 1);
                    this.paintBike(graphics);
                    this.paintFlags(graphics, 2);
                }
                else if (this.model.player.posX < this.model.obstacle.posX) {
                    this.paintBike(graphics);
                    this.paintTrack(graphics);
                }
                else {
                    this.paintTrack(graphics);
                    this.paintBike(graphics);
                }
                this.paintPanel(graphics);
                // States -1 and 100 always show the banner; state 5 shows it only once frameCount
                // reaches 2, and only for player states 10 and 100.
                if (this.model.state == -1 || this.model.state == 100) {
                    graphics.drawImage(this.resultImage, GameController.screenWidth / 2 - GameStage.scrollX, GameController.screenHeight / 2, 3);
                    return;
                }
                if (this.model.state == 5 && this.model.frameCount >= 2) {
                    if (this.model.player.state == 10 || this.model.player.state == 100) {
                        graphics.drawImage(this.resultImage, GameController.screenWidth / 2 - GameStage.scrollX, GameController.screenHeight / 2, 3);
                    }
                }
                return;
            }
            case 1: {
                // 16777215 is 0xFFFFFF, white, used for the dots.
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                graphics.setColor(16777215);
                // Each repaint advances dotCount 1, 2, 0, 1 and so on, drawing two, three and then
                // one dot.
                if (this.dotCount >= 2) {
                    this.dotCount = 0;
                }
                else {
                    ++this.dotCount;
                }
                switch (this.dotCount) {
                    case 0: {
                        graphics.drawString(".", GameController.screenWidth - 15, GameController.screenHeight, 36);
                        break;
                    }
                    case 1: {
                        graphics.drawString("..", GameController.screenWidth - 15, GameController.screenHeight, 36);
                        break;
                    }
                    case 2: {
                        graphics.drawString("...", GameController.screenWidth - 15, GameController.screenHeight, 36);
                        break;
                    }
                }
                TextWriter.drawCentered(graphics, "LOADING", GameController.screenWidth - 38, GameController.screenHeight - 10, GameController.textFont);
                return;
            }
            case 2: {
                // paint itself advances frameCount, so when starting from 0 the level number shows
                // for 21 repaints (values 0..20). After that, the scrolled scene with the
                // obstacles takes over.
                if (this.model.frameCount <= 20) {
                    ++this.model.frameCount;
                    this.paintBackground(graphics);
                    graphics.drawImage(this.levelImage, GameController.screenWidth / 2, GameController.screenHeight / 2 + this.levelImage.getHeight() / 2, 33);
                    // Digits use spacing 26 and mode 1, which centres them on the screen middle;
                    // see paintNumber.
                    paintNumber(graphics, this.numberDigits, GameController.screenWidth / 2, GameController.screenHeight / 2 - this.numberDigits[0].getHeight() / 2 + 15, GameStage.level, 26, 1);
                    return;
                }
                graphics.translate(GameStage.scrollX, 0);
                this.paintBackground(graphics);
                this.paintRacers(graphics);
                return;
            }
            case 3: {
                // The same HUD as the play states, but drawn without translation or scrollX
                // offsets.
                this.paintBackground(graphics);
                graphics.drawImage(this.barBack, GameController.screenWidth - this.barBack.getWidth() - 5 + 3 - 1, 0 + 2 + 1, 20);
                graphics.drawImage(this.powerLabel, GameController.screenWidth - this.barBack.getWidth() - 5 - 1, 0 + 2 + 1, 24);
                graphics.setClip(GameController.screenWidth - this.barFront.getWidth() - 8, 0 + 8, GameStage.revealX, this.barFront.getHeight());
                graphics.drawImage(this.barFront, GameController.screenWidth - this.barFront.getWidth() - 8, 0 + 8, 20);
                graphics.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
                this.paintBike(graphics);
                this.paintRacers(graphics);
                this.paintPanel(graphics);
                return;
            }
            case 33: {
                this.paintBackground(graphics);
                graphics.drawImage(this.attemptImage, GameController.screenWidth / 2, GameController.screenHeight / 2 + this.attemptImage.getHeight() / 2, 33);
                paintNumber(graphics, this.numberDigits, GameController.screenWidth / 2, GameController.screenHeight / 2 - this.numberDigits[0].getHeight() / 2 + 20, GameStage.attempts, 26, 1);
                return;
            }
            // Draws nothing in this state.
            case 11: {
                return;
            }
        }
    }

    /**
     * Bus levels show the tile track. Earlier levels show both flag layers with no bike between
     * them.
     */
    private void paintRacers(final Graphics graphics) {
        if (GameStage.level >= GameStage.firstBusLevel) {
            this.paintTrack(graphics);
            return;
        }
        this.paintFlags(graphics, 1);
        this.paintFlags(graphics, 2);
    }

    /**
     * Tiles step 24 pixels right and 12 down per index, each bottom-left anchored 10 pixels below
     * its step point. The end piece then goes offset steps beyond the tile run. Example: count 3
     * with offset 1 puts tiles at posX, posX+24 and posX+48, and the end at posX+96, posY+58.
     */
    private void paintTrack(final Graphics graphics) {
        int n;
        for (n = 0; n < this.model.obstacle.count; ++n) {
            graphics.drawImage(this.trackTile, this.model.obstacle.posX + n * 24, this.model.obstacle.posY + n * 12 + 10, 36);
        }
        graphics.drawImage(this.trackEnd, this.model.obstacle.posX + 24 * (n + this.model.obstacle.offset), this.model.obstacle.posY + 12 * (n + this.model.obstacle.offset) + 10, 36);
    }

    private void paintFlags(final Graphics graphics, final int n) {
        // Masking off the sign bit keeps the remainder in 0..2 even for negative random ints.
        this.pick = (GameController.random.nextInt() & Integer.MAX_VALUE) % 3;
        // In the play states, layer 1 is painted before the bike and layer 2 after it.
        // obstacle.mode 2 adds a flag to each layer, mode 1 draws only the trackEnd or trackTile
        // piece, and other modes draw nothing.
        switch (n) {
            case 1: {
                switch (this.model.obstacle.mode) {
                    case 1: {
                        graphics.drawImage(this.trackEnd, this.model.obstacle.posX, this.model.obstacle.posY, 36);
                        return;
                    }
                    case 2: {
                        graphics.drawImage(this.trackEnd, this.model.obstacle.posX, this.model.obstacle.posY, 36);
                        graphics.drawImage(this.flagsRight[this.pick], this.model.obstacle.posX + this.trackTile.getWidth() / 2 - 8 + this.flagsLeft[this.pick].getWidth(), this.model.obstacle.posY - 36, 36);
                        break;
                    }
                }
                return;
            }
            case 2: {
                switch (this.model.obstacle.mode) {
                    case 1: {
                        graphics.drawImage(this.trackTile, this.model.obstacle.posX + this.trackTile.getWidth() / 2 - 9, this.model.obstacle.posY - 38, 36);
                        return;
                    }
                    case 2: {
                        graphics.drawImage(this.trackTile, this.model.obstacle.posX + this.trackTile.getWidth() / 2 - 9, this.model.obstacle.posY - 38, 36);
                        graphics.drawImage(this.flagsLeft[this.pick], this.model.obstacle.posX + this.trackTile.getWidth() / 2 - 8, this.model.obstacle.posY - 36, 36);
                        return;
                    }
                }
                return;
            }
        }
    }

    private void paintBike(final Graphics graphics) {
        // In these player states the bike frame shows while spriteIndex is -1. Otherwise the blast
        // frame at spriteIndex replaces it, so spriteIndex must then be 0..6.
        if (this.model.player.state == 6 || this.model.player.state == 7 || this.model.player.state == 77 || this.model.player.state == 777 || this.model.player.state == 10) {
            if (this.model.player.spriteIndex == -1) {
                graphics.drawImage(this.bikeFrames[this.model.player.frame], this.model.player.posX, this.model.player.posY, 36);
            }
            if (this.model.player.spriteIndex != -1) {
                graphics.drawImage(this.blastFrames[this.model.player.spriteIndex], this.model.player.posX, this.model.player.posY, 36);
                return;
            }
        }
        else {
            // Smoke runs on a nine-paint cycle. smokeFrame values 1-2 draw the first five-puff
            // pattern, 3-5 draw a second, shifted pattern, and 6-8 draw nothing. On reaching 9 the
            // counter resets to 0 without drawing.
            if (this.model.player.state < 3 || this.model.player.state == 5 || this.model.player.state == 101) {
                ++this.smokeFrame;
                if (this.smokeFrame < 9) {
                    if (this.smokeFrame < 3) {
                        graphics.drawImage(this.smokeFrames[0], this.model.player.posX - 5, this.model.player.posY - 10, 36);
                        graphics.drawImage(this.smokeFrames[1], this.model.player.posX, this.model.player.posY - 10, 36);
                        graphics.drawImage(this.smokeFrames[2], this.model.player.posX - 3, this.model.player.posY - 20, 36);
                        graphics.drawImage(this.smokeFrames[3], this.model.player.posX + 8, this.model.player.posY + 2, 36);
                        graphics.drawImage(this.smokeFrames[4], this.model.player.posX + 8, this.model.player.posY + 2, 36);
                    }
                    else if (this.smokeFrame < 6) {
                        graphics.drawImage(this.smokeFrames[2], this.model.player.posX - 1, this.model.player.posY - 18, 36);
                        graphics.drawImage(this.smokeFrames[3], this.model.player.posX + 5, this.model.player.posY + 2, 36);
                        graphics.drawImage(this.smokeFrames[4], this.model.player.posX + 8, this.model.player.posY + 2, 36);
                        graphics.drawImage(this.smokeFrames[4], this.model.player.posX + 2, this.model.player.posY + 2, 36);
                        graphics.drawImage(this.smokeFrames[4], this.model.player.posX + 16, this.model.player.posY + 2, 36);
                    }
                }
                else {
                    this.smokeFrame = 0;
                }
            }
            // The bike is drawn after the smoke, so it covers the puffs.
            graphics.drawImage(this.bikeFrames[this.model.player.frame], this.model.player.posX, this.model.player.posY, 36);
        }
    }

    /**
     * The background, overlay and four car images sit at fixed world coordinates. The flags come
     * from model.frameTable rows holding x, y and a state.
     */
    private void paintBackground(final Graphics graphics) {
        graphics.drawImage(this.background, 0, 0, 20);
        graphics.drawImage(this.overlay, 135, 160, 20);
        graphics.drawImage(this.carFrames[0], 245, 108, 20);
        graphics.drawImage(this.carFrames[1], 288, 136, 20);
        graphics.drawImage(this.carFrames[2], 347, 169, 20);
        graphics.drawImage(this.carFrames[3], 408, 187, 20);
        int n = 0;
        for (int i = 0; i < this.model.frameTable.length; ++i) {
            // States 1 and 3 share flag image 1, while 0 and 2 map to themselves. Any other value
            // keeps the image index of the previous row, or 0 for the first row.
            switch (this.model.frameTable[i][2]) {
                case 1:
                case 3: {
                    n = 1;
                    break;
                }
                case 0: {
                    n = 0;
                    break;
                }
                case 2: {
                    n = 2;
                    break;
                }
            }
            // Even rows put the blue flag at the frameTable position and the red flag at the
            // altFrameTable position; odd rows swap them. altFrameTable needs at least as many
            // rows as frameTable.
            if (i % 2 == 0) {
                graphics.drawImage(this.blueFlags[n], this.model.frameTable[i][0], this.model.frameTable[i][1], 20);
                graphics.drawImage(this.redFlags[n], this.model.altFrameTable[i][0], this.model.altFrameTable[i][1], 20);
            }
            else {
                graphics.drawImage(this.blueFlags[n], this.model.altFrameTable[i][0], this.model.altFrameTable[i][1], 20);
                graphics.drawImage(this.redFlags[n], this.model.frameTable[i][0], this.model.frameTable[i][1], 20);
            }
        }
    }

    /**
     * The level label goes bottom-left with the level number after it. The score label is placed
     * far enough left to leave room for five panel digits, and the score follows it.
     */
    private void paintPanel(final Graphics graphics) {
        graphics.drawImage(this.levelLabel, 2 - GameStage.scrollX, GameController.screenHeight - 2, 36);
        paintNumber(graphics, this.panelDigits, this.levelLabel.getWidth() - GameStage.scrollX, GameController.screenHeight - this.panelDigits[0].getHeight() - 2, GameStage.level, 5, 0);
        graphics.drawImage(this.scoreLabel, GameController.screenWidth - 2 - this.scoreLabel.getWidth() - 5 * this.panelDigits[0].getWidth() - GameStage.scrollX, GameController.screenHeight - 2, 36);
        paintNumber(graphics, this.panelDigits, GameController.screenWidth - 2 - this.scoreLabel.getWidth() - GameStage.scrollX - 8, GameController.screenHeight - this.panelDigits[0].getHeight() - 2, this.model.score, 5, 0);
    }

    // Draws the value n3 digit by digit with the digit images, spaced by n4.
    public static void paintNumber(final Graphics graphics, final Image[] array, final int n, final int n2, final int n3, final int n4, final int n5) {
        // n6 counts the decimal digits, and the real step between digits is 2*n4. n5 shifts the
        // block left by 2*n6*n5*n4, so mode 1 centres the number on n. The value must be
        // non-negative, since each digit indexes the array directly.
        int n6 = 0;
        int n7 = n3;
        if (n3 != 0) {
            while (n7 > 0) {
                ++n6;
                n7 /= 10;
            }
            int n8 = n3;
            if (n3 < 10) {
                graphics.drawImage(array[n8], n + n4 - (n6 * n5 << 1) * n4 + n4, n2, 17);
                return;
            }
            // Example: 42 with n4 = 26 and n5 = 1 gives n6 = 2 and n10 = n + 26, so digit 4 goes
            // at n - 26 and digit 2 at n + 26, centred on n. With n5 = 0 and n4 = 5, the same 42
            // is drawn at n + 5 and n + 15.
            int n9 = 1;
            int n10 = n + (n6 << 1) * n4 - n4 - n6 * n5 * n4;
            for (int i = 1; i <= n6; ++i) {
                // n9 becomes 10^(n6-i), the place value of the i-th digit from the left, and is
                // reset to 1 after each digit.
                for (int j = 1; j < n6 - (i - 1); ++j) {
                    n9 *= 10;
                }
                graphics.drawImage(array[n8 / n9], n10 + (i - n6 << 1) * n4, n2, 17);
                n8 %= n9;
                n9 = 1;
            }
        }
        else {
            // Zero has no digits to count, so it is drawn alone at the single-digit position: n in
            // mode 1, n + 2*n4 in mode 0.
            graphics.drawImage(array[0], n - (n5 << 1) * n4 + n4 * 2, n2, 17);
        }
    }

    /**
     * Frees the previous set first, then loads every play image, but only when the model is in
     * state 1; in any other state the images stay released. loadImage adds ".png" to each path,
     * and a failed load stores the previously loaded image rather than null.
     */
    public final void loadImages() {
        System.out.println("Image init...");
        this.releaseImages();
        switch (this.model.state) {
            case 1: {
                this.background = GameController.loadImage("/bg");
                this.overlay = GameController.loadImage("/jiazi1");
                this.bikeFrames = new Image[17];
                for (int i = 0; i < 17; ++i) {
                    this.bikeFrames[i] = GameController.loadImage(new StringBuffer("/moto/").append(i + 1).toString());
                }
                this.dxFrames = new Image[2];
                for (int j = 0; j < this.dxFrames.length; ++j) {
                    this.dxFrames[j] = GameController.loadImage(new StringBuffer("/dx/d").append(j).toString());
                }
                this.flagsLeft = new Image[3];
                for (int k = 0; k < this.flagsLeft.length; ++k) {
                    this.flagsLeft[k] = GameController.loadImage(new StringBuffer("/ob/fl").append(k).toString());
                }
                this.flagsRight = new Image[3];
                for (int n = 0; n < this.flagsRight.length; ++n) {
                    this.flagsRight[n] = GameController.loadImage(new StringBuffer("/ob/fr").append(n).toString());
                }
                this.levelImage = GameController.loadImage("/level");
                this.attemptImage = GameController.loadImage("/attempt");
                this.numberDigits = new Image[10];
                for (int n2 = 0; n2 < this.numberDigits.length; ++n2) {
                    this.numberDigits[n2] = GameController.loadImage(new StringBuffer("/").append(n2).toString());
                }
                this.panelDigits = new Image[10];
                for (int n3 = 0; n3 < this.panelDigits.length; ++n3) {
                    this.panelDigits[n3] = GameController.loadImage(new StringBuffer("/panel/").append(n3).toString());
                }
                this.barBack = GameController.loadImage("/panel/bar0");
                this.barFront = GameController.loadImage("/panel/bar1");
                this.levelLabel = GameController.loadImage("/panel/tvt_level");
                this.scoreLabel = GameController.loadImage("/panel/tvt_score");
                this.powerLabel = GameController.loadImage("/panel/tvt_power");
                this.carFrames = new Image[4];
                for (int n4 = 0; n4 < this.carFrames.length; ++n4) {
                    this.carFrames[n4] = GameController.loadImage(new StringBuffer("/car/c").append(n4 + 1).toString());
                }
                this.blueFlags = new Image[3];
                for (int n5 = 0; n5 < this.blueFlags.length; ++n5) {
                    this.blueFlags[n5] = GameController.loadImage(new StringBuffer("/flags/b").append(n5 + 1).toString());
                }
                this.redFlags = new Image[3];
                for (int n6 = 0; n6 < this.redFlags.length; ++n6) {
                    this.redFlags[n6] = GameController.loadImage(new StringBuffer("/flags/r").append(n6 + 1).toString());
                }
                this.blastFrames = new Image[7];
                for (int n7 = 0; n7 < this.blastFrames.length; ++n7) {
                    this.blastFrames[n7] = GameController.loadImage(new StringBuffer("/blast/k-blast").append(n7 + 1).toString());
                }
                this.smokeFrames = new Image[5];
                for (int n8 = 0; n8 < this.smokeFrames.length; ++n8) {
                    this.smokeFrames[n8] = GameController.loadImage(new StringBuffer("/smoke/sm").append(n8).toString());
                }
                break;
            }
        }
    }

    /**
     * 0 drops the banner and opens the in-game menu, and 1 drops the banner and the menu items.
     * Any other value only requests garbage collection.
     */
    final void clearResult(final int n) {
        if (n == 0) {
            this.resultImage = null;
            this.model.app.showMenu(3);
        }
        else if (n == 1) {
            this.resultImage = null;
            this.model.app.menuItems = null;
        }
        System.gc();
    }

    /**
     * The old banner is released before loading. Codes 0 to 4 load /go_lose, /go_win, /tryagain,
     * /bonus and /level-up; any other code leaves the banner null.
     */
    final void loadResult(final int n) {
        this.resultImage = null;
        if (n == 0) {
            this.resultImage = GameController.loadImage("/go_lose");
        }
        else if (n == 1) {
            this.resultImage = GameController.loadImage("/go_win");
        }
        else if (n == 2) {
            this.resultImage = GameController.loadImage("/tryagain");
        }
        else if (n == 3) {
            this.resultImage = GameController.loadImage("/bonus");
        }
        else if (n == 4) {
            this.resultImage = GameController.loadImage("/level-up");
        }
        System.gc();
    }

    /**
     * trackTile, trackEnd, overlay and the dx, blast and smoke arrays are not cleared here.
     */
    public final void releaseImages() {
        this.background = null;
        this.resultImage = null;
        this.flagsRight = null;
        this.flagsLeft = null;
        this.bikeFrames = null;
        this.redFlags = null;
        this.blueFlags = null;
        this.carFrames = null;
        this.panelDigits = null;
        this.numberDigits = null;
        this.scoreLabel = null;
        this.levelLabel = null;
        this.barFront = null;
        this.barBack = null;
        this.powerLabel = null;
        this.attemptImage = null;
        this.levelImage = null;
        this.labels = null;
        System.gc();
        System.out.println("image realse...");
    }
}
