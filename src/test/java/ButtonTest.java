/*
 * Checks that a Button counts a click only when both the press and the release fall strictly
 * inside its box, and that a second press before any release is refused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonTest {

    /** The help panel's box: x 10 to 60, y 65 to 270. */
    private final Button button = new Button(10, 0, 50, 0, -1, -1);

    @Test
    public void aClickNeedsPressAndReleaseInsideTheButton() {
        assertTrue(button.press(30, 100));
        assertFalse(button.release(100, 100));
        // The release outside the box leaves index at 0, and the next press is accepted again.
        assertEquals(0, button.index);
        assertTrue(button.press(30, 100));
        assertTrue(button.release(40, 200));
    }

    @Test
    public void aSecondPressBeforeReleaseIsAMiss() {
        assertTrue(button.press(30, 100));
        assertFalse(button.press(30, 100));
    }

    @Test
    public void edgesDoNotCount() {
        // Each edge value, x 10 and 60 and y 65 and 270, is refused; one pixel in, at (11, 66),
        // the press lands.
        assertFalse(button.press(10, 100));
        assertFalse(button.press(60, 100));
        assertFalse(button.press(30, 65));
        assertFalse(button.press(30, 270));
        assertTrue(button.press(11, 66));
    }
}
