/*
 * Shows a scrolling eight-row menu over drifting clouds and turns key presses into a menu choice
 * that is passed back to the shared game object. The constructor lays out 71 row sprites taken
 * from game.frameImages and stacks them with the logo, window and cloud sprites in one
 * LayerManager. start launches a thread whose run loop does the work. Each pass takes the latest
 * key from keyPressed, moves the selection kept in game.stageStars[2], scrolls and highlights the
 * rows, fires the chosen row's action, drifts the clouds and repaints on every fourth pass; stop
 * ends the loop by clearing running.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

public final class MenuCanvas extends GameCanvas implements Runnable {

	/**
	 * Shared state: the menu reads and writes its stageStars slots, progress, music player,
	 * sprites and cloud arrays, and calls changeEtap to leave the menu.
	 */
	private semg game = null;
	private Graphics graphics = null;
	private volatile Thread gameThread = null;
	private LayerManager layerManager = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Counts passes of run and is never reset, so the first-pass selection default and the
	 * every-fourth-pass cloud step and repaint all key off it.
	 */
	private long frameCount;

	/**
	 * Key for the current pass; it is cleared at the end of each pass so a press acts only once.
	 */
	private int keyCode;
	// Written by keyPressed on the UI thread; run() takes it at the start of a pass.
	private int pressedKey;

	/**
	 * Lowest selectable row: 2 when game.progress is 0 or less, so row 1 is skipped, otherwise 1.
	 */
	private int selectionMin;

	/**
	 * Vertical distance between menu rows, one fifth of the window sprite's height, so five rows
	 * fit in the window at a time.
	 */
	private int rowSpacing;

	/**
	 * Top of the window sprite, where the first visible row is placed.
	 */
	private int rowBaseY;

	/**
	 * Scratch holder in buildSprites; after it returns it refers to the last row's image.
	 */
	private Image spriteImage = null;
	private int spriteCount;

	/**
	 * Holds 71 sprites in use, grouped by index into rows: 0 to 7 row 1, 8 to 15 row 2, 16 to 27
	 * row 3, 28 to 32 row 4, 33 to 40 and 41 to 49 two alternatives for row 5, 50 to 58 row 6, 59
	 * to 66 row 7, 67 to 70 row 8.
	 */
	private Sprite[] sprites = new Sprite[100];

	/**
	 * Index n holds the y of menu row n for the current pass, for n from 1 to 8.
	 */
	private int[] rowY = new int[10];

	/**
	 * Written by start and stop on the calling thread and read by run's loop; volatile makes the
	 * loop see the change.
	 */
	private volatile boolean running;

	/**
	 * Builds each row from entries of the table below, each a one-based index into
	 * game.frameImages, and centres the row horizontally. Every image is cut into frames of its
	 * full width and a third of its height, giving frames 0, 1 and 2; run uses frame 1 for the
	 * selected row and frame 2 for row 1 when it cannot be chosen. Neighbours overlap by 2 pixels:
	 * on a 240-pixel screen, eight 20-pixel images make a row 8 × 18 = 144 wide starting at x =
	 * 48.
	 */
	private void buildSprites() {
		int i;
		int[] frames = new int[]{
				3, 15, 14, 20, 9, 14, 21, 5, 14, 5, 23, 27, 7, 1, 13, 5, 12, 5, 22,
				5, 12, 27, 3, 8, 15, 9, 3, 5, 1, 2, 15, 21, 20, 19, 15, 21, 14, 4,
				27, 15, 14, 19, 15, 21, 14, 4, 27, 15, 6, 6, 19, 20, 1, 20, 9, 19,
				20, 9, 3, 3, 15, 14, 20, 18, 15, 12, 19, 17, 21, 9, 20};
		int x;
		int y;

		int totalW = 0;

		for (i = 0; i < 8; i++) {
			// Subtracts 1 because the table's entries start at 1.
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		// The y comes from the last image read and centres the row on screen, but run replaces it
		// on every pass.
		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 0; i < 8; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 8; i < 16; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 8; i < 16; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 16; i < 28; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 16; i < 28; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 28; i < 33; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 28; i < 33; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 33; i < 41; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 33; i < 41; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 41; i < 50; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 41; i < 50; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 50; i < 59; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 50; i < 59; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 59; i < 67; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 59; i < 67; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		totalW = 0;

		for (i = 67; i < 71; i++) {
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		y = (screenHeight - spriteImage.getHeight() / 3) / 2;
		for (i = 67; i < 71; i++) {
			sprites[i].setPosition(x, y);
			x += (sprites[i].getWidth() - 2);
		}

		// Must match the 71 written into run's loops and the row index ranges there.
		spriteCount = 71;
	}

	/**
	 * Reads game's frameImages, windowSprite, logoSprite and cloudSprites, so these must be ready
	 * before construction.
	 */
	public MenuCanvas(semg game) {
		super(false);
		this.game = game;

		// Set before the size is read so screenWidth and screenHeight describe the full-screen
		// canvas.
		setFullScreenMode(true);
		graphics = getGraphics();
		screenWidth = getWidth();
		screenHeight = getHeight();

		layerManager = new LayerManager();

		// Row sprites are appended first, so in LayerManager order they sit above the logo, the
		// window and the clouds appended after them.
		buildSprites();

		rowSpacing = game.windowSprite.getHeight() / 5;
		for (int i = 0; i < spriteCount; i++)
			layerManager.append(sprites[i]);
		layerManager.append(game.logoSprite);

		// Centres the window in the space below the logo, and rowBaseY ends as the window's top.
		// Example: a logo at y 10 and 60 high gives 70; a 200-high window on a 320-high screen
		// adds (320 − 70 − 200) / 2 = 25, so the window and rowBaseY sit at 95, and rowSpacing is
		// 40.
		rowBaseY = game.logoSprite.getY() + game.logoSprite.getHeight();
		game.windowSprite.setPosition((screenWidth - game.windowSprite.getWidth()) / 2
				, rowBaseY + (screenHeight - rowBaseY - game.windowSprite.getHeight()) / 2);
		rowBaseY += (screenHeight - rowBaseY - game.windowSprite.getHeight()) / 2;
		layerManager.append(game.windowSprite);

		for (int i = 0; i < game.cloudCount; i++)
			layerManager.append(game.cloudSprites[i]);
	}

	/**
	 * Starts the menu thread, then restarts music only when game.stageStars[3] is 2, the value row
	 * 5 sets when it turns music on.
	 */
	public final void start() {
		running = true;
		gameThread = new Thread(this);
		gameThread.start();
		if (game.stageStars[3] == 2) {
			try {
				// Any earlier player is stopped first; a failure here is ignored.
				game.musicPlayer.stop();
			} catch (Exception localException) {
			}
			try {
				// Loads the menu tune as MIDI and loops it without end; if loading fails the menu
				// runs without music.
				game.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/GlassBall Menu.mid"), "audio/midi");
				game.musicPlayer.realize();
				game.musicPlayer.prefetch();
				game.musicPlayer.setLoopCount(-1);
				game.musicPlayer.start();
			} catch (Exception localException1) {
			}
		}
	}

	/**
	 * Only clears the flag; the thread finishes its current pass, which can still act on a key,
	 * before the loop exits.
	 */
	public final void stop() {
		running = false;
		gameThread = null;
		System.gc();
	}

	public final void run() {
		while (running) {
			// A press is taken once at the start of a pass, so one that comes while the pass
			// runs waits for the next pass instead of being cleared unread.
			synchronized (this) {
				keyCode = pressedKey;
				pressedKey = 0;
			}
			// Every pass starts with all rows visible in frame 0, then the tests below hide and
			// highlight rows for the current state.
			for (int i = 0; i < 71; i++) {
				sprites[i].setVisible(true);
				sprites[i].setFrame(0);
			}
			frameCount++;
			// On the very first pass the selection starts at row 2.
			if (frameCount == 1L) {
				game.stageStars[2] = 2;
			}
			// When progress is 0 or less, row 1 shows frame 2 and the wrap below skips it.
			if (game.progress <= 0) {
				for (int i = 0; i < 8; i++)
					sprites[i].setFrame(2);
				selectionMin = 2;
			} else {
				selectionMin = 1;
			}
			// Row 5 has two alternative sprite sets at the same place; game.stageStars[3] picks
			// which one stays visible.
			if (game.stageStars[3] == 1) {
				for (int i = 33; i < 41; i++)
					sprites[i].setVisible(false);
			}
			if (game.stageStars[3] == 2) {
				for (int i = 41; i < 50; i++)
					sprites[i].setVisible(false);
			}
			// Only the last key pressed is kept, and it is cleared once per pass, so each press
			// moves the selection by one row.
			if (keyCode == KEY_NUM8 | keyCode == -2 | keyCode == 6)
				game.stageStars[2] += 1;
			if (keyCode == KEY_NUM2 | keyCode == -1 | keyCode == 1)
				game.stageStars[2] -= 1;
			// The selection wraps: moving down past 8 goes to selectionMin, and moving up below
			// selectionMin goes to 8.
			if (game.stageStars[2] > 8)
				game.stageStars[2] = selectionMin;
			if (game.stageStars[2] < selectionMin)
				game.stageStars[2] = 8;
			// Scrolls so five rows show. For selections 1 to 3 the list starts at the window top
			// and rows 6 to 8 are hidden; at 4 it scrolls up one row, at 5 two, and at 6 to 8
			// three, hiding rows above and below. Example: with rowBaseY 95 and spacing 40,
			// selection 5 puts row 3 at 95 and hides row 1 at 15.
			if (game.stageStars[2] < 4) {
				rowY[1] = rowBaseY;
				rowY[2] = rowBaseY + rowSpacing;
				rowY[3] = rowBaseY + rowSpacing * 2;
				rowY[4] = rowBaseY + rowSpacing * 3;
				rowY[5] = rowBaseY + rowSpacing * 4;
				rowY[6] = rowBaseY + rowSpacing * 5;
				rowY[7] = rowBaseY + rowSpacing * 6;
				rowY[8] = rowBaseY + rowSpacing * 7;
				for (int i = 50; i < 71; i++)
					sprites[i].setVisible(false);
			}
			if (game.stageStars[2] == 4) {
				rowY[1] = rowBaseY - rowSpacing;
				rowY[2] = rowBaseY;
				rowY[3] = rowBaseY + rowSpacing;
				rowY[4] = rowBaseY + rowSpacing * 2;
				rowY[5] = rowBaseY + rowSpacing * 3;
				rowY[6] = rowBaseY + rowSpacing * 4;
				rowY[7] = rowBaseY + rowSpacing * 5;
				rowY[8] = rowBaseY + rowSpacing * 6;
				for (int i = 0; i < 8; i++)
					sprites[i].setVisible(false);
				for (int i = 59; i < 71; i++)
					sprites[i].setVisible(false);
			}
			if (game.stageStars[2] == 5) {
				rowY[1] = rowBaseY - rowSpacing * 2;
				rowY[2] = rowBaseY - rowSpacing;
				rowY[3] = rowBaseY;
				rowY[4] = rowBaseY + rowSpacing;
				rowY[5] = rowBaseY + rowSpacing * 2;
				rowY[6] = rowBaseY + rowSpacing * 3;
				rowY[7] = rowBaseY + rowSpacing * 4;
				rowY[8] = rowBaseY + rowSpacing * 5;
				for (int i = 0; i < 16; i++)
					sprites[i].setVisible(false);
				for (int i = 67; i < 71; i++)
					sprites[i].setVisible(false);
			}
			if (game.stageStars[2] > 5) {
				rowY[1] = rowBaseY - rowSpacing * 3;
				rowY[2] = rowBaseY - rowSpacing * 2;
				rowY[3] = rowBaseY - rowSpacing;
				rowY[4] = rowBaseY;
				rowY[5] = rowBaseY + rowSpacing;
				rowY[6] = rowBaseY + rowSpacing * 2;
				rowY[7] = rowBaseY + rowSpacing * 3;
				rowY[8] = rowBaseY + rowSpacing * 4;
				for (int i = 0; i < 28; i++) {
					sprites[i].setVisible(false);
				}
			}
			// Only y changes here; each sprite keeps the x that buildSprites centred it at.
			for (int i = 0; i < 8; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[1]);
			for (int i = 8; i < 16; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[2]);
			for (int i = 16; i < 28; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[3]);
			for (int i = 28; i < 33; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[4]);
			// Both row 5 sets take the same y, and one of them is hidden.
			for (int i = 33; i < 50; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[5]);
			for (int i = 50; i < 59; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[6]);
			for (int i = 59; i < 67; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[7]);
			for (int i = 67; i < 71; i++)
				sprites[i].setPosition(sprites[i].getX(), rowY[8]);
			if (game.stageStars[2] == 1)
				for (int i = 0; i < 8; i++)
					sprites[i].setFrame(1);
			// Each row test is done separately, not as an else-chain, but the selection holds a
			// single value, so at most one action fires per pass.
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 1) {
				// Row 1 stores game.progress into stageStars[1], calls changeEtap with 5 and stops
				// the menu music.
				game.vibrateEnabled = true;
				game.countsProgress = true;
				game.stageStars[1] = game.progress;
				game.stageStars[4] = 3;
				game.changeEtap(3, 5);
				try {
					game.musicPlayer.stop();
				} catch (Exception localException1) {
				}
			}
			if (game.stageStars[2] == 2) {
				for (int i = 8; i < 16; i++)
					sprites[i].setFrame(1);
			}
			// Row 2 does the same as row 1 but first resets stageStars[1] and game.progress to 1
			// and sets loaded.
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 2) {
				game.vibrateEnabled = true;
				game.countsProgress = true;
				game.stageStars[1] = 1;
				game.loaded = true;
				game.progress = game.stageStars[1];
				game.stageStars[4] = 3;
				game.changeEtap(3, 5);
				try {
					game.musicPlayer.stop();
				} catch (Exception localException2) {
				}
			}
			if (game.stageStars[2] == 3) {
				for (int i = 16; i < 28; i++)
					sprites[i].setFrame(1);
			}
			// Row 3 clears countsProgress before changeEtap with 10; rows 4, 6, 7 and 8 call
			// changeEtap with 8, 11, 13 and 9 without touching other state.
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 3) {
				game.countsProgress = false;

				game.changeEtap(3, 10);
			}
			if (game.stageStars[2] == 4) {
				for (int i = 28; i < 33; i++)
					sprites[i].setFrame(1);
			}
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 4)
				game.changeEtap(3, 8);
			if (game.stageStars[2] == 5) {
				for (int i = 33; i < 50; i++) {
					sprites[i].setFrame(1);
				}
			}
			try {
				// Row 5 toggles game.stageStars[3] between 1 and 2 and starts or stops the current
				// player to match; any value other than 1 switches to 1 with music stopped. Player
				// exceptions are swallowed so the menu keeps running.
				if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 5) {
					if (game.stageStars[3] == 1) {
						game.stageStars[3] = 2;
						game.musicPlayer.start();
					} else {
						game.stageStars[3] = 1;
						game.musicPlayer.stop();
					}
				}
			} catch (Exception localException4) {
			}
			if (game.stageStars[2] == 6) {
				for (int i = 50; i < 59; i++) {
					sprites[i].setFrame(1);
				}
			}
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 6) {
				game.changeEtap(3, 11);
			}
			if (game.stageStars[2] == 7) {
				for (int i = 59; i < 67; i++) {
					sprites[i].setFrame(1);
				}
			}
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 7) {
				game.changeEtap(3, 13);
			}
			if (game.stageStars[2] == 8) {
				for (int i = 67; i < 71; i++) {
					sprites[i].setFrame(1);
				}
			}
			if ((keyCode == KEY_NUM5 | keyCode == -5 | keyCode == 20) & game.stageStars[2] == 8) {
				game.changeEtap(3, 9);
			}
			// Clouds wrap past the screen edges with a margin, x between −150 and screenWidth + 10
			// and y between −100 and screenHeight + 10, and drift one pixel right every fourth
			// pass.
			for (int i = 0; i < game.cloudCount; i++) {
				if (game.cloudSprites[i].getX() < -150) {
					game.cloudSprites[i].setPosition(screenWidth + 10, game.cloudSprites[i].getY());
				}
				if (game.cloudSprites[i].getX() > screenWidth + 10) {
					game.cloudSprites[i].setPosition(-150, game.cloudSprites[i].getY());
				}
				if (game.cloudSprites[i].getY() < -100) {
					game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), screenHeight + 10);
				}
				if (game.cloudSprites[i].getY() > screenHeight + 10) {
					game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), -100);
				}
				if (frameCount % 4L == 0L) {
					game.cloudSprites[i].setPosition(game.cloudSprites[i].getX() + 1, game.cloudSprites[i].getY());
				}

				// Mirrors each cloud position into game.cloudX and game.cloudY on every pass.
				game.cloudX[i] = game.cloudSprites[i].getX();
				game.cloudY[i] = game.cloudSprites[i].getY();
			}
			keyCode = 0;
			// Drawing happens only on every fourth pass, while input and selection run on every
			// pass; the fill clears the screen with a fixed colour before the layers paint.
			if (frameCount % 4L == 0L) {
				graphics.setColor(10011125);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				layerManager.paint(graphics, 0, 0);

				flushGraphics();
			}
			try {
				// A 10 ms pause per pass; an interruption only ends the pause early.
				Thread.sleep(10L);
			} catch (InterruptedException localInterruptedException) {
			}
		}
	}

	/**
	 * Runs on the UI thread. The menu thread takes the key at the start of its next pass, and a
	 * second press before then replaces the first.
	 */
	protected final synchronized void keyPressed(int keyCode) {
		this.pressedKey = keyCode;
	}
}
