/*
 * Tests that WrappedText splits text into lines and draws only inside its box, using one 120x120
 * offscreen image shared by both tests. Each test builds its box through box(), which sets the
 * fields and then runs layoutText. The private lines vector is then read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class WrappedTextTest {

    private static Image image;
    private static Font font;

    @BeforeClass
    public static void start() {
        // The MIDP images and fonts need the emulator's device.
        Game.start();
        image = Image.createImage(120, 120);
        font = Font.getFont(Font.FACE_SYSTEM, 0, 0);
    }

    private static WrappedText box(String text, int width, int height) {
        WrappedText box = new WrappedText();
        box.targetGraphics = image.getGraphics();
        box.fontFace = Font.FACE_SYSTEM;
        box.x = 20;
        box.y = 20;
        box.width = width;
        box.height = height;
        box.text = text;
        // layoutText runs only after every field is set, so the lines the tests read come from
        // these values.
        box.layoutText();
        return box;
    }

    private static Vector lines(WrappedText box) throws Exception {
        // The lines field is private, so it is read by reflection, and renaming it breaks these
        // tests only when they run.
        Field lines = WrappedText.class.getDeclaredField("lines");
        lines.setAccessible(true);
        return (Vector) lines.get(box);
    }

    @Test
    public void linesBreakAtSpacesAndLongWordsAreCut() throws Exception {
        // The box is six 'm' glyphs wide, so several two-letter words fit on a line, and each line
        // must be strictly narrower than the box.
        int width = font.stringWidth("mmmmmm");
        Vector lines = lines(box("ab cd ef gh ij kl mn", width, 100));
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(lines.elementAt(i) + " is too wide", font.stringWidth((String) lines.elementAt(i)) < width);
            joined.append(i > 0 ? " " : "").append(lines.elementAt(i));
        }
        assertEquals("ab cd ef gh ij kl mn", joined.toString());

        // The 18-letter word is wider than the box and must be cut. Spaces are stripped before
        // comparing, because where the cuts fall is not checked.
        lines = lines(box("ab mmmmmmmmmmmmmmmmmm cd", width, 100));
        joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(lines.elementAt(i) + " is too wide", font.stringWidth((String) lines.elementAt(i)) <= width);
            joined.append(lines.elementAt(i));
        }
        assertEquals("abmmmmmmmmmmmmmmmmmmcd", joined.toString().replace(" ", ""));

        // A last word wider than the box is cut to the end, whatever is left of it after a cut.
        for (String word = "mmmmmmm"; word.length() < 20; word += "m") {
            lines = lines(box("ab " + word, width + 1, 100));
            joined = new StringBuffer();
            for (int i = 0; i < lines.size(); i++) joined.append(lines.elementAt(i));
            assertEquals("ab" + word, joined.toString());
        }

        // Empty text still gives one line, holding an empty string.
        lines = lines(box("", width, 100));
        assertEquals(1, lines.size());
        assertEquals("", lines.elementAt(0));
    }

    @Test
    public void drawTextStaysInTheBox() {
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 120, 120);
        g.setColor(0);
        WrappedText box = box("one two three four five six seven eight nine ten", 60, 30);
        box.drawText();
        int[] pixels = new int[120 * 120];
        image.getRGB(pixels, 0, 120, 0, 0, 120, 120);
        int inside = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 120, y = i / 120;
            // Alpha is masked off, so any pixel that is not pure white counts as drawn.
            boolean dark = (pixels[i] & 0xFFFFFF) != 0xFFFFFF;
            // This is the box from box(): x from 20 to 79 and y from 20 to 49.
            boolean inBox = x >= 20 && x < 80 && y >= 20 && y < 50;
            assertTrue("drawn at " + x + "," + y, !dark || inBox);
            if (dark) inside++;
        }
        // Without this check, a blank image would also pass.
        assertTrue(inside > 0);
    }
}
