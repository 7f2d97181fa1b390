/*
 * Drives whole levels to their end and checks the result screen: a won level one saves the score
 * and leads on to level two, a stranded tile loses and replays level one from zero, and a won
 * level ten shows a congratulation with only the menu button, which goes back to a main menu
 * without Continue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelEndTest extends GameDriver {

    /**
     * These moves bring level one to a score of 60, and both level-one tests go on from here.
     */
    private static final String LEVEL_ONE_START = "35L 02R 01R 02R 43R 06L 35L";

    /**
     * This move list clears level 10, for a final score of 210.
     */
    private static final String LEVEL_TEN = "32R 47L 46L 33R 16L 53R 45L 32R 07L 42R 42R 43R 48L 47L 16L 31R 30R"
            + " 31R 32R 43R 44R 45R 46R 47R 08L 07L 16L 45L 42R 30R 31R 30R 31R 52R 42R 43R 44R 45R 17L 16L"
            + " 30R 31R 45L 42R 18L 17L 16L 45L 44L";

    /** Waits for the result screen and its first frame, which ends the level's busy wait. */
    private static void awaitResult() throws Exception {
        until(() -> canvas.state == 3);
        frames(1);
    }

    private static Button button(String name) throws Exception {
        return (Button) field(name);
    }

    @Test
    public void clearingLevelOneSavesTheScoreAndOffersTheNextTarget() throws Exception {
        newGame();
        // After the common start these four extra moves keep the score at 60.
        moves(LEVEL_ONE_START + " 41R 45L 00R 01R");
        assertEquals(60, canvas.score);
        // The last tile lands between two of its colour and takes both with it.
        move("02R");
        awaitResult();
        // Three tiles vanish at ten points each, so 60 becomes 90.
        assertEquals(90, canvas.score);
        assertEquals(90, canvas.savedScore);
        assertEquals(2, canvas.level);
        Button next = button("nextTargetButton");
        // The next-target button is drawn with its second image, so that image's pixel (2, 17)
        // shows at the same place on screen.
        assertEquals(pixel(next.images[1], 2, 17), pixel(screen(), next.x + 2, next.y + 17));

        // Key 5 starts level 2 with the score carried over and a six-row board.
        key(53);
        assertEquals(1, canvas.state);
        assertEquals(2, canvas.level);
        assertEquals(90, canvas.score);
        assertEquals(6, ((Button[][]) field("tiles")).length);
    }

    @Test
    public void leavingATileWithoutAPartnerLosesAndKeepsTheLevel() throws Exception {
        newGame();
        // These moves leave a tile with no partner of its colour, so the level is lost and nothing
        // is saved.
        moves(LEVEL_ONE_START + " 41R 42R 43R");
        awaitResult();
        assertEquals(1, canvas.level);
        assertEquals(0, canvas.savedScore);
        Button again = button("playAgainButton");
        assertEquals(pixel(again.images[1], 2, 17), pixel(screen(), again.x + 2, again.y + 17));

        // Play again restarts level 1 from a score of 0 with the first board rebuilt.
        tap(again);
        assertEquals(1, canvas.state);
        assertEquals(1, canvas.level);
        assertEquals(0, canvas.score);
        assertEquals(2, tile(3, 5).id);
    }

    @Test
    public void clearingLevelTenShowsTheCongratulationWithOnlyTheMenu() throws Exception {
        newGame();
        keyUntil(48, () -> canvas.level == 10);
        moves(LEVEL_TEN);
        awaitResult();
        assertEquals(1, canvas.level);
        assertEquals(210, canvas.savedScore);
        Image shown = screen();
        Button again = button("playAgainButton");
        Button home = button("menuButton");
        // At the play-again button's place the splash shows through, so that button is not drawn,
        // while the menu button is drawn with its first image.
        assertEquals(pixel(menu.splashImage, 0, 0), pixel(shown, again.x + 2, again.y + 17));
        assertEquals(pixel(home.images[0], 2, 17), pixel(shown, home.x + 2, home.y + 17));

        // Keys 8 then 5 fire the menu button, which ends the game with the score cleared and no
        // Continue.
        key(56);
        key(53);
        assertEquals(0, canvas.state);
        assertEquals(0, canvas.score);
        assertFalse(menu.showContinue);
    }
}
