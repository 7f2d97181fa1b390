/**
 * Thread subclass that holds a final reference to the PuzzleCanvas it is given.
 */
final class GameThread extends Thread {
	private final PuzzleCanvas game;

	GameThread(PuzzleCanvas game) {
		this.game = game;
	}
}
