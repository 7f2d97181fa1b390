/*
 * Drives the main menu and its Options, Help and About screens by keys and taps: the highlight
 * wraps at both ends, a tap opens a screen only when pressed and released on the same button,
 * options toggle and taps save them, help text scrolls within limits and shows its arrows, and
 * each screen returns by Home or #.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest extends GameDriver {

    /**
     * Reads record 1 of the settings store, which holds the sound byte then the vibrate byte.
     */
    private static byte[] savedSettings() throws Exception {
        RecordStore store = RecordStore.openRecordStore("TennisSettings", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /** Home, then # after opening the screen again, each lead back to the main list. */
    private static void homeAndHashReturnFrom(Button opener) throws Exception {
        // Both the home button and key # on a reopened screen bring the menu back to state 1.
        tap(menu.homeButton);
        assertEquals(1, menu.state);
        tap(opener);
        key(35);
        assertEquals(1, menu.state);
    }

    @Test
    public void keysMoveTheHighlightWithWrapAroundAndFireOpensIt() throws Exception {
        mainMenu();
        keyUntil(50, () -> menu.selected == 1);
        // Key 8 steps down from item 1 to item 5 and then wraps to item 1.
        int[] down = {2, 3, 4, 5, 1};
        for (int expected : down) {
            key(56);
            assertEquals(expected, menu.selected);
        }
        // Key 2 from item 1 wraps to item 5; two presses of 8 then reach item 2, and key 5 opens
        // Options, state 2.
        key(50);
        assertEquals(5, menu.selected);
        key(56);
        key(56);
        key(53);
        assertEquals(2, menu.state);
    }

    @Test
    public void aTapOpensTheButtonItStartsAndEndsOn() throws Exception {
        mainMenu();
        idle();
        // The press on Help and the release on About make no click, so the menu stays in state 1.
        host().pointerPressed(menu.helpButton.x + 5, menu.helpButton.y + 5);
        host().pointerReleased(menu.aboutButton.x + 5, menu.aboutButton.y + 5);
        onEventThread(() -> { });
        frames(2);
        assertEquals(1, menu.state);

        tap(menu.helpButton);
        assertEquals(3, menu.state);
    }

    @Test
    public void optionsToggleByKeysAndTapsAndTapsAreSaved() throws Exception {
        mainMenu();
        tap(menu.optionButton);
        assertEquals(2, menu.state);
        assertEquals(0, menu.optionIndex);
        boolean sound = menu.soundOn;
        boolean vibrate = menu.vibrateOn;

        // Key 5 toggles sound, 8 moves to vibrate, 5 toggles it, 8 wraps back to option 0, and 2
        // wraps to option 1.
        key(53);
        assertEquals(!sound, menu.soundOn);
        key(56);
        key(53);
        assertEquals(!vibrate, menu.vibrateOn);
        key(56);
        assertEquals(0, menu.optionIndex);
        key(50);
        assertEquals(1, menu.optionIndex);

        // Tapping the button for the current sound state toggles it back, and the saved record
        // then holds the original sound value with vibrate still flipped.
        tap(menu.soundOn ? menu.soundOnButton : menu.soundOffButton);
        assertEquals(sound, menu.soundOn);
        assertArrayEquals(new byte[] {(byte) (sound ? 1 : 0), (byte) (vibrate ? 0 : 1)}, savedSettings());
        tap(menu.vibrateOn ? menu.vibrateOnButton : menu.vibrateOffButton);
        assertEquals(vibrate, menu.vibrateOn);

        homeAndHashReturnFrom(menu.optionButton);
    }

    @Test
    public void helpScrollsByKeysAndDragWithinItsTextAndShowsTheArrows() throws Exception {
        mainMenu();
        tap(menu.helpButton);
        assertEquals(3, menu.state);
        Button panel = menu.helpPanel;
        int top = panel.y;
        // bottom is the lowest textY, where the end of the text image meets the panel's bottom
        // edge.
        int bottom = panel.y - (menu.helpTextImage.getHeight() - panel.height);
        int arrow = pixel(menu.upArrowImage, 10, 7);
        assertEquals(top, panel.textY);
        Image atTop = screen();
        // At the top only the down arrow shows, at y 303; the up arrow at y 284 is absent.
        assertNotEquals(arrow, pixel(atTop, 120, 284));
        assertEquals(arrow, pixel(atTop, 120, 303));

        // Each key 8 scrolls by 20 px, and key 2 past the top stops at the top.
        key(56);
        assertEquals(top - 20, panel.textY);
        key(50);
        key(50);
        assertEquals(top, panel.textY);
        // The loop presses one step more than the text needs, so reaching exactly bottom shows
        // that scrolling stops there.
        for (int i = 0; i * 20 < top - bottom + 20; i++) {
            key(56);
        }
        assertEquals(bottom, panel.textY);
        Image atBottom = screen();
        assertEquals(arrow, pixel(atBottom, 120, 284));
        assertNotEquals(arrow, pixel(atBottom, 120, 303));

        int x = panel.x + 20;
        // A 50 px drag down moves the text by the same 50 px.
        host().pointerPressed(x, 100);
        host().pointerDragged(x, 150);
        onEventThread(() -> { });
        assertEquals(bottom + 50, panel.textY);
        // A drag far past the top stops the text at the top.
        host().pointerDragged(x, 1000);
        host().pointerReleased(x, 1000);
        onEventThread(() -> { });
        assertEquals(top, panel.textY);

        homeAndHashReturnFrom(menu.helpButton);
    }

    @Test
    public void aboutShowsItsPictureAndReturns() throws Exception {
        mainMenu();
        tap(menu.aboutButton);
        assertEquals(4, menu.state);
        Image about = menu.aboutLogoImage;
        // The logo's pixel (100, 75) shows at screen point (120, 160).
        assertEquals(pixel(about, 100, 75), pixel(screen(), 120, 160));
        homeAndHashReturnFrom(menu.aboutButton);
    }
}
