/*
 * Checks the start sequence: the logo on white for the first 40 ticks, the splash after that, and
 * the main menu after more than 60 ticks with item 1 highlighted. It also checks that a first
 * start writes sound and vibrate on, and that startApp again keeps the same canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends GameDriver {

    @Test
    public void showsTheLogoOnWhiteThenTheSplashThenTheMainMenu() throws Exception {
        start(240, 320);
        // The logo's pixel (60, 30) shows at screen point (120, 160), and the corner is white.
        assertTrue(canvas.tickCount < 40);
        Image logo = screen();
        assertEquals(0xffffff, pixel(logo, 2, 2));
        assertEquals(pixel(menu.logoImage, 60, 30), pixel(logo, 120, 160));

        // From tick 40 the splash image fills the screen while the menu is still in state 0.
        until(() -> canvas.tickCount >= 40);
        Image splash = menu.splashImage;
        Image shown = screen();
        assertEquals(0, menu.state);
        assertEquals(pixel(splash, 2, 2), pixel(shown, 2, 2));

        until(() -> menu.state == 1);
        assertTrue(canvas.tickCount > 60);
        assertEquals(0, canvas.state);
        assertEquals(1, menu.selected);

        // A first start writes the default settings, sound and vibrate on.
        RecordStore store = RecordStore.openRecordStore("TennisSettings", false);
        assertArrayEquals(new byte[] {1, 1}, store.getRecord(1));
        store.closeRecordStore();

        // startApp again (after a pause) keeps the one canvas.
        MidletClass.instance.startApp();
        assertSame(canvas, MidletClass.instance.display.getCurrent());
    }
}
