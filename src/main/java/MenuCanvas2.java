/*
 * Runs a menu screen on its own thread. Each pass takes the latest key press, and update() then
 * decides which letter row and buttons show, reacts to the two soft-key codes and drifts the
 * shared clouds. The frame is then cleared to sky blue and painted through one LayerManager. The
 * letter sprites are built here, while the buttons, window, clouds, star counts, mute flag and
 * music player belong to the semg instance passed in. Nothing draws until start() runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

public final class MenuCanvas2 extends GameCanvas implements Runnable
{
    private Image currentImage = null;
    private semg gameState = null;
    private Graphics graphics = null;
    private volatile Thread thread = null;
    private LayerManager layers = null;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private long tick;

    private volatile boolean running = true;
    private int lastKey;
    // Written by keyPressed on the UI thread; run() takes it at the start of a pass.
    private int pressedKey;

    /**
     * Two rows of nine letters: indices 0 to 8 and 9 to 17. Both rows get the same position, and
     * update() shows at most one of them.
     */
    private Sprite[] menuSprites = new Sprite[18];
    private int menuSpriteCount;

    /**
     * Tile numbers are 1-based indexes into frameImages, and only the first 18 entries are read.
     * Each image holds three frames stacked vertically. Neighbouring letters overlap by 2 px, and
     * each row is centred. Example: nine 16 px letters give totalWidth 9 * 14 = 126, so on a 176
     * px screen startX = (176 - 126) / 2 = 25.
     */
    private void initSprites()
    {
        int[] spriteTiles = {
                20,
                18,
                25,
                27,
                1,
                7,
                1,
                9,
                14,
                7,
                1,
                13,
                5,
                27,
                15,
                22,
                5,
                18,
                15,
                11,
                14,
                15
        };
        int totalWidth = 0;
        int startX = 0;
        for (int i = 0; i < 9; i++) {
            this.currentImage = this.gameState.frameImages[spriteTiles[i] - 1];
            this.menuSprites[i] = new Sprite(this.currentImage, this.currentImage.getWidth(), this.currentImage.getHeight() / 3);
            totalWidth += this.currentImage.getWidth() - 2;
        }
        startX = (this.screenWidth - totalWidth) / 2;
        // The row's y centres the frame height of the last image loaded, so all letters share one
        // top edge.
        int startY = (this.screenHeight - this.currentImage.getHeight() / 3) / 2;

        for (int i = 0; i < 9; i++) {
            this.menuSprites[i].setPosition(startX, startY);
            startX += this.menuSprites[i].getWidth() - 2;
        }

        totalWidth = 0;
        startX = 0;
        for (int i = 9; i < 18; i++) {
            this.currentImage = this.gameState.frameImages[spriteTiles[i] - 1];
            this.menuSprites[i] = new Sprite(this.currentImage, this.currentImage.getWidth(), this.currentImage.getHeight() / 3);
            totalWidth += this.currentImage.getWidth() - 2;
        }
        startX = (this.screenWidth - totalWidth) / 2;
        startY = (this.screenHeight - this.currentImage.getHeight() / 3) / 2;

        for (int i = 9; i < 18; i++) {
            this.menuSprites[i].setPosition(startX, startY);
            startX += this.menuSprites[i].getWidth() - 2;
        }

        this.menuSpriteCount = 18;
    }

    public MenuCanvas2(semg gameState)
    {
        // false lets key events reach keyPressed.
        super(false);
        this.gameState = gameState;
        this.setFullScreenMode(true);
        gameState.loaded = false;
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.layers = new LayerManager();
        initSprites();
        // LayerManager paints the first appended layer on top, so letters cover the buttons, the
        // buttons cover the window, and the window covers the clouds.
        for (int i = 0; i < menuSpriteCount; i++)
            layers.append(menuSprites[i]);

        layers.append(gameState.yesButtonSprite);
        layers.append(gameState.noButtonSprite);
        layers.append(gameState.windowSprite);

        for (int i = 0; i < gameState.cloudCount; i++) layers.append(gameState.cloudSprites[i]);
    }

    public final void start()
    {
        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    public final void stop()
    {
        // The thread is not joined; it leaves the loop at its next check of running, so one more
        // pass may still draw after stop() returns.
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

            update();

            this.graphics.setColor(0x98C1F5);
            this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            layers.paint(this.graphics, 0, 0);

            flushGraphics();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Visibility is rebuilt each pass: everything is hidden, then the yes button comes back. The
     * count in stageStars[4] and the mute flag pick the row. Example: with a count of 2 and sound
     * on, the first row and the no button show; a count of 0 shows the second row; when muted,
     * neither row shows.
     */
    private void update()
    {
        this.tick++;

        gameState.yesButtonSprite.setVisible(false);
        gameState.noButtonSprite.setVisible(false);

        for (int i = 0; i < menuSpriteCount; i++)
            menuSprites[i].setVisible(false);

        gameState.yesButtonSprite.setVisible(true);

        if ((gameState.stageStars[4] > 0) & !gameState.muted) {
            for (int i = 0; i < 9; i++)
                menuSprites[i].setVisible(true);

            gameState.noButtonSprite.setVisible(true);
        }

        try {
            // Runs on every pass; any exception, including one from a null player, is ignored.
            gameState.musicPlayer.stop();
        } catch (Exception e) {
        }

        if ((gameState.stageStars[4] == 0) & !gameState.muted) {
            for (int i = 9; i < 18; i++)
                menuSprites[i].setVisible(true);
        }

        // -6 acts only while stageStars[4] is above zero, so one press takes it from 2 to 1 and it
        // cannot go negative here.
        if ((lastKey == -6) & (gameState.stageStars[4] > 0)) {
            gameState.stageStars[5] = 0;
            gameState.stageStars[4]--;
            gameState.changeEtap(4, 1);
            gameState.vibrateEnabled = false;
        }

        // The tune loops without end (loop count -1). A missing resource or player failure is
        // swallowed, and the stage switch above still stands.
        if (lastKey == -7) {
            gameState.changeEtap(4, 3);
            try {
                gameState.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/GlassBall Menu.mid"), "audio/midi");
                gameState.musicPlayer.realize();
                gameState.musicPlayer.prefetch();
                gameState.musicPlayer.setLoopCount(-1);
                gameState.musicPlayer.start();
            } catch (Exception e) {
            }
        }

        // Clouds wrap around a margin box: x below -150 jumps to screenWidth + 10 and beyond that
        // back to -150, and y does the same between -100 and screenHeight + 10. Every fourth tick
        // a cloud steps 1 px right, and its position is copied into the shared cloudX and cloudY.
        for (int i = 0; i < gameState.cloudCount; i++) {
            if (gameState.cloudSprites[i].getX() < -150)
                gameState.cloudSprites[i].setPosition(screenWidth + 10, gameState.cloudSprites[i].getY());

            if (gameState.cloudSprites[i].getX() > screenWidth + 10)
                gameState.cloudSprites[i].setPosition(-150, gameState.cloudSprites[i].getY());

            if (gameState.cloudSprites[i].getY() < -100)
                gameState.cloudSprites[i].setPosition(gameState.cloudSprites[i].getX(), screenHeight + 10);

            if (gameState.cloudSprites[i].getY() > screenHeight + 10)
                gameState.cloudSprites[i].setPosition(gameState.cloudSprites[i].getX(), -100);

            if (tick % 4 == 0)
                gameState.cloudSprites[i].setPosition(gameState.cloudSprites[i].getX() + 1, gameState.cloudSprites[i].getY());

            gameState.cloudX[i] = gameState.cloudSprites[i].getX();
            gameState.cloudY[i] = gameState.cloudSprites[i].getY();
        }

        // Clearing here makes a press act in one pass only.
        lastKey = 0;
    }


    /**
     * Uses the same monitor as the handoff in run(). A later press in the same pass replaces an
     * earlier one, so only the last is seen.
     */
    protected final synchronized void keyPressed(final int keyCode)
    {
        pressedKey = keyCode;
    }
}
