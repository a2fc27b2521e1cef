/*
 * Anchors bitmap text left, right or centre by turning every call into BitmapFont's centred mode.
 * It also word-wraps a string into lines that drawWrapped centres one per row. wrap must run
 * before drawWrapped, because lines is null until then. The constructor enables the font's
 * one-pixel spacing.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameController;

public final class TextWriter {
    private int width;
    private String[] lines;
    public TextWriter(int width, int height) {
        this.width = width;
        BitmapFont.enable();
    }

    public static void drawCentered(Graphics g, String s, int x, int y, Image font) {
        BitmapFont.drawText(g, s, x, y, GameController.centerAnchor, font);
    }

    public static void drawLeft(Graphics g, String s, int x, int y, Image font) {
        // Adding half the measured width turns x into the left edge; drawRight subtracts it so x
        // becomes the right edge.
        BitmapFont.drawText(g, s, x + (BitmapFont.measure(s) / 2), y, GameController.centerAnchor, font);
    }

    public static void drawRight(Graphics g, String s, int x, int y, Image font) {
        BitmapFont.drawText(g, s, x - (BitmapFont.measure(s) / 2), y, GameController.centerAnchor, font);
    }

    public final void drawWrapped(Graphics g, int top, int lineHeight, Image font) {
        for (int i = 0; i < lines.length; i++) {
            // Lines are centred on half the width given to the constructor; null slots, such as
            // the spare one splitLines leaves at the end, are skipped.
            if (lines[i] != null) 
                drawCentered(g, lines[i], this.width / 2, top + (i * lineHeight), font);
        }
    }

    public final void wrap(String str, int width) {
        String strDelimiter = " ";
        String strSource = str;
        Vector vctWords = new Vector();
        String tempLines [] = null;
        int start = 0;
        // Splits on single spaces, so two spaces in a row give an empty word; "go to it" yields
        // go, to, it.
        for (int intIndex = strSource.indexOf(strDelimiter); intIndex < strSource.length() && intIndex != -1;
                intIndex = strSource.indexOf(strDelimiter, intIndex + strDelimiter.length())) {
            vctWords.addElement(strSource.substring(start, intIndex));
            start = intIndex + strDelimiter.length();
        }

        vctWords.addElement(strSource.substring(start + 1 - strDelimiter.length()));

        tempLines = new String[vctWords.size()];

        for(int i = 0; i < vctWords.size(); i++)
            tempLines[i] = (String) vctWords.elementAt(i);

        this.lines = splitLines(tempLines, width);
    }

    /**
     * Greedy wrap by character count, not pixel width: each word is appended after a space. When
     * the result exceeds width, the line so far is kept and the word starts a new line. With width
     * 6, the words go, to, it give " go to" and "it", plus a trailing null slot. The first line
     * keeps a leading space, and a first word longer than width produces an empty first line.
     */
    private static String[] splitLines(String[] words, int width) {
        int index = 0;
        String line = "";
        String holder = "";
        Vector vLines = new Vector();
        for(index = 0; index < words.length; index++) {
            line = holder + " " + words[index];

            if(line.length() > width) {
                vLines.addElement(holder);
                line = words[index];
            }

            holder = line;
        }

        vLines.addElement(line);

        String tempLines[] = new String[vLines.size() + 1];

        for(index = 0; index < vLines.size(); index++)
            tempLines[index] = (String)vLines.elementAt(index);

        return tempLines;
    }
}
