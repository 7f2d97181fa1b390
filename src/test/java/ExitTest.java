/*
 * Opens the options from the main menu, toggles sound with the fire key, goes back, then taps the
 * exit button and checks that the MIDlet has ended and that its two-byte settings record was
 * written.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameDriver {

    @Test
    public void theExitItemSavesTheSettingsAndEndsTheMidlet() throws Exception {
        mainMenu();
        tap(menu.optionButton);
        key(53);
        key(35);
        // The context still exists here, so its later null value shows that the exit tap ended the
        // MIDlet.
        assertNotNull(MIDletBridge.getMIDletContext(MidletClass.instance));

        // The ended MIDlet's event thread runs nothing more, so the tap is not waited on there.
        Button exit = menu.exitButton;
        idle();
        // Raw press and release stand in for tap, which would wait for frames and an event-thread
        // task that no longer run.
        host().pointerPressed(exit.x + 5, exit.y + 5);
        host().pointerReleased(exit.x + 5, exit.y + 5);
        until(() -> MIDletBridge.getMIDletContext(MidletClass.instance) == null);
        RecordStore store = RecordStore.openRecordStore("TennisSettings", false);
        // The record holds sound then vibrate; the first start wrote both on, and the fire key
        // turned sound off.
        assertArrayEquals(new byte[] {0, 1}, store.getRecord(1));
        store.closeRecordStore();
    }
}
