/*
 * Shows a statistics screen: three left-aligned letter rows built from the shared frame images,
 * nine shared digit sprites at fixed pixel spots, and the pause, window and cloud sprites, all
 * painted by one LayerManager. Each pass of run() takes the latest key press, fills the digits
 * from the shared counters on the first pass only, and drifts the clouds. It redraws only every
 * fourth pass. Key -7 hands control to another stage through changeEtap, and stop() lets the loop
 * end after its current pass.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Statistics screen: three rows of letters, nine digit sprites and the pause sprite; the right soft
 * key leaves it.
 */
public final class ScreenCanvas extends GameCanvas implements Runnable
{
    private semg gameState = null;
    private Graphics graphics = null;
    private volatile Thread thread = null;
    private LayerManager layers;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private long tick;

    private int lastKey;
    // Written by keyPressed on the UI thread; run() takes it at the start of a pass.
    private int pressedKey;

    private volatile boolean running = true;

    private Image image = null;

    private int spriteCount;
    /**
     * Room for 100 sprites, of which initSprites fills the first 21.
     */
    private Sprite[] sprites = new Sprite[100];

    /**
     * Fixed pixel positions, not scaled to the screen. Digits 0 to 4 sit in one row at y = 120;
     * digits 5 and 6 sit at y = 150, and 7 and 8 at y = 180. Neighbours are 15 px apart.
     */
    private int[] digitX = new int[]{150, 165, 180, 195, 210, 195, 210, 195, 210};

    private int[] digitY = new int[]{120, 120, 120, 120, 120, 150, 150, 180, 180};

    /**
     * Rows hold 6, 6 and 9 letters. Each row starts at x = 10 whatever its width, and each letter
     * advances by its width less 2 px. A frame is a third of its image's height, and each row's y
     * uses the frame height of the last image loaded for that row.
     */
    private void initSprites()
    {
        int[] spriteTiles = new int[]{
                16,
                15,
                9,
                14,
                20,
                19,
                12,
                5,
                22,
                5,
                12,
                19,
                3,
                15,
                13,
                16,
                12,
                5,
                20,
                5,
                4
        };

        int totalWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < 6; i++) {
            this.image = this.gameState.frameImages[spriteTiles[i] - 1];
            this.sprites[i] = new Sprite(this.image, this.image.getWidth(), this.image.getHeight() / 3);
            totalWidth += this.image.getWidth() - 2;
        }
        totalWidth = 10;
        // Rows sit one rowGap above the centre, at the centre, and one rowGap below.
        totalHeight = (this.screenHeight - this.image.getHeight() / 3) / 2 - this.gameState.rowGap;

        for (int i = 0; i < 6; i++) {
            this.sprites[i].setPosition(totalWidth, totalHeight);
            totalWidth += this.sprites[i].getWidth() - 2;
        }

        for (int i = 6; i < 12; i++) {
            this.image = this.gameState.frameImages[spriteTiles[i] - 1];
            this.sprites[i] = new Sprite(this.image, this.image.getWidth(), this.image.getHeight() / 3);
            totalWidth += this.image.getWidth() - 2;
        }
        totalWidth = 10;
        totalHeight = (this.screenHeight - this.image.getHeight() / 3) / 2;

        for (int i = 6; i < 12; i++) {
            this.sprites[i].setPosition(totalWidth, totalHeight);
            totalWidth += this.sprites[i].getWidth() - 2;
        }

        for (int i = 12; i < 21; i++) {
            this.image = this.gameState.frameImages[spriteTiles[i] - 1];
            this.sprites[i] = new Sprite(this.image, this.image.getWidth(), this.image.getHeight() / 3);
            totalWidth += this.image.getWidth() - 2;
        }
        totalWidth = 10;
        totalHeight = (this.screenHeight - this.image.getHeight() / 3) / 2 + this.gameState.rowGap;

        for (int i = 12; i < 21; i++) {
            this.sprites[i].setPosition(totalWidth, totalHeight);
            totalWidth += this.sprites[i].getWidth() - 2;
        }

        this.spriteCount = 21;

        // Drops the field's hold on the last image once layout is done.
        this.image = null;
    }

    public ScreenCanvas(semg inst)
    {
        // false lets key events reach keyPressed.
        super(false);
        this.running = true;
        this.gameState = inst;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.layers = new LayerManager();

        // Clears the shared mute flag on entry. MenuCanvas2 shows its letter rows only while this
        // flag is false.
        this.gameState.muted = false;
        initSprites();
        for (int i = 0; i < spriteCount; i++) this.layers.append(this.sprites[i]);

        this.layers.append(this.gameState.pauseSprite);

        // Each shared digit sprite is moved to this screen's coordinates, replacing wherever it
        // was last placed.
        for (int i = 0; i < 9; i++) {
            this.layers.append(this.gameState.digitSprites[i]);
            this.gameState.digitSprites[i].setPosition(this.digitX[i], this.digitY[i]);
        }

        this.layers.append(this.gameState.windowSprite);
        // Centres the window on the screen.
        this.gameState.windowSprite.setPosition((this.screenWidth - this.gameState.windowSprite.getWidth()) / 2, (this.screenHeight - this.gameState.windowSprite.getHeight()) / 2);

        for (int i = 0; i < this.gameState.cloudCount; i++) this.layers.append(this.gameState.cloudSprites[i]);
    }

    public final void start()
    {
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop()
    {
        // The thread is not joined, so one more pass may run after this returns.
        this.running = false;
        this.thread = null;
        System.gc();
    }

    public final void run()
    {
        while (this.running) {
            // A press is taken once at the start of a pass, so one that comes while the pass
            // runs waits for the next pass instead of being cleared unread.
            synchronized (this) {
                this.lastKey = this.pressedKey;
                this.pressedKey = 0;
            }
            this.tick++;

            // Broken blocks in five digits, progress in two and the bonuses collected in two.
            if (this.tick == 1) {
                // Example: blocksBroken = 12345 gives frames 1, 2, 3, 4, 5; the second is 12345 /
                // 1000 - 12345 / 10000 * 10 = 12 - 10 = 2. Progress 87 gives 8 and 7, and progress
                // 100 shows 0 and 0 because only the two low digits are kept. Three true entries
                // in bonusCollected give 0 and 3.
                int blocks = this.gameState.blocksBroken;
                int bonuses = 0;
                for (int i = 0; i < this.gameState.bonusCollected.length; i++) {
                    if (this.gameState.bonusCollected[i]) bonuses++;
                }
                this.gameState.digitSprites[0].setFrame(blocks / 10000);
                this.gameState.digitSprites[1].setFrame(blocks / 1000 - blocks / 10000 * 10);
                this.gameState.digitSprites[2].setFrame(blocks / 100 - blocks / 1000 * 10);
                this.gameState.digitSprites[3].setFrame(blocks / 10 - blocks / 100 * 10);
                this.gameState.digitSprites[4].setFrame(blocks - blocks / 10 * 10);
                this.gameState.digitSprites[5].setFrame(this.gameState.progress / 10 - this.gameState.progress / 100 * 10);
                this.gameState.digitSprites[6].setFrame(this.gameState.progress - this.gameState.progress / 10 * 10);
                this.gameState.digitSprites[7].setFrame(bonuses / 10);
                this.gameState.digitSprites[8].setFrame(bonuses - bonuses / 10 * 10);
            }

            // -7 is taken as the right soft key; it goes back to the main menu, stage 3.
            if (this.lastKey == -7)
                this.gameState.changeEtap(11, 3);

            // Wraps and drifts the shared clouds as MenuCanvas2 does, and records their positions
            // in cloudX and cloudY.
            for (int i = 0; i < gameState.cloudCount; i++) {
                if (gameState.cloudSprites[i].getX() < -150)
                    gameState.cloudSprites[i].setPosition(screenWidth + 10, gameState.cloudSprites[i].getY());

                if (gameState.cloudSprites[i].getX() > screenWidth + 10)
                    gameState.cloudSprites[i].setPosition(-150, gameState.cloudSprites[i].getY());

                if (gameState.cloudSprites[i].getY() < -100)
                    gameState.cloudSprites[i].setPosition(gameState.cloudSprites[i].getX(), screenHeight + 10);

                if (gameState.cloudSprites[i].getY() > screenHeight + 10)
                    gameState.cloudSprites[i].setPosition(gameState.cloudSprites[i].getX(), -100);

                if (this.tick % 4 == 0)
                    gameState.cloudSprites[i].setPosition(gameState.cloudSprites[i].getX() + 1, gameState.cloudSprites[i].getY());

                gameState.cloudX[i] = gameState.cloudSprites[i].getX();
                gameState.cloudY[i] = gameState.cloudSprites[i].getY();
            }

            // Painting happens on a quarter of the passes, while keys are read on every pass.
            // Clouds move only on these same passes, so each redraw shows a 1 px step.
            if (this.tick % 4 == 0) {
                this.graphics.setColor(0x98C1F5);
                this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                this.layers.paint(this.graphics, 0, 0);
                flushGraphics();
            }

            // Clearing here makes -7 call changeEtap once per press.
            lastKey = 0;

            try {
                Thread.sleep(20);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Uses the same monitor as the handoff in run(); the last press in a pass wins.
     */
    protected final synchronized void keyPressed(final int keyCode)
    {
        pressedKey = keyCode;
    }

}
