/*
 * Runs a three-row menu on its own thread. layoutSprites builds the rows of letter sprites: one
 * centred row, one rowGap above it and one rowGap below. Each pass of run() takes the latest key
 * press and resets every letter to frame 0. It then locks the rows that game.progress does not
 * reach by showing frame 2 and highlights the selected row with frame 1. Next it acts on the keys:
 * confirm sets startStage, up and down move the selection with wrap-around, and -7 leaves. Finally
 * it moves the shared clouds and repaints. Each pass is drawn and followed by a 20 ms sleep.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class MenuCanvas3 extends GameCanvas implements Runnable {

    private semg game;
    private Graphics graphics;
    private volatile Thread thread;
    private LayerManager layers;
    private int screenWidth;
    private int screenHeight;
    private long frameCount;
    private int lastKey;
    // Written by keyPressed on the UI thread; run() takes it at the start of a pass.
    private int pressedKey;
    private Image letterImage;
    private int spriteCount;
    private Sprite[] sprites;
    /**
     * Selected row, 1 to 3. It is set to 1 on the first pass after construction, and start() does
     * not reset it, so a restarted thread keeps the earlier choice.
     */
    private int selectedIndex;
    /**
     * Volatile, so the loop in run() sees a false written by stop() on another thread.
     */
    private volatile boolean running;

    /**
     * Builds 14 three-frame sprites from the game's 1-based frameImages in rows of 4, 6 and 4
     * letters. Each row's width is summed separately, with a 2-pixel overlap per letter. For
     * example, six 20-pixel letters give 6·18 = 108, centred at (240 - 108) / 2 = 66 on a 240-wide
     * screen.
     */
    private void layoutSprites() {
        // Three centred rows of letters: sprites 0-3, 4-9 and 10-13
        int[] frames = {5, 1, 19, 25, 13, 5, 4, 9, 21, 13, 8, 1, 18, 4};
        int rowWidth = 0;

        int startX;
        int startY;
        int frameIndex;
        for (int spriteIndex = 0; spriteIndex < 4; spriteIndex++) {
            frameIndex = frames[spriteIndex] - 1;
            this.letterImage = this.game.frameImages[frameIndex];
            this.sprites[spriteIndex] = new Sprite(this.letterImage, this.letterImage.getWidth(), this.letterImage.getHeight() / 3);
            rowWidth += this.letterImage.getWidth() - 2;
        }

        startX = (this.screenWidth - rowWidth) / 2;
        // The first row sits rowGap pixels above centre and the third rowGap below.
        startY = (this.screenHeight - this.letterImage.getHeight() / 3) / 2 - this.game.rowGap;

        for (int spriteIndex = 0; spriteIndex < 4; spriteIndex++) {
            this.sprites[spriteIndex].setPosition(startX, startY);
            startX += this.sprites[spriteIndex].getWidth() - 2;
        }

        rowWidth = 0;
        for (int spriteIndex = 4; spriteIndex < 10; spriteIndex++) {
            frameIndex = frames[spriteIndex] - 1;
            this.letterImage = this.game.frameImages[frameIndex];
            this.sprites[spriteIndex] = new Sprite(this.letterImage, this.letterImage.getWidth(), this.letterImage.getHeight() / 3);
            rowWidth += this.letterImage.getWidth() - 2;
        }

        startX = (this.screenWidth - rowWidth) / 2;
        // The middle row is centred vertically on the frame height of its own last letter.
        startY = (this.screenHeight - this.letterImage.getHeight() / 3) / 2;

        for (int spriteIndex = 4; spriteIndex < 10; spriteIndex++) {
            this.sprites[spriteIndex].setPosition(startX, startY);
            startX += this.sprites[spriteIndex].getWidth() - 2;
        }

        rowWidth = 0;
        for (int spriteIndex = 10; spriteIndex < 14; spriteIndex++) {
            frameIndex = frames[spriteIndex] - 1;
            this.letterImage = this.game.frameImages[frameIndex];
            this.sprites[spriteIndex] = new Sprite(this.letterImage, this.letterImage.getWidth(), this.letterImage.getHeight() / 3);
            rowWidth += this.letterImage.getWidth() - 2;
        }

        startX = (this.screenWidth - rowWidth) / 2;
        // Each row's vertical position uses the image of that row's last letter, so rows with
        // different letter heights may not line up evenly.
        startY = (this.screenHeight - this.letterImage.getHeight() / 3) / 2 + this.game.rowGap;

        for (int spriteIndex = 10; spriteIndex < 14; spriteIndex++) {
            this.sprites[spriteIndex].setPosition(startX, startY);
            startX += this.sprites[spriteIndex].getWidth() - 2;
        }

        // The run() loops still use the literal 14 rather than this count, so changing the rows
        // means editing both.
        this.spriteCount = 14;
    }

    public MenuCanvas3(semg game) {
        super(false);
        this.game = null;
        this.graphics = null;
        this.thread = null;
        this.layers = null;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.letterImage = null;
        // Only the first 14 slots are filled.
        this.sprites = new Sprite[100];

        this.game = game;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.layers = new LayerManager();
        this.layoutSprites();
        // Appended first, so the pause sprite is painted over the letters, the window and the
        // clouds.
        this.layers.append(game.pauseSprite);

        for (int spriteIndex = 0; spriteIndex < this.spriteCount; spriteIndex++) {
            this.layers.append(this.sprites[spriteIndex]);
        }

        game.windowSprite.setPosition((this.screenWidth - game.windowSprite.getWidth()) / 2, (this.screenHeight - game.windowSprite.getHeight()) / 2);
        // Appended after the letters, so the window lies beneath them and above the clouds.
        this.layers.append(game.windowSprite);

        for (int cloudIndex = 0; cloudIndex < game.cloudCount; cloudIndex++) {
            this.layers.append(game.cloudSprites[cloudIndex]);
        }
    }

    public final void start() {
        // Set before the thread starts, so run() does not return on its first check.
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop() {
        // run() returns at its next check of the flag, so the current pass still completes.
        this.running = false;
        this.thread = null;
        System.gc();
    }

    public final void run() {
        while (true) {
            if (this.running) {
                // A press is taken once at the start of a pass, so one that comes while the pass
                // runs waits for the next pass instead of being cleared unread.
                synchronized (this) {
                    this.lastKey = this.pressedKey;
                    this.pressedKey = 0;
                }
                ++this.frameCount;
                int maxLevel;
                int spriteIndex;
                // frameCount is not reset by start(), so this default applies only to the first
                // pass of the canvas's life.
                if (this.frameCount == 1L) {
                    this.selectedIndex = 1;
                }

                // Every row starts the pass on frame 0; locking and the highlight are set below.
                for (spriteIndex = 0; spriteIndex < 14; ++spriteIndex) {
                    this.sprites[spriteIndex].setFrame(0);
                }

                // Rows become selectable as progress grows
                maxLevel = 1;
                // Worked case: progress 12 gives maxLevel 2, so the third row shows its locked
                // frame and cannot be selected.
                if (this.game.progress > 8) {
                    maxLevel = 2;
                }

                if (this.game.progress > 16) {
                    maxLevel = 3;
                }

                if (maxLevel < 2) {
                    for (spriteIndex = 4; spriteIndex < 10; ++spriteIndex) {
                        this.sprites[spriteIndex].setFrame(2);
                    }
                }

                if (maxLevel < 3) {
                    for (spriteIndex = 10; spriteIndex < 14; ++spriteIndex) {
                        this.sprites[spriteIndex].setFrame(2);
                    }
                }

                // The highlight is applied after the locked frames, so it wins for the selected
                // row. It reflects the selection before this pass's keys, so a move shows on the
                // next pass.
                if (this.selectedIndex == 1) {
                    for (spriteIndex = 0; spriteIndex < 4; ++spriteIndex) {
                        this.sprites[spriteIndex].setFrame(1);
                    }
                }

                if (this.selectedIndex == 2) {
                    for (spriteIndex = 4; spriteIndex < 10; ++spriteIndex) {
                        this.sprites[spriteIndex].setFrame(1);
                    }
                }

                if (this.selectedIndex == 3) {
                    for (spriteIndex = 10; spriteIndex < 14; ++spriteIndex) {
                        this.sprites[spriteIndex].setFrame(1);
                    }
                }

                // Confirm is checked before the up and down keys, so it acts on the row that was
                // highlighted. Only one of the three tests can match.
                if ((this.lastKey == KEY_NUM5 | this.lastKey == -5) & this.selectedIndex == 1) {
                    // startStage is assigned only after changeEtap returns, so during this call it
                    // still holds its earlier value.
                    this.game.changeEtap(10, 12);
                    this.game.startStage = 1;
                }

                if ((this.lastKey == KEY_NUM5 | this.lastKey == -5) & this.selectedIndex == 2) {
                    this.game.changeEtap(10, 12);
                    this.game.startStage = 2;
                }

                if ((this.lastKey == KEY_NUM5 | this.lastKey == -5) & this.selectedIndex == 3) {
                    this.game.changeEtap(10, 12);
                    this.game.startStage = 3;
                }

                if (this.lastKey == KEY_NUM8 | this.lastKey == -2) {
                    ++this.selectedIndex;
                }

                if (this.lastKey == KEY_NUM2 | this.lastKey == -1) {
                    --this.selectedIndex;
                }

                // Wrap-around: with maxLevel 2, moving down from row 2 gives 3, which becomes 1.
                // Moving up from row 1 gives 0, which becomes maxLevel.
                if (this.selectedIndex > maxLevel) {
                    this.selectedIndex = 1;
                }

                if (this.selectedIndex < 1) {
                    this.selectedIndex = maxLevel;
                }

                // Checked after the selection keys, so this pass's selection changes are already
                // applied when changeEtap(10, 3) runs.
                if (this.lastKey == -7) {
                    this.game.changeEtap(10, 3);
                }

                // The spriteIndex variable is reused here as the cloud index.
                for (spriteIndex = 0; spriteIndex < this.game.cloudCount; ++spriteIndex) {
                    // A cloud more than 150 pixels left, 10 right, 100 up or 10 down of the screen
                    // wraps to the opposite side.
                    if (this.game.cloudSprites[spriteIndex].getX() < -150) {
                        this.game.cloudSprites[spriteIndex].setPosition(this.screenWidth + 10, this.game.cloudSprites[spriteIndex].getY());
                    }

                    if (this.game.cloudSprites[spriteIndex].getX() > this.screenWidth + 10) {
                        this.game.cloudSprites[spriteIndex].setPosition(-150, this.game.cloudSprites[spriteIndex].getY());
                    }

                    if (this.game.cloudSprites[spriteIndex].getY() < -100) {
                        this.game.cloudSprites[spriteIndex].setPosition(this.game.cloudSprites[spriteIndex].getX(), this.screenHeight + 10);
                    }

                    if (this.game.cloudSprites[spriteIndex].getY() > this.screenHeight + 10) {
                        this.game.cloudSprites[spriteIndex].setPosition(this.game.cloudSprites[spriteIndex].getX(), -100);
                    }

                    // Clouds drift right one pixel every fourth pass, although the screen is
                    // repainted on every pass.
                    if (this.frameCount % 4L == 0L) {
                        this.game.cloudSprites[spriteIndex].setPosition(this.game.cloudSprites[spriteIndex].getX() + 1, this.game.cloudSprites[spriteIndex].getY());
                    }

                    this.game.cloudX[spriteIndex] = this.game.cloudSprites[spriteIndex].getX();
                    this.game.cloudY[spriteIndex] = this.game.cloudSprites[spriteIndex].getY();
                }
                // Cleared before painting, so each press is handled in exactly one pass.
                this.lastKey = 0;
                this.graphics.setColor(10011125);
                this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.layers.paint(this.graphics, 0, 0);
                this.flushGraphics();

                try {
                    // A 20 ms pause gives at most about 50 passes per second, and the same number
                    // of key reads.
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    ;
                }
                continue;
            }

            return;
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        this.pressedKey = keyCode;
    } 
}
