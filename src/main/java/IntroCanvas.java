/*
 * Shows a start-up prompt with one centred row of twelve letter sprites over the game's window
 * sprite, its yes and no button sprites and the shared clouds. run() loops while running is true.
 * Key code -6 or -21 sets stageStars[3] to 2, while -7 or 22 sets it to 1, and each of these then
 * calls changeEtap(7, 3). Every pass also sets stageStars[9] to 2 and wraps the clouds, drifting
 * them one pixel every fourth pass. Every fourth pass is repainted, and passes sleep 10 ms.
 * keyPressed only stores the code.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class IntroCanvas extends GameCanvas implements Runnable {

    private semg game;
    private Graphics graphics;
    private volatile Thread thread;
    private LayerManager layers;
    private int screenWidth;
    private int screenHeight;
    private long frameCount;
    private volatile boolean running;
    private int lastKey;
    private Image letterImage;
    private int spriteCount;
    private Sprite[] sprites;

    /**
     * Creates twelve three-frame sprites from the game's 1-based frameImages and places them as
     * one row centred on the screen. Each letter overlaps the next by 2 pixels: twelve 16-pixel
     * images give rowWidth 12·14 = 168, which centres at (240 - 168) / 2 = 36 on a 240-wide
     * screen.
     */
    private void layoutSprites() {
        int[] frames = {5, 14, 1, 2, 12, 5, 27, 19, 15, 21, 14, 4, 19};
        int rowWidth = 0;

        // Each letter image holds three frames stacked vertically
        for (int spriteIndex = 0; spriteIndex < 12; spriteIndex++) {
            this.letterImage = this.game.frameImages[frames[spriteIndex] - 1];
            this.sprites[spriteIndex] = new Sprite(this.letterImage, this.letterImage.getWidth(), this.letterImage.getHeight() / 3);
            rowWidth += this.letterImage.getWidth() - 2;
        }

        int startX = (this.screenWidth - rowWidth) / 2;
        // Every letter shares the y that centres the frame height of the last image loaded.
        int startY = (this.screenHeight - this.letterImage.getHeight() / 3) / 2;

        for (int spriteIndex = 0; spriteIndex < 12; spriteIndex++) {
            this.sprites[spriteIndex].setPosition(startX, startY);
            startX += this.sprites[spriteIndex].getWidth() - 2;
        }

        // Number of filled sprites that the constructor appends to the layers.
        this.spriteCount = 12;
    }

    public IntroCanvas(semg game) {
        super(false);
        this.game = null;
        this.graphics = null;
        this.thread = null;
        this.layers = null;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.running = true;
        this.letterImage = null;
        // layoutSprites fills the first 12 of these 15 slots.
        this.sprites = new Sprite[15];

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

        // Appended after the letters, so the window is painted beneath them and above the buttons
        // and clouds.
        this.layers.append(game.windowSprite);
        this.layers.append(game.yesButtonSprite);
        this.layers.append(game.noButtonSprite);

        for (int cloudIndex = 0; cloudIndex < game.cloudCount; cloudIndex++) {
            this.layers.append(game.cloudSprites[cloudIndex]);
        }
    }

    public final void start() {
        this.thread = new Thread(this);
        // Both assignments happen before thread.start(), so run() begins with running true.
        this.running = true;
        this.thread.start();
    }

    public final void stop() {
        // The while test in run() sees this at the top of its next pass and ends the loop.
        this.running = false;
        this.thread = null;
        System.gc();
    }

    public final void run() {
        while (this.running) {
            this.frameCount++;
            // The non-short-circuit | evaluates both comparisons, but the result is the same as
            // ||.
            if ((this.lastKey == -6) | (this.lastKey == -21)) {
                this.game.stageStars[3] = 2;
                this.game.changeEtap(7, 3);
            }

            if (this.lastKey == -7) {
                this.game.stageStars[3] = 1;
                this.game.changeEtap(7, 3);
            }

            if (this.lastKey == 22) {
                this.game.stageStars[3] = 1;
                this.game.changeEtap(7, 3);
            }

            // This value is written on every pass, whether or not a key was pressed.
            this.game.stageStars[9] = 2;

            for (int cloudIndex = 0; cloudIndex < this.game.cloudCount; cloudIndex++) {
                // A cloud that leaves by more than 150 pixels left, 10 right, 100 up or 10 down
                // wraps to the opposite edge.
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

                // The cloud drift and the repaint below share the same every-fourth-pass test, so
                // each redraw shows one pixel of movement.
                if (this.frameCount % 4L == 0L) {
                    this.game.cloudSprites[cloudIndex].setPosition(this.game.cloudSprites[cloudIndex].getX() + 1, this.game.cloudSprites[cloudIndex].getY());
                }

                this.game.cloudX[cloudIndex] = this.game.cloudSprites[cloudIndex].getX();
                this.game.cloudY[cloudIndex] = this.game.cloudSprites[cloudIndex].getY();
            }

            if (this.frameCount % 4L == 0L) {
                this.graphics.setColor(10011125);
                this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.layers.paint(this.graphics, 0, 0);
                // Nothing is painted between these frames, so the screen only changes every fourth
                // 10 ms pass.
                this.flushGraphics();
            }

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                ;
            }
        }

    }

    protected final void keyPressed(int keyCode) {
        // Stores the code directly, for run() to read at its next pass.
        this.lastKey = keyCode;
    } 
}
