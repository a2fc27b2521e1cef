/*
 * Runs one stage of a game as a state machine: update() is called once per frame and onKey() once
 * per key press, and the number in state picks loading, scrolling, charging, launch, result, pause
 * or end-screen behaviour. Loading state 1 builds the objects over several frames and then calls
 * resetLevel, which places the player, the two frame tables, the particles and an obstacle whose
 * kind depends on level versus firstBusLevel. In state 4, update moves the player and tests
 * rectangle overlaps against the obstacle, setting player states that state 5 turns into endRound
 * calls, which advance level or attempts. Both update and onKey dereference view and host, so
 * setView and setHost must run before either is called.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import game.GameCanvas;

public final class GameStage {

    /**
     * Supplies the alternate key codes that onKey accepts next to the standard Canvas codes.
     */
    public GameController app;
    public int score;
    public int phase;
    public int remaining;
    /**
     * Per-state frame counter, reset by several transitions; while paused (state -2) it holds the
     * selected menu entry, 0 to 4, instead.
     */
    public int frameCount;
    public int state;
    /**
     * State to return to when leaving the pause menu (-2) or the hold state (-3).
     */
    private int savedState;
    /**
     * Becomes 1 when fire is pressed in state 3; setState clears it on entering states 4 and 33.
     */
    private byte charging;
    public Player2 player;
    public Animator obstacle;
    /**
     * Six rows; columns 0 and 1 are set by resetLevel, column 2 is an animation frame cycling 0..3
     * and column 3 is its tick counter.
     */
    public int[][] frameTable;
    public int[][] altFrameTable;
    /**
     * Twenty slots of x, y and an active flag, where -1 marks a free slot and 1 a used one.
     */
    private int[][] particles;
    /**
     * Ring position of the last written particle slot.
     */
    private int particleIndex;
    private int particleTimer;
    /**
     * Horizontal scroll offset, made more negative by 4 per frame while state 2 pans the
     * background.
     */
    public static int scrollX;
    public static int scrollY;
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Grow by 4 per frame in state 3 until they reach the width of the view's barFront image.
     */
    public static int revealX;
    public static int revealWidth;
    public static int level;
    /**
     * Levels at or above this value use the multi-unit bus obstacle and its images; lower levels
     * use the single obstacle.
     */
    public static int firstBusLevel;
    public static int attempts;
    public int maxAttempts;
    private GameRenderer view;
    public int countdown;
    private GameCanvas host;

    /**
     * Returns at once in the game-over (-1) and win (100) states, so the end screens keep their
     * state. In state 33, which endRound sets after a failed attempt, only the player, the tables
     * and the particles are reset; the obstacle and track images are kept.
     */
    private void resetLevel() {
        if (this.state == -1 || this.state == 100) {
            return;
        }
        this.player.tickInterval = 60;
        this.player.posX = 5;
        this.player.posY = 57;
        this.player.frame = 0;
        this.player.speedX = 2;
        this.player.speedY = 2;
        this.player.state = 1;
        this.player.stateTimer = 0;
        this.player.aimState = 1;
        this.resetViewport();
        // Columns 2 and 3 are left alone, so the animation phase carries over between attempts.
        this.frameTable[0][0] = 2;
        this.frameTable[0][1] = 66;
        this.frameTable[1][0] = 24;
        this.frameTable[1][1] = 93;
        this.frameTable[2][0] = 48;
        this.frameTable[2][1] = 121;
        this.frameTable[3][0] = 73;
        this.frameTable[3][1] = 150;
        this.frameTable[4][0] = 101;
        this.frameTable[4][1] = 178;
        this.frameTable[5][0] = 131;
        this.frameTable[5][1] = 211;
        this.altFrameTable[0][0] = 73;
        this.altFrameTable[0][1] = 5;
        this.altFrameTable[1][0] = 109;
        this.altFrameTable[1][1] = 34;
        this.altFrameTable[2][0] = 141;
        this.altFrameTable[2][1] = 58;
        this.altFrameTable[3][0] = 162;
        this.altFrameTable[3][1] = 89;
        this.altFrameTable[4][0] = 191;
        this.altFrameTable[4][1] = 113;
        this.altFrameTable[5][0] = 227;
        this.altFrameTable[5][1] = 133;
        this.particleIndex = 0;
        // Mark every particle slot as inactive
        for (int index = 0; index < this.particles.length; ++index) {
            this.particles[index][2] = -1;
        }
        // Any state other than 33 starts a new level: the stage scrolls again in state 2 and a new
        // obstacle is placed.
        if (this.state != 33) {
            this.setState(2);
            this.obstacle.intervalMs = 100;
            this.obstacle.ticks = 0;
            this.obstacle.elapsed = 0;
            if (level < firstBusLevel) {
                // Levels above 8 but below firstBusLevel leave mode at the value it already had.
                if (level <= 3) {
                    this.obstacle.mode = 1;
                } else if (level <= 8) {
                    this.obstacle.mode = 2;
                }
                // Masking the sign bit makes the remainder non-negative, so posX falls in
                // 250..309. posY then rises by half the x offset: posX 251 gives (251-183)/2 = 34,
                // plus screenHeight - 95.
                this.obstacle.posX = (GameController.random.nextInt() & 0x7fffffff) % 60 + 250;
                this.obstacle.posY = (this.obstacle.posX - 183) / 2 + (GameController.screenHeight - 95);
            } else {
                // count is level - 8, so the division below needs firstBusLevel above 8 for count
                // to be positive.
                this.obstacle.count = level - 8;
                // The remainder is divided by count before the constants are added: at level 10,
                // count is 2, (0..49)/2 gives 0..24, and posX falls in 189..213.
                this.obstacle.posX = (GameController.random.nextInt() & 0x7fffffff) % 50 / this.obstacle.count + 199 - 10;
                this.obstacle.posY = (this.obstacle.posX - 165) / 2 + (GameController.screenHeight - 98);
                this.obstacle.offset = 1;
            }

            // Both references are nulled before the new images are loaded, so the old images are
            // no longer held during the loads.
            this.view.trackTile = null;
            this.view.trackEnd = null;
            if (level < firstBusLevel) {
                this.view.trackTile = GameController.loadImage("/ob/h0");
                this.view.trackEnd = GameController.loadImage("/ob/h1");
            } else {
                this.view.trackTile = GameController.loadImage("/ob/bus");
                this.view.trackEnd = GameController.loadImage("/ob/1");
            }
        }
    }

    /**
     * Needs view.background to be loaded, because the view size is taken from that image.
     */
    private void resetViewport() {
        scrollX = 0;
        scrollY = 0;
        viewWidth = this.view.background.getWidth();
        viewHeight = this.view.background.getHeight();
    }

    /**
     * Stores the state and then runs that state's entry actions; states with no case only store
     * the value.
     */
    private void setState(int newState) {
        this.state = newState;
        switch (newState) {
            case -1:
                this.frameCount = 0;
                this.resetViewport();
                // Game over (-1) and win (100) both reset the counter and viewport and load result
                // screen 0 or 1 respectively.
                this.view.loadResult(0);
                break;
            case 1:
                System.gc();
                break;
            case 2:
                randomInt(20);
                break;
            case 4:
                this.resetViewport();
                this.charging = 0;
                break;
            case 5:
                this.frameCount = 0;
                break;
            case 33:
                this.charging = 0;
                revealWidth = 0;
                this.frameCount = 0;
                scrollX = 0;
                break;
            case 100:
                this.frameCount = 0;
                this.resetViewport();
                this.view.loadResult(1);
                break;
            default:
                break;
        }

    }

    /**
     * States -3, -2 and 12, and any state with no case, do nothing per frame; the paused states
     * just wait for onKey.
     */
    public final void update() {
        switch (this.state) {
            case -3:
                return;
            case -2:
                return;
            case -1:
            case 100:
                // The test uses the value before the increment, so the score images reload on the
                // 36th frame and then every 36 frames after that.
                if (this.frameCount++ >= 35) {
                    this.frameCount = 0;
                    this.host.loadScoreImages();
                }

                System.out.println(new StringBuffer("gameCountgame over...").append(this.frameCount).toString());
                return;
            case 1:
                ++this.frameCount;
                System.out.println(new StringBuffer("gameCount=").append(this.frameCount).toString());
                // Loading is spread over several frames
                switch (this.frameCount) {
                    case 2:
                        // Old objects are dropped at frame 2 and collected before the new ones are
                        // made at frame 5, so both sets are not live at once.
                        this.player = null;
                        this.obstacle = null;
                        this.frameTable = null;
                        this.altFrameTable = null;
                        this.particles = null;
                        System.gc();
                        break;
                    case 5:
                        this.player = new Player2();
                        this.obstacle = new Animator();
                        this.frameTable = new int[6][4];
                        this.altFrameTable = new int[6][4];
                        this.particles = new int[20][3];
                        break;
                    case 10:
                        this.view.loadImages();
                        break;
                    // frameCount is reset here, but the state changes only through resetLevel,
                    // which moves from state 1 to state 2. The view images loaded at frame 10 must
                    // already exist for its viewport reset.
                    case 25:
                        this.frameCount = 0;
                        this.remaining = 1;
                        System.gc();
                        this.score = 0;
                        this.resetLevel();
                        System.gc();
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                this.advanceAnimation();
                // Pans left until the background's right edge meets the screen's. With a 400-wide
                // background and a 176-wide screen, scrollX steps from 0 to -224 in 56 frames, and
                // the following frame enters state 33.
                if (scrollX > -(this.view.background.getWidth() - GameController.screenWidth)) {
                    scrollX -= 4;
                } else {
                    this.setState(33);
                }
                // Mode 2 obstacles animate during the scroll only on levels below firstBusLevel.
                if (level < firstBusLevel && this.obstacle.mode == 2) {
                    this.obstacle.tick();
                }
                break;
            case 3:
                this.advanceAnimation();
                // Once fire has been pressed, the bar reveals 4 pixels per frame and is clamped at
                // full width; fireIfReady then moves the stage to state 4.
                if (this.charging == 1) {
                    if (revealWidth < this.view.barFront.getWidth()) {
                        revealWidth += 4;
                    } else {
                        revealWidth = this.view.barFront.getWidth();
                    }
                    revealX = revealWidth;
                }
                break;
            case 4:
                this.advanceAnimation();
                this.player.update();
                if (this.obstacle.mode == 2) {
                    this.obstacle.tick();
                }

                // Player state 5 is tested against one fixed box around the obstacle. State 4 is
                // tested against different boxes depending on the obstacle kind.
                if (this.player.state == 5) {
                    if (overlaps(this.player.posX, this.player.posY - 20, 31, 37, this.obstacle.posX - 9, this.obstacle.posY - 38, 30, 30)) {
                        this.player.setState(7);
                    }
                } else if (this.player.state == 4) {
                    if (level < firstBusLevel) {
                        // An overlap with the upper box gives player state 77. Only when that box
                        // misses is the lower box tried, which gives state 7.
                        if (overlaps(this.player.posX, this.player.posY - 15, 15, 15, this.obstacle.posX + this.view.trackTile.getWidth() / 2 + 10, this.obstacle.posY - 30 - this.view.trackTile.getHeight() - 40, 30, 50)) {
                            this.player.setState(77);
                        } else if (overlaps(this.player.posX, this.player.posY - 20, 15, 15, this.obstacle.posX + this.view.trackTile.getWidth() / 2 - 5, this.obstacle.posY - 10 + 15, 20, 30)) {
                            this.player.setState(7);
                        }
                    } else {
                        for (int row = 0; row < 2; row++) {
                            // Two boxes sit just past the last of the count + offset units, 15
                            // pixels right and 23 down per row. A hit sets the player fields
                            // directly, not through setState.
                            if (overlaps(this.player.posX, this.player.posY - 25, 15, 15, this.obstacle.posX + 24 * (this.obstacle.count + this.obstacle.offset) + row * 15, 10 + this.obstacle.posY + 12 * (this.obstacle.count + this.obstacle.offset) - this.view.carFrames[3].getHeight() + row * 23 + 15, 25, 25)) {
                                this.player.state = 55;
                                this.player.stateTimer = 0;
                                this.player.frame = 3;
                                this.player.speedX = 3;
                                this.player.speedY = 3;
                            }
                        }

                        for (int index = 0; index < this.obstacle.count; ++index) {
                            // Each of the count units is 24 pixels right and 12 down from the one
                            // before; the first hit gives 777 and stops the scan.
                            if (overlaps(this.player.posX, this.player.posY - 25, 15, 15, this.obstacle.posX + index * 24, this.obstacle.posY + index * 12 - 50, 40, 50)) {
                                this.player.setState(777);
                                break;
                            }
                        }

                        // Passing more than 30 pixels beyond the last unit counts as clearing the
                        // bus, giving player state 7.
                        if (this.player.posX > this.obstacle.posX + 24 * (this.obstacle.count + this.obstacle.offset) + 30) {
                            this.player.setState(7);
                        }
                    }
                } else if (this.player.state == 10) {
                    // Compares the value before the increment, so state 5 starts once the counter
                    // has gone past 6. state is assigned directly, so setState's case-5 reset does
                    // not run and the counter is zeroed here.
                    if (this.frameCount++ > 6) {
                        this.state = 5;
                        this.frameCount = 0;
                    }
                } else if (this.player.state == 100) {
                    this.state = 5;
                    this.frameCount = 0;
                } else if (this.player.state == 101 && this.particleTimer++ >= 2) {
                    // The index moves before the write and wraps from 19 to 0, so the first
                    // particle after a reset lands in slot 1.
                    if (this.particleIndex < this.particles.length - 1) {
                        ++this.particleIndex;
                    } else {
                        this.particleIndex = 0;
                    }

                    int sign;
                    if (randomInt(10) % 2 == 1) {
                        sign = -1;
                    } else {
                        sign = 1;
                    }

                    // One random sign is applied to both axes, so the offsets of 0..2 pixels
                    // always lean the same way on x and y.
                    this.particles[this.particleIndex][0] = this.player.posX + sign * randomInt(3);
                    if (level < firstBusLevel) {
                        this.particles[this.particleIndex][1] = this.player.posY + sign * randomInt(3);
                    } else {
                        // On bus levels, particles start 8 pixels higher.
                        this.particles[this.particleIndex][1] = this.player.posY - 8 + sign * randomInt(3);
                    }

                    this.particles[this.particleIndex][2] = 1;
                    this.particleTimer = 0;
                }
                break;
            case 5:
                ++this.frameCount;
                System.out.println(new StringBuffer("Level=").append(level).toString());
                // On success, frame 1 shows result 3 and adds 50 points on a first attempt; on
                // later attempts it adds 10 and shows result 4. Above level 12 it instead jumps to
                // 81, so the next frame reaches the >= 80 branch and ends the round at once.
                if (this.player.state == 100) {
                    if (this.frameCount == 1) {
                        if (attempts == 1) {
                            this.view.loadResult(3);
                            this.score += 50;
                        } else {
                            if (level <= 12) {
                                this.view.loadResult(4);
                            } else {
                                this.frameCount = 81;
                            }

                            this.score += 10;
                        }
                    } else if (this.frameCount == 20) {
                        // At frame 20, a first-attempt success at level 12 or below also shows
                        // result 4; every other case jumps to 30, which shortens the wait before
                        // the round ends at frame 50.
                        if (attempts == 1 && level <= 12) {
                            this.view.loadResult(4);
                        } else {
                            this.frameCount = 30;
                        }
                    } else if (this.frameCount >= 50) {
                        if (level <= 12) {
                            this.endRound(1);
                            this.resetLevel();
                            this.frameCount = 0;
                        } else if (this.frameCount >= 80) {
                            this.endRound(1);
                            this.resetLevel();
                            this.frameCount = 0;
                        }
                    }
                } else if (this.player.state == 10) {
                    // With attempts used up, the round ends on the first frame of state 5.
                    // endRound then sets game over (-1), and resetLevel returns without changes.
                    if (attempts >= this.maxAttempts) {
                        this.endRound(0);
                        this.resetLevel();
                        this.frameCount = 0;
                    }

                    // Otherwise result 2 shows on frame 1, and at frame 30 endRound retries
                    // through state 33.
                    if (this.frameCount == 1) {
                        if (attempts >= this.maxAttempts) {
                            this.endRound(0);
                            this.resetLevel();
                            this.frameCount = 0;
                        } else {
                            this.view.loadResult(2);
                        }
                    } else if (this.frameCount >= 30) {
                        this.endRound(0);
                        this.resetLevel();
                        this.frameCount = 0;
                    }
                }
                break;
            case 12:
                return;
            case 33:
                if (this.frameCount <= 20) {
                    this.frameCount++;
                } else {
                    this.setState(3);
                }
                break;
            default:
                return;
        }

    }

    /**
     * Each entry advances its frame once its tick counter has passed 3, which is every fifth call,
     * wrapping the frame from 3 back to 0.
     */
    private void advanceAnimation() {
        for (int index = 0; index < this.frameTable.length; ++index) {
            if (this.frameTable[index][3]++ > 3) {
                this.frameTable[index][2] = (this.frameTable[index][2] + 1) % 4;
                this.frameTable[index][3] = 0;
            }

            if (this.altFrameTable[index][3]++ > 3) {
                this.altFrameTable[index][2] = (this.altFrameTable[index][2] + 1) % 4;
                this.altFrameTable[index][3] = 0;
            }
        }

    }

    /**
     * result 1 advances level through 13 and then gives the win state 100; state 2 makes the next
     * resetLevel place a new obstacle. result 0 counts another attempt and retries in state 33
     * until attempts reaches maxAttempts, then sets game over. With maxAttempts 3, the third
     * failure ends the game.
     */
    private void endRound(int result) {
        if (result == 1) {
            if (level <= 12) {
                ++level;
                attempts = 1;
                this.setState(2);
            } else {
                System.out.println("game win...");
                this.setState(100);
            }
        } else if (result == 0) {
            if (attempts <= this.maxAttempts - 1) {
                ++attempts;
                this.setState(33);
            } else {
                System.out.println("game over...");
                this.setState(-1);
            }
        }

        this.frameCount = 0;
        System.out.println(new StringBuffer("ATTEMPTTIME=").append(attempts).append(",GAMESTAE= ").append(this.state).toString());
    }

    // Axis-aligned rectangle intersection test
    private static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        // Edges are inclusive, so boxes that only touch count as overlapping: x1 0 with width 10
        // and x2 10 gives 10 <= 10.
        return y2 + height2 >= y1 && y2 <= y1 + height1 && x2 + width2 >= x1 && x2 <= x1 + width1;
    }

    /**
     * Each key test accepts the Canvas constant or either alternate code from app.
     */
    public final void onKey(int input) {
        switch (this.state) {
            case -15:
                if (input != Canvas.FIRE && input != app.fireKey && input != app.fireAltKey) {
                    return;
                }
                this.state = -5;
                return;
            case -5:
                // In state -5, star starts a level and pound releases the images and returns to
                // the menu.
                if (input != Canvas.KEY_STAR && input != app.starKey && input != app.starAltKey) {
                    if (input != Canvas.KEY_POUND && input != app.poundKey && input != app.poundAltKey) {
                        return;
                    }
                    this.host.unloadImages();
                    this.view.releaseImages();
                    this.host.startMenu();
                    return;
                }
                this.host.startLevel();
                return;
            case -3:
                if (input != Canvas.KEY_POUND && input != app.poundKey && input != app.poundAltKey) {
                    return;
                }
                this.state = this.savedState;
                return;
            case -2:
                // Pause menu: frameCount holds the selected entry
                if (input == Canvas.FIRE || input == app.fireKey || input == app.fireAltKey) {
                    switch (this.frameCount) {
                        case 0:
                            this.state = this.savedState;
                            this.view.clearResult(1);
                            break;
                        case 1:
                            this.host.restart();
                            break;
                        case 2:
                            this.host.unloadImages();
                            this.view.releaseImages();
                            this.host.startMenu();
                            break;
                        case 3:
                            this.host.engine.toggleSoundInGame();
                            break;
                        case 4:
                            this.host.midlet.quit();
                            break;
                        default:
                            break;
                    }

                    // After the sound toggle (entry 3), the selection stays on that entry; every
                    // other action resets it to 0.
                    if (this.frameCount != 3) {
                        this.frameCount = 0;
                    }
                } else if (input == Canvas.DOWN || input == app.downKey || input == app.downAltKey) {
                    // Up and down wrap over five entries: from 0, up gives -1 + 5 = 4.
                    this.frameCount = (this.frameCount + 1) % 5;
                } else if (input == Canvas.UP || input == app.upKey || input == app.upAltKey) {
                    if (--this.frameCount < 0) {
                        this.frameCount += 5;
                    }
                }
                return;
            case -1:
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                // In states 2 to 5, star saves the state and opens the pause menu at entry 0, and
                // pound saves it and enters hold state -3. Fire only matters in state 3, where it
                // starts charging.
                if (input != Canvas.FIRE && input != app.fireKey && input != app.fireAltKey) {
                    if (input == Canvas.KEY_STAR || input == app.starKey || input == app.starAltKey) {
                        this.savedState = this.state;
                        this.state = -2;
                        this.frameCount = 0;
                        this.view.clearResult(0);
                    } else if (input == Canvas.KEY_POUND || input == app.poundKey || input == app.poundAltKey) {
                        this.savedState = this.state;
                        this.state = -3;
                        return;
                    }
                    return;
                }
                if (this.state == 3) {
                    this.charging = 1;
                    return;
                }
                return;
            case 6:
                if (input != Canvas.FIRE && input != app.fireKey && input != app.fireAltKey) {
                    return;
                }
                this.host.startLevel();
                return;
            case 11:
                if (input != Canvas.FIRE && input != app.fireKey && input != app.fireAltKey) {
                    if (input != Canvas.UP && input != app.upKey && input != app.upAltKey) {
                        // Level selection stays between 1 and 3: down steps up only while level is
                        // below 3, and up steps down only while it is above 1.
                        if ((input == Canvas.DOWN || input == app.downKey || input == app.downAltKey) && level - 1 < 2) {
                            ++level;
                            return;
                        }
                        return;
                    }
                    if (level - 1 > 0) {
                        --level;
                        return;
                    }
                    return;
                }
                // state is assigned directly, so setState's case-1 garbage collection does not run
                // here, unlike in state 12.
                this.state = 1;
                this.score = 0;
                return;
            case 12:
                if (input != Canvas.FIRE && input != app.fireKey && input != app.fireAltKey) {
                    return;
                }
                this.setState(1);
                return;
            case 13:
                if (input != Canvas.FIRE && input != app.fireKey && input != app.fireAltKey) {
                    return;
                }
                this.state = 2;
                System.gc();
                return;
            default:
                break;
        }

    }

    /**
     * Launches only after fire has started charging in state 3; setState(4) resets the viewport
     * and clears charging.
     */
    public final void fireIfReady() {
        if (this.state == 3 && this.charging == 1) {
            this.setState(4);
        }
    }

    /**
     * Masking the sign bit keeps the result in 0..bound-1; bound must be positive.
     */
    private static int randomInt(int bound) {
        return (GameController.random.nextInt() & 0x7fffffff) % bound;
    }

    /**
     * The renderer's images and result screens are used throughout update, resetLevel and onKey.
     */
    public final void setView(GameRenderer renderer) {
        this.view = renderer;
    }

    public final void setHost(GameCanvas canvas) {
        this.host = canvas;
    }
}
