/*
 * Draws text from one sprite-sheet image by clipping the Graphics to a single glyph cell at a time
 * and shifting the whole sheet so that cell lands at the pen position. It also measures strings so
 * they can be centred. Uppercase letters sit at sheet y 0, digits at y 8, punctuation at y 16 and
 * lowercase at y 24, each at a fixed column. Lowercase letters use per-letter widths from two
 * parallel tables. drawText saves the caller's clip, intersects every glyph cell with it through
 * clipRect and applyClip, and restores the clip at the end. spacing stays 0 until enable() runs,
 * which TextWriter's constructor does.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameController;

/**
 * Very compact, low-resolution sprite font.
 * Uppercase is 5x8, lowercase is variable-width.
 */
public final class BitmapFont {
    /**
     * Extra pixels added after each lowercase glyph in drawText and between characters in measure;
     * it is 0 until enable() sets it to 1.
     */
    private static int spacing;
    // variable-width font
    private static int[] lowerOffsets = {0, 5, 10, 15, 20, 25, 29, 34, 38, 39, 42, 46, 48, 53, 57,
        62, 67, 72, 77, 82, 86, 90, 95, 100, 104, 108};
    /**
     * Pixel width of each lowercase glyph, indexed by c - 'a' like lowerOffsets; both tables must
     * keep 26 entries in alphabet order.
     */
    private static int[] lowerWidths = {5, 5, 5, 5, 5, 4, 5, 4, 1, 3, 4, 2, 5, 4, 5, 5, 5, 5, 5, 4, 4, 5, 5, 4, 4, 4};

    /**
     * Must run before measuring or drawing for lowercase glyphs to get their one-pixel gap;
     * calling it again changes nothing.
     */
    static void enable() {
        // set kerning distance in pixels
        spacing = 1;
    }

    /** Measure width of a string. */
    public static int measure(String text) {
        // Sums a width for each character, then adds one spacing for each gap between characters.
        // Example with spacing 1: "Ab " gives 5 + 5 + 3 = 13, plus 2 gaps, so 15. An empty string
        // yields -spacing.
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c;
            if ((c = text.charAt(i)) >= 'a' && c <= 'z') {
                int d = text.charAt(i) - 'a';
                // variable glyph width
                width += lowerWidths[d];
            } else {
                if (c == ' ') {
                    // A space counts 3 px here; drawText also advances a space by 3 through its
                    // default case.
                    width += 3;
                } else {
                    // other glyphs are counted as 5px wide
                    width += 5;
                }

            }
        }
        return width += (text.length() - 1) * spacing;
    }
    
    /**
     * Draws str with its left edge at x, or centred on x when align equals
     * GameController.centerAnchor; y is the top of the 8 px glyph row. Each glyph is drawn by
     * clipping to its cell at (x, y) and drawing the sheet at (x - column, y - row), so only the
     * sheet region starting at (column, row) shows through; x then advances by that glyph's step.
     */
    static void drawText(Graphics g, String str, int x, int y, int align, Image font) {
        // save old clip rectangle
        int cx, cy, cw, ch;
        // The caller's clip is kept so each glyph cell can be intersected with it, and so it can
        // be put back after the loop.
        cx = g.getClipX();
        cy = g.getClipY();
        cw = g.getClipWidth();
        ch = g.getClipHeight();
        if (align == GameController.centerAnchor) {
            // Centring relies on measure, so the result also depends on spacing.
            x -= (BitmapFont.measure(str) / 2);
        }
        for (int i = 0; i < str.length(); i++) {
            char c;
            // Digits '0'..'9' are 6 px apart at sheet y 8; '3' shows the sheet from x 18.
            if ((c = str.charAt(i)) < ':' && c > '/') {
                applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                g.drawImage(font, x - (c - '0') * 6, y - 8, 0);
                x += 6;
            } else if (c > '@' && c < '[') {
                applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                g.drawImage(font, x - (c - 'A') * 6, y, 0);
                x += 6;
            } else if (c > '`' && c < '{') {
                int d = (c - 'a');
                
                applyClip(g, clipRect(cx, cy, cw, ch, x, y, lowerWidths[d], 8));
                g.drawImage(font, x - lowerOffsets[d], y - 24, 0);
                x += lowerWidths[d] + spacing;
            } else {
                // Punctuation and the two accented letters come from sheet y 16 at hand-placed
                // columns. The braces use 8x4 cells taken from sheet y 19 and y 14. Any character
                // not listed, including space, draws nothing and just advances 3.
                switch (c) {
                    case '(':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 53, y - 16, 0);
                        x += 6;
                        break;
                    case ')':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 58, y - 16, 0);
                        x += 6;
                        break;
                    case '{':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 8, 4));
                        g.drawImage(font, x - 149, y - 19, 0);
                        x += 6;
                        break;
                    case '}':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 8, 4));
                        g.drawImage(font, x - 149, y - 14, 0);
                        x += 6;
                        break;
                    case '@':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 24, y - 16, 0);
                        x += 6;
                        break;
                    case '=':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 114, y - 16, 0);
                        x += 6;
                        break;
                    case '+':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 102, y - 16, 0);
                        x += 6;
                        break;
                    case '-':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 42, y - 16, 0);
                        x += 6;
                        break;
                    case '/':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 78, y - 16, 0);
                        x += 6;
                        break;
                    case '?':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 12, y - 16, 0);
                        x += 6;
                        break;
                    case ',':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 6, y - 16, 0);
                        x += 6;
                        break;
                    case '|':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 144, y - 16, 0);
                        x += 6;
                        break;
                    case '&':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 138, y - 16, 0);
                        x += 6;
                        break;
                    case '>':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 120, y - 16, 0);
                        x += 6;
                        break;
                    case '%':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 84, y - 16, 0);
                        x += 6;
                        break;
                    case '_':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 42, y - 16, 0);
                        x += 6;
                        break;
                    case ':':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 66, y - 16, 0);
                        x += 6;
                        break;
                    case ';':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 72, y - 16, 0);
                        x += 6;
                        break;
                    case '!':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 18, y - 16, 0);
                        x += 6;
                        break;
                    case '\'':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 36, y - 16, 0);
                        // Apostrophe and full stop advance only 2 px although their clip is 5
                        // wide, so the next glyph starts close beside them.
                        x += 2;
                        break;
                    case  '.':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x, y - 16, 0);
                        x += 2;
                        break;
                    case '*':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 90, y - 16, 0);
                        x += 6;
                        break;
                    case '$':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 132, y - 16, 0);
                        x += 6;
                        break;
                    case '#':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 96, y - 16, 0);
                        x += 6;
                        break;
                    case '\u00e8':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 108, y - 16, 0);
                        x += 6;
                        break;
                    case '\u00f9':
                        applyClip(g, clipRect(cx, cy, cw, ch, x, y, 5, 8));
                        g.drawImage(font, x - 126, y - 16, 0);
                        x += 6;
                        break;
                    default:
                        // small advance
                        x += 3;
                        break;
                }
            }
        }
        // Without restoring the saved clip, the caller's later drawing would stay confined to the
        // last glyph cell.
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Intersects the saved clip (x0, y0, w0, h0) with the glyph cell (x1, y1, w1, h1) and returns
     * {x, y, width, height}. Example: clip (0, 0, 240, 320) and cell (238, 10, 5, 8) give (238,
     * 10, 2, 8), so a glyph at the screen edge is cut off. Width or height come out zero or
     * negative when the two rectangles do not overlap.
     */
    private static int[] clipRect(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1) {
        // y1 = y
        // y0 = cy
        // x1 = x
        // x0 = cx
        int[] rect = new int[4];
        rect[0] = (x0 > x1) ? x0 : x1;
        rect[1] = (y0 > y1) ? y0 : y1;
        rect[2] = ((x0 + w0 < x1 + w1) ? x0 + w0 : x1 + w1) - rect[0];
        rect[3] = ((y0 + h0 < y1 + h1) ? y0 + h0 : y1 + h1) - rect[1];
        return rect;
    }

    /**
     * Expects the four-element array that clipRect returns.
     */
    private static void applyClip(Graphics g, int[] r) {
        g.setClip(r[0], r[1], r[2], r[3]);
    }
}
