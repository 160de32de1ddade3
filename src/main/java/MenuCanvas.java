import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

public final class MenuCanvas extends GameCanvas implements Runnable {

	private semg game = null;
	private Graphics graphics = null;
	private volatile Thread gameThread = null;
	private LayerManager layerManager = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private long frameCount;

	private int keyCode;
	// Written by keyPressed on the UI thread; run() takes it at the start of a pass.
	private int pressedKey;

	private int selectionMin;

	private int rowSpacing;

	private int rowBaseY;

	private Image spriteImage = null;
	private int spriteCount;

	private Sprite[] sprites = new Sprite[100];

	private int[] rowY = new int[10];

	private volatile boolean running;

	/**
	 * Builds one sprite per letter image and lays the sprites out as nine centred rows. The ranges
	 * are 0-8, 8-16, 16-28, 28-33, 33-41, 41-50, 50-59, 59-67 and 67-71. These same ranges are
	 * hard-coded in run(), so both places must change together.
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
			// Table values are 1-based indices into frameImages. Each image holds three stacked
			// frames, so the frame height is a third of the image height.
			spriteImage = game.frameImages[(frames[i] - 1)];
			sprites[i] = new Sprite(spriteImage, spriteImage.getWidth(), spriteImage.getHeight() / 3);
			// Neighbouring letters overlap by 2 pixels. For example, eight letters 12 pixels wide
			// take 8*10 = 80 pixels. The centring below uses this reduced width.
			totalW += (spriteImage.getWidth() - 2);
		}

		x = (screenWidth - totalW) / 2;
		// The y value is only a placeholder. run() overwrites every sprite's y from rowY on each
		// pass, and only x survives.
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

		spriteCount = 71;
	}

	/**
	 * Must run after the game has loaded frameImages, windowSprite, logoSprite and the clouds.
	 * Sprites are appended in order: letters, then logo, then window, then clouds. LayerManager
	 * paints earlier layers on top, so the letters draw over the window.
	 */
	public MenuCanvas(semg game) {
		super(false);
		this.game = game;

		setFullScreenMode(true);
		graphics = getGraphics();
		screenWidth = getWidth();
		screenHeight = getHeight();

		layerManager = new LayerManager();

		buildSprites();

		rowSpacing = game.windowSprite.getHeight() / 5;
		for (int i = 0; i < spriteCount; i++)
			layerManager.append(sprites[i]);
		layerManager.append(game.logoSprite);

		// Rows start below the logo, shifted down so the window is centred in the space left. For
		// example, logo bottom 60, screen 320, window 200: the window y and rowBaseY both become
		// 60 + (320-60-200)/2 = 90.
		rowBaseY = game.logoSprite.getY() + game.logoSprite.getHeight();
		game.windowSprite.setPosition((screenWidth - game.windowSprite.getWidth()) / 2
				, rowBaseY + (screenHeight - rowBaseY - game.windowSprite.getHeight()) / 2);
		rowBaseY += (screenHeight - rowBaseY - game.windowSprite.getHeight()) / 2;
		layerManager.append(game.windowSprite);

		for (int i = 0; i < game.cloudCount; i++)
			layerManager.append(game.cloudSprites[i]);
	}

	/**
	 * The menu thread starts before the music, so input works even if the player cannot be
	 * created. Errors from stop and create are ignored.
	 */
	public final void start() {
		running = true;
		gameThread = new Thread(this);
		gameThread.start();
		if (game.stageStars[3] == 2) {
			try {
				game.musicPlayer.stop();
			} catch (Exception localException) {
			}
			try {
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
	 * Only the flag stops the loop. The thread finishes its current pass and exits within about
	 * one sleep.
	 */
	public final void stop() {
		running = false;
		gameThread = null;
		System.gc();
	}

	public final void run() {
		MenuCanvas menuCanvas = this;
		while (running) {
			// A press is taken once at the start of a pass, so one that comes while the pass
			// runs waits for the next pass instead of being cleared unread.
			synchronized (this) {
				menuCanvas.keyCode = menuCanvas.pressedKey;
				menuCanvas.pressedKey = 0;
			}
			// Every pass starts from all sprites being visible and on frame 0. The later steps
			// then hide rows or highlight the selected one with frame 1, so nothing carries over
			// between passes.
			for (int i = 0; i < 71; i++) {
				menuCanvas.sprites[i].setVisible(true);
				menuCanvas.sprites[i].setFrame(0);
			}
			menuCanvas.frameCount += 1L;
			// The selection is reset to row 2 only on the first pass after construction.
			// frameCount is never reset, so a later start() on the same canvas keeps the previous
			// selection.
			if (menuCanvas.frameCount == 1L) {
				menuCanvas.game.stageStars[2] = 2;
			}
			// With no progress, the first row is drawn with frame 2 and is skipped by the wrap
			// limits, so it cannot be chosen.
			if (menuCanvas.game.progress <= 0) {
				for (int i = 0; i < 8; i++)
					menuCanvas.sprites[i].setFrame(2);
				menuCanvas.selectionMin = 2;
			} else {
				menuCanvas.selectionMin = 1;
			}
			// The sprites from 33 to 50 share row 5 and form two alternative labels for the same
			// toggle. Which range is hidden depends on stageStars[3], so only one label shows at a
			// time.
			if (menuCanvas.game.stageStars[3] == 1) {
				for (int i = 33; i < 41; i++)
					menuCanvas.sprites[i].setVisible(false);
			}
			if (menuCanvas.game.stageStars[3] == 2) {
				for (int i = 41; i < 50; i++)
					menuCanvas.sprites[i].setVisible(false);
			}
			// Only the last key pressed is kept, and it is cleared once per pass, so each press
			// moves the selection by one row. 56 and 50 are the MIDP key codes for the number keys
			// 8 and 2.
			if (((menuCanvas.keyCode == 56 ? 1 : 0) | (menuCanvas.keyCode == -2 ? 1 : 0) | (menuCanvas.keyCode == 6 ? 1 : 0)) != 0)
				menuCanvas.game.stageStars[2] += 1;
			if (((menuCanvas.keyCode == 50 ? 1 : 0) | (menuCanvas.keyCode == -1 ? 1 : 0) | (menuCanvas.keyCode == 1 ? 1 : 0)) != 0)
				menuCanvas.game.stageStars[2] -= 1;
			// Selection wraps in both directions: above 8 it returns to selectionMin, and below
			// selectionMin it goes to 8. When selectionMin is 2, row 1 can never be selected.
			if (menuCanvas.game.stageStars[2] > 8)
				menuCanvas.game.stageStars[2] = menuCanvas.selectionMin;
			if (menuCanvas.game.stageStars[2] < menuCanvas.selectionMin)
				menuCanvas.game.stageStars[2] = 8;
			// The eight rows do not all fit, so the whole list scrolls. For example, with
			// rowSpacing 20 and selection 6 or above, row 1 sits at rowBaseY-60 and row 4 at
			// rowBaseY. Rows pushed out of view are hidden by the setVisible(false) loops that
			// follow.
			if (menuCanvas.game.stageStars[2] < 4) {
				menuCanvas.rowY[1] = (menuCanvas.rowBaseY);
				menuCanvas.rowY[2] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing);
				menuCanvas.rowY[3] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 1));
				menuCanvas.rowY[4] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 3);
				menuCanvas.rowY[5] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 2));
				menuCanvas.rowY[6] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 5);
				menuCanvas.rowY[7] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 6);
				menuCanvas.rowY[8] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 7);
				for (int i = 50; i < 71; i++)
					menuCanvas.sprites[i].setVisible(false);
			}
			if (menuCanvas.game.stageStars[2] == 4) {
				menuCanvas.rowY[1] = (menuCanvas.rowBaseY + -menuCanvas.rowSpacing);
				menuCanvas.rowY[2] = (menuCanvas.rowBaseY);
				menuCanvas.rowY[3] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing);
				menuCanvas.rowY[4] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 1));
				menuCanvas.rowY[5] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 3);
				menuCanvas.rowY[6] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 2));
				menuCanvas.rowY[7] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 5);
				menuCanvas.rowY[8] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 6);
				for (int i = 0; i < 8; i++)
					menuCanvas.sprites[i].setVisible(false);
				for (int i = 59; i < 71; i++)
					menuCanvas.sprites[i].setVisible(false);
			}
			if (menuCanvas.game.stageStars[2] == 5) {
				menuCanvas.rowY[1] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * -2);
				menuCanvas.rowY[2] = (menuCanvas.rowBaseY + -menuCanvas.rowSpacing);
				menuCanvas.rowY[3] = (menuCanvas.rowBaseY);
				menuCanvas.rowY[4] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing);
				menuCanvas.rowY[5] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 1));
				menuCanvas.rowY[6] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 3);
				menuCanvas.rowY[7] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 2));
				menuCanvas.rowY[8] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 5);
				for (int i = 0; i < 16; i++)
					menuCanvas.sprites[i].setVisible(false);
				for (int i = 67; i < 71; i++)
					menuCanvas.sprites[i].setVisible(false);
			}
			if (menuCanvas.game.stageStars[2] > 5) {
				menuCanvas.rowY[1] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * -3);
				menuCanvas.rowY[2] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * -2);
				menuCanvas.rowY[3] = (menuCanvas.rowBaseY + -menuCanvas.rowSpacing);
				menuCanvas.rowY[4] = (menuCanvas.rowBaseY);
				menuCanvas.rowY[5] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing);
				menuCanvas.rowY[6] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 1));
				menuCanvas.rowY[7] = (menuCanvas.rowBaseY + menuCanvas.rowSpacing * 3);
				menuCanvas.rowY[8] = (menuCanvas.rowBaseY + (menuCanvas.rowSpacing << 2));
				for (int i = 0; i < 28; i++) {
					menuCanvas.sprites[i].setVisible(false);
				}
			}
			for (int i = 0; i < 8; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[1]);
			for (int i = 8; i < 16; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[2]);
			for (int i = 16; i < 28; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[3]);
			for (int i = 28; i < 33; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[4]);
			for (int i = 33; i < 50; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[5]);
			for (int i = 50; i < 59; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[6]);
			for (int i = 59; i < 67; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[7]);
			for (int i = 67; i < 71; i++)
				menuCanvas.sprites[i].setPosition(menuCanvas.sprites[i].getX(), menuCanvas.rowY[8]);
			if (menuCanvas.game.stageStars[2] == 1)
				for (int i = 0; i < 8; i++)
					menuCanvas.sprites[i].setFrame(1);
			// Each row test is done separately, not as an else-chain, but the selection holds a
			// single value, so at most one action fires per pass. 53 is the MIDP key code for the
			// number key 5.
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 1 ? 1 : 0)) != 0) {
				menuCanvas.game.vibrateEnabled = true;
				menuCanvas.game.countsProgress = true;
				menuCanvas.game.stageStars[1] = menuCanvas.game.progress;
				menuCanvas.game.stageStars[4] = 3;
				menuCanvas.game.changeEtap(3, 5);
				try {
					menuCanvas.game.musicPlayer.stop();
				} catch (Exception localException1) {
				}
			}
			if (menuCanvas.game.stageStars[2] == 2) {
				for (int i = 8; i < 16; i++)
					menuCanvas.sprites[i].setFrame(1);
			}
			// A new game sets progress to 1 before changeEtap. Continuing instead copies the
			// current progress into stageStars[1], so the order of the assignments matters.
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 2 ? 1 : 0)) != 0) {
				menuCanvas.game.vibrateEnabled = true;
				menuCanvas.game.countsProgress = true;
				menuCanvas.game.stageStars[1] = 1;
				menuCanvas.game.loaded = true;
				menuCanvas.game.progress = menuCanvas.game.stageStars[1];
				menuCanvas.game.stageStars[4] = 3;
				menuCanvas.game.changeEtap(3, 5);
				try {
					menuCanvas.game.musicPlayer.stop();
				} catch (Exception localException2) {
				}
			}
			if (menuCanvas.game.stageStars[2] == 3) {
				for (int i = 16; i < 28; i++)
					menuCanvas.sprites[i].setFrame(1);
			}
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 3 ? 1 : 0)) != 0) {
				menuCanvas.game.countsProgress = false;

				menuCanvas.game.changeEtap(3, 10);
			}
			if (menuCanvas.game.stageStars[2] == 4) {
				for (int i = 28; i < 33; i++)
					menuCanvas.sprites[i].setFrame(1);
			}
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 4 ? 1 : 0)) != 0)
				menuCanvas.game.changeEtap(3, 8);
			if (menuCanvas.game.stageStars[2] == 5) {
				for (int i = 33; i < 50; i++) {
					menuCanvas.sprites[i].setFrame(1);
				}
			}
			// If the player fails, the exception is swallowed after stageStars[3] has already been
			// flipped. In that case the flag and the actual sound can disagree.
			try {
				// Row 5 flips stageStars[3] between 1 and 2 and starts or stops the music to
				// match. start() reads the same flag to decide whether to open the menu tune, so
				// the two places must agree on which value means playing.
				if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 5 ? 1 : 0)) != 0) {
					if (menuCanvas.game.stageStars[3] == 1) {
						menuCanvas.game.stageStars[3] = 2;
						menuCanvas.game.musicPlayer.start();
					} else {
						menuCanvas.game.stageStars[3] = 1;
						menuCanvas.game.musicPlayer.stop();
					}
				}
			} catch (Exception localException4) {
			}
			if (menuCanvas.game.stageStars[2] == 6) {
				for (int i = 50; i < 59; i++) {
					menuCanvas.sprites[i].setFrame(1);
				}
			}
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 6 ? 1 : 0)) != 0) {
				menuCanvas.game.changeEtap(3, 11);
			}
			if (menuCanvas.game.stageStars[2] == 7) {
				for (int i = 59; i < 67; i++) {
					menuCanvas.sprites[i].setFrame(1);
				}
			}
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 7 ? 1 : 0)) != 0) {
				menuCanvas.game.changeEtap(3, 13);
			}
			if (menuCanvas.game.stageStars[2] == 8) {
				for (int i = 67; i < 71; i++) {
					menuCanvas.sprites[i].setFrame(1);
				}
			}
			if ((((menuCanvas.keyCode == 53 ? 1 : 0) | (menuCanvas.keyCode == -5 ? 1 : 0) | (menuCanvas.keyCode == 20 ? 1 : 0)) & (menuCanvas.game.stageStars[2] == 8 ? 1 : 0)) != 0) {
				menuCanvas.game.changeEtap(3, 9);
			}
			// Clouds wrap once they pass -150 or screenWidth+10 horizontally, or -100 or
			// screenHeight+10 vertically. They drift right by 1 pixel every 4th pass. Their
			// positions are copied into cloudX and cloudY so other screens can continue from the
			// same place.
			for (int i = 0; i < menuCanvas.game.cloudCount; i++) {
				if (menuCanvas.game.cloudSprites[i].getX() < -150) {
					menuCanvas.game.cloudSprites[i].setPosition(menuCanvas.screenWidth + 10, menuCanvas.game.cloudSprites[i].getY());
				}
				if (menuCanvas.game.cloudSprites[i].getX() > menuCanvas.screenWidth + 10) {
					menuCanvas.game.cloudSprites[i].setPosition(-150, menuCanvas.game.cloudSprites[i].getY());
				}
				if (menuCanvas.game.cloudSprites[i].getY() < -100) {
					menuCanvas.game.cloudSprites[i].setPosition(menuCanvas.game.cloudSprites[i].getX(), menuCanvas.screenHeight + 10);
				}
				if (menuCanvas.game.cloudSprites[i].getY() > menuCanvas.screenHeight + 10) {
					menuCanvas.game.cloudSprites[i].setPosition(menuCanvas.game.cloudSprites[i].getX(), -100);
				}
				if (menuCanvas.frameCount % 4L == 0L) {
					menuCanvas.game.cloudSprites[i].setPosition(menuCanvas.game.cloudSprites[i].getX() + 1, menuCanvas.game.cloudSprites[i].getY());
				}

				menuCanvas.game.cloudX[i] = menuCanvas.game.cloudSprites[i].getX();
				menuCanvas.game.cloudY[i] = menuCanvas.game.cloudSprites[i].getY();
			}
			menuCanvas.keyCode = 0;
			// Logic runs every pass, about every 10 ms plus work, but the screen is repainted only
			// every 4th pass.
			if (frameCount % 4L == 0L) {
				Graphics deviceGraphics = this.graphics;
				MenuCanvas menu = this;
				deviceGraphics.setColor(10011125);
				menu.graphics.fillRect(0, 0, menu.screenWidth, menu.screenHeight);

				menu.layerManager.paint(menu.graphics, 0, 0);

				flushGraphics();
			}
			try {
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
