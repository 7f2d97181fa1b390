/*
 * Plays the game through the emulator, checking the first board and how it is drawn, picking and
 * moving tiles by keys and by drags, falling and same-colour vanishing at ten points a tile,
 * blocked moves, resets, level skipping that wraps from ten to one, leaving for the menu and
 * resuming, pausing when another screen is shown, and letter and soft-key aliases. Moves are
 * written as a row digit, a column digit and L or R.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameTest extends GameDriver {

    /**
     * Presses 8 until the cursor row matches, then 6 until the column matches; keyUntil fails
     * after twenty presses of either key.
     */
    private static void cursorTo(int row, int column) throws Exception {
        keyUntil(56, () -> (Integer) field("cursorRow") == row);
        keyUntil(54, () -> (Integer) field("cursorColumn") == column);
    }

    @Test
    public void newGameShowsTheFirstBoardAtScoreZero() throws Exception {
        newGame();
        assertEquals(0, canvas.score);
        assertEquals(1, canvas.level);
        Button[][] tiles = (Button[][]) field("tiles");
        assertEquals(5, tiles.length);
        assertEquals(7, tiles[0].length);
        assertEquals(2, tiles[3][5].id);
        assertEquals(-1, tiles[3][4].id);
        // The board is drawn shifted sideways by panPos, so the tile image's pixel (18, 18) shows
        // at the tile's x plus panPos plus 18.
        assertEquals(pixel(tiles[3][5].images[0], 18, 18),
                pixel(screen(), tiles[3][5].x + (Integer) field("panPos") + 18, tiles[3][5].y + 18));
    }

    @Test
    public void aPickedTileSlidesFallsAndVanishesWithItsColour() throws Exception {
        newGame();
        cursorTo(3, 5);
        // Key 5 picks the tile under the cursor and key 4 slides it left; it falls from (3, 4) to
        // (4, 4) and vanishes with (4, 3), two tiles at ten points each.
        key(53);
        assertEquals(3, field("pickedRow"));
        key(52);
        until(() -> canvas.score == 20);
        idle();
        assertEquals(-1, tile(4, 4).id);
        assertEquals(-1, tile(4, 3).id);
        assertTrue((Boolean) field("hudOn"));

        // Once a touched tile has moved on, dragging from its cell moves nothing, with the pick
        // cleared or on the emptied cell.
        int x = tile(0, 2).x + (Integer) field("panPos") + 18;
        // A drag of 0 only touches the tile; key 6 then moves it, and the second pair raises the
        // score to 40.
        drag(x, tile(0, 2).y + 18, 0);
        key(54);
        until(() -> canvas.score == 40);
        drag(x, tile(1, 2).y + 18, 10);
        frames(2);
        assertFalse((Boolean) field("isRightMove"));
        // Key 4 and key 5 move the cursor and pick again before the same drag is repeated.
        key(52);
        key(53);
        drag(x, tile(1, 2).y + 18, 10);
        frames(2);
        assertFalse((Boolean) field("isRightMove"));
    }

    @Test
    public void movesIntoAWallOrAnOccupiedCellDoNothing() throws Exception {
        newGame();
        // Left from column 0, right from column 6 (the last of seven), and two moves into occupied
        // cells; the ids checked below are unchanged and no points are scored.
        move("00L");
        move("06R");
        move("01R");
        move("42R");
        assertEquals(0, tile(0, 0).id);
        assertEquals(3, tile(0, 1).id);
        assertEquals(4, tile(0, 2).id);
        assertEquals(2, tile(4, 3).id);
        assertEquals(0, canvas.score);
    }

    @Test
    public void landingTilesMatchOnlyTheirOwnColour() throws Exception {
        newGame();
        move("35L");
        assertEquals(20, canvas.score);
        // Falls four cells, then vanishes with the 4 beside it.
        move("02R");
        assertEquals(40, canvas.score);
        assertEquals(-1, tile(4, 2).id);
        move("01R");
        move("02R");
        move("43R");
        // Lands on a tile of another colour and stays.
        move("06L");
        assertEquals(3, tile(3, 5).id);
        assertEquals(40, canvas.score);
        // Lands on one of its colour.
        move("35L");
        assertEquals(60, canvas.score);
        assertEquals(-1, tile(4, 4).id);
    }

    @Test
    public void resetRebuildsTheBoardAndRestoresTheSavedScore() throws Exception {
        newGame();
        move("35L");
        assertEquals(20, canvas.score);
        // Key * resets the level, so the score returns to 0 and tile (3, 5) holds its starting id
        // again; the reset button below does the same.
        key(42);
        assertEquals(0, canvas.score);
        assertEquals(2, tile(3, 5).id);
        move("35L");
        tap((Button) field("reset"));
        assertEquals(0, canvas.score);
        assertEquals(2, tile(3, 5).id);
    }

    @Test
    public void zeroSkipsToTheNextLevelAndAfterTenComesOne() throws Exception {
        newGame();
        // Key 0 skips a level, and the level 2 board has six rows instead of five.
        key(48);
        assertEquals(2, canvas.level);
        assertEquals(6, ((Button[][]) field("tiles")).length);
        keyUntil(48, () -> canvas.level == 10);
        // After the skip from level 10 the board has five rows, and a single down press ends on
        // row 1, so the cursor is not left on row 5, which the smaller board lacks.
        cursorTo(5, 8);
        key(48);
        assertEquals(1, canvas.level);
        assertEquals(5, ((Button[][]) field("tiles")).length);
        key(56);
        assertEquals(1, field("cursorRow"));
    }

    @Test
    public void backToTheMenuOffersContinueWhichResumesTheSameGame() throws Exception {
        newGame();
        move("35L");
        // Key # leaves for the menu, which then offers Continue at item 0.
        key(35);
        assertEquals(0, canvas.state);
        assertTrue(menu.showContinue);
        keyUntil(56, () -> menu.selected == 0);
        // From item 0, key 2 wraps to item 5 and key 8 wraps back to item 0.
        key(50);
        assertEquals(5, menu.selected);
        key(56);
        assertEquals(0, menu.selected);
        key(53);
        assertEquals(1, canvas.state);
        assertEquals(20, canvas.score);
        assertEquals(-1, tile(4, 4).id);

        // The home button also leaves, and the continue button resumes with the score kept.
        tap(menu.homeButton);
        assertEquals(0, canvas.state);
        tap(menu.continueButton);
        assertEquals(1, canvas.state);
        assertEquals(20, canvas.score);
    }

    @Test
    public void pauseSavesTheSettingsAndShowsTheMenuAndResumeReadsThemBack() throws Exception {
        mainMenu();
        tap(menu.optionButton);
        // Key 8 moves to the vibrate option and key 5 toggles it, so the value saved on pause can
        // be compared.
        key(56);
        key(53);
        boolean vibrate = menu.vibrateOn;
        key(35);
        tap(menu.playButton);
        until(() -> canvas.state == 1);

        // Showing another Displayable pauses the game: the canvas switches to the menu with
        // Continue offered, and the settings are written to the store.
        MidletClass.instance.display.setCurrent(new Form("call"));
        until(() -> canvas.state == 0);
        assertTrue(menu.showContinue);
        assertEquals(1, menu.state);
        RecordStore store = RecordStore.openRecordStore("TennisSettings", false);
        assertEquals(vibrate ? 1 : 0, store.getRecord(1)[1]);
        // Writing sound off and vibrate on here lets the next step show that returning to the
        // canvas reads the settings back.
        store.setRecord(1, new byte[] {0, 1}, 0, 2);
        store.closeRecordStore();

        MidletClass.instance.display.setCurrent(canvas);
        until(() -> !menu.soundOn && menu.vibrateOn);
        tap(menu.continueButton);
        assertEquals(1, canvas.state);
    }

    @Test
    public void lettersAndSoftKeysLandOnTheDigitMoves() throws Exception {
        mainMenu();
        keyUntil(56, () -> menu.selected == 1);
        // The letter b moves like 8, t like 2 and g fires like 5.
        key('b');
        assertEquals(2, menu.selected);
        key('t');
        assertEquals(1, menu.selected);
        key('g');
        until(() -> canvas.state == 1);
        // The letter q and soft key -6 reset like *, and p and -7 go back to the menu like #.
        int[] resets = {'q', -6};
        for (int reset : resets) {
            move("35L");
            assertEquals(20, canvas.score);
            key(reset);
            assertEquals(0, canvas.score);
        }
        int[] backs = {'p', -7};
        for (int back : backs) {
            key(back);
            assertEquals(0, canvas.state);
            tap(menu.continueButton);
            assertEquals(1, canvas.state);
        }
    }
}
