/*
 * Wraps a string into lines that fit a box, then draws them. The caller sets the package fields
 * (box position and size, font face, target Graphics, text) and calls layoutText(). That method
 * picks the font, saves the current clip and fills the line list. drawText() then uses that state
 * and restores the saved clip. Words fill lines greedily, and a word wider than the box is cut by
 * characters.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText
{
    private int maxWidth;
    private int maxHeight;
    private int fontSize;
    private int fontStyle;
    private int fontFaceValue;
    private int lineHeight;
    private int lineIndex;
    private Vector lines;
    private Graphics graphics;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    /**
     * segmentStart to segmentEnd is the piece being placed, and lineStart is where the line under
     * construction begins, all as indexes into text.
     */
    private int segmentStart = 0;
    private int segmentEnd = 0;
    private int lineStart = 0;
    private int segmentWidth;
    private int lineWidth = 0;
    private int drawY;
    private int textLength;
    private boolean hasMore = true;
    int x;
    int y;
    int width;
    int height;
    int marginX;
    int marginY;
    int fontFace;
    Graphics targetGraphics;
    String text;

    /**
     * The font uses fontFace with style 0 and size 0, which are plain and medium in MIDP's Font.
     * Each segment runs from one space up to the next, so it carries its leading space. It joins
     * the line only if the total stays strictly below maxWidth. Empty text with a positive width
     * yields one empty line.
     */
    public final void layoutText()
    {
        this.maxWidth = this.width;
        this.maxHeight = this.height;
        this.fontSize = 0;
        this.fontStyle = 0;
        this.fontFaceValue = this.fontFace;
        this.graphics = this.targetGraphics;
        this.savedClipX = this.graphics.getClipX();
        this.savedClipY = this.graphics.getClipY();
        this.savedClipWidth = this.graphics.getClipWidth();
        this.savedClipHeight = this.graphics.getClipHeight();
        this.graphics.setFont(Font.getFont(this.fontFaceValue, this.fontStyle, this.fontSize));

        this.lines = new Vector(1);


        this.segmentStart = 0;
        this.segmentEnd = 0;
        this.lineStart = 0;
        this.segmentWidth = 0;
        this.lineWidth = 0;

        this.textLength = this.text.length();
        this.lineHeight = this.graphics.getFont().getHeight();

        this.hasMore = true;
        this.lineIndex = 0;
        while (this.hasMore) {

            this.segmentEnd = this.text.indexOf(" ", this.segmentStart + 1);
            // indexOf returns -1 when no space remains, which also falls here, so the last piece
            // runs to the end of the text.
            if (this.segmentEnd <= this.segmentStart) {
                this.segmentEnd = this.textLength;
                this.hasMore = false;
            }

            this.segmentWidth = this.graphics.getFont().stringWidth(this.text.substring(this.segmentStart, this.segmentEnd));

            if (this.lineWidth + this.segmentWidth < this.maxWidth) {
                // add text to the line
                this.lineWidth += this.segmentWidth;
                this.segmentStart = this.segmentEnd;
            } else {

                // A line with nothing on it yet, as before a first word wider than the box, is not
                // emitted.
                if (this.segmentStart > this.lineStart) {
                    this.lines.addElement(this.text.substring(this.lineStart, this.segmentStart));
                }
                // +1 drops the separating space from the start of the new line; a segment with no
                // leading space, as the first word, keeps its first character.
                this.lineStart = this.text.charAt(this.segmentStart) == ' ' ? this.segmentStart + 1 : this.segmentStart;
                // The new line's width leaves the dropped space out, as the cutting below does.
                this.lineWidth = this.graphics.getFont().stringWidth(this.text.substring(this.lineStart, this.segmentEnd));

                if (this.lineWidth > this.maxWidth) {

                    // Cuts the over-wide word by characters. Example with 6 px characters and
                    // maxWidth 40: a 12-letter word of 72 px grows until 7 characters reach 42,
                    // then backs off to 6 characters (36 px) and emits them. lineWidth becomes 72
                    // - 36 = 36, which fits, so the remaining 6 letters become the next segment.
                    this.segmentEnd = this.segmentStart;

                    while (this.lineWidth > this.maxWidth) {
                        for (this.segmentWidth = 0; this.segmentWidth < this.maxWidth; this.segmentWidth = this.graphics.getFont().stringWidth(this.text.substring(this.lineStart, this.segmentEnd))) {
                            this.segmentEnd++;
                        }
                        this.segmentEnd--;
                        this.segmentWidth = this.graphics.getFont().stringWidth(this.text.substring(this.lineStart, this.segmentEnd));
                        this.lines.addElement(this.text.substring(this.lineStart, this.segmentEnd));
                        this.lineWidth -= this.segmentWidth;
                        this.lineStart = (this.segmentStart = this.segmentEnd);
                    }
                    this.lineWidth = 0;
                } else {
                    this.segmentStart = this.segmentEnd;
                }
            }
        }
        // The last line is added after the loop, holding whatever remains from lineStart, even if
        // that is empty.
        this.lines.addElement(this.text.substring(this.lineStart, this.textLength));
    }

    /**
     * Must follow layoutText, which sets graphics, lines and the saved clip. Lines are drawn
     * top-down from y, one font height apart and 1 px in from x. The loop stops once drawY passes
     * maxHeight, so the last line drawn may be cut by the clip. segmentEnd is reused as the line
     * counter.
     */
    public final void drawText()
    {
        // Draw the wrapped lines clipped to the text box
        this.graphics.setClip(this.x, this.y, this.maxWidth, this.maxHeight);
        this.drawY = 0;
        this.graphics.setFont(Font.getFont(this.fontFaceValue, this.fontStyle, this.fontSize));
        for (this.segmentEnd = 0; this.segmentEnd < this.lines.size(); this.segmentEnd++) {
            if (this.drawY + this.lineHeight > 0) {
                this.graphics.drawString(this.lines.elementAt(this.segmentEnd).toString(), this.x + 1, this.y + this.drawY, Graphics.TOP | Graphics.LEFT);
            }
            this.drawY += this.lineHeight;
            if (this.drawY > this.maxHeight) {
                break;
            }
        }
        // Restores the clip saved at layout time, not the one in force when drawText was called.
        this.graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }
}
