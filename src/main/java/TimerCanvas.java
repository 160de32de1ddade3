/*
 * Runs a timed intro screen that reads no keys. It shows a centred five-letter word, two digits
 * beside it for stageStars[1], and two clock digits showing half the pass count, over the shared
 * window and clouds. The constructor lays the sprites out once. run() counts passes, rewrites all
 * four digit frames each pass, drifts the clouds and redraws every fourth pass. Once the count
 * reaches 200, it calls changeEtap on every pass until stop() clears running.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Level intro: shows a word, two digit pairs and a clock, then moves to stage 1 after 200 ticks.
 */
public final class TimerCanvas extends GameCanvas implements Runnable
{
    private int textX;
    private int textY;

    private semg gameState = null;
    private Graphics graphics = null;
    private volatile Thread thread = null;
    private LayerManager layers = null;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int tick;
    private int halfTick;

    private volatile boolean running = true;

    private Image image = null;

    private int timerSpriteCount;
    private Sprite[] timerSprites = new Sprite[5];

    /**
     * textX first sums the letter widths less the 2 px overlap. It is then turned into a centred
     * start moved 20 px left, and after placement it ends at the right end of the word, where the
     * constructor puts the first two digits. Example: five 16 px letters sum to 70, so on a 176 px
     * screen the word starts at (176 - 70) / 2 - 20 = 33, and textX ends at 103.
     */
    private void initSprites()
    {
        int[] spriteTiles = new int[]{12, 5, 22, 5, 12};
        this.textX = 0;
        this.textY = 0;
        for (int i = 0; i < 5; i++) {
            this.image = this.gameState.frameImages[spriteTiles[i] - 1];
            this.timerSprites[i] = new Sprite(this.image, this.image.getWidth(), this.image.getHeight() / 3);
            this.textX += this.image.getWidth() - 2;
        }
        this.textX = (this.screenWidth - this.textX) / 2 - 20;
        // rowGap moves the word up from the centre.
        this.textY = (this.screenHeight - this.image.getHeight() / 3) / 2 - this.gameState.rowGap;

        for (int i = 0; i < 5; i++) {
            this.timerSprites[i].setPosition(this.textX, this.textY);
            this.textX += this.timerSprites[i].getWidth() - 2;
        }

        this.timerSpriteCount = 5;
    }

    public TimerCanvas(semg inst)
    {
        super(false);
        this.gameState = inst;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.layers = new LayerManager();
        initSprites();
        for (int i = 0; i < timerSpriteCount; i++) this.layers.append(this.timerSprites[i]);
        for (int i = 0; i < 4; i++) this.layers.append(this.gameState.digitSprites[i]);

        // The window is placed before the clock because the clock's y comes from the window's y
        // and height. This puts the clock's bottom 10 px above the window's bottom.
        this.gameState.windowSprite.setPosition((this.screenWidth - this.gameState.windowSprite.getWidth()) / 2, (this.screenHeight - this.gameState.windowSprite.getHeight()) / 2);
        this.layers.append(this.gameState.clockSprite);
        this.gameState.clockSprite.setPosition((this.screenWidth - this.gameState.clockSprite.getWidth()) / 2, this.gameState.windowSprite.getY() + this.gameState.windowSprite.getHeight() - this.gameState.clockSprite.getHeight() - 10);
        this.gameState.digitSprites[0].setPosition(this.textX + 10, this.textY + 3);
        this.gameState.digitSprites[1].setPosition(this.textX + 20, this.textY + 3);
        // Clock digits sit 20 px below the clock's top, at 6 and 16 px from its left edge.
        this.gameState.digitSprites[2].setPosition(this.gameState.clockSprite.getX() + 6, this.gameState.clockSprite.getY() + 20);
        this.gameState.digitSprites[3].setPosition(this.gameState.clockSprite.getX() + 10 + 6, this.gameState.clockSprite.getY() + 20);
        // Appended after the clock and digits, so it paints beneath them.
        this.layers.append(this.gameState.windowSprite);

        for (int i = 0; i < gameState.cloudCount; i++) this.layers.append(gameState.cloudSprites[i]);
    }

    public final void start()
    {
        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    public final void stop()
    {
        this.running = false;
        this.thread = null;
        System.gc();
    }

    public final void run()
    {

        while (this.running) {
            this.tick++;

            // Resets stageStars[5] on the first pass only.
            if (tick == 1) this.gameState.stageStars[5] = 0;

            // tick is never reset, so from 200 on changeEtap(5, 1) repeats on each pass while the
            // loop runs. With a 20 ms sleep per pass, that is at least 4 s in.
            if (tick >= 200) this.gameState.changeEtap(5, 1);
            this.halfTick = this.tick / 2;

            // Only the two low decimal digits of stageStars[1] show: 123 gives frames 2 and 3, and
            // 7 gives 0 and 7.
            this.gameState.digitSprites[0].setFrame(this.gameState.stageStars[1] / 10 - this.gameState.stageStars[1] / 100 * 10);
            this.gameState.digitSprites[1].setFrame(this.gameState.stageStars[1] - this.gameState.stageStars[1] / 10 * 10);
            // Clock digits use frames offset by 11. Example: tick 57 gives halfTick 28 and frames
            // 2 + 11 = 13 and 8 + 11 = 19. halfTick reaches 99 at tick 199, so two digits suffice
            // before the switch at 200.
            this.gameState.digitSprites[2].setFrame(this.halfTick / 10 - this.halfTick / 100 * 10 + 11);
            this.gameState.digitSprites[3].setFrame(this.halfTick - this.halfTick / 10 * 10 + 11);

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

            // Redraws on every fourth pass only, while the digits and the tick advance on every
            // pass.
            if (this.tick % 4 == 0) {
                this.graphics.setColor(0x98C1F5);
                this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                this.layers.paint(this.graphics, 0, 0);
                flushGraphics();
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException ie) {
            }
        }
    }
}
