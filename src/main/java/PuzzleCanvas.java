import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Class containing the actual puzzle game
public final class PuzzleCanvas extends Canvas implements Runnable {

	// instance of mid class
	MidletClass midlet;

	// Digit renderer shared with the menu
	private DigitFont digitFont;

	// Menu screens
	MenuManager screen;

	//Thread to have animation
	private Thread thread;

	//Benchmarking
	private long startDate;

	// Various game state
	// 0 - Menu
	// 1 - Game
	// 3 - Level result screen
	int state;

	// Transition Variables
	int mode = 7;

	//Clipping rect
	private int clipWidth;
	/**
	 * clipWidth and clipHeight start at the 240 by 320 screen size and serve as the clip rectangle
	 * for the HUD and result-screen drawing and for centring the overlay.
	 */
	int clipHeight;

	// Last key code to process
	int key = 0;

	// Frame Count
	int tickCount;

	/**
	 * True only when the board was cleared; run sets it when no coloured tile is left, and the
	 * result screen uses it to choose between the next-level and play-again paths. Together with
	 * level == 1 it marks that level 10 was just won, because a win on level 10 wraps level back
	 * to 1.
	 */
	private boolean levelCom = false;
	/**
	 * Gates the fall and match passes in run, which work only while this is true. A touch on an
	 * idle board clears it and the release sets it again, and the end of a slide sets it so the
	 * moved tile can fall and match.
	 */
	private boolean isReleased = false;
	/**
	 * Set by run when the level is won or lost; it freezes the board update and most input while
	 * the short countdown to the result screen runs, and the result screen clears it.
	 */
	private boolean isBusy = false;
	/**
	 * isRightMove and isLeftMove mark a slide of the picked tile that run animates 8 pixels per
	 * frame; the 4 or 6 key or a drag sets them, and run clears them when the tile reaches the
	 * next cell.
	 */
	private boolean isRightMove = false;
	private boolean isLeftMove = false;
	/**
	 * Alternates the two board passes: the fall pass runs only while this is true and clears it,
	 * the match pass runs while it is false and sets it. As the fall pass comes first in the
	 * frame, once the board is released both passes run every frame, fall first.
	 */
	private boolean isReleasedInitially = false;

	// Screen Width & Height
	int screenWidth;
	/**
	 * The logical screen is fixed at 240 by 320 in the constructor, not read from the canvas.
	 */
	int screenHeight;

	/**
	 * Running total; every removed tile adds 10.
	 */
	int score = 0;
	/**
	 * Score banked at the start of the current level; reset, skip and replay set score back to it,
	 * and a won level copies score into it.
	 */
	int savedScore = score;
	/**
	 * Current level, 1 to 10; loadLevel turns any larger value back into 1.
	 */
	int level = 1;

	// Font //
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	// Images //
	private Image backGround;
	/**
	 * Level-number panel drawn at the top right while the HUD is on.
	 */
	private Image hud;
	/**
	 * Nine tile images, files 0 to 8, loaded once; a tile's id is the index of its image.
	 */
	private Image[] tileImages = new Image[9];
	/**
	 * Background of the current level; its size sets the board origin and the range of panning.
	 */
	private Image levelBG;
	/**
	 * Score panel drawn at the top left beside the level panel.
	 */
	private Image scoreWinImage;
	private Image scoreText;

	/**
	 * menuButton, playAgainButton and nextTargetButton are the result-screen buttons; loadLevel
	 * creates them once, centred by their image widths.
	 */
	private Button menuButton;
	private Button playAgainButton;
	private Button nextTargetButton;

	///Reset button for game
	private Button reset;

	/**
	 * Shown on the result screen after level 10 is won.
	 */
	private Image congImage;
	/**
	 * Four blast frames, indexed by an overlay's state while its pressed flag is set.
	 */
	private Image[] blastImages = new Image[4];

	// Array of tiles
	private Button[][] tiles = new Button[5][7];
	/**
	 * One overlay per cell, used only to play the blast animation on a removed tile;
	 * buildLevelLayout sizes it like tiles.
	 */
	private Button[][] tileOverlays = new Button[5][7];

	// Picked tile
	private Button pickTile;

	// X,Y holders for Tiles
	private int[][] xCoor = new int[5][7];
	/**
	 * xCoor and yCoor give each cell's pixel position in board space, before the pan offset;
	 * loadLevel sizes them per level, and cells are 38 pixels apart.
	 */
	private int[][] yCoor = new int[5][7];

	// Tiles Internal State
	private int[][] gameState = new int[5][7];

	// Number of matched cells found in the current pass
	private int matchCount = 0;
	// Number of coloured tiles left on the board
	private int tileCount = 0;
	// Number of tiles that still have a partner of the same colour
	private int pairCount = 0;

	/**
	 * Vertical offset of the HUD. Run counts it up to 25 while the HUD stays at the top, then down
	 * to -20, where the HUD is switched off; paint draws the HUD at y = 0 while the count is
	 * positive and at y = slideCount otherwise, so the last 20 frames slide it up off the screen.
	 */
	private int slideCount = 0;
	/**
	 * One slot per cell of the largest grid, 6 by 10 = 60, so the colour of every coloured tile
	 * fits.
	 */
	private int[] colorArray = new int[60];

	/**
	 * hudOn shows the HUD and hudSlide says whether the count is rising; a removed tile sets both,
	 * which starts the slide-in again from wherever slideCount stands.
	 */
	private boolean hudOn = true;
	private boolean hudSlide = false;
	/**
	 * True while a tile is falling toward the empty cell below it; a touch cannot pick a tile
	 * while it is set.
	 */
	private boolean moveTiles = false;

	// Top left corner of the board
	private int currX;
	/**
	 * Board origin on screen: the level background is centred and the first cell sits 5 pixels
	 * inside it.
	 */
	private int currY;

	//dragstart tiles
	private int dragStartX;
	/**
	 * Cell position of the last touched tile; pointerReleased puts tiles that end up off the board
	 * back there.
	 */
	private int dragStartY;

	// Tile touched by the pointer
	private int selectedRow = -1;
	/**
	 * Cell under the last touch, or -1 before any; a drag starts a move only while it still equals
	 * the pick.
	 */
	private int selectedColumn = -1;
	/**
	 * Screen x of the last touch. It is set to -1 once a drag starts a move, which stops further
	 * drags until the next touch.
	 */
	private int pointerX;

	/**
	 * Pointer drawn over the cursor cell; cursorHold replaces it over a picked tile.
	 */
	private Image cursor;
	private Image cursorHold;

	/**
	 * Highlighted entry on the result screen: 0 the overlay, 1 the next or play-again button, 2
	 * the menu button.
	 */
	private int menuIndex = 0;
	/**
	 * cursorRow and cursorColumn index the highlighted cell; the keys wrap them around the grid.
	 */
	private int cursorRow = 0;
	private int cursorColumn = 0;
	/**
	 * Picked cell, or -1 when nothing is picked; the 4 and 6 keys slide the tile in this cell when
	 * it is also the cursor cell.
	 */
	private int pickedRow;
	private int pickedColumn;

	/**
	 * Horizontal shift of the board in pixels, changed 8 at a time by run and applied with
	 * translate in paint; touches on tiles subtract it.
	 */
	private int panPos = 0;

	/**
	 * effectPlayer and musicPlayer are built on the first playSound of each kind and set back to
	 * null by stopSound, so the next play builds a fresh player.
	 */
	protected Player effectPlayer;
	protected Player musicPlayer;

	/**
	 * openStoreLink reads the element at index 1 as the address to open.
	 */
	Vector links;

	// Overlay
	Button overlay;

	private String[] gameLinks = {
			"http://store.ovi.mobi/content/250717",
			"http://store.ovi.mobi/content/260452",
			"http://store.ovi.mobi/content/252616"
		};

	/**
	 * Builds the shared digit font and the MenuManager, loads the menu images, then starts the
	 * loop thread, so the menu exists before run first reads it.
	 */
	public PuzzleCanvas(MidletClass mObj) {
		// Full screen mode
		this.setFullScreenMode(true);
		// Set midlet object
		this.midlet = mObj;
		// The board, buttons and HUD are laid out for this fixed size; paint and keyPressed turn
		// away any canvas whose width is not 240.
		screenWidth = 240;
		screenHeight = 320;
		this.clipWidth = screenWidth;
		this.clipHeight = screenHeight;

		if (screen == null) {
			if (digitFont == null) {
				digitFont = new DigitFont();
			}
			this.screen = new MenuManager(this, this.digitFont);
		}

		// loadImages comes before thread.start so the first frame of run already finds the menu's
		// images.
		screen.loadImages();
		this.thread = new Thread(this);
		thread.start();
	}

	/**
	 * Starts a GameThread bound to this canvas; run calls this every 500 frames and when the
	 * splash screen ends.
	 */
	public final void startRefreshThread() {
		GameThread refreshThread = new GameThread(this);
		refreshThread.start();
	}

	/**
	 * Centres the overlay horizontally 1 pixel below the top on the main, options, help and about
	 * menus and on the result screen, and leaves it in place on any other screen. Example: a 100
	 * pixel wide overlay goes to x = (240 - 100) >> 1 = 70.
	 */
	public final void layoutOverlay() {
		if (overlay != null) {
			if (this.screen.state == MenuManager.GAME_MENU || this.state == 3
					|| this.screen.state == MenuManager.OPTIONS_MENU
					|| this.screen.state == MenuManager.HELP_MENU
					|| this.screen.state == MenuManager.ABOUT_MENU) {
				overlay.setPosition((clipWidth - overlay.width) >> 1, 1);
			}
		}
	}

	/**
	 * Tests whether a pointer release hits the overlay and opens the store address when it does;
	 * with no overlay it reports false.
	 */
	private boolean overlayClicked(int x, int y) {
		if (overlay != null) {
			boolean isClicked = overlay.release(x, y);

			if (isClicked) {
				openStoreLink();
			}

			return isClicked;
		}

		return false;
	}

	/**
	 * Any failure while reading the address, such as a missing second entry or a null links
	 * vector, leaves url null, and null or empty addresses are skipped. platformRequest's result,
	 * whether the MIDlet must exit before the request is served, is only printed; nothing here
	 * exits.
	 */
	public final void openStoreLink() {
		try {
			String url = null;
			try {
				url = (String) links.elementAt(1);
			} catch (Exception e) {
			}

			if (url != null && !url.equals("")) {
				boolean midletShouldExit = MidletClass.instance.platformRequest(url);
				System.out.println("platformRequest - the midlet should be close? " + midletShouldExit);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns play to the start of the current round: score goes back to the banked savedScore,
	 * mode to 7 and the pick is cleared. It does not rebuild the board, so each caller follows it
	 * with setState(5).
	 */
	public final void resetRound() {
		isBusy = false;
		mode = 7;
		tickCount = 0;
		score = savedScore;
		pickedRow = -1;
		pickedColumn = -1;
	}

	// Method to init level
	private void buildLevelLayout() {
		// Fills tiles, tileOverlays and gameState for the current level from a fixed layout.
		// loadLevel must have just allocated xCoor, yCoor and gameState in the same size, because
		// every Button takes its position from them and the fill loop treats any cell not marked 1
		// or 2 as blocked. gameState codes: 1 a coloured tile, 2 an empty cell, 0 a blocked cell.
		// pickTile starts as an id -1 placeholder; run reuses it to hold a tile during slides and
		// falls.
		this.pickTile = new Button(
				xCoor[0][0], yCoor[0][0],
				tileImages[0], tileImages[0],
				-1, true, false);

		// A level outside 1 to 10 reaches default and keeps the old grids; loadLevel wraps the
		// level first, so that case is not reached from there.
		switch (level) {
			case 1:

				// Level 1 is 5 rows by 7 columns; loadLevel allocates the coordinate and state
				// grids in the same size, and a change here must be made there too.
				tiles = new Button[5][7];
				tileOverlays = new Button[5][7];

				// Each coloured tile uses the image whose index equals its id, and matching
				// compares ids. Level 1 has three tiles of id 0 and two each of ids 2, 3 and 4.
				tiles[0][0] = new Button(
						xCoor[0][0], yCoor[0][0],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[0][1] = new Button(
						xCoor[0][1], yCoor[0][1],
						tileImages[3], tileImages[3],
						3, true, false);
				tiles[0][2] = new Button(
						xCoor[0][2], yCoor[0][2],
						tileImages[4], tileImages[4],
						4, true, false);
				tiles[0][6] = new Button(
						xCoor[0][6], yCoor[0][6],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[3][5] = new Button(
						xCoor[3][5], yCoor[3][5],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[4][1] = new Button(
						xCoor[4][1], yCoor[4][1],
						tileImages[0], tileImages[0],
						0, true, false);
				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[4], tileImages[4],
						4, true, false);
				tiles[4][3] = new Button(
						xCoor[4][3], yCoor[4][3],
						tileImages[2], tileImages[2],
						2, true, false);
				tiles[4][5] = new Button(
						xCoor[4][5], yCoor[4][5],
						tileImages[0], tileImages[0],
						0, true, false);

				// Every coloured cell placed above must be marked 1 here, or the fill loop below
				// replaces its tile with a blocked one.
				gameState[0][0] = 1;
				gameState[0][1] = 1;
				gameState[0][2] = 1;
				gameState[0][6] = 1;
				gameState[3][5] = 1;
				gameState[4][1] = 1;
				gameState[4][2] = 1;
				gameState[4][3] = 1;
				gameState[4][5] = 1;

				// Empty cells, marked 2, are where tiles can slide or fall; the fill loop gives
				// each an id -1 tile with no image.
				gameState[0][3] = 2;
				gameState[0][4] = 2;
				gameState[0][5] = 2;
				gameState[1][3] = 2;
				gameState[1][4] = 2;
				gameState[1][5] = 2;
				gameState[2][3] = 2;
				gameState[2][4] = 2;
				gameState[2][5] = 2;
				gameState[3][3] = 2;
				gameState[3][4] = 2;
				gameState[4][4] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					// Any cell not marked 1 or 2 becomes 0 and gets an image-less Button whose
					// sixth argument is false, which sets blocked cells apart from empty ones. A
					// blocked cell is solid: tiles never fall into it and matching counts it as
					// support.
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					// Every cell, blocked ones included, gets an overlay, because the blast loops
					// in run and paintTiles read every index.
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 2:

				// Level 2 is a 6 by 6 grid, matching loadLevel.
				tiles = new Button[6][6];
				tileOverlays = new Button[6][6];

				tiles[0][5] = new Button(
						xCoor[0][5], yCoor[0][5],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[0], tileImages[0],
						0, true, false);
				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[4], tileImages[4],
						4, true, false);
				tiles[2][1] = new Button(
						xCoor[2][1], yCoor[2][1],
						tileImages[0], tileImages[0],
						0, true, false);
				tiles[3][0] = new Button(
						xCoor[3][0], yCoor[3][0],
						tileImages[3], tileImages[3],
						3, true, false);
				tiles[3][1] = new Button(
						xCoor[3][1], yCoor[3][1],
						tileImages[4], tileImages[4],
						4, true, false);
				tiles[3][5] = new Button(
						xCoor[3][5], yCoor[3][5],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[4], tileImages[4],
						4, true, false);

				// Same three steps as level 1: mark coloured cells 1, empty cells 2, then fill the
				// rest and the overlays.
				gameState[0][5] = 1;
				gameState[1][0] = 1;
				gameState[2][0] = 1;
				gameState[2][1] = 1;
				gameState[3][0] = 1;
				gameState[3][1] = 1;
				gameState[3][5] = 1;
				gameState[5][5] = 1;

				gameState[0][4] = 2;
				gameState[1][4] = 2;
				gameState[2][2] = 2;
				gameState[2][3] = 2;
				gameState[2][4] = 2;
				gameState[3][2] = 2;
				gameState[3][3] = 2;
				gameState[3][4] = 2;
				gameState[4][3] = 2;
				gameState[4][4] = 2;
				gameState[5][3] = 2;
				gameState[5][4] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 3:

				// Level 3 is 6 by 8. The id 8 tile at row 3, column 6 can still slide and fall,
				// but it never matches and is not counted, so the level is won with it left on the
				// board.
				tiles = new Button[6][8];
				tileOverlays = new Button[6][8];

				tiles[0][5] = new Button(
						xCoor[0][5], yCoor[0][5],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[0][6] = new Button(
						xCoor[0][6], yCoor[0][6],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[0][7] = new Button(
						xCoor[0][7], yCoor[0][7],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[1][3] = new Button(
						xCoor[1][3], yCoor[1][3],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[1][4] = new Button(
						xCoor[1][4], yCoor[1][4],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[1][5] = new Button(
						xCoor[1][5], yCoor[1][5],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[1][6] = new Button(
						xCoor[1][6], yCoor[1][6],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[2][3] = new Button(
						xCoor[2][3], yCoor[2][3],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[2][4] = new Button(
						xCoor[2][4], yCoor[2][4],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[2][5] = new Button(
						xCoor[2][5], yCoor[2][5],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][6] = new Button(
						xCoor[2][6], yCoor[2][6],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[2][7] = new Button(
						xCoor[2][7], yCoor[2][7],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[3][6] = new Button(
						xCoor[3][6], yCoor[3][6],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[3][7] = new Button(
						xCoor[3][7], yCoor[3][7],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[5][0] = new Button(
						xCoor[5][0], yCoor[5][0],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[5][2] = new Button(
						xCoor[5][2], yCoor[5][2],
						tileImages[5], tileImages[5],
						5, true, false);

				gameState[0][5] = 1;
				gameState[0][6] = 1;
				gameState[0][7] = 1;

				gameState[1][0] = 1;
				gameState[1][3] = 1;
				gameState[1][4] = 1;
				gameState[1][5] = 1;
				gameState[1][6] = 1;

				gameState[2][0] = 1;
				gameState[2][3] = 1;
				gameState[2][4] = 1;
				gameState[2][5] = 1;
				gameState[2][6] = 1;
				gameState[2][7] = 1;

				gameState[3][6] = 1;
				gameState[3][7] = 1;

				gameState[4][2] = 1;

				gameState[5][0] = 1;
				gameState[5][2] = 1;

				gameState[1][1] = 2;
				gameState[1][2] = 2;
				gameState[2][1] = 2;
				gameState[2][2] = 2;
				gameState[3][1] = 2;
				gameState[3][2] = 2;
				gameState[4][1] = 2;
				gameState[5][1] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 4:

				// Level 4 is 6 by 10, the largest grid, whose 60 cells set the size of colorArray.
				// The id 8 tile at row 4, column 2 is never matched or counted.
				tiles = new Button[6][10];
				tileOverlays = new Button[6][10];

				tiles[0][3] = new Button(
						xCoor[0][3], yCoor[0][3],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[0][4] = new Button(
						xCoor[0][4], yCoor[0][4],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[0][5] = new Button(
						xCoor[0][5], yCoor[0][5],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[0][7] = new Button(
						xCoor[0][7], yCoor[0][7],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[0][9] = new Button(
						xCoor[0][9], yCoor[0][9],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[1][3] = new Button(
						xCoor[1][3], yCoor[1][3],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[1][4] = new Button(
						xCoor[1][4], yCoor[1][4],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[1][5] = new Button(
						xCoor[1][5], yCoor[1][5],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[4][0] = new Button(
						xCoor[4][0], yCoor[4][0],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[4][3] = new Button(
						xCoor[4][3], yCoor[4][3],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[4][5] = new Button(
						xCoor[4][5], yCoor[4][5],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[4][7] = new Button(
						xCoor[4][7], yCoor[4][7],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[4][9] = new Button(
						xCoor[4][9], yCoor[4][9],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[5][1] = new Button(
						xCoor[5][1], yCoor[5][1],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[5][3] = new Button(
						xCoor[5][3], yCoor[5][3],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[5][7] = new Button(
						xCoor[5][7], yCoor[5][7],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[5][9] = new Button(
						xCoor[5][9], yCoor[5][9],
						tileImages[4], tileImages[4],
						4, true, false);

				gameState[0][3] = 1;
				gameState[0][4] = 1;
				gameState[0][5] = 1;

				gameState[0][7] = 1;
				gameState[0][9] = 1;

				gameState[1][3] = 1;
				gameState[1][4] = 1;
				gameState[1][5] = 1;

				gameState[4][0] = 1;
				gameState[4][2] = 1;
				gameState[4][3] = 1;
				gameState[4][5] = 1;
				gameState[4][7] = 1;
				gameState[4][9] = 1;

				gameState[5][1] = 1;
				gameState[5][3] = 1;
				gameState[5][5] = 1;
				gameState[5][7] = 1;
				gameState[5][9] = 1;

				gameState[0][1] = 2;
				gameState[0][2] = 2;
				gameState[0][6] = 2;
				gameState[0][8] = 2;

				gameState[1][1] = 2;
				gameState[1][6] = 2;
				gameState[1][8] = 2;

				gameState[2][1] = 2;
				gameState[2][6] = 2;
				gameState[2][8] = 2;

				gameState[3][1] = 2;
				gameState[3][6] = 2;
				gameState[3][8] = 2;

				gameState[4][1] = 2;
				gameState[4][4] = 2;
				gameState[4][6] = 2;
				gameState[4][8] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 5:

				// Level 5 is 6 by 10, with an id 8 tile at row 5, column 5.
				tiles = new Button[6][10];
				tileOverlays = new Button[6][10];

				tiles[0][0] = new Button(
						xCoor[0][0], yCoor[0][0],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[0][1] = new Button(
						xCoor[0][1], yCoor[0][1],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[0][2] = new Button(
						xCoor[0][2], yCoor[0][2],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[0][8] = new Button(
						xCoor[0][8], yCoor[0][8],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[0][9] = new Button(
						xCoor[0][9], yCoor[0][9],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[1][1] = new Button(
						xCoor[1][1], yCoor[1][1],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[1][2] = new Button(
						xCoor[1][2], yCoor[1][2],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[1][5] = new Button(
						xCoor[1][5], yCoor[1][5],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[1][8] = new Button(
						xCoor[1][8], yCoor[1][8],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[1][9] = new Button(
						xCoor[1][9], yCoor[1][9],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[2][3] = new Button(
						xCoor[2][3], yCoor[2][3],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][5] = new Button(
						xCoor[2][5], yCoor[2][5],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[2][7] = new Button(
						xCoor[2][7], yCoor[2][7],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[3][3] = new Button(
						xCoor[3][3], yCoor[3][3],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[3][5] = new Button(
						xCoor[3][5], yCoor[3][5],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[4][5] = new Button(
						xCoor[4][5], yCoor[4][5],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[5][4] = new Button(
						xCoor[5][4], yCoor[5][4],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[5][6] = new Button(
						xCoor[5][6], yCoor[5][6],
						tileImages[2], tileImages[2],
						2, true, false);

				gameState[0][0] = 1;
				gameState[0][1] = 1;
				gameState[0][2] = 1;
				gameState[0][8] = 1;
				gameState[0][9] = 1;

				gameState[1][0] = 1;
				gameState[1][1] = 1;
				gameState[1][2] = 1;
				gameState[1][5] = 1;
				gameState[1][8] = 1;
				gameState[1][9] = 1;

				gameState[2][3] = 1;
				gameState[2][5] = 1;
				gameState[2][7] = 1;

				gameState[3][3] = 1;
				gameState[3][5] = 1;

				gameState[4][5] = 1;

				gameState[5][4] = 1;
				gameState[5][5] = 1;
				gameState[5][6] = 1;

				gameState[0][3] = 2;
				gameState[0][7] = 2;

				gameState[1][3] = 2;
				gameState[1][4] = 2;
				gameState[1][6] = 2;
				gameState[1][7] = 2;

				gameState[2][4] = 2;
				gameState[2][6] = 2;

				gameState[3][4] = 2;
				gameState[3][6] = 2;

				gameState[4][4] = 2;
				gameState[4][6] = 2;
				gameState[4][7] = 2;

				gameState[5][7] = 2;
				gameState[5][8] = 2;
				gameState[5][9] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 6:

				// Level 6 is 6 by 7 and has no id 8 tile.
				tiles = new Button[6][7];
				tileOverlays = new Button[6][7];

				tiles[0][4] = new Button(
						xCoor[0][4], yCoor[0][4],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[0][5] = new Button(
						xCoor[0][5], yCoor[0][5],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[0][6] = new Button(
						xCoor[0][6], yCoor[0][6],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[1][4] = new Button(
						xCoor[1][4], yCoor[1][4],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[1][5] = new Button(
						xCoor[1][5], yCoor[1][5],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[1][6] = new Button(
						xCoor[1][6], yCoor[1][6],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[3][0] = new Button(
						xCoor[3][0], yCoor[3][0],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[3][6] = new Button(
						xCoor[3][6], yCoor[3][6],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[4][0] = new Button(
						xCoor[4][0], yCoor[4][0],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[4][6] = new Button(
						xCoor[4][6], yCoor[4][6],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[5][1] = new Button(
						xCoor[5][1], yCoor[5][1],
						tileImages[3], tileImages[3],
						3, true, false);

				gameState[0][4] = 1;
				gameState[0][5] = 1;
				gameState[0][6] = 1;

				gameState[1][0] = 1;
				gameState[1][4] = 1;
				gameState[1][5] = 1;
				gameState[1][6] = 1;

				gameState[2][0] = 1;

				gameState[3][0] = 1;
				gameState[3][6] = 1;

				gameState[4][0] = 1;
				gameState[4][2] = 1;
				gameState[4][6] = 1;

				gameState[5][1] = 1;

				gameState[0][3] = 2;

				gameState[1][1] = 2;
				gameState[1][2] = 2;
				gameState[1][3] = 2;

				gameState[2][1] = 2;

				gameState[3][1] = 2;
				gameState[3][2] = 2;
				gameState[3][3] = 2;
				gameState[3][4] = 2;
				gameState[3][5] = 2;

				gameState[4][1] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 7:

				// Level 7 is 6 by 8.
				tiles = new Button[6][8];
				tileOverlays = new Button[6][8];

				tiles[0][0] = new Button(
						xCoor[0][0], yCoor[0][0],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[0][6] = new Button(
						xCoor[0][6], yCoor[0][6],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[0][7] = new Button(
						xCoor[0][7], yCoor[0][7],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[1][6] = new Button(
						xCoor[1][6], yCoor[1][6],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[2][1] = new Button(
						xCoor[2][1], yCoor[2][1],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[2][6] = new Button(
						xCoor[2][6], yCoor[2][6],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[3][1] = new Button(
						xCoor[3][1], yCoor[3][1],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[3][2] = new Button(
						xCoor[3][2], yCoor[3][2],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[4][1] = new Button(
						xCoor[4][1], yCoor[4][1],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[4][5] = new Button(
						xCoor[4][5], yCoor[4][5],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[4][6] = new Button(
						xCoor[4][6], yCoor[4][6],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[5][2] = new Button(
						xCoor[5][2], yCoor[5][2],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[5][3] = new Button(
						xCoor[5][3], yCoor[5][3],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[5][4] = new Button(
						xCoor[5][4], yCoor[5][4],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[5][6] = new Button(
						xCoor[5][6], yCoor[5][6],
						tileImages[1], tileImages[1],
						1, true, false);

				gameState[0][0] = 1;
				gameState[0][6] = 1;
				gameState[0][7] = 1;

				gameState[1][0] = 1;
				gameState[1][6] = 1;

				gameState[2][0] = 1;
				gameState[2][1] = 1;
				gameState[2][6] = 1;

				gameState[3][1] = 1;
				gameState[3][2] = 1;

				gameState[4][1] = 1;
				gameState[4][2] = 1;
				gameState[4][5] = 1;
				gameState[4][6] = 1;

				gameState[5][2] = 1;
				gameState[5][3] = 1;
				gameState[5][4] = 1;
				gameState[5][5] = 1;
				gameState[5][6] = 1;

				gameState[0][1] = 2;
				gameState[0][2] = 2;
				gameState[0][3] = 2;
				gameState[0][4] = 2;
				gameState[0][5] = 2;

				gameState[1][1] = 2;
				gameState[1][2] = 2;
				gameState[1][3] = 2;
				gameState[1][4] = 2;
				gameState[1][5] = 2;

				gameState[2][2] = 2;
				gameState[2][3] = 2;
				gameState[2][4] = 2;
				gameState[2][5] = 2;

				gameState[3][3] = 2;
				gameState[3][4] = 2;
				gameState[3][5] = 2;

				gameState[4][3] = 2;
				gameState[4][4] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 8:

				// Level 8 is 6 by 8.
				tiles = new Button[6][8];
				tileOverlays = new Button[6][8];

				tiles[0][0] = new Button(
						xCoor[0][0], yCoor[0][0],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[0][7] = new Button(
						xCoor[0][7], yCoor[0][7],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[1][1] = new Button(
						xCoor[1][1], yCoor[1][1],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[1][7] = new Button(
						xCoor[1][7], yCoor[1][7],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][1] = new Button(
						xCoor[2][1], yCoor[2][1],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[2][7] = new Button(
						xCoor[2][7], yCoor[2][7],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[3][0] = new Button(
						xCoor[3][0], yCoor[3][0],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[3][1] = new Button(
						xCoor[3][1], yCoor[3][1],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[4][0] = new Button(
						xCoor[4][0], yCoor[4][0],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[4][1] = new Button(
						xCoor[4][1], yCoor[4][1],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[4][3] = new Button(
						xCoor[4][3], yCoor[4][3],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[4][6] = new Button(
						xCoor[4][6], yCoor[4][6],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[5][1] = new Button(
						xCoor[5][1], yCoor[5][1],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[5][2] = new Button(
						xCoor[5][2], yCoor[5][2],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[5][3] = new Button(
						xCoor[5][3], yCoor[5][3],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[5][4] = new Button(
						xCoor[5][4], yCoor[5][4],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[5][6] = new Button(
						xCoor[5][6], yCoor[5][6],
						tileImages[4], tileImages[4],
						4, true, false);

				gameState[0][0] = 1;
				gameState[0][7] = 1;

				gameState[1][0] = 1;
				gameState[1][1] = 1;
				gameState[1][7] = 1;

				gameState[2][0] = 1;
				gameState[2][1] = 1;
				gameState[2][7] = 1;

				gameState[3][0] = 1;
				gameState[3][1] = 1;

				gameState[4][0] = 1;
				gameState[4][1] = 1;
				gameState[4][3] = 1;
				gameState[4][6] = 1;

				gameState[5][1] = 1;
				gameState[5][2] = 1;
				gameState[5][3] = 1;
				gameState[5][4] = 1;
				gameState[5][5] = 1;
				gameState[5][6] = 1;

				gameState[0][1] = 2;

				gameState[1][2] = 2;
				gameState[1][3] = 2;

				gameState[2][2] = 2;
				gameState[2][3] = 2;
				gameState[2][4] = 2;
				gameState[2][5] = 2;
				gameState[2][6] = 2;

				gameState[3][2] = 2;
				gameState[3][3] = 2;
				gameState[3][4] = 2;
				gameState[3][5] = 2;
				gameState[3][6] = 2;

				gameState[4][2] = 2;
				gameState[4][4] = 2;
				gameState[4][5] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 9:

				// Level 9 is 6 by 8, with id 8 tiles at row 5, columns 2 and 6.
				tiles = new Button[6][8];
				tileOverlays = new Button[6][8];

				tiles[0][0] = new Button(
						xCoor[0][0], yCoor[0][0],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[0][4] = new Button(
						xCoor[0][4], yCoor[0][4],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[0][5] = new Button(
						xCoor[0][5], yCoor[0][5],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[0][6] = new Button(
						xCoor[0][6], yCoor[0][6],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[1][1] = new Button(
						xCoor[1][1], yCoor[1][1],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[2][1] = new Button(
						xCoor[2][1], yCoor[2][1],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[2][6] = new Button(
						xCoor[2][6], yCoor[2][6],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[3][2] = new Button(
						xCoor[3][2], yCoor[3][2],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[3][5] = new Button(
						xCoor[3][5], yCoor[3][5],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[4][1] = new Button(
						xCoor[4][1], yCoor[4][1],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[4][5] = new Button(
						xCoor[4][5], yCoor[4][5],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[4][6] = new Button(
						xCoor[4][6], yCoor[4][6],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[4][7] = new Button(
						xCoor[4][7], yCoor[4][7],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[5][1] = new Button(
						xCoor[5][1], yCoor[5][1],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[5][2] = new Button(
						xCoor[5][2], yCoor[5][2],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[5][3] = new Button(
						xCoor[5][3], yCoor[5][3],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[5][4] = new Button(
						xCoor[5][4], yCoor[5][4],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[5][6] = new Button(
						xCoor[5][6], yCoor[5][6],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[5][7] = new Button(
						xCoor[5][7], yCoor[5][7],
						tileImages[4], tileImages[4],
						4, true, false);

				gameState[0][0] = 1;
				gameState[0][4] = 1;
				gameState[0][5] = 1;
				gameState[0][6] = 1;

				gameState[1][0] = 1;
				gameState[1][1] = 1;

				gameState[2][0] = 1;
				gameState[2][1] = 1;
				gameState[2][6] = 1;

				gameState[3][2] = 1;
				gameState[3][5] = 1;

				gameState[4][1] = 1;
				gameState[4][2] = 1;
				gameState[4][5] = 1;
				gameState[4][6] = 1;
				gameState[4][7] = 1;

				gameState[5][1] = 1;
				gameState[5][2] = 1;
				gameState[5][3] = 1;
				gameState[5][4] = 1;
				gameState[5][5] = 1;
				gameState[5][6] = 1;
				gameState[5][7] = 1;

				gameState[0][1] = 2;
				gameState[0][2] = 2;
				gameState[0][3] = 2;

				gameState[1][2] = 2;
				gameState[1][3] = 2;

				gameState[2][2] = 2;
				gameState[2][3] = 2;
				gameState[2][4] = 2;
				gameState[2][5] = 2;

				gameState[3][3] = 2;
				gameState[3][4] = 2;

				gameState[4][3] = 2;
				gameState[4][4] = 2;
				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				return;

			case 10:

				// Level 10 is 6 by 9, with three id 8 tiles in the bottom row at columns 3, 5 and
				// 7.
				tiles = new Button[6][9];
				tileOverlays = new Button[6][9];

				tiles[0][0] = new Button(
						xCoor[0][0], yCoor[0][0],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[0][7] = new Button(
						xCoor[0][7], yCoor[0][7],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[0][8] = new Button(
						xCoor[0][8], yCoor[0][8],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[1][0] = new Button(
						xCoor[1][0], yCoor[1][0],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[1][2] = new Button(
						xCoor[1][2], yCoor[1][2],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[1][6] = new Button(
						xCoor[1][6], yCoor[1][6],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[1][7] = new Button(
						xCoor[1][7], yCoor[1][7],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[1][8] = new Button(
						xCoor[1][8], yCoor[1][8],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[2][0] = new Button(
						xCoor[2][0], yCoor[2][0],
						tileImages[6], tileImages[6],
						6, true, false);

				tiles[2][2] = new Button(
						xCoor[2][2], yCoor[2][2],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[3][0] = new Button(
						xCoor[3][0], yCoor[3][0],
						tileImages[0], tileImages[0],
						0, true, false);

				tiles[3][1] = new Button(
						xCoor[3][1], yCoor[3][1],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[3][2] = new Button(
						xCoor[3][2], yCoor[3][2],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[4][2] = new Button(
						xCoor[4][2], yCoor[4][2],
						tileImages[5], tileImages[5],
						5, true, false);

				tiles[4][3] = new Button(
						xCoor[4][3], yCoor[4][3],
						tileImages[4], tileImages[4],
						4, true, false);

				tiles[4][7] = new Button(
						xCoor[4][7], yCoor[4][7],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[4][8] = new Button(
						xCoor[4][8], yCoor[4][8],
						tileImages[1], tileImages[1],
						1, true, false);

				tiles[5][2] = new Button(
						xCoor[5][2], yCoor[5][2],
						tileImages[2], tileImages[2],
						2, true, false);

				tiles[5][3] = new Button(
						xCoor[5][3], yCoor[5][3],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[5][4] = new Button(
						xCoor[5][4], yCoor[5][4],
						tileImages[7], tileImages[7],
						7, true, false);

				tiles[5][5] = new Button(
						xCoor[5][5], yCoor[5][5],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[5][6] = new Button(
						xCoor[5][6], yCoor[5][6],
						tileImages[3], tileImages[3],
						3, true, false);

				tiles[5][7] = new Button(
						xCoor[5][7], yCoor[5][7],
						tileImages[8], tileImages[8],
						8, true, false);

				tiles[5][8] = new Button(
						xCoor[5][8], yCoor[5][8],
						tileImages[0], tileImages[0],
						0, true, false);

				gameState[0][0] = 1;
				gameState[0][7] = 1;
				gameState[0][8] = 1;

				gameState[1][0] = 1;
				gameState[1][2] = 1;
				gameState[1][6] = 1;
				gameState[1][7] = 1;
				gameState[1][8] = 1;

				gameState[2][0] = 1;
				gameState[2][2] = 1;

				gameState[3][0] = 1;
				gameState[3][1] = 1;
				gameState[3][2] = 1;

				gameState[4][2] = 1;
				gameState[4][3] = 1;
				gameState[4][7] = 1;
				gameState[4][8] = 1;

				gameState[5][2] = 1;
				gameState[5][3] = 1;
				gameState[5][4] = 1;
				gameState[5][5] = 1;
				gameState[5][6] = 1;
				gameState[5][7] = 1;
				gameState[5][8] = 1;

				gameState[0][2] = 2;
				gameState[0][3] = 2;
				gameState[0][4] = 2;
				gameState[0][5] = 2;
				gameState[0][6] = 2;

				gameState[1][3] = 2;
				gameState[1][4] = 2;
				gameState[1][5] = 2;

				gameState[2][3] = 2;
				gameState[2][4] = 2;
				gameState[2][5] = 2;

				gameState[3][3] = 2;
				gameState[3][4] = 2;
				gameState[3][5] = 2;

				gameState[4][4] = 2;
				gameState[4][5] = 2;
				gameState[4][6] = 2;

				// Fill the remaining cells with blocked or empty tiles
				for (int i=0; i<gameState.length; i++) {
					for (int j=0; j<gameState[0].length; j++) {

						if (gameState[i][j] != 1 && gameState[i][j] != 2) {
							gameState[i][j] = 0;
							// Blocked cell
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, false, false);
						}

						if (tiles[i][j] == null && gameState[i][j] == 2) {
							tiles[i][j] = new Button(xCoor[i][j], yCoor[i][j],
									null, null, -1, true, false);
						}

					}
				}

				// Blast overlays for every cell
				for (int i=0; i<tileOverlays.length; i++) {
					for (int j=0; j<tileOverlays[0].length; j++) {
						tileOverlays[i][j] = new Button(xCoor[i][j], yCoor[i][j], 0, false);
					}
				}

				break;

			default:
				break;
		}
	}

	/**
	 * State 5 loads the current level and starts it, so the stored state becomes 1, never 5; any
	 * other value is stored as given with no other work. Callers pass 5 to begin or replay a level
	 * and 3 for the result screen.
	 */
	public final void setState(int state) {
		switch (state) {
			case 5:
				loadLevel();
				this.levelCom = false;
				mode = 7;
				break;
			default:
				break;
		}

		// State 5 starts the freshly loaded level
		if (state == 5) {
			this.state = 1;
			return;
		}
		this.state = state;
	}

	// Load level media
	private void loadLevel() {
		// Prepares the current level: resets per-level counters, wraps the level number, loads the
		// level background, sizes and fills the coordinate and state grids, loads tile, cursor and
		// blast images, builds the board, and on the first call loads the shared game images and
		// buttons. An IOException from any image load ends the method at once and the steps after
		// it are skipped.
		try {
			tickCount = 0;
			key = 0;
			// The new grid can be smaller than the last one, so the cursor and the pick start over.
			cursorRow = 0; cursorColumn = 0;
			pickedRow = -1; pickedColumn = -1;
			// Any value above 10 starts over at level 1.
			if (this.level > 10) {
				this.level = 1;
			}

			levelBG = Image.createImage("/res/LevelBg/" + level + ".png");

			// Centres the level background and steps 5 pixels in; the subtraction binds before the
			// shift. Example: a 200 pixel wide background gives currX = ((240 - 200) >> 1) + 5 =
			// 25.
			currX = (this.screenWidth - levelBG.getWidth() >> 1) + 5;
			currY = (this.screenHeight - levelBG.getHeight() >> 1) + 5;

			// Each size must equal the tiles grid that buildLevelLayout creates for the same
			// level, because run, paint and the input handlers index all these arrays with the
			// same row and column. A level with no case keeps the previous arrays.
			switch (this.level) {
				case 1:
					xCoor = new int[5][7];
					yCoor = new int[5][7];
					gameState = new int[5][7];
					break;
				case 2:
					xCoor = new int[6][6];
					yCoor = new int[6][6];
					gameState = new int[6][6];
					break;
				case 3:
					xCoor = new int[6][8];
					yCoor = new int[6][8];
					gameState = new int[6][8];
					break;
				case 4:
					xCoor = new int[6][10];
					yCoor = new int[6][10];
					gameState = new int[6][10];
					break;
				case 5:
					xCoor = new int[6][10];
					yCoor = new int[6][10];
					gameState = new int[6][10];
					break;
				case 6:
					xCoor = new int[6][7];
					yCoor = new int[6][7];
					gameState = new int[6][7];
					break;
				case 7:
					xCoor = new int[6][8];
					yCoor = new int[6][8];
					gameState = new int[6][8];
					break;
				case 8:
					xCoor = new int[6][8];
					yCoor = new int[6][8];
					gameState = new int[6][8];
					break;
				case 9:
					xCoor = new int[6][8];
					yCoor = new int[6][8];
					gameState = new int[6][8];
					break;
				case 10:
					xCoor = new int[6][9];
					yCoor = new int[6][9];
					gameState = new int[6][9];
					break;
				default:
					break;
			}

			// Cells are 38 pixels apart
			// Frm Current X,Y to X Co-ordinates
			for (int i=0; i<xCoor.length; i++) {
				// Column j sits at currX + 38 * j; with currX = 25, column 3 is at x = 139.
				for (int j=0; j<xCoor[0].length; j++) {
					xCoor[i][j] = currX + (j * 38);
				}
			}

			// Frm Current X,Y to Y Co-ordinates
			for (int i=0; i<yCoor.length; i++) {
				// Row i sits at currY + 38 * i. The inner bound reads row 1, which exists in every
				// size above since each grid has at least five rows.
				for (int j=0; j<yCoor[1].length; j++) {
					yCoor[i][j] = currY + (i * 38);
				}
			}

			for (int i=0; i<xCoor.length; i++) {
				for (int j=0; j<xCoor[0].length; j++) {
					xCoor[i][j] = currX + (j * 38);
				}
			}

			for (int i=0; i<yCoor.length; i++) {
				for (int j=0; j<yCoor[1].length; j++) {
					yCoor[i][j] = currY + (i * 38);
				}
			}

			// Images behind these null checks are loaded on the first level and kept; the blast
			// frames below are loaded again on every call.
			if (cursor == null) {
				cursor = Image.createImage("/res/Pointer.png");
				cursorHold = Image.createImage("/res/PointerHolding.png");
			}

			if (tileImages[0] == null) {
				for (int i=0; i < tileImages.length; i++) {
					// tileImages has 9 entries, files 0.png to 8.png.
					tileImages[i] = Image.createImage("/res/" + i + ".png");
				}
			}

			for (int i2=0; i2 < blastImages.length; i2++) {
				blastImages[i2] = Image.createImage("/res/Blast/" + i2 + ".png");
			}

			// Must follow the coordinate fill and the image loads, because each tile Button is
			// built from xCoor, yCoor and tileImages as they stand at this point.
			buildLevelLayout();

			System.out.println("welcome level:" + this.level);

			// backGround serves as the marker for the one-time load of the shared screen images
			// and buttons, so they are created once and reused for every level.
			if (this.backGround == null) {
				backGround = Image.createImage("/res/gameBg.jpg");
				hud = Image.createImage("/res/level.png");

				scoreWinImage = Image.createImage("/res/scorebox.png");
				scoreText = Image.createImage("/res/Scoretext.png");
				// The reset button sits at the bottom left, y = 320 - 31 = 289.
				reset = new Button(0, this.screenHeight - 31, "/res/Reset0.png", "/res/Reset1.png");

				// Buttons are centred by image width; the menu button goes to x = (240 - 90) >> 1
				// = 75.
				menuButton = new Button((this.clipWidth - 90) >> 1, 225, "/res/menu0.png", "/res/menu1.png");
				playAgainButton = new Button((this.clipWidth - 176) >> 1, 185, "/res/playagain0.png", "/res/playagain1.png");
				nextTargetButton = new Button((this.clipWidth - 191) >> 1, 185, "/res/nexttarget0.png", "/res/nexttarget1.png");

				congImage = Image.createImage("/res/cong.png");
			}

			return;
		} catch (IOException ioe) {
			return;
		}
	}

	/**
	 * Called when the canvas becomes visible: reloads the saved settings and starts the theme
	 * music only on the splash screen with sound on.
	 */
	public final void showNotify() {
		this.screen.loadSettings();

		if (this.screen.soundOn && this.screen.state == MenuManager.SPLASH_SCREEN) {
			playSound(1);
		}
	}

	/**
	 * Called when the canvas is hidden. During play it stops both players, offers Continue in the
	 * menu, saves settings and drops back to the menu (state 0), so the game returns on the menu.
	 * On any other screen it only stops the players and saves settings.
	 */
	public final void hideNotify() {
		if (this.state == 1) {
			stopSound(0);
			stopSound(1);

			this.screen.showContinue = true;
			this.screen.saveSettings();

			this.screen.layoutMenu();
			this.state = 0;

			return;
		}

		stopSound(0);
		stopSound(1);

		this.screen.saveSettings();
	}

	/**
	 * Game loop, one iteration about every 50 ms.
	 */
	public final void run() {
		Thread localThread = Thread.currentThread();

		// The loop lasts while the thread field still refers to this thread; giving that field
		// another value ends it after the current frame.
		while (localThread == this.thread) {
			// Watch the time
			this.startDate = System.currentTimeMillis();

			// Any exception in a frame is printed and the loop goes on with the next frame.
			try {
				// When the canvas is not 240 wide or not shown, nothing is updated or repainted
				// and the loop only sleeps.
				if (this.getWidth() == 240 && this.isShown()) {

					if (this.state == 1) {
						//Make hud rise and hide.
						if (hudOn && slideCount < 25 && hudSlide) {
							// Example: after a tile is removed with slideCount at -20, the HUD
							// slides down over 20 frames, stays at the top while the count climbs
							// to 25 and falls back to 0, then slides up over the last 20 frames
							// before hudOn is cleared. At the start slideCount is 0 and hudSlide
							// false, so the HUD first slides away.
							this.slideCount++;

							if (this.slideCount >= 25) {
								this.hudSlide = false;
							}
						} else if (hudOn && slideCount > -20 && !hudSlide) {
							slideCount--;

							// The count stops at -20, and the HUD stays off until the next removed
							// tile turns it on.
							if (slideCount == -20) {
								slideCount = -20;
								this.hudSlide = true;
								this.hudOn = false;
							}
						}
					}

					// tickCount drives the splash timing, the blast frame rate and the
					// end-of-level delay, and several handlers reset it to 0.
					tickCount++;

					// With frames of at least 50 ms this fires no more often than every 25
					// seconds.
					if (tickCount % 500 == 0) {
						startRefreshThread();
					}

					// Input comes first, so a key latched since the last frame acts before this
					// frame's board update and repaint.
					this.processInput();

					// Whatever the splash test gives, the only action is that the music is stopped
					// on every frame while sound is off.
					if (!(screen.soundOn && screen.state == MenuManager.SPLASH_SCREEN && tickCount > 60)) {
						if (!screen.soundOn) {
							this.stopSound(1);
						}
					}

					switch (this.state) {
						case 0: {
							MenuManager menu = this.screen;
							// Leave the splash screen once it has been shown long enough
							switch (menu.state) {
								// Once tickCount passes 60, about three seconds, the splash gives
								// way to the main menu and its image reference is dropped.
								case MenuManager.SPLASH_SCREEN:
									if (menu.game.tickCount > 60) {
										menu.splashImage = null;
										menu.setScreen(MenuManager.GAME_MENU);
										menu.game.startRefreshThread();
									}
									break;
								default:
									break;
							}
							break;
						}
						case 1:
							if (!isBusy) {
								// Scroll the board so that the cursor stays visible
								if (levelBG != null) {
									// Pans the board toward the cursor: if the cursor cell's x
									// plus 33 is left of the screen middle (120), panPos grows by
									// 8 up to half the width difference between screen and level
									// background; if it is right of the middle, panPos shrinks by
									// 8 down to the negative of that. Example: a 400 pixel
									// background gives a range of -80 to 80, crossed in steps of
									// 8. The test uses the unshifted cell x, so panning keeps
									// going until a limit is reached.
									if (this.xCoor[this.cursorRow][this.cursorColumn] + 33 < this.screenWidth >> 1) {
										if (Math.abs(this.screenWidth - this.levelBG.getWidth()) >> 1 > this.panPos) {
											this.panPos += 8;
										}
									} else if (this.xCoor[this.cursorRow][this.cursorColumn] + 33 > this.screenWidth >> 1
											&& -(Math.abs(this.screenWidth - this.levelBG.getWidth()) >> 1) < this.panPos) {
										this.panPos -= 8;
									}
								}

								// The board update below runs only in mode 7, and every assignment
								// in this class gives mode the value 7.
								switch (this.mode) {
									case 7:

										// Left move
										if (this.isLeftMove) {

											// Left slide: the picked tile moves 8 pixels a frame
											// toward the left cell and is clamped onto it. Example
											// from x = 101 to 63: 93, 85, 77, 69, then 61 clamps
											// to 63, five frames. On arrival the two tile entries
											// and their gameState codes swap, the old cell becomes
											// empty, and the pick is cleared. It needs
											// pickedColumn > 0 and a valid pick, which the 4 key
											// and the drag check before setting isLeftMove.
											System.out.println("moveLeft");

											// pickTile keeps the moving tile while its array slot
											// is overwritten in the swap.
											this.pickTile = this.tiles[this.pickedRow][this.pickedColumn];

											if (this.tiles[this.pickedRow][this.pickedColumn].x > this.xCoor[this.pickedRow][this.pickedColumn - 1]) {
												System.out.println("whil emove11111");
												this.tiles[this.pickedRow][this.pickedColumn].x = this.tiles[this.pickedRow][this.pickedColumn].x - 8;

												if (this.xCoor[this.pickedRow][this.pickedColumn - 1] >= this.tiles[this.pickedRow][this.pickedColumn].x) {
													this.tiles[this.pickedRow][this.pickedColumn].x = this.xCoor[this.pickedRow][this.pickedColumn - 1];
												}

												this.tiles[this.pickedRow][this.pickedColumn].setPosition(
														this.tiles[this.pickedRow][this.pickedColumn].x,
														this.tiles[this.pickedRow][this.pickedColumn].y);
												this.tiles[this.pickedRow][this.pickedColumn - 1].setPosition(
														this.tiles[this.pickedRow][this.pickedColumn - 1].x,
														this.tiles[this.pickedRow][this.pickedColumn - 1].y);

												if (this.tiles[this.pickedRow][this.pickedColumn].x == this.xCoor[this.pickedRow][this.pickedColumn - 1]) {

													this.tiles[this.pickedRow][this.pickedColumn] = this.tiles[this.pickedRow][this.pickedColumn - 1];
													this.tiles[this.pickedRow][this.pickedColumn - 1] = this.pickTile;

													this.gameState[this.pickedRow][this.pickedColumn] = 2;
													this.gameState[this.pickedRow][this.pickedColumn - 1] = 1;

													this.tiles[this.pickedRow][this.pickedColumn].setPosition(
															this.tiles[this.pickedRow][this.pickedColumn].x,
															this.tiles[this.pickedRow][this.pickedColumn].y);
													this.tiles[this.pickedRow][this.pickedColumn - 1].setPosition(
															this.tiles[this.pickedRow][this.pickedColumn - 1].x,
															this.tiles[this.pickedRow][this.pickedColumn - 1].y);

													// isReleased lets the fall and match passes handle
													// the new position, clearing isLeftMove frees the
													// input, and -1 drops the pick.
													isReleased = true;
													isLeftMove = false;

													pickedRow = -1; pickedColumn = -1;
												}
											}
										}

										// Right move
										if (this.isRightMove) {

											// Right slide, the mirror of the left one; the column
											// bound keeps pickedColumn + 1 inside the row.
											System.out.println("moveRight");

											this.pickTile = this.tiles[this.pickedRow][this.pickedColumn];

											if (this.pickedColumn < this.tiles[0].length - 1 && this.tiles[this.pickedRow][this.pickedColumn].x < this.xCoor[this.pickedRow][this.pickedColumn + 1]) {
												System.out.println("whil emove11111");
												this.tiles[this.pickedRow][this.pickedColumn].x = this.tiles[this.pickedRow][this.pickedColumn].x + 8;

												if (this.xCoor[this.pickedRow][this.pickedColumn + 1] <= this.tiles[this.pickedRow][this.pickedColumn].x) {
													this.tiles[this.pickedRow][this.pickedColumn].x = this.xCoor[this.pickedRow][this.pickedColumn + 1];
												}

												this.tiles[this.pickedRow][this.pickedColumn].setPosition(
														this.tiles[this.pickedRow][this.pickedColumn].x,
														this.tiles[this.pickedRow][this.pickedColumn].y);
												this.tiles[this.pickedRow][this.pickedColumn + 1].setPosition(
														this.tiles[this.pickedRow][this.pickedColumn + 1].x,
														this.tiles[this.pickedRow][this.pickedColumn + 1].y);

												if (this.tiles[this.pickedRow][this.pickedColumn].x == this.xCoor[this.pickedRow][this.pickedColumn + 1]) {

													this.tiles[this.pickedRow][this.pickedColumn] = this.tiles[this.pickedRow][this.pickedColumn + 1];
													this.tiles[this.pickedRow][this.pickedColumn + 1] = this.pickTile;

													this.gameState[this.pickedRow][this.pickedColumn] = 2;
													this.gameState[this.pickedRow][this.pickedColumn + 1] = 1;

													this.tiles[this.pickedRow][this.pickedColumn].setPosition(
															this.tiles[this.pickedRow][this.pickedColumn].x,
															this.tiles[this.pickedRow][this.pickedColumn].y);
													this.tiles[this.pickedRow][this.pickedColumn + 1].setPosition(
															this.tiles[this.pickedRow][this.pickedColumn + 1].x,
															this.tiles[this.pickedRow][this.pickedColumn + 1].y);

													isReleased = true;
													isRightMove = false;

													pickedRow = -1; pickedColumn = -1;
												}
											}
										}

										// Let tiles fall into empty cells below them
										if (this.isReleased && this.isReleasedInitially && !isLeftMove && !isRightMove) {

											// Fall pass: every coloured tile with an empty cell
											// right below moves 10 pixels a frame and is clamped
											// onto that cell, then the two entries and codes swap.
											// Example from y = 63 to 101: 73, 83, 93, then 103
											// clamps to 101, four frames. Rows stop one short of
											// the bottom because row i + 1 is read, and many tiles
											// can fall in the same frame.
											for (int i=0; i < this.gameState.length - 1; i++) {

												for (int j=0; j < this.gameState[0].length; j++) {

													if (this.gameState[i][j] == 1 && this.gameState[i+1][j] == 2) {

														// moveTiles stays true until a falling tile lands;
														// while it is true a touch cannot pick.
														this.moveTiles = true;
														this.pickTile = this.tiles[i][j];

														if (this.tiles[i][j].y < this.yCoor[i+1][j]) {
															this.tiles[i][j].y = this.tiles[i][j].y + 10;

															if (this.yCoor[i+1][j] <= this.tiles[i][j].y) {
																this.tiles[i][j].y = this.yCoor[i+1][j];
															}

															this.tiles[i][j].setPosition(
																	this.tiles[i][j].x,
																	this.tiles[i][j].y);
															this.tiles[i+1][j].setPosition(
																	this.tiles[i+1][j].x,
																	this.tiles[i+1][j].y);

															if (this.tiles[i][j].y == this.yCoor[i+1][j]) {

																this.tiles[i][j] = this.tiles[i+1][j];
																this.tiles[i+1][j] = this.pickTile;

																this.gameState[i][j] = 2;
																this.gameState[i+1][j] = 1;

																this.tiles[i][j].setPosition(
																		this.tiles[i][j].x,
																		this.tiles[i][j].y);
																this.tiles[i+1][j].setPosition(
																		this.tiles[i+1][j].x,
																		this.tiles[i+1][j].y);

																this.moveTiles = false;
															}
														}
													}
												}
											}

											// Cleared so the match pass below runs in this same
											// frame.
											this.isReleasedInitially = false;
										}

										// Remove touching tiles of the same colour
										if (this.isReleased && !this.isReleasedInitially && !isLeftMove && !isRightMove) {
											// Match pass: records both cells of every resting pair
											// of equal id, then removes each recorded tile. Any
											// exception here is printed and the frame goes on with
											// isReleasedInitially left false, so the pass is tried
											// again next frame.
											try {
												// Each pair found adds two entries; the arrays hold
												// as many entries as the grid has cells.
												int[] matchRows = new int[this.tiles.length * this.tiles[0].length];
												int[] matchColumns = new int[this.tiles.length * this.tiles[0].length];

												// Clear arrays
												for (int i=0; i<matchRows.length; i++) {
													matchRows[i] = -1;
													matchColumns[i] = -1;
												}

												this.matchCount = 0;

												// Identify any pairs in rows or columns
												for (int i=0; i<this.tiles.length; i++) {
													for (int j=0; j<this.tiles[0].length; j++) {

														// A pair counts only when both tiles rest: neither
														// cell is empty (2) and neither has an empty cell
														// right below it, except on the bottom row, so tiles
														// that can still fall are not matched. Blocked cells
														// and id 8 tiles count as support. Empty and blocked
														// cells (id -1) and id 8 tiles never start a test,
														// and since a match needs equal ids, an id 8 tile is
														// never removed.
														if (this.tiles[i][j].id != 8 && this.tiles[i][j] != null && this.tiles[i][j].id != -1) {

															// Tile below
															if (i+1 < this.tiles.length-1 && this.tiles[i+1][j] != null && this.tiles[i][j] != null
																	&& this.tiles[i+1][j].id == this.tiles[i][j].id
																	&& i+2 < this.gameState.length && this.gameState[i+2][j] != 2
																	&& ((i+1 == this.gameState.length-1 && this.gameState[i+1][j] != 2) || this.gameState[i+2][j] != 2)
																	&& ((i == this.gameState.length-1 && this.gameState[i][j] != 2) || this.gameState[i+1][j] != 2)) {

																// Below test, from the upper tile of a vertical
																// pair; it needs the lower tile off the bottom row
																// and resting. Pairs whose lower tile is on the
																// bottom row are found only by the above test.
																matchRows[matchCount] = i+1;
																matchColumns[matchCount] = j;
																matchCount++;

																matchRows[matchCount] = i;
																matchColumns[matchCount] = j;
																matchCount++;
															}

															// Tile above
															if (i > 0 && this.tiles[i-1][j] != null && this.tiles[i][j] != null
																	&& this.tiles[i-1][j].id == this.tiles[i][j].id
																	&& this.gameState[i-1][j] != 2
																	&& this.gameState[i][j] != 2
																	&& ((i == this.gameState.length-1 && this.gameState[i][j] != 2) || this.gameState[i+1][j] != 2)
																	&& this.gameState[i][j] != 2) {

																// Above test, from the lower tile; it finds every
																// resting vertical pair, so a pair whose lower tile
																// is off the bottom row is recorded by both tests.
																matchRows[matchCount] = i-1;
																matchColumns[matchCount] = j;
																matchCount++;

																matchRows[matchCount] = i;
																matchColumns[matchCount] = j;
																matchCount++;
															}

															// Tile to the right
															if (j+1 < this.tiles[0].length-1 && this.tiles[i][j+1] != null && this.tiles[i][j] != null
																	&& this.tiles[i][j+1].id == this.tiles[i][j].id
																	&& (i+1 < this.gameState.length || i+1 == this.gameState.length - 1)
																	&& j+1 < this.gameState[0].length
																	&& this.gameState[i][j] != 2 && this.gameState[i+1][j+1] != 2
																	&& this.gameState[i][j+1] != 2
																	&& ((i == this.gameState.length-1 && this.gameState[i][j+1] != 2) || this.gameState[i+1][j+1] != 2)
																	&& ((i == this.gameState.length-1 && this.gameState[i][j] != 2) || this.gameState[i+1][j] != 2)) {

																// Right test, from the left tile; it skips pairs on
																// the bottom row and pairs whose right tile is in
																// the last column, which the left test covers.
																matchRows[matchCount] = i;
																matchColumns[matchCount] = j+1;
																matchCount++;

																matchRows[matchCount] = i;
																matchColumns[matchCount] = j;
																matchCount++;
															}

															// Tile to the left
															if (j > 0 && this.tiles[i][j-1] != null && this.tiles[i][j] != null
																	&& this.tiles[i][j-1].id == this.tiles[i][j].id
																	&& ((i+1 <= this.gameState.length-1 && this.gameState[i+1][j-1] != 2) || i == this.gameState.length-1)
																	&& this.gameState[i][j-1] != 2
																	&& this.gameState[i][j] != 2
																	&& ((i == this.gameState.length-1 && this.gameState[i][j-1] != 2) || this.gameState[i+1][j-1] != 2)
																	&& ((i == this.gameState.length-1 && this.gameState[i][j] != 2) || this.gameState[i+1][j] != 2)) {

																// Left test, from the right tile; it covers every
																// resting horizontal pair, bottom row included.
																// Example: two id 3 tiles at row 2, columns 2 and 3,
																// over coloured cells in a 7-column grid: the right
																// test at column 2 and the left test at column 3
																// record the same two cells, four entries in all.
																matchRows[matchCount] = i;
																matchColumns[matchCount] = j-1;
																matchCount++;

																matchRows[matchCount] = i;
																matchColumns[matchCount] = j;
																matchCount++;
															}
														}
													}
												}

												// Process if above is true
												for (int i=0; i <= matchCount-1; i++) {

													// Removes each recorded cell. Only a cell still
													// holding a coloured tile scores 10, starts its
													// blast and plays the effect, so a cell recorded
													// twice scores once: in the example above the first
													// two entries give 20 points and leave id -1 tiles,
													// and the last two add nothing. Three equal tiles in
													// a line score 30, the middle one counted once.
													if (matchRows[i] != -1 && matchColumns[i] != -1
															&& this.tiles[matchRows[i]][matchColumns[i]] != null) {

														if (this.tiles[matchRows[i]][matchColumns[i]].id != -1) {

															this.score += 10;

															this.hudOn = true;
															this.hudSlide = true;
															this.tileOverlays[matchRows[i]][matchColumns[i]].pressed = true;

															this.playSound(0);
														}
														// The cell becomes empty and gets a fresh id -1 tile
														// at its own position, so the tile above can fall
														// into it on the next fall pass.
														this.gameState[matchRows[i]][matchColumns[i]] = 2;

														this.tiles[matchRows[i]][matchColumns[i]] = new Button(
																xCoor[matchRows[i]][matchColumns[i]], yCoor[matchRows[i]][matchColumns[i]],
																null, null, -1, true, false);
													}
												}

												for (int i=0; i<matchRows.length; i++) {
													matchRows[i] = -1;
													matchColumns[i] = -1;
												}
												// Set so the next frame runs the fall pass before
												// matching again.
												isReleasedInitially = true;

											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// Animate Tile Overlays
										for (int i=0; i<this.tileOverlays.length; i++) {

											// Each blast shows frames 0, 1 and 2, advancing on
											// every third frame, about 150 ms each; at state 3 it
											// stops and resets for its next use.
											for (int j=0; j<this.tileOverlays[0].length; j++) {

												if (this.tileOverlays[i][j] != null) {

													Button tOverlay = this.tileOverlays[i][j];

													if (tOverlay.pressed && this.tickCount % 3 == 0) {

														tOverlay.state += 1;

														if (tOverlay.state == 3) {
															tOverlay.pressed = false;
															tOverlay.state = 0;
														}
													}
												}
											}
										}
										break;
									default:
										break;
								}

								// Collect the colours of the tiles left on the board
								tileCount = 0;
								// colorArray is rebuilt from scratch every frame; -1 marks unused
								// slots.
								for (int i=0; i<colorArray.length; i++) {
									colorArray[i] = -1;
								}
								for (int i=0; i<tiles.length; i++) {
									for (int j=0; j<tiles[0].length; j++) {
										// Counts coloured tiles, leaving out empty and blocked
										// cells (-1) and id 8 tiles.
										if (tiles[i][j] != null && tiles[i][j].id != -1 && tiles[i][j].id != 8) {
											colorArray[tileCount] = tiles[i][j].id;
											tileCount++;
										}
									}
								}

								// Count tiles that still have a partner of the same colour
								pairCount = 0;
								// Counts ordered pairs of slots with the same colour. Example:
								// colours 3, 3, 5 give 2, so play goes on although the 5 has no
								// partner; the count reaches 0 only when every colour left has a
								// single tile. The pass at i = tileCount reads a -1 slot and adds
								// nothing.
								for (int i=0; i <= tileCount; i++) {
									for (int j=0; j<colorArray.length; j++) {
										if (j != i && colorArray[i] != -1 && colorArray[j] != -1 && colorArray[i] == colorArray[j]) {
											pairCount++;
										}
									}
								}

								// Board cleared: the level is won and score is banked in
								// savedScore before the countdown.
								if (tileCount == 0) {
									levelCom = true;
									isBusy = true;
									savedScore = score;
									break;
								}
								// Tiles remain but no two share a colour: the level is lost.
								if (pairCount == 0 && tileCount != 0) {
									levelCom = false;
									isBusy = true;
									break;
								}
								// Otherwise play goes on with the next frame.
								if (tileCount >= 2 && pairCount != 0) {
									break;
								}
								levelCom = false;
								isBusy = true;
								break;
							}

							// End-of-level countdown. A tickCount above 50 is first set back to 0;
							// the result screen then comes once tickCount passes 5 on a win or 20
							// on a loss. Example: a win at tickCount 300 gives 301, reset to 0,
							// and the screen six frames later; a win at tickCount 10 shows it on
							// the next frame.
							if (isBusy) {
								if (isBusy && tickCount > 50) {
									tickCount = 0;
								}
								if (isBusy && (levelCom ? tickCount > 5 : tickCount > 20)) {
									// A win moves to the next level, with level 10 wrapping to 1;
									// a loss keeps the level. loadLevel prepares that board behind
									// the result screen, and menuIndex 1 highlights the next or
									// play-again button.
									if (level < 10 && levelCom) {
										level++;
									} else if (level >= 10 && levelCom) {
										level = 1;
									}

									this.loadLevel();
									this.setState(3);
									menuIndex = 1;
								}
								break;
							}
							isBusy = false;
							break;
						case 3:
							isBusy = false;
							isReleased = false;
							break;
						default:
							break;
					}

					repaint();
				}

				// The frame is held to at least 50 ms, shown or not. The time already spent is
				// slept off the budget, and slower frames run unthrottled.
				this.startDate = System.currentTimeMillis() - this.startDate;
				if (this.startDate < 50L) {
					Thread.sleep(50L - this.startDate);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	// Function to process game inputs
	private void processInput() {
		// Acts on the key latched by keyPressed or keyRepeated and clears it at the end, so a
		// press acts on one frame at most.
		switch (this.state) {

			case 0:
				// The menu interprets the key itself.
				this.screen.handleKey(this.key);
				break;

			case 1:
				// The phone digits 2/8 move up and down, 4/6 left and right, 5 selects and 0 skips
				// the level. 6 and 7 come from the soft-key mapping in keyPressed.
				switch (Math.abs(this.key)) {

					case 6:
						// Reset level
						if (!this.isBusy && this.state == 1 && this.mode == 7) {
							// Reset (key 6) on an idle board: score goes back to savedScore, moves
							// and pick are cleared and the level is rebuilt. isReleased with
							// isReleasedInitially false makes the new board's first frame run a
							// match pass.
							score = savedScore;
							pickedRow = -1;
							pickedColumn = -1;
							this.moveTiles = false;
							this.isReleased = true;
							this.isLeftMove = false;
							this.isRightMove = false;
							this.isReleasedInitially = false;
							this.tickCount = 0;
							loadLevel();
						}
						break;
					case 7:
						// Back to the menu
						if (!this.isBusy) {
							// Back to the menu (key 7) with both players stopped and Continue
							// offered; the board is left as it is.
							this.stopSound(0);
							this.stopSound(1);
							this.screen.showContinue = true;
							this.screen.layoutMenu();
							this.state = 0;
						}
						break;
					case Canvas.KEY_NUM0:
						// Skip to the next level
						if (level < 10) {
							// Skip (key 0) works even while busy and banks nothing, as score goes
							// back to savedScore; after level 10 it wraps to 1.
							level++;
						} else if (level >= 10) {
							level = 1;
						}
						score = savedScore;
						this.moveTiles = false;
						this.isLeftMove = false;
						this.isRightMove = false;
						this.isReleased = true;
						this.isReleasedInitially = false;
						this.tickCount = 0;
						loadLevel();
						break;
					case Canvas.KEY_NUM2:
						if (!this.isBusy) {
							if (this.state == 1) {
								if (this.cursorRow > 0) {
									// Up, wrapping from the top row to the bottom one; any up or
									// down move drops the pick.
									this.cursorRow--;
								} else if (this.cursorRow == 0) {
									this.cursorRow = this.tiles.length - 1;
								}
							}
							this.pickedRow = -1;
							this.pickedColumn = -1;
						}
						break;
					case Canvas.KEY_NUM4:
						if (!this.isBusy && this.mode == 7 && !this.isLeftMove) {

							// A left slide starts only when the cursor is on the picked cell, that
							// cell holds a coloured tile and the cell to its left is empty; any
							// other press drops the pick. The cursor then moves left, wrapping at
							// column 0, so it follows the sliding tile. The pickedColumn > 0 test
							// comes first, so a cleared pick never reaches gameState.
							if (this.pickedColumn > 0 && this.gameState[this.pickedRow][this.pickedColumn] == 1 && this.gameState[this.pickedRow][this.pickedColumn-1] == 2
									&& this.cursorRow == this.pickedRow && this.cursorColumn == this.pickedColumn) {
								this.isReleased = false;
								this.isLeftMove = true;
							} else {
								this.pickedRow = -1;
								this.pickedColumn = -1;
							}

							if (this.cursorColumn > 0) {
								this.cursorColumn--;
							} else if (this.cursorColumn == 0) {
								this.cursorColumn = this.tiles[0].length - 1;
							}
						}
						break;
					case Canvas.KEY_NUM5:
						// Picks the cursor cell, empty or not, whenever no slide runs; the 4 and 6
						// keys check later whether it holds a coloured tile. paintTiles sets index
						// again on every paint.
						if (!this.isLeftMove && !this.isRightMove && this.mode == 7) {
							this.pickedRow = this.cursorRow;
							this.pickedColumn = this.cursorColumn;
							this.tiles[this.pickedRow][this.pickedColumn].index = 1;
							this.tiles[this.cursorRow][this.cursorColumn].index = 1;
						}
						break;
					case Canvas.KEY_NUM6:
						if (!this.isBusy && this.mode == 7 && !this.isRightMove) {
							// Guards the gameState read when nothing is picked, then mirrors the
							// left case, wrapping from the last column to 0.
							if (this.pickedColumn >= 0) {
								if (this.pickedColumn < this.gameState[0].length - 1 && this.gameState[this.pickedRow][this.pickedColumn] == 1 && this.gameState[this.pickedRow][this.pickedColumn + 1] == 2
										&& this.cursorRow == this.pickedRow && this.cursorColumn == this.pickedColumn) {
									this.isReleased = false;
									this.isRightMove = true;
								} else {
									this.pickedRow = -1;
									this.pickedColumn = -1;
								}
							}
							if (this.cursorColumn < this.tiles[0].length - 1) {
								this.cursorColumn++;
							} else if (this.cursorColumn == this.tiles[0].length - 1) {
								this.cursorColumn = 0;
							}
						}
						break;
					case Canvas.KEY_NUM8:
						if (!this.isBusy) {
							// Down, wrapping from the bottom row to the top one.
							if (this.cursorRow < this.tiles.length - 1) {
								this.cursorRow++;
							} else if (this.cursorRow == this.tiles.length - 1) {
								this.cursorRow = 0;
							}
							this.pickedRow = -1;
							this.pickedColumn = -1;
						}
						break;
					default:
						break;
				}
				break;

			case 3:
				// 0 is the store entry, shown only with the overlay; 1 is the next or replay button, 2 Menu.
				if (this.key == Canvas.KEY_NUM8) {
					// On the result screen the 8 key moves down and wraps to the first entry,
					// which is 0 with an overlay and 1 without; the 2 key moves up to that entry
					// and wraps to 2.
					if (menuIndex < 2) {
						menuIndex++;
						break;
					}
					menuIndex = overlay != null ? 0 : 1;
					break;
				}
				if (this.key == Canvas.KEY_NUM2) {
					if (menuIndex > (overlay != null ? 0 : 1)) {
						menuIndex--;
						break;
					}
					menuIndex = 2;
					break;
				}
				if (this.key == Canvas.KEY_NUM5) {
					// With the overlay highlighted, select opens the store address.
					if (menuIndex == 0 && overlay != null) {
						//Open links
						openStoreLink();
						break;
					}
					if (menuIndex == 1) {
						// level 1 with levelCom means level 10 was just won and wrapped: play
						// starts again at level 1 and resetRound keeps the banked total.
						if (this.level == 1 && levelCom) {
							menuIndex = 0;
							if (level >= 10) {
								level = 1;
							}
							if (level == 1 && levelCom) {
								level = 1;
							}
							resetRound();
							this.screen.showContinue = true;
							this.isReleased = true;
							this.setState(5);
							break;
						}
						// After any other win run has already loaded the next level; setState(5)
						// loads it again and starts play.
						if (levelCom && this.level <= 10) {
							menuIndex = 1;
							if (levelCom) {
								this.screen.showContinue = true;
							}
							this.setState(5);
							break;
						}
						// After a loss the same level is replayed from the banked score; a loss on
						// level 10 starts over at level 1.
						menuIndex = 1;
						if (level >= 10) {
							level = 1;
						}
						if (level == 1 && levelCom) {
							level = 1;
						}
						resetRound();
						this.screen.showContinue = true;
						this.isReleased = true;
						this.setState(5);
						break;
					}
					if (menuIndex == 2) {
						// Menu: score returns to savedScore. After the last level is won, score
						// and savedScore are zeroed and Continue is hidden; otherwise Continue is
						// offered.
						score = savedScore;
						stopSound(0);

						if (this.level == 1 && levelCom) {
							this.score = 0;
							this.savedScore = 0;
							this.screen.showContinue = false;
						} else {
							this.screen.showContinue = true;
						}

						this.screen.layoutMenu();
						this.state = 0;
					}
				}
				break;

			case 5:
				// Select leaves state 5 for play and restarts the tick count.
				if (this.key == Canvas.KEY_NUM5) {
					this.state = 1;
					tickCount = 0;
					key = 0;
				}
				break;

			default:
				break;
		}

		this.key = 0;
	}

	/**
	 * Draws the current state from the fields run updates; a canvas not 240 wide gets only a
	 * notice.
	 */
	public final void paint(Graphics g) {
		if (this.getWidth() != 240) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0);
			g.setFont(TextRenderer.regularFont);
			TextRenderer.drawWrappedText("Landscape view is not supported. Please " +
					"switch back to Portrait view", g, 10, (getHeight() >> 1) - 20, getWidth() - 20, 1);
			return;
		}

		// Every frame starts from a black fill of the whole screen inside the full clip.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		switch (this.state) {

			case 0: {
				MenuManager menu = this.screen;
				g.setFont(menu.font);
				switch (menu.state) {
					case MenuManager.SPLASH_SCREEN:
						// Logo on white first, then the splash picture
						if (menu.game.tickCount < 40) {
							// The logo on white covers the first 40 frames, then the splash
							// picture shows until run moves on to the menu after frame 60.
							g.setColor(0xffffff);
							g.fillRect(0, 0, menu.screenWidth, menu.screenHeight);
							g.drawImage(menu.logoImage, menu.screenWidth >> 1, menu.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
							break;
						}
						g.drawImage(menu.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						break;
					case MenuManager.GAME_MENU:
						g.drawImage(menu.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						if (menu.showContinue) {
							menu.continueButton.paint(g);
						}
						menu.playButton.paint(g);
						menu.optionButton.paint(g);
						menu.helpButton.paint(g);
						menu.aboutButton.paint(g);
						menu.exitButton.paint(g);
						// The selected button is drawn a second time with index 1 and then set
						// back to 0, so it shows highlighted without keeping the change; a button
						// whose index is already non-zero is left as drawn. The same pattern
						// highlights the options, overlay and result buttons below.
						switch (menu.selected) {
							case 0:
								if (menu.showContinue && menu.continueButton.index == 0) {
									menu.continueButton.index = 1;
									menu.continueButton.paint(g);
									menu.continueButton.index = 0;
								}
								break;
							case 1:
								if (menu.playButton.index == 0) {
									menu.playButton.index = 1;
									menu.playButton.paint(g);
									menu.playButton.index = 0;
								}
								break;
							case 2:
								if (menu.optionButton.index == 0) {
									menu.optionButton.index = 1;
									menu.optionButton.paint(g);
									menu.optionButton.index = 0;
								}
								break;
							case 3:
								if (menu.helpButton.index == 0) {
									menu.helpButton.index = 1;
									menu.helpButton.paint(g);
									menu.helpButton.index = 0;
								}
								break;
							case 4:
								if (menu.aboutButton.index == 0) {
									menu.aboutButton.index = 1;
									menu.aboutButton.paint(g);
									menu.aboutButton.index = 0;
								}
								break;
							case 5:
								if (menu.exitButton.index == 0) {
									menu.exitButton.index = 1;
									menu.exitButton.paint(g);
									menu.exitButton.index = 0;
								}
								break;
							default:
								break;
						}
						break;
					case MenuManager.OPTIONS_MENU:
						g.drawImage(menu.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						// The subtraction comes before the shift, so images are centred at x =
						// (screenWidth - width) >> 1.
						g.drawImage(menu.optionsHeadingImage, menu.screenWidth - menu.optionsHeadingImage.getWidth() >> 1, 55, Graphics.TOP | Graphics.LEFT);
						if (menu.soundOn) {
							menu.soundOnButton.paint(g);
						} else {
							menu.soundOffButton.paint(g);
						}
						if (menu.vibrateOn) {
							menu.vibrateOnButton.paint(g);
						} else {
							menu.vibrateOffButton.paint(g);
						}
						if (menu.optionIndex == 0) {
							if (menu.soundOn) {
								if (menu.soundOnButton.index == 0) {
									menu.soundOnButton.index = 1;
									menu.soundOnButton.paint(g);
									menu.soundOnButton.index = 0;
								}
							} else if (menu.soundOffButton.index == 0) {
								menu.soundOffButton.index = 1;
								menu.soundOffButton.paint(g);
								menu.soundOffButton.index = 0;
							}
						} else if (menu.optionIndex == 1) {
							if (menu.vibrateOn) {
								if (menu.vibrateOnButton.index == 0) {
									menu.vibrateOnButton.index = 1;
									menu.vibrateOnButton.paint(g);
									menu.vibrateOnButton.index = 0;
								}
							} else if (menu.vibrateOffButton.index == 0) {
								menu.vibrateOffButton.index = 1;
								menu.vibrateOffButton.paint(g);
								menu.vibrateOffButton.index = 0;
							}
						}
						menu.homeButton.paint(g);
						break;
					case MenuManager.HELP_MENU:
						g.drawImage(menu.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						g.drawImage(menu.helpImage, menu.screenWidth - menu.helpImage.getWidth() >> 1, 30, Graphics.TOP | Graphics.LEFT);
						g.setClip(0, 0, menu.screenWidth, menu.screenHeight);
						// Scrolling help text
						g.setClip(menu.helpPanel.x, menu.helpPanel.y, menu.helpPanel.width, menu.helpPanel.height);
						// The help text image is drawn inside the panel's clip at its scrolled
						// offset, so only the part over the panel shows.
						g.drawImage(menu.helpTextImage, menu.helpPanel.textX, menu.helpPanel.textY, Graphics.TOP | Graphics.LEFT);
						g.setClip(0, 0, menu.screenWidth, menu.screenHeight);
						// Up arrow once the text has scrolled above the panel top; down arrow
						// while the text bottom is still below the panel bottom. Example: panel y
						// 60, height 200, text 500 high: the down arrow shows while textY > -240,
						// the lowest value pointerDragged allows.
						if (menu.helpPanel.textY < menu.helpPanel.y) {
							g.drawImage(menu.upArrowImage, menu.screenWidth - menu.upArrowImage.getWidth() >> 1, menu.screenHeight - 43, Graphics.TOP | Graphics.LEFT);
						}
						if (menu.helpPanel.textY + (menu.helpTextImage.getHeight() - menu.helpPanel.height) > menu.helpPanel.y) {
							g.drawImage(menu.downArrowImage, menu.screenWidth - menu.downArrowImage.getWidth() >> 1, menu.screenHeight - 24, Graphics.TOP | Graphics.LEFT);
						}
						g.setClip(0, 0, menu.screenWidth, menu.screenHeight);
						menu.homeButton.paint(g);
						break;
					case MenuManager.ABOUT_MENU:
						g.drawImage(menu.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						g.drawImage(menu.aboutHeadingImage, menu.screenWidth - menu.aboutHeadingImage.getWidth() >> 1, 10, Graphics.TOP | Graphics.LEFT);
						if (menu.aboutLogoImage != null) {
							g.drawImage(menu.aboutLogoImage, menu.screenWidth - menu.aboutLogoImage.getWidth() >> 1, menu.screenHeight - menu.aboutLogoImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
						}
						menu.homeButton.paint(g);
						break;
					default:
						break;
				}

				// The overlay shows on the main and options menus; selected 6, or option 2 on the
				// options menu, highlights it.
				if (this.overlay != null) {
					if (this.screen.state != MenuManager.SPLASH_SCREEN && this.screen.state != MenuManager.HELP_MENU
							&& this.screen.state != MenuManager.ABOUT_MENU) {
						this.overlay.paint(g);

						if (this.screen.selected == 6 || (this.screen.optionIndex == 2 && this.screen.state == MenuManager.OPTIONS_MENU)) {
							if (this.overlay.index == 0) {
								this.overlay.index = 1;
								this.overlay.paint(g);
								this.overlay.index = 0;
							}
						}
					}
				}
				break;
			}

			case 1:
			case 4:
			case 5:

				// States 1, 4 and 5 all draw the board.
				g.setFont(font);

				// Draw game Bg
				g.drawImage(this.backGround, 0, 0, Graphics.TOP | Graphics.LEFT);

				// hud and score panel positions below assume the full-screen clip set here.
				g.setClip(0, 0, screenWidth, screenHeight);

				// Shift the board by the current pan offset
				g.translate(this.panPos, 0);

				// The level background and the tiles are drawn in panned space, and the translate
				// is undone before the reset button and HUD so these stay fixed. The background is
				// centred, 5 pixels outside currX and currY.
				g.drawImage(this.levelBG, this.screenWidth - this.levelBG.getWidth() >> 1, this.screenHeight - this.levelBG.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

				// Draw tiles
				this.paintTiles(g);

				g.translate(-this.panPos, 0);

				this.reset.paint(g);

				switch (this.mode) {
					case 7:
						g.setClip(0, 0, screenWidth, screenHeight);
						break;
					default:
						break;
				}

				g.setClip(0, 0, clipWidth, clipHeight);

				// With slideCount positive the HUD sits at y = 0; otherwise it is drawn slideCount
				// pixels above that, at most 20 pixels above the top.
				if (this.hudOn) {
					if (this.slideCount > 0) {
						g.drawImage(this.hud, screenWidth - hud.getWidth() + 7, 0, Graphics.TOP | Graphics.LEFT);

						digitFont.drawDigits(Integer.toString(this.level),
								g, this.screenWidth - 19, 5, 1);

						// Draw status board
						g.drawImage(this.scoreWinImage, 0, 0, Graphics.TOP | Graphics.LEFT);

						digitFont.drawDigits(Integer.toString(this.score), g,
								95, 6, 1);
					} else {
						g.drawImage(this.hud, screenWidth - hud.getWidth() + 7, this.slideCount, Graphics.TOP | Graphics.LEFT);

						digitFont.drawDigits(Integer.toString(this.level), g,
								this.screenWidth - 19, this.slideCount + 5, 1);

						// Draw status board
						g.drawImage(this.scoreWinImage, 0, this.slideCount, Graphics.TOP | Graphics.LEFT);

						digitFont.drawDigits(Integer.toString(this.score), g,
								95, slideCount + 6, 1);
					}
				}

				// The home button is drawn only during play.
				if (this.state == 1) {
					this.screen.homeButton.paint(g);
				}

				break;

			case 3:

				g.setClip(0, 0, this.screenWidth, this.screenHeight);
				// The result screen reuses the menu's splash picture as its background.
				g.drawImage(this.screen.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				// After level 10 is won (level wrapped to 1 with levelCom) the screen shows the
				// congratulation, the score and only the menu button.
				if (this.level == 1 && levelCom) {

					g.drawImage(this.congImage, this.screenWidth - congImage.getWidth() >> 1, 140, Graphics.LEFT | Graphics.TOP);

					g.drawImage(this.scoreText, this.screenWidth - scoreText.getWidth() >> 1, 53, Graphics.LEFT | Graphics.TOP);

					// Score digits are 26 pixels wide and centred: 350 has 3 digits, so x = 120 -
					// (78 >> 1) = 81.
					digitFont.drawLargeDigits(Integer.toString(this.score), g,
							(this.screenWidth >> 1) - (Integer.toString(score).length() * 26 >> 1),
							86, 0);

					g.setClip(0, 0, clipWidth, clipHeight);

					this.menuButton.paint(g);
					break;
				}

				g.drawImage(this.scoreText, this.screenWidth - scoreText.getWidth() >> 1, 73, Graphics.LEFT | Graphics.TOP);

				digitFont.drawLargeDigits(Integer.toString(this.score), g,
						(this.screenWidth >> 1) - (Integer.toString(score).length() * 26 >> 1),
						106, 0);

				g.setClip(0, 0, clipWidth, clipHeight);

				if (this.level == 1 && levelCom) {

					this.playAgainButton.paint(g);

					if (menuIndex == 1 && this.playAgainButton.index == 0) {
						this.playAgainButton.index = 1;
						this.playAgainButton.paint(g);
						this.playAgainButton.index = 0;
					}
				} else if (levelCom && this.level <= 10) {

					// Next target after a win, play again after a loss.
					this.nextTargetButton.paint(g);

					if (menuIndex == 1 && this.nextTargetButton.index == 0) {
						this.nextTargetButton.index = 1;
						this.nextTargetButton.paint(g);
						this.nextTargetButton.index = 0;
					}
				} else {
					this.playAgainButton.paint(g);

					if (menuIndex == 1 && this.playAgainButton.index == 0) {
						this.playAgainButton.index = 1;
						this.playAgainButton.paint(g);
						this.playAgainButton.index = 0;
					}
				}

				this.menuButton.paint(g);

				if (menuIndex == 2 && this.menuButton.index == 0) {
					this.menuButton.index = 1;
					this.menuButton.paint(g);
					this.menuButton.index = 0;
				}

				break;

			default:
				break;
		}

		// On the result screen the overlay is drawn over everything and highlighted when menuIndex
		// is 0.
		if (overlay != null && this.state == 3) {
			overlay.paint(g);

			if (menuIndex == 0 && this.overlay.index == 0) {
				this.overlay.index = 1;
				this.overlay.paint(g);
				this.overlay.index = 0;
			}
		}
	}

	/**
	 * Draws the pointer and every tile in grid order, followed in each cell by any running blast.
	 */
	private void paintTiles(Graphics g) {

		for (int i=0; i < this.tiles.length; i++) {

			for (int j=0; j<this.tiles[0].length; j++) {

				if (this.tiles[i][j] != null) {

					// Only the picked coloured tile gets index 1 and every other tile 0, which
					// overrides what the select key set.
					if (this.pickedRow == i && this.pickedColumn == j && this.tiles[this.pickedRow][this.pickedColumn].id != -1) {
						this.tiles[this.pickedRow][this.pickedColumn].index = 1;
					} else {
						this.tiles[i][j].index = 0;
					}
					if (this.tiles[i][j].index == 1) {
						// The hold pointer follows the picked tile's current x, so it moves with a
						// sliding tile. The offset (width - 37) >> 1 centres the pointer on a 37
						// pixel tile; a 45 pixel pointer is shifted 4 pixels up and left.
						g.drawImage(this.cursorHold, this.tiles[this.pickedRow][this.pickedColumn].x - (cursor.getWidth() - 37 >> 1), this.tiles[i][j].y - (cursor.getHeight() - 37 >> 1), Graphics.LEFT | Graphics.TOP);
					} else {
						// The plain pointer stays on the cursor cell and is drawn before each
						// tile, at the same place each time.
						g.drawImage(this.cursor, this.xCoor[this.cursorRow][this.cursorColumn] - (cursor.getWidth() - 37 >> 1), this.yCoor[this.cursorRow][this.cursorColumn] - (cursor.getHeight() - 37 >> 1), Graphics.LEFT | Graphics.TOP);
					}
					this.tiles[i][j].paint(g);
				}

				// Blast animation
				if (this.tileOverlays[i][j] != null && this.tileOverlays[i][j].pressed) {
					// The blast frame is drawn 25 pixels up and left of the overlay's column and
					// row fields.
					g.drawImage(this.blastImages[this.tileOverlays[i][j].state],
							this.tileOverlays[i][j].column - 25, this.tileOverlays[i][j].row - 25,
							Graphics.TOP | Graphics.LEFT);
				}

				if (this.isBusy) {
					// While the level ends every overlay is set to its last frame, and run does
					// not advance overlays then, so a blast still playing shows frame 3 until the
					// board reloads. This line reads every cell, so each cell needs an overlay.
					this.tileOverlays[i][j].state = 3;
				}
			}
		}
	}

	/**
	 * Maps the device key code onto the few codes processInput knows: 6 reset, 7 menu, and the
	 * digits 0, 1, 2, 4, 5, 6 and 8. Nothing acts here; the code waits in key for the next frame.
	 * Math.abs lets soft keys reported as -6 or -7 count as 6 and 7.
	 */
	protected final void keyPressed(int keyCode) {

		// A canvas not 240 wide ignores all keys.
		if (this.getWidth() != 240) {
			key = 0;
			return;
		}
		if (Math.abs(keyCode) == 6) {
			key = 6;
			return;
		}
		if (Math.abs(keyCode) == 7) {
			key = 7;
			return;
		}
		if (keyCode == Canvas.KEY_NUM0) {
			key = Canvas.KEY_NUM0;
			return;
		}
		if (keyCode == Canvas.KEY_NUM2) {
			key = Canvas.KEY_NUM2;
			return;
		}
		if (keyCode == Canvas.KEY_NUM4) {
			key = Canvas.KEY_NUM4;
			return;
		}
		if (keyCode == Canvas.KEY_NUM5) {
			key = Canvas.KEY_NUM5;
			return;
		}
		if (keyCode == Canvas.KEY_NUM6) {
			key = Canvas.KEY_NUM6;
			return;
		}
		if (keyCode == Canvas.KEY_NUM8) {
			key = Canvas.KEY_NUM8;
			return;
		}
		// Letter keys of QWERTY devices
		if (keyCode == 116 || keyCode == 84) {
			// Letter codes, in both cases, map in the order below to up, down, key 1, select, menu
			// and reset.
			key = Canvas.KEY_NUM2;
			return;
		}
		if (keyCode == 98 || keyCode == 66) {
			key = Canvas.KEY_NUM8;
			return;
		}
		// Star resets the level and pound goes back to the menu.
		if (keyCode == Canvas.KEY_STAR) {
			key = 6;
			return;
		}
		if (keyCode == Canvas.KEY_POUND) {
			key = 7;
			return;
		}
		if (keyCode == Canvas.KEY_NUM1 || keyCode == 114 || keyCode == 82) {
			key = Canvas.KEY_NUM1;
			return;
		}
		if (keyCode == 103 || keyCode == 71) {
			key = Canvas.KEY_NUM5;
			return;
		}
		if (keyCode == 112 || keyCode == 80) {
			key = 7;
			return;
		}
		if (keyCode == 113 || keyCode == 81) {
			key = 6;
			return;
		}

		//Convert keyCode to Game actions
		switch (this.getGameAction(keyCode)) {

			// Keys with no direct mapping fall back to their game action, calling this method
			// again with the digit of that direction.
			case Canvas.UP:
				this.keyPressed(Canvas.KEY_NUM2);
				return;

			case Canvas.LEFT:
				this.keyPressed(Canvas.KEY_NUM4);
				return;

			case Canvas.RIGHT:
				this.keyPressed(Canvas.KEY_NUM6);
				return;

			case Canvas.DOWN:
				this.keyPressed(Canvas.KEY_NUM8);
				return;

			case Canvas.FIRE:
				this.keyPressed(Canvas.KEY_NUM5);
				return;

			default:
				return;
		}
	}

	/**
	 * key holds a press only until its release or until the next frame consumes it, whichever
	 * comes first.
	 */
	protected final void keyReleased(int keyCode) {
		key = 0;
	}

	/**
	 * Only left and right repeat while held; other keys act once per press.
	 */
	protected final void keyRepeated(int keyCode) {

		if (this.getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
			key = Canvas.KEY_NUM4;
		} else if (this.getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
			key = Canvas.KEY_NUM6;
		}

		// Held left or right keys are handled by the next frame, like pressed keys.
	}

	/**
	 * Plays sound 0, the effect for a removed tile, or sound 1, the looping theme. Sound 0 also
	 * vibrates for 300 ms when vibration is on, even with sound off. Players are built on first
	 * use; any media error is swallowed and nothing plays.
	 */
	public final void playSound(int sound) {

		if (sound == 0) {
			if (screen.vibrateOn) {
				try {
					midlet.display.vibrate(300);
				} catch (Exception e) {
				}
			}
		}

		if (!this.screen.soundOn) {
			return;
		}

		try {
			switch (sound) {

				case 0:
					if (effectPlayer == null) {
						effectPlayer = Manager.createPlayer(
								this.getClass().getResourceAsStream("/res/sounds/Wrong-09.wav"),
								"audio/x-wav");

						if (effectPlayer.getState() != Player.CLOSED) {
							effectPlayer.realize();
							effectPlayer.prefetch();
							effectPlayer.start();
						}
						return;
					}

					if (effectPlayer.getState() != Player.CLOSED) {
						effectPlayer.start();
						return;
					}
					break;

				case 1:
					//Play game theme music
					if (musicPlayer == null) {
						// The theme loops without end (-1) at full volume.
						musicPlayer = Manager.createPlayer(
								this.getClass().getResourceAsStream("/res/sounds/BGM-26.wav"),
								"audio/x-wav");

						if (musicPlayer.getState() != Player.CLOSED) {
							musicPlayer.realize();
							musicPlayer.prefetch();
							musicPlayer.setLoopCount(-1);

							VolumeControl vc = (VolumeControl) musicPlayer.getControl("VolumeControl");
							vc.setLevel(100);

							musicPlayer.start();
						}
						return;
					}

					// An existing theme player is stopped before its loop count is set, since
					// setLoopCount is not allowed on a started player.
					if (musicPlayer.getState() != Player.CLOSED) {
						musicPlayer.stop();
						musicPlayer.realize();
						musicPlayer.prefetch();
						musicPlayer.setLoopCount(-1);

						VolumeControl vc = (VolumeControl) musicPlayer.getControl("VolumeControl");
						vc.setLevel(100);

						musicPlayer.start();
					}
					break;

				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stops and deallocates the chosen player and sets its field to null, so the next playSound
	 * builds a new one; values other than 0 and 1 do nothing.
	 */
	public final void stopSound(int sound) {
		try {
			switch (sound) {

				case 0:
					if (effectPlayer != null) {
						effectPlayer.stop();
						effectPlayer.deallocate();
						System.gc();
					}
					effectPlayer = null;
					break;

				case 1:
					if (musicPlayer != null) {
						musicPlayer.stop();
						musicPlayer.deallocate();
						System.gc();
					}
					musicPlayer = null;
					return;

				default:
					return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Records what a touch hits; most actions happen on release. Unless a button claimed the
	 * touch, the overlay also receives it.
	 */
	protected final void pointerPressed(int x, int y) {

		boolean select = false;

		switch (this.state) {

			case 0: {
				MenuManager menu = this.screen;
				switch (menu.state) {
					case MenuManager.GAME_MENU: {
						boolean hit = false;
						// Main menu: the touched button becomes the selected one; Continue is
						// tested only while shown.
						if (menu.showContinue && (hit = menu.continueButton.press(x, y))) {
							menu.selected = 0;
						}
						if (!hit) {
							if (menu.playButton.press(x, y)) {
								menu.selected = 1;
							} else if (menu.optionButton.press(x, y)) {
								menu.selected = 2;
							} else if (menu.helpButton.press(x, y)) {
								menu.selected = 3;
							} else if (menu.aboutButton.press(x, y)) {
								menu.selected = 4;
							} else if (menu.exitButton.press(x, y)) {
								menu.selected = 5;
							}
						}
						break;
					}
					case MenuManager.OPTIONS_MENU: {
						// Options: the visible sound and vibration buttons set optionIndex 0 or 1;
						// the home button is tried only when the vibration button was missed.
						if (menu.soundOn) {
							if (menu.soundOnButton.press(x, y)) {
								menu.optionIndex = 0;
							}
						} else if (menu.soundOffButton.press(x, y)) {
							menu.optionIndex = 0;
						}
						boolean hit;
						if (menu.vibrateOn) {
							hit = menu.vibrateOnButton.press(x, y);
						} else {
							hit = menu.vibrateOffButton.press(x, y);
						}
						if (hit) {
							menu.optionIndex = 1;
						}
						if (!hit) {
							menu.homeButton.press(x, y);
						}
						break;
					}
					case MenuManager.HELP_MENU: {
						boolean hit = menu.helpPanel.press(x, y);
						// Touching the right edge starts scrolling the help text
						if (!hit && x > menu.screenWidth - 30 && y > menu.helpPanel.y && y < menu.helpPanel.y + menu.helpPanel.height) {
							// A touch in the 30 pixel strip at the right edge, within the panel's
							// height, starts strip scrolling from this y.
							menu.helpPanel.pressY = y;
						}
						if (!hit && menu.homeButton != null) {
							menu.homeButton.press(x, y);
						}
						break;
					}
					case MenuManager.ABOUT_MENU:
						menu.homeButton.press(x, y);
						break;
					default:
						break;
				}
				break;
			}

			case 1:
				// During play a touch that misses the home button may pick a tile.
				if (!this.screen.homeButton.press(x, y) && this.mode == 7) {
					System.out.println("isReleased:" + this.isReleased);
					System.out.println("isLeftMove:" + this.isLeftMove);
					System.out.println("isRightMove:" + this.isRightMove);

					// On an idle board the touch clears isReleased, so the fall and match passes
					// wait until the release sets it again; a picked tile is only taken while it
					// is clear.
					if (!this.moveTiles && this.isReleased && !this.isLeftMove && !this.isRightMove) {
						this.isReleased = false;
					}

					for (int i=0; i < this.tiles.length; i++) {

						for (int j=0; j<this.tiles[0].length; j++) {

							// Only tiles resting exactly on their cell can be picked. A tile still
							// moving cannot be grabbed. The board is drawn shifted by panPos.
							if (this.tiles[i][j] != null && this.tiles[i][j].x == this.xCoor[i][j] && this.tiles[i][j].y == this.yCoor[i][j]
									&& this.tiles[i][j].press(x - this.panPos, y) && !this.moveTiles && !this.isReleased) {
								// Set Drag Position
								selectedRow = i;
								// Picks the touched cell and moves the cursor onto it, keeping its
								// position and the touch x for the drag test.
								selectedColumn = j;

								dragStartX = this.tiles[i][j].x;
								dragStartY = this.tiles[i][j].y;

								pointerX = x;
								cursorRow = i; cursorColumn = j;
								pickedRow = i; pickedColumn = j;
							}
						}
					}
				}
				// A touch on the reset button counts as a button hit, so the overlay does not also
				// get it.
				select = this.reset.press(x, y);
				break;

			case 3:
				// Result screen: menu sets entry 2; play again or next target sets entry 1.
				if (select = this.menuButton.press(x, y)) {
					menuIndex = 2;
					break;
				}
				if (playAgainButton.press(x, y)) {
					menuIndex = 1;
				}
				if (select = nextTargetButton.press(x, y)) {
					menuIndex = 1;
				}
				break;

			case 5:
				// Any touch in state 5 acts like the select key.
				key = Canvas.KEY_NUM5;
				tickCount = 0;
				break;

			default:
				break;
		}

		if (!select) {
			if (overlay != null) {
				this.overlay.press(x, y);
			}
		}
	}

	/**
	 * Completes touches: menu releases go to the menu, game releases end a drag or act on home or
	 * reset, and result releases act on their buttons. If no button took the release, the overlay
	 * is tested and may open the store address.
	 */
	protected final void pointerReleased(int x, int y) {

		boolean select = false;

		switch (this.state) {

			case 0:
				this.screen.handlePointerReleased(x, y);
				break;

			case 1:
				// Home leaves for the menu only while the board is not busy.
				if (this.screen.homeButton.release(x, y) && !this.isBusy) {

					stopSound(0);
					stopSound(1);

					this.screen.showContinue = true;
					this.screen.layoutMenu();
					this.state = 0;

				} else {
					switch (mode) {

						case 7:
							for (int i=0; i < this.tiles.length; i++) {

								for (int j=0; j<this.tiles[0].length; j++) {

									if (this.tiles[i][j] != null) {

										// After each tile's release, a tile whose position lies
										// outside the board span goes back to where the drag
										// started. Example: 7 columns from currX = 25 span x from
										// 25 to 25 + 6 * 38 = 253.
										this.tiles[i][j].release(x, y);

										// Put tiles dropped outside the board back where they started
										if (this.tiles[i][j].x < this.currX || this.tiles[i][j].x > (this.currX + (this.xCoor[0].length - 1) * 38)) {
											this.tiles[i][j].x = this.dragStartX;
											this.tiles[i][j].y = this.dragStartY;
										}

										if (this.tiles[i][j].y < this.currY || this.tiles[i][j].y > (this.currY + (this.yCoor.length - 1) * 38)) {
											this.tiles[i][j].x = this.dragStartX;
											this.tiles[i][j].y = this.dragStartY;
										}
									}
								}
							}

							// isReleased is set again either way so the fall and match passes
							// resume after the touch.
							this.isReleased = true;
							break;

						default:
							break;
					}

					this.isReleased = true;
				}

				// The reset button works like the 6 key, and only while the board is not busy.
				if ((select = this.reset.release(x, y)) && !this.isBusy) {

					score = savedScore;

					pickedRow = -1;
					pickedColumn = -1;

					this.moveTiles = false;
					this.isReleased = true;
					this.isLeftMove = false;
					this.isRightMove = false;
					this.isReleasedInitially = false;

					this.tickCount = 0;

					loadLevel();
				}
				break;

			case 3:
				// Every result-screen release clears the move flags, so the next board starts
				// idle.
				this.moveTiles = false;
				this.isLeftMove = false;
				this.isRightMove = false;
				this.isReleased = true;
				this.isReleasedInitially = false;

				// Same effect as choosing the menu entry by key.
				if (this.menuButton.release(x, y)) {

					menuIndex = 1;

					score = savedScore;

					stopSound(0);

					if (this.level == 1 && levelCom) {
						this.score = 0;
						this.savedScore = 0;
						this.screen.showContinue = false;
					} else {
						this.screen.showContinue = true;
					}

					this.screen.layoutMenu();

					this.state = 0;
				}

				// Play again replays from the banked score; a loss on level 10 starts over at
				// level 1.
				if (playAgainButton.release(x, y)) {
					menuIndex = 0;
					if (level >= 10) {
						level = 1;
					}
					if (level == 1 && levelCom) {
						level = 1;
					}
					resetRound();
					this.screen.showContinue = true;
					this.isReleased = true;
					this.setState(5);
				}

				// Next target starts the level that run already loaded.
				if (select = nextTargetButton.release(x, y)) {
					menuIndex = 0;
					if (levelCom) {
						this.screen.showContinue = true;
					}
					this.setState(5);
				}
				break;

			case 5:
				// Any touch released in state 5 acts like the select key.
				key = Canvas.KEY_NUM5;
				tickCount = 0;
				break;

			default:
				break;
		}

		if (!select) {
			this.overlayClicked(x, y);
		}
	}

	/**
	 * Scrolls the help text, or starts a slide when a picked tile is dragged.
	 */
	protected final void pointerDragged(int x, int y) {

		switch (this.state) {

			case 0: {
				MenuManager menu = this.screen;
				// Scroll the help text
				if (menu.state == MenuManager.HELP_MENU) {
					// With the panel itself held, the text follows the finger one to one, clamped
					// between the top (textY equal to the panel y) and the point where the text
					// bottom meets the panel bottom.
					if (menu.helpPanel.index == 1) {
						menu.helpPanel.textY += y - menu.helpPanel.pressY;
						menu.helpPanel.pressY = y;
						if (menu.helpPanel.textY > menu.helpPanel.y) {
							menu.helpPanel.textY = menu.helpPanel.y;
							break;
						}
						// Scrolling is clamped between the top (textY = y) and the point where
						// the text bottom meets the view bottom.
						if (menu.helpPanel.textY < menu.helpPanel.y - (menu.helpTextImage.getHeight() - menu.helpPanel.height)) {
							menu.helpPanel.textY = menu.helpPanel.y - (menu.helpTextImage.getHeight() - menu.helpPanel.height);
							break;
						}
					} else if (x > menu.screenWidth - 30 && y > menu.helpPanel.y && y < menu.helpPanel.y + menu.helpPanel.height) {
						// In the right-edge strip the text moves ten times the drag, the other
						// way: dragging down 3 pixels lowers textY by 30, moving the text up.
						menu.helpPanel.textY -= (y - menu.helpPanel.pressY) * 10;
						menu.helpPanel.pressY = y;
						if (menu.helpPanel.textY > menu.helpPanel.y) {
							menu.helpPanel.textY = menu.helpPanel.y;
							break;
						}
						if (menu.helpPanel.textY < menu.helpPanel.y - (menu.helpTextImage.getHeight() - menu.helpPanel.height)) {
							menu.helpPanel.textY = menu.helpPanel.y - (menu.helpTextImage.getHeight() - menu.helpPanel.height);
						}
					}
				}
				return;
			}

			case 1:
				// pointerX becomes -1 once a drag has started a move, so one drag gives only one
				// step. A move needs more than 5 px of travel toward an empty cell, and the touched
				// cell must still be the picked, coloured one, as for the keys.
				if (!this.isBusy && this.mode == 7 && pointerX != -1
						&& !this.isReleased && !this.isLeftMove && !this.isRightMove
						&& pickedRow >= 0 && pickedRow == selectedRow && pickedColumn == selectedColumn && this.gameState[pickedRow][pickedColumn] == 1) {

					// Drag to the right onto an empty cell
					if (selectedRow >= 0 && selectedRow <= (this.gameState.length - 1) &&
							selectedColumn >= 0 && (selectedColumn + 1) <= (this.gameState[0].length - 1) &&
							pointerX < x && Math.abs(pointerX - x) > 5
							&& selectedColumn < (this.gameState[0].length - 1) && this.gameState[selectedRow][selectedColumn + 1] == 2) {

						// Example: a touch at x = 100 dragged to 106 travels 6 pixels, more than
						// 5, and starts a right slide if the right cell is empty; run then moves
						// the tile and clears the pick when it lands.
						this.isRightMove = true;
						pointerX = -1;
						return;
					}

					// Drag to the left onto an empty cell
					if (selectedRow >= 0 && selectedRow <= (this.gameState.length - 1) &&
							selectedColumn > 0 && (selectedColumn - 1) >= 0 && pointerX > x
							&& Math.abs(pointerX - x) > 5
							&& selectedColumn > 0 && this.gameState[selectedRow][selectedColumn - 1] == 2) {

						// The left drag mirrors the right one and also ends drag handling for this
						// touch.
						this.isLeftMove = true;
						pointerX = -1;
					}
				}
				break;

			default:
				break;
		}
	}
}
