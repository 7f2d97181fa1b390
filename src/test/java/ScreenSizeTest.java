/*
 * Checks that a canvas not 240 pixels wide shows a notice over several lines, centred to within 12
 * pixels, and ignores keys, and that wrapped text stays within its width, with words too long for
 * a line cut onto further lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScreenSizeTest extends GameDriver {

    /** Columns and rows of the image that hold any dark pixel: {left, right, top, bottom}. */
    private static int[] ink(Image image) {
        // The box starts at left = width and right = -1, so an image with no dark pixel comes back
        // with right below left.
        int[] box = {image.getWidth(), -1, image.getHeight(), -1};
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // A pixel counts as dark when its packed RGB value is below 0x808080.
                if (pixel(image, x, y) < 0x808080) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.max(box[1], x);
                    box[2] = Math.min(box[2], y);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /**
     * Draws the text in black on a white 240 by 200 image, wrapped to the given width from x 10,
     * and returns its ink box.
     */
    private static int[] draw(String text, int width) {
        Image image = Image.createImage(240, 200);
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 200);
        g.setColor(0);
        g.setFont(TextRenderer.regularFont);
        TextRenderer.drawWrappedText(text, g, 10, 0, width, Graphics.TOP | Graphics.LEFT);
        return ink(image);
    }

    @Test
    public void aCanvasNot240WideShowsTheNoticeCentredAndIgnoresKeys() throws Exception {
        start(320, 240);
        assertEquals(320, canvas.getWidth());
        int[] box = ink(screen());
        int line = TextRenderer.regularFont.getHeight();
        // The notice's ink is taller than one line, so it wrapped.
        assertTrue(box[3] - box[2] > line);
        // The left margin and the right margin (319 minus the right edge) differ by at most 12 px.
        assertTrue(Math.abs(box[0] - (319 - box[1])) <= 12);

        // The press leaves key at 0 and the menu in state 0.
        host().keyPressed(53);
        onEventThread(() -> { });
        assertEquals(0, canvas.key);
        assertEquals(0, menu.state);
        // The game thread still waits out its frames rather than spinning.
        idle();
    }

    @Test
    public void wrappedTextStaysWithinTheWidthAndALongWordIsCut() throws Exception {
        start(320, 240);
        int line = TextRenderer.regularFont.getHeight();
        int[] words = draw("one two three four five six seven", 100);
        // The right edge stays under 110, which is x 10 plus the width of 100, and the bottom
        // reaching two lines shows that the text wrapped.
        assertTrue(words[1] < 110);
        assertTrue(words[3] >= 2 * line);

        int[] word = draw("WWWWWWWWWWWWWWWWWWWWWWWW", 100);
        assertTrue(word[1] < 110);
        // A word wider than 100 px is cut, so its ink still ends before 110 and reaches past one
        // line.
        assertTrue(word[3] >= line);

        // Ended by a newline, a word too wide for its line is cut the same way.
        int[] lines = draw("ab\nWWWWWWWWWWWWWWWWWWWWWWWW\ncd", 100);
        assertTrue(lines[1] < 110);
        assertTrue(lines[3] >= 3 * line);
    }
}
