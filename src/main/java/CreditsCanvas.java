/*
 * Runs a scrolling credits screen on its own thread. The constructor builds a LayerManager over
 * the game's shared pause sprite and cloud sprites, and start() launches run(), which loops until
 * stop() clears the running flag. Each pass of about 10 ms takes the latest key press, lifts the
 * text by one pixel until it reaches 30, and drifts and wraps the shared clouds, copying their
 * positions into the game's arrays. Every fourth pass it clears the screen, paints the layers,
 * draws the eleven text lines on top and flushes. A press of key code -7 calls changeEtap(8, 3).
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

public final class CreditsCanvas extends GameCanvas implements Runnable {

    /**
     * Shared game object that supplies the pause and cloud sprites, the cloudX and cloudY arrays
     * and changeEtap.
     */
    private semg game;
    private Graphics graphics;
    private volatile Thread thread;
    private LayerManager layers;
    /**
     * Top of the text block in pixels. It starts at 330 and run() lowers it by one each pass until
     * it reaches 30, so the text rises from below.
     */
    private int scrollY;
    /**
     * Offset of the current line below scrollY. It is reset to 0 before each redraw and grows by
     * each line's gap.
     */
    private int textY;
    private int screenWidth;
    private int screenHeight;
    private long frameCount;
    private int lastKey;
    // Written by keyPressed on the UI thread; run() takes it at the start of a pass.
    private int pressedKey;
    private int lineCount;
    /**
     * Gap before each line, counted in units of lineHeight. Only the first lineCount entries are
     * read, and entry 0 is 0, so the first line sits exactly at scrollY.
     */
    private int[] lineGaps;
    /**
     * Divides the screen height to give lineHeight. For example, a 320-pixel screen gives 320 / 34
     * = 9 pixels per gap unit.
     */
    private int rowsPerScreen;
    private int lineHeight;
    private String[] lines;
    /**
     * Volatile, so the loop in run() sees a false written by stop() on another thread.
     */
    private volatile boolean running;

    public CreditsCanvas(semg game) {
        super(false);
        this.game = null;
        this.graphics = null;
        this.thread = null;
        this.scrollY = 330;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.lineCount = 11;
        this.lineGaps = new int[]{0, 2, 3, 2, 3, 2, 3, 2, 2, 3, 2, 3, 2, 3, 2};
        this.rowsPerScreen = 34;
        this.lineHeight = 5;
        this.lines = new String[]{"Manager & programmer:", "Peter Brown", "Author of idea & designer:", "John Miller", "Lead Designer:", "Mark Wilson", "Level designers:", "John Miller", "Paul Davis", "Sound producer:", "Tom Clark"};
        this.running = true;
        this.game = game;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.layers = new LayerManager();
        // Replaces the 5 set above, so the spacing follows the screen height. Integer division
        // means a screen under 34 pixels tall gives 0, and every line would then overlap.
        this.lineHeight = this.screenHeight / this.rowsPerScreen;
        game.muted = false;
        // A LayerManager paints its lower indexes on top, so the pause sprite covers the clouds
        // appended after it.
        this.layers.append(game.pauseSprite);

        for (int cloudIndex = 0; cloudIndex < game.cloudCount; cloudIndex++) {
            this.layers.append(game.cloudSprites[cloudIndex]);
        }
    }

    public final void start() {
        // The flag is set before the thread starts, so the new run() does not find it false and
        // return at once.
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop() {
        // run() checks this flag only at the top of a pass, so a pass already under way still
        // finishes. The thread is not joined.
        this.running = false;
        this.thread = null;
        System.gc();
    }

    public final void run() {
        while(true) {
            if (this.running) {
                // A press is taken once at the start of a pass, so one that comes while the pass
                // runs waits for the next pass instead of being cleared unread.
                synchronized (this) {
                    this.lastKey = this.pressedKey;
                    this.pressedKey = 0;
                }
                ++this.frameCount;
                // The text stops once its top reaches 30 and stays there for the rest of the
                // screen's life.
                if (this.scrollY > 30) {
                    --this.scrollY;
                }

                if (this.lastKey == -7) {
                    this.game.changeEtap(8, 3);
                }

                for(int cloudIndex = 0; cloudIndex < this.game.cloudCount; ++cloudIndex) {
                    // A cloud more than 150 pixels past the left edge re-enters 10 pixels past the
                    // right edge. The following checks do the same for the other edges, using 100
                    // pixels at the top.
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

                    // Clouds move right one pixel every fourth pass, which is at most one pixel
                    // per 40 ms given the 10 ms sleep.
                    if (this.frameCount % 4L == 0L) {
                        this.game.cloudSprites[cloudIndex].setPosition(this.game.cloudSprites[cloudIndex].getX() + 1, this.game.cloudSprites[cloudIndex].getY());
                    }

                    // After this loop the game's cloudX and cloudY arrays match every cloud
                    // sprite's position.
                    this.game.cloudX[cloudIndex] = this.game.cloudSprites[cloudIndex].getX();
                    this.game.cloudY[cloudIndex] = this.game.cloudSprites[cloudIndex].getY();
                }

                // Only every fourth pass is drawn, so on screen the text jumps 4 pixels per frame
                // while scrollY falls by one each pass.
                if (this.frameCount % 4L == 0L) {
                    this.textY = 0;
                    this.graphics.setColor(10011125);
                    this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    this.layers.paint(this.graphics, 0, 0);
                    this.graphics.setColor(0, 0, 0);

                    for(int lineIndex = 0; lineIndex <= this.lineCount - 1; ++lineIndex) {
                        // Each line is centred on the screen middle.
                        this.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        this.textY += this.lineGaps[lineIndex] * this.lineHeight;
                        this.graphics.drawString(this.lines[lineIndex], this.screenWidth / 2, this.scrollY + this.textY, Graphics.HCENTER | Graphics.TOP);
                    }

                    this.flushGraphics();
                }

                // Clearing the key after the pass means each press is acted on at most once.
                this.lastKey = 0;

                try {
                    Thread.sleep(10L);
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
