import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper that the tests extend: starts the game in MicroEmulator's headless runner inside
 * this JVM (once; every test class runs in a JVM of its own) and drives the canvas through the
 * emulator's own event thread, as its window does.
 */
class GameDriver {

    /**
     * Shared by every test in the class, since the game starts only once per JVM.
     */
    static PuzzleCanvas canvas;
    static MenuManager menu;

    interface Condition {
        boolean holds() throws Exception;
    }

    static PuzzleCanvas start(int width, int height) throws Exception {
        if (canvas == null) {
            // Memory rms keeps no settings between JVMs, so each test class starts with the
            // defaults.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "--resizableDevice", "" + width, "" + height, "MidletClass"});
            until(() -> MidletClass.instance != null && MidletClass.instance.display != null
                    && MidletClass.instance.display.getCurrent() != null);
            canvas = (PuzzleCanvas) MidletClass.instance.display.getCurrent();
            menu = canvas.screen;
        }
        return canvas;
    }

    /** Starts the game if needed and comes back to the main menu from wherever it is. */
    static void mainMenu() throws Exception {
        start(240, 320);
        // Waits until the splash has given way, either to the menu or to a game.
        until(() -> menu.state != 0 || canvas.state != 0);
        // From canvas state 3 the way back is menuButton; from anywhere else other than the main
        // list it is the pound key, 35.
        if (canvas.state == 3) {
            tap((Button) field("menuButton"));
        } else if (canvas.state != 0 || menu.state != 1) {
            key(35);
        }
        until(() -> canvas.state == 0 && menu.state == 1);
    }

    static void newGame() throws Exception {
        mainMenu();
        tap(menu.playButton);
        until(() -> canvas.state == 1);
    }

    static void until(Condition condition) throws Exception {
        // Gives up after 15 seconds, polling every 5 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("the game did not reach the expected state; it is in state " + canvas.state
                        + ", menu state " + menu.state);
            }
            Thread.sleep(5);
        }
    }

    static Object field(String name) throws Exception {
        Field f = PuzzleCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    /** Waits until the game thread sleeps between two frames, so input lands before the next one. */
    static void idle() throws Exception {
        // A game thread in TIMED_WAITING is asleep between frames.
        Thread thread = (Thread) field("thread");
        until(() -> thread.getState() == Thread.State.TIMED_WAITING);
    }

    static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            int tick = canvas.tickCount;
            // Waits for one tick change per count, so a count of 2 spans at least two frames.
            until(() -> canvas.tickCount != tick);
        }
    }

    static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess(MidletClass.instance).getDisplayAccess();
    }

    /** Runs the task on the emulator's event thread after the events already put there. */
    static void onEventThread(Runnable task) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        MidletClass.instance.display.callSerially(() -> {
            task.run();
            done.set(true);
        });
        // The callback runs after the events queued before it, so once done is set those events
        // have been handled.
        until(done::get);
    }

    static void key(int keyCode) throws Exception {
        idle();
        host().keyPressed(keyCode);
        onEventThread(() -> { });
        // The game clears key after acting on it, so this waits until the press is consumed.
        until(() -> canvas.key == 0);
        idle();
        host().keyReleased(keyCode);
        onEventThread(() -> { });
    }

    /** Presses the key, at most twenty times, until the condition holds. */
    static void keyUntil(int keyCode, Condition condition) throws Exception {
        // The condition is checked before each press, so nothing is pressed if it already holds.
        for (int i = 0; !condition.holds(); i++) {
            Assert.assertTrue("the key did not lead to the expected state", i < 20);
            key(keyCode);
        }
    }

    static void tap(Button button) throws Exception {
        // Taps the button's centre, then gives the game two frames to act on it.
        drag(button.x + button.width / 2, button.y + button.height / 2, 0);
        frames(2);
    }

    /** Presses at (x, y), drags dx to the side (unless 0) and releases there. */
    static void drag(int x, int y, int dx) throws Exception {
        idle();
        host().pointerPressed(x, y);
        if (dx != 0) {
            host().pointerDragged(x + dx, y);
        }
        host().pointerReleased(x + dx, y);
        // Flushes the pointer events through the event thread.
        onEventThread(() -> { });
    }

    static Button tile(int row, int column) throws Exception {
        return ((Button[][]) field("tiles"))[row][column];
    }

    /** Touches the tile where it is drawn, drags it 10 px and waits until the board has settled. */
    static void move(String move) throws Exception {
        // A move is a row digit, a column digit and L or R; "35L" drags the tile at row 3, column
        // 5 10 px left.
        int row = move.charAt(0) - '0';
        int column = move.charAt(1) - '0';
        int step = move.charAt(2) == 'L' ? -10 : 10;
        idle();
        // panPos is added because tiles are drawn shifted by it; 18 px lands inside the tile.
        drag(tile(row, column).x + (Integer) field("panPos") + 18, tile(row, column).y + 18, step);
        until(() -> !(Boolean) field("isLeftMove") && !(Boolean) field("isRightMove"));
        // Settled once two spans of two frames pass with nothing falling and nothing scored.
        int quiet = 0;
        for (int i = 0; quiet < 2; i++) {
            Assert.assertTrue("the board did not settle", i < 100);
            int score = canvas.score;
            frames(2);
            // Any falling cell or score change restarts the count; leaving game state 1 counts as
            // quiet.
            quiet = canvas.state != 1 || !floating() && score == canvas.score ? quiet + 1 : 0;
        }
    }

    private static boolean floating() throws Exception {
        int[][] cells = (int[][]) field("gameState");
        for (int i = 0; i + 1 < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                // A 1 directly above a 2 in the next row counts as still falling.
                if (cells[i][j] == 1 && cells[i + 1][j] == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    static void moves(String moves) throws Exception {
        for (String move : moves.split(" ")) {
            move(move);
        }
    }

    /** Paints the canvas into an image, as the emulator's screen would show it. */
    static Image screen() throws Exception {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Paints on the event thread so it does not run alongside the emulator's own painting.
        onEventThread(() -> canvas.paint(image.getGraphics()));
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha so pixels compare as plain RGB.
        return rgb[0] & 0xffffff;
    }
}
