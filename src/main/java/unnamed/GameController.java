/*
 * Holds the device settings, the MIDI background music and the menu text for a MIDP game.
 * setDevice turns a platform string into the screen size, the lines per page and the key codes,
 * and loads the shared font images. The menu methods fill menuItems and keep the sound entry in
 * step with soundMode, starting or tearing down the Player as they go. Music flows from
 * readResource into midiData, then through preparePlayer to a looping Player that startMusic,
 * stopMusic and closeMusic drive. The static fields (screen size, platform, fonts, random) are
 * read directly by other classes such as GameRenderer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import game.GameCanvas;
import game.TextWriter;

public final class GameController
{
    public GameCanvas canvas;
    /**
     * Each action has a primary key code and an alternate code, both filled per platform by
     * setDevice; a platform in neither key list leaves them at their previous values (0 at first).
     */
    public int fireKey;
    public int fireAltKey;
    public int upKey;
    public int upAltKey;
    public int downKey;
    public int downAltKey;
    public int starKey;
    public int starAltKey;
    public int poundKey;
    public int poundAltKey;
    /**
     * Set by setDevice and read statically by the renderer; a platform string that is not
     * recognised leaves both values unchanged.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static String platform;
    public static String gameName;
    public static final Random random = new Random();
    /**
     * 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so images drawn with it are placed by their
     * top-left corner.
     */
    public static int centerAnchor = 20;
    public static TextWriter font;
    public static Image selectedFont;
    public static Image textFont;
    /**
     * 1 means music on, where the menus offer "Sound Off"; 2 means music off. Any other value
     * makes the sound toggles and label updates do nothing.
     */
    public int soundMode;
    public Player midiPlayer;
    /**
     * Raw MIDI bytes read by playBackground and kept until releaseMusic, so preparePlayer can
     * rebuild the player from them.
     */
    private byte[] midiData;
    public int menuTop;
    public int menuCenterX;
    public String[] menuItems;
    public int softKeyInset;
    /**
     * 11 by default, 6 on the 128-pixel-wide platforms.
     */
    public int linesPerPage;
    /**
     * Last image that loaded successfully; loadImage returns it when a load fails.
     */
    private static Image lastImage;

    public GameController() {
    }

    /**
     * Must run before anything reads the screen size or fonts, since it also builds the shared
     * TextWriter and font images from the chosen size. Example: "N40_128_160" gives 128x160 with 6
     * lines per page, and its keys come from the first list, so fire is KEY_NUM5 or -5.
     */
    public final void setDevice(final String platform) {
        this.linesPerPage = 11;
        if (platform.equals("N60") || platform.equals("M2") || platform.equals("S4")) {
            GameController.screenWidth = 176;
            GameController.screenHeight = 208;
        }
        else if (platform.equals("N240_320") || platform.equals("M3") || platform.equals("S3")) {
            GameController.screenWidth = 240;
            GameController.screenHeight = 320;
        }
        else if (platform.equals("N40") || platform.equals("S1") || platform.equals("S2") || platform.equals("SE1")) {
            GameController.screenWidth = 128;
            GameController.screenHeight = 128;
            this.linesPerPage = 6;
        }
        else if (platform.equals("N40_128_160")) {
            GameController.screenWidth = 128;
            GameController.screenHeight = 160;
            this.linesPerPage = 6;
        }
        else if (platform.equals("BB_320_240") || platform.equals("N320_240") || platform.equals("M320_240") || platform.equals("S320_240")) {
            GameController.screenWidth = 320;
            GameController.screenHeight = 240;
        }
        else if (platform.equals("BB_240_260")) {
            GameController.screenWidth = 240;
            GameController.screenHeight = 260;
        }
        GameController.platform = platform;
        if (platform.equals("N60") || platform.equals("N40") || platform.equals("S1") || platform.equals("S2") || platform.equals("S3") || platform.equals("S4") || platform.equals("SE1") || platform.equals("N240_320") || platform.equals("N40_128_160") || platform.equals("BB_320_240") || platform.equals("BB_240_260")) {
            this.fireKey = Canvas.KEY_NUM5;
            this.fireAltKey = -5;
            this.upKey = Canvas.KEY_NUM2;
            this.upAltKey = -1;
            this.downKey = Canvas.KEY_NUM8;
            this.downAltKey = -2;
            this.starKey = Canvas.KEY_STAR;
            this.starAltKey = -6;
            this.poundKey = Canvas.KEY_POUND;
            this.poundAltKey = -7;
        }
        else if (platform.equals("M2") || platform.equals("M3")) {
            this.fireKey = Canvas.KEY_NUM5;
            this.fireAltKey = -20;
            this.upKey = Canvas.KEY_NUM2;
            this.upAltKey = -1;
            this.downKey = Canvas.KEY_NUM8;
            this.downAltKey = -6;
            this.starKey = Canvas.KEY_STAR;
            this.starAltKey = -21;
            this.poundKey = Canvas.KEY_POUND;
            this.poundAltKey = -22;
        }
        // The BlackBerry platforms then override part of the first mapping. Up and down become the
        // game actions Canvas.UP and Canvas.DOWN, and their alternates 116 and 118 fall in
        // 97..122, so filterKey hands them back unchanged instead of turning them into a game
        // action.
        if (platform.equals("BB_320_240") || platform.equals("BB_240_260")) {
            this.starKey = Canvas.KEY_STAR;
            this.starAltKey = -21;
            this.poundKey = Canvas.KEY_POUND;
            this.poundAltKey = -22;
            this.upAltKey = 116;
            this.downAltKey = 118;
            this.upKey = Canvas.UP;
            this.downKey = Canvas.DOWN;
        }
        // Built after the size is chosen because TextWriter takes the screen dimensions; loadImage
        // appends ".png" to each font path.
        GameController.font = new TextWriter(GameController.screenWidth, GameController.screenHeight);
        GameController.selectedFont = loadImage("/t/bNT");
        GameController.textFont = loadImage("/t/wNT");
    }

    /**
     * Any value other than 0 or 99 only clears the menu. On 0, the larger-screen platforms close
     * the current player, rebuild it from the MIDI resource and show menu 1, which has a sound
     * entry. The 128-wide platforms get menu 2 instead, and their music is left alone.
     */
    public final void handleMenuCommand(final int n) {
        if (this.menuItems != null) {
            this.menuItems = null;
        }
        switch (n) {
            case 0: {
                if (GameController.platform.equals("N60") || GameController.platform.equals("M2") || GameController.platform.equals("S4") || GameController.platform.equals("N240_320") || GameController.platform.equals("M3") || GameController.platform.equals("S3") || GameController.platform.equals("N40_128_160") || GameController.platform.equals("BB_320_240") || GameController.platform.equals("BB_240_260") || GameController.platform.equals("N320_240") || GameController.platform.equals("M320_240") || GameController.platform.equals("S320_240")) {
                    this.closeMusic();
                    System.out.println("11111");
                    this.playBackground();
                    this.showMenu(1);
                    return;
                }
                if (GameController.platform.equals("N40") || GameController.platform.equals("S1") || GameController.platform.equals("S2") || GameController.platform.equals("SE1")) {
                    this.showMenu(2);
                    return;
                }
                break;
            }
            // 99 opens the in-game menu.
            case 99: {
                this.showMenu(3);
                break;
            }
        }
    }

    /**
     * Flips soundMode between 1 and 2. Turning sound off stops the player and discards the MIDI
     * data; turning it on re-reads the resource and builds a fresh player first. updateSoundLabel
     * then rewrites entry 2 of menu 1 and repeats the start or stop, so menuItems must hold at
     * least three entries.
     */
    public final void toggleSound() {
        switch (this.soundMode) {
            case 1: {
                this.soundMode = 2;
                this.stopMusic();
                this.releaseMusic();
                break;
            }
            case 2: {
                this.playBackground();
                this.soundMode = 1;
                this.startMusic();
                break;
            }
        }
        this.updateSoundLabel(2);
    }

    /**
     * The same toggle for the in-game menu, whose sound entry is index 3. A canvas volume level of
     * 0 is raised to 5 before playback restarts.
     */
    public final void toggleSoundInGame() {
        switch (this.soundMode) {
            case 1: {
                this.soundMode = 2;
                this.stopMusic();
                this.releaseMusic();
                break;
            }
            case 2: {
                this.playBackground();
                this.soundMode = 1;
                if (this.canvas.volumeLevel == 0) {
                    this.canvas.volumeLevel = 5;
                }
                this.startMusic();
                break;
            }
        }
        this.updateSoundLabel(3);
    }

    public final void setView(final int top, final int n, final int centerX) {
        this.menuTop = top;
        this.menuCenterX = centerX;
    }

    /**
     * Returns null when the MMAPI player cannot be built from the bytes, including when the buffer
     * is null; the exception is only printed.
     */
    private static Player createPlayer(final byte[] buf) {
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
            return Manager.createPlayer(byteArrayInputStream, "audio/midi");
        }
        catch (Exception obj) {
            System.out.println(obj);
            return null;
        }
    }

    /**
     * Copies the resource into memory one byte at a time. Any exception, such as one from a
     * missing resource, is swallowed and null is returned.
     */
    private byte[] readResource(final String s) {
        byte[] byteArray = null;
        try {
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(s));
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n = 0;
            while ((n = dataInputStream.read()) > -1) {
                out.write(n);
            }
            byteArray = out.toByteArray();
            dataInputStream.close();
            out.close();
        }
        catch (Exception ex) {}
        return byteArray;
    }

    public final void playBackground() {
        this.midiData = this.readResource("/s/bg.mid");
        this.preparePlayer();
    }

    /**
     * After this call, playing again needs playBackground to read the resource and rebuild the
     * player.
     */
    private void releaseMusic() {
        this.midiData = null;
        this.closeMusic();
    }

    /**
     * Builds a player from midiData, and setLoopCount(-1) repeats playback indefinitely. If
     * createPlayer returns null, the call on it throws, the catch absorbs it and midiPlayer stays
     * null, so startMusic and stopMusic return at once. The previous player is only dereferenced
     * here, not closed.
     */
    public final void preparePlayer() {
        try {
            this.midiPlayer = null;
            this.midiPlayer = createPlayer(this.midiData);
            this.midiPlayer.prefetch();
            this.midiPlayer.realize();
            this.midiPlayer.setLoopCount(-1);
        }
        catch (Exception ex) {}
    }

    public final void startMusic() {
        try {
            if (this.midiPlayer == null) {
                return;
            }
            this.midiPlayer.start();
        }
        catch (Exception ex) {}
    }

    /**
     * Stops playback but keeps the player, whereas closeMusic also closes it and clears the field.
     */
    private void stopMusic() {
        try {
            System.out.println("sound.....stop.................");
            if (this.midiPlayer == null) {
                return;
            }
            this.midiPlayer.stop();
        }
        catch (Exception ex) {}
    }

    public final void closeMusic() {
        try {
            if (this.midiPlayer == null) {
                return;
            }
            this.midiPlayer.stop();
            this.midiPlayer.close();
            this.midiPlayer = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always replaces menuItems. Menu 1 is the mixed-case main menu; its entry 2 reflects
     * soundMode, and the music is started or stopped to match. Menu 2 is the upper-case main menu
     * with no sound entry. Menu 3 is the in-game menu, whose blank entry 3 is filled by
     * updateSoundLabel. Any other value leaves menuItems null.
     */
    public final void showMenu(final int n) {
        this.menuItems = null;
        switch (n) {
            case 1: {
                this.menuItems = new String[] { "Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Examplesoft", "Exit" };
                switch (this.soundMode) {
                    case 1: {
                        this.menuItems[2] = "Sound Off";
                        // canvas must be set before menu 1 is shown with sound on.
                        if (this.canvas.volumeLevel == 0) {
                            this.canvas.volumeLevel = 5;
                        }
                        this.startMusic();
                        System.gc();
                        break;
                    }
                    case 2: {
                        this.menuItems[2] = "Sound On";
                        this.stopMusic();
                        this.releaseMusic();
                        System.gc();
                        break;
                    }
                    default: {
                        System.gc();
                        break;
                    }
                }
                return;
            }
            case 2: {
                this.menuItems = new String[] { "START GAME", "INSTRUCTIONS", "TOP SCORE", "GLOBAL SCORECARD", "ABOUT EXAMPLESOFT", "EXIT" };
                break;
            }
            case 3: {
                this.menuItems = new String[] { "Continue", "New Game", "Main Menu", "", "Exit" };
                this.updateSoundLabel(3);
                System.out.println("sub menu...");
                break;
            }
        }
        System.gc();
    }

    /**
     * n is the index of the sound entry in the current menu. When soundMode is neither 1 nor 2,
     * both the entry and the music are left untouched.
     */
    private void updateSoundLabel(final int n) {
        switch (this.soundMode) {
            case 1: {
                this.menuItems[n] = "Sound Off";
                this.startMusic();
                break;
            }
            case 2: {
                this.menuItems[n] = "Sound On";
                this.stopMusic();
                this.releaseMusic();
                break;
            }
        }
    }

    // Lower-case letters pass through; otherwise the actions UP, LEFT, RIGHT, DOWN and FIRE win over the raw key code.
    public static int filterKey(final int gameAction, final int keyCode) {
        // Example: key 53 (KEY_NUM5) reported with the action FIRE returns Canvas.FIRE, while key
        // 116 returns 116 whatever its action is.
        if (keyCode < 97 || keyCode > 122) {
            if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE) {
                return gameAction;
            }
        }
        return keyCode;
    }

    // On failure the previously loaded image is returned.
    public static Image loadImage(final String s) {
        try {
            // ".png" is appended, so "/bg" loads "/bg.png". If no load has ever succeeded, a
            // failure returns null.
            GameController.lastImage = Image.createImage(new StringBuffer(String.valueOf(s)).append(".png").toString());
        }
        catch (Exception ex) {}
        return GameController.lastImage;
    }

    public static void setGameName(final String gameName) {
        GameController.gameName = gameName;
    }
}
