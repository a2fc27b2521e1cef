/*
 * Shows a global high-score table downloaded over HTTP, scrolls it with up and down, and returns
 * to menu 0 of the game canvas on fire or pound. fetchScores writes score text into the public
 * scores buffers and returns the name buffers. The caller must therefore allocate scores
 * (ScoreLoader makes 11) before calling it, then assign the result to names. paint shows an error
 * message while names is null. done is set once fetching ends, whether or not it succeeded.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameController;

public final class ScoreCanvas extends Canvas {
    private GameMIDlet midlet;
    private GameController config;
    public StringBuffer[] names, scores;
    private String rankLine;
    private int titleY, selectedRow;
    public boolean done;
    private int listY, rowHeight;

    public ScoreCanvas(GameMIDlet midlet, GameController config) {
        this.midlet = midlet;
        this.config = config;
        this.selectedRow = 0;
        this.done = false;
        // Layout depends only on screen height; any other height leaves titleY, listY and
        // rowHeight at 0.
        switch (GameController.screenHeight) {
            case 128:
                titleY = 15;
                listY = titleY + 15;
                rowHeight = 12;
                break;

            case 160:
                titleY = 40;
                listY = titleY + 15;
                rowHeight = 12;
                break;

            case 208:
                titleY = 55;
                listY = titleY + 15;
                rowHeight = 15;
                break;


            case 240:
                titleY = 95;
                listY = titleY + 15;
                rowHeight = 16;
                break;

            case 260:
                titleY = 55;
                listY = titleY + 15;
                rowHeight = 16;
                break;

            case 320:
                titleY = 122;
                listY = titleY + 17;
                rowHeight = 17;
                break;
            default:
                break;

        }
    }

    /**
     * With both arrays dropped, paint falls back to the error text if this canvas is shown again.
     */
    private void clearData() {
        this.scores = null;
        this.names = null;
        System.gc();
    }

    public final void paint(Graphics g) {
        if (names != null) {
            int xOffset, cellWidth;
            // Three equal cells fill the width minus a 40 px margin and are centred; at width 240
            // that gives cellWidth 66 and xOffset 21.
            cellWidth = (GameController.screenWidth - 40) / 3;
            xOffset = (GameController.screenWidth - (cellWidth * 3)) / 2;
            // row backgrounds
            for (int i = 0; i <= 5; i++) {
                if (i == 0) {
                    g.setColor(0);
                } else if (i % 2 == 1) {
                    g.setColor(62, 62, 62);
                } else {
                    g.setColor(42, 42, 42);
                }
                // Bars start at y 122 and step 17 px whatever the layout, lining up with the
                // 320-high layout where listY is 139 and rowHeight 17. Bar 0 is black, then two
                // greys alternate.
                g.fillRect(xOffset, 39 + (i * 17) + 60 + 10 + 30 - 17, (cellWidth * 3), 20);
            }

            int i = 0;
            int k = 0;
            // names[k] pairs with scores[j] because fetchScores increments its score index before
            // filling it. If each entry has one '-', an entry's score therefore sits in the slot
            // numbered by how many entries with a '-' came before it, counting from 1. When entry
            // 0 is the rank line, k starts at 1 so the names skip it, while j still starts at 1.
            int j = 1;
            int n = 5;
            // The rank line goes below the five rows, and the list shows entries 1 to 5 instead of
            // 0 to 4.
            if (rankLine != null) {
                n = 6;
                k = 1;
                TextWriter.drawCentered(g, rankLine, GameController.screenWidth / 2, listY + (rowHeight * 5) + 10, GameController.textFont);
            }
            for (; k < n; i++, j++, k++) {
                if (names[k] != null) {
                    TextWriter.drawLeft(g, names[selectedRow + k].toString(), xOffset + 20, listY + (rowHeight * i) + 5, GameController.textFont);
                    TextWriter.drawRight(g, scores[j + selectedRow].toString(), ((GameController.screenWidth / 2) + cellWidth), listY + (rowHeight * i) + 5, GameController.textFont);
                }
            }
            TextWriter.drawCentered(g, "GLOBAL SCORECARD", GameController.screenWidth / 2, titleY + 5, GameController.textFont);
            g.setColor(0x000000);
            g.fillRect(0, GameController.screenHeight - 15, GameController.screenWidth, 15);
            TextWriter.drawRight(g, "BACK(#)", GameController.screenWidth - 2, GameController.screenHeight - 11, GameController.textFont);
        } else {
            TextWriter.drawCentered(g, "COULDN'T RETRIVE", GameController.screenWidth >> 1, titleY + 40, GameController.textFont);
            TextWriter.drawCentered(g, "DATA FROM THE SERVER.", GameController.screenWidth >> 1, titleY + 55, GameController.textFont);
        }
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == Canvas.DOWN || keyCode == config.downKey || keyCode == config.downAltKey) {
            // Capped at 5 so scores[j + selectedRow] reaches at most index 10, the last of
            // ScoreLoader's 11 buffers.
            if (selectedRow < 5) {
                selectedRow++;
            }
        } else if (keyCode == Canvas.UP || keyCode == config.upKey || keyCode == config.upAltKey) {
            if (selectedRow > 0) {
                selectedRow--;
            }
        } else if (keyCode == Canvas.FIRE || keyCode == config.fireKey || keyCode == config.fireAltKey) {
            clearData();
            midlet.gameCanvas.menu.setMenu(0);
            midlet.display.setCurrent(midlet.gameCanvas);
        } else if (keyCode == Canvas.KEY_POUND || keyCode == config.poundKey || keyCode == config.poundAltKey) {
            clearData();
            midlet.gameCanvas.menu.setMenu(0);
            midlet.display.setCurrent(midlet.gameCanvas);
        }
    }

    /** Percent-encodes a query parameter value; null stays null. */
    private static String urlEncode(String value) {
        // Keeps letters, digits and - _ . * as they are and writes every other byte of the UTF-8
        // form as %XX. So "a b" becomes "a%20b" and 'é' becomes "%C3%A9". The platform's default
        // encoding is used if UTF-8 is unsupported.
        if (value == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            bytes = value.getBytes();
        }
        String hex = "0123456789ABCDEF";
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')
                    || v == '-' || v == '_' || v == '.' || v == '*') {
                out.append((char) v);
            } else {
                out.append('%').append(hex.charAt(v >> 4)).append(hex.charAt(v & 15));
            }
        }
        return out.toString();
    }

    /**
     * The query carries the game name plus the MIDlet's encoded player name and email; a null name
     * or email is appended as the text "null". On any failure the exception is printed and the
     * buffers filled so far are returned. In every case the connection is closed and done is set.
     */
    public final StringBuffer[] fetchScores() {
        HttpConnection http = null;
        StringBuffer aScores[] = null;
        try {
            // At most 100 entries fit; when cursor passes 99 an exception is thrown, and the catch
            // returns what was parsed.
            aScores = new StringBuffer[100];

            for (int i = 0; i < aScores.length; i++) {
                aScores[i] = new StringBuffer("");
            }

            StringBuffer buf = new StringBuffer("");

            String url = new StringBuffer("http://www.scores.example/backend/globalhighscore1.asp?game=")
                    .append(GameController.gameName)
                    .append("&name=")
                    .append(urlEncode(midlet.playerName))
                    .append("&email=")
                    .append(urlEncode(midlet.playerEmail)).toString();
            System.out.println(url);
            http = (HttpConnection) Connector.open(url);
            InputStream input = http.openInputStream();
            int lChar = 0;
            while (true) {
                lChar = input.read();
                if (lChar == -1) {
                    break;
                }

                // Each byte becomes one char, so multi-byte UTF-8 in the reply is not combined
                // into single characters.
                buf.append((char) lChar);
            }

            System.out.println(buf);
            int cursor = 0;
            int scoreIndex = 0;
            boolean openingTag = true;
            rankLine = null;
            boolean secondScore = false;

            // entries are separated by "~~", a '-' starts the score part
            for (int i = 0; i < buf.length(); i++) {
                if (buf.charAt(i) == '~' && buf.charAt(i + 1) == '~') {
                    // openingTag flips only once, so only the first entry is checked for the rank
                    // prefix, using its first 12 characters.
                    if (openingTag) {
                        openingTag = !openingTag;
                        String temp = aScores[cursor].toString().substring(0, Math.min(12, aScores[cursor].length())).trim();
                        System.out.println("temp=" + temp);
                        if (temp.endsWith("your rank is")) {
                            rankLine = aScores[cursor].toString().toUpperCase();
                            System.out.println("rank=" + rankLine);
                        }

                    }
                    cursor++;
                    i++;
                    secondScore = false;
                } else {
                    if (aScores[cursor] == null) {
                        aScores[cursor] = new StringBuffer(buf.charAt(i));
                    } else {
                        if (secondScore && scoreIndex < 11) {
                            scores[scoreIndex].append(buf.charAt(i));
                        } else if (buf.charAt(i) == '-') {
                            secondScore = true;
                            scoreIndex++;
                        } else {
                            aScores[cursor].append(buf.charAt(i));
                        }
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (http != null) {
                    http.close();
                }
                System.gc();
                done = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return aScores;
    }
}
