/*
 * Shows a confirmation screen driven by its own thread. The constructor lays out four letter
 * sprites in one centred row. It then stacks them in a LayerManager over the game's centred window
 * sprite, its yes and no button sprites and the shared clouds. While running is true, run() checks
 * the latest key code: -6 calls the game's exitGame and -7 calls changeEtap(9, 3). Each pass it
 * moves every cloud one pixel right with wrap-around, copies the cloud positions into the game,
 * and repaints before a 100 ms sleep. keyPressed only records the code for run() to read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class ExitCanvas extends GameCanvas implements Runnable {

    private semg game;
    private Graphics graphics;
    private volatile Thread thread;
    private LayerManager layers;
    private int screenWidth;
    private int screenHeight;
    private Image letterImage;
    private volatile boolean running;
    private int lastKey;
    private int spriteCount;
    private Sprite[] sprites;

    /**
     * Builds one Sprite per frames entry from the game's 1-based frameImages and centres the row.
     * Letters overlap by 2 pixels, so with four 20-pixel-wide images rowWidth is 4·18 = 72, and on
     * a 240-wide screen startX is (240 - 72) / 2 = 84.
     */
    private void layoutSprites() {
        int[] frames = {17, 21, 9, 20};
        int rowWidth = 0;

        // Each letter image holds three frames stacked vertically
        for (int spriteIndex = 0; spriteIndex < 4; spriteIndex++) {
            this.letterImage = this.game.frameImages[frames[spriteIndex] - 1];
            // The frame height is a third of the image height, so each sprite has frames 0, 1 and
            // 2.
            this.sprites[spriteIndex] = new Sprite(this.letterImage, this.letterImage.getWidth(), this.letterImage.getHeight() / 3);
            rowWidth += this.letterImage.getWidth() - 2;
        }

        int startX = (this.screenWidth - rowWidth) / 2;
        // The vertical centre uses the frame height of the last image loaded, and every letter
        // shares that y.
        int startY = (this.screenHeight - this.letterImage.getHeight() / 3) / 2;

        for (int spriteIndex = 0; spriteIndex < 4; spriteIndex++) {
            this.sprites[spriteIndex].setPosition(startX, startY);
            startX += this.sprites[spriteIndex].getWidth() - 2;
        }

        // Tells the constructor how many leading entries of sprites to add to the layers.
        this.spriteCount = 4;
    }

    public ExitCanvas(semg game) {
        super(false);
        this.game = null;
        this.graphics = null;
        this.thread = null;
        this.layers = null;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.letterImage = null;
        this.running = true;
        // Only the first four slots are filled, by layoutSprites.
        this.sprites = new Sprite[100];

        this.game = game;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.layers = new LayerManager();
        this.layoutSprites();

        for (int spriteIndex = 0; spriteIndex < this.spriteCount; spriteIndex++) {
            this.layers.append(this.sprites[spriteIndex]);
        }

        // The window is appended after the letters, so it is painted beneath them but above the
        // buttons and clouds.
        this.layers.append(game.windowSprite);
        game.windowSprite.setPosition((this.screenWidth - game.windowSprite.getWidth()) / 2, (this.screenHeight - game.windowSprite.getHeight()) / 2);
        this.layers.append(game.yesButtonSprite);
        this.layers.append(game.noButtonSprite);

        for (int cloudIndex = 0; cloudIndex < game.cloudCount; cloudIndex++) {
            this.layers.append(game.cloudSprites[cloudIndex]);
        }
    }

    public final void start() {
        // The thread is created before the flag is set, but both happen before thread.start(), so
        // run() sees running as true.
        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    public final void stop() {
        // Ending the loop depends on run() reading this flag at its next pass, up to 100 ms later.
        this.running = false;
        this.thread = null;
        System.gc();
    }

    public final void run() {
        while (true) {
            if (this.running) {
                // Both key checks come before the clouds are moved or the screen is painted.
                if (this.lastKey == -6) {
                    this.game.exitGame();
                }

                if (this.lastKey == -7) {
                    this.game.changeEtap(9, 3);
                }

                for (int cloudIndex = 0; cloudIndex < this.game.cloudCount; ++cloudIndex) {
                    if (this.game.cloudSprites[cloudIndex].getX() < -150) {
                        this.game.cloudSprites[cloudIndex].setPosition(this.screenWidth + 10, this.game.cloudSprites[cloudIndex].getY());
                    }

                    if (this.game.cloudSprites[cloudIndex].getX() > this.screenWidth + 10) {
                        this.game.cloudSprites[cloudIndex].setPosition(-150, this.game.cloudSprites[cloudIndex].getY());
                    }

                    if (this.game.cloudSprites[cloudIndex].getY() < -100) {
                        this.game.cloudSprites[cloudIndex].setPosition(this.game.cloudSprites[cloudIndex].getX(), this.screenHeight + 10);
                    }

                    if (this.game.cloudSprites[cloudIndex].getY() > this.screenHeight + 10) {
                        this.game.cloudSprites[cloudIndex].setPosition(this.game.cloudSprites[cloudIndex].getX(), -100);
                    }

                    // Here clouds move on every pass, so with the 100 ms sleep a cloud travels
                    // about 10 pixels per second.
                    this.game.cloudSprites[cloudIndex].setPosition(this.game.cloudSprites[cloudIndex].getX() + 1, this.game.cloudSprites[cloudIndex].getY());
                    this.game.cloudX[cloudIndex] = this.game.cloudSprites[cloudIndex].getX();
                    this.game.cloudY[cloudIndex] = this.game.cloudSprites[cloudIndex].getY();
                }

                // The whole screen is filled and repainted on every pass, with no frame skipping.
                this.graphics.setColor(10011125);
                this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.layers.paint(this.graphics, 0, 0);
                this.flushGraphics();

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    ;
                }
                continue;
            }

            return;
        }
    }

    protected final void keyPressed(int keyCode) {
        // Stores the code directly in lastKey, which run() reads at its next pass.
        this.lastKey = keyCode;
    } 
}
