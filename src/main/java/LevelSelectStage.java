import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * The level being played: a ball rolls along a floor of tiles wider than the screen, with gaps to
 * fall through, blocks to break, stars to collect and one coin. Laid out from its number,
 * stageStars[1]; breaking the last block leads to stage 6, running out of time or falling below
 * the floor to stage 4.
 */
public final class LevelSelectStage extends GameCanvas implements Runnable
{
    private semg game = null;
    private Graphics graphics = null;
    private volatile Thread thread = null;
    private LayerManager layers = null;
    private LayerManager hud = null;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private long tick;

    private volatile boolean running = true;
    private int lastKey;

    // Package fields, as semg's are, so that the game's tests can see and place them.
    Sprite ball, coin;
    Sprite[] blocks, stars;
    int viewX;
    boolean superAbility;
    private Sprite arrow;
    private Sprite[] floor;
    private int floorCount, blockCount, starCount;
    private int levelWidth;

    // Speeds in pixels per pass; the ball rises about 78 pixels in a jump.
    private static final int MAX_ROLL = 6, JUMP = 12, MAX_FALL = 12, ARROW_SPEED = 8;
    private int vx, vy, facing = 1, arrowDir;
    private boolean onGround, viewing;

    // Seconds are counted from the time spent playing, so level viewing stops the clock.
    private long playMillis, lastMillis;

    /**
     * Columns of the level: a floor tile in each but the gaps, a block on every third column from
     * column 4, a star or the coin above every third column from column 5. Gaps fall on the
     * columns between, so the three never share one.
     */
    private void buildLevel()
    {
        // Level 1 has 3 blocks, 3 stars and 17 columns. Level 24 has 26 blocks, 9 stars and 86
        // columns. The last block is on column 3 * level + 7, seven columns before the end.
        int level = game.stageStars[1];
        int tileWidth = game.tileImages[0].getWidth();
        int tileHeight = game.tileImages[0].getHeight();
        // The floor is one row of tiles with a tile's height of screen under it, so a ball whose
        // top passes screenHeight has fallen out.
        int floorY = screenHeight - 2 * tileHeight;

        blockCount = level + 2;
        starCount = Math.min(9, 3 + level / 4);
        int columns = 3 * level + 14;
        levelWidth = columns * tileWidth;

        floor = new Sprite[columns];
        for (int c = 0; c < columns; c++) {
            // Gap columns 6, 12, ... on odd levels and 9, 15, ... on even ones.
            if ((c % 3 == 0) & (c >= 6) & (c < columns - 4) & ((c / 3 + level) % 2 == 1)) continue;
            floor[floorCount] = new Sprite(game.tileImages[0]);
            floor[floorCount++].setPosition(c * tileWidth, floorY);
        }

        blocks = new Sprite[blockCount];
        for (int i = 0; i < blockCount; i++) {
            blocks[i] = new Sprite(game.tileImages[1]);
            blocks[i].setPosition((4 + 3 * i) * tileWidth, floorY - blocks[i].getHeight());
        }

        // Stars and the coin float above a standing ball, within the height of a jump.
        int floatY = floorY - game.ballImage.getHeight() - 16;
        stars = new Sprite[starCount];
        for (int i = 0; i < starCount; i++) {
            stars[i] = new Sprite(game.starImage);
            stars[i].setPosition((5 + 3 * i) * tileWidth + (tileWidth - stars[i].getWidth()) / 2, floatY - stars[i].getHeight());
        }
        coin = new Sprite(game.coinImage);
        // The coin comes after the last star: on column 14 on level 1, and on column 32 once there
        // are nine stars.
        coin.setPosition((5 + 3 * starCount) * tileWidth + (tileWidth - coin.getWidth()) / 2, floatY - coin.getHeight());

        ball = new Sprite(game.ballImage);
        ball.setPosition(0, floorY - ball.getHeight());
        arrow = new Sprite(game.arrowImage);
        arrow.setVisible(false);

        // Shared counts are [14] blocks to break, [12] stars laid, [13] stars taken, [11] seconds
        // given and [10] seconds left. Level 1 gives 30 + 10 * 3 = 60 seconds. The cap of 999
        // keeps the clock to three digits. stageStars[5] is not reset here, and the win check
        // compares it with blockCount.
        game.stageStars[14] = blockCount;
        game.stageStars[12] = starCount;
        game.stageStars[13] = 0;
        game.stageStars[11] = Math.min(999, 30 + 10 * blockCount);
        game.stageStars[10] = game.stageStars[11];
    }

    public LevelSelectStage(semg inst)
    {
        super(false);
        this.game = inst;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        buildLevel();

        this.layers = new LayerManager();
        // A LayerManager paints its first layer on top: the ball over the arrow, the arrow over
        // stars, coin and blocks, and the floor under all.
        layers.append(ball);
        layers.append(arrow);
        for (int i = 0; i < starCount; i++) layers.append(stars[i]);
        layers.append(coin);
        for (int i = 0; i < blockCount; i++) layers.append(blocks[i]);
        for (int i = 0; i < floorCount; i++) layers.append(floor[i]);

        // The clock and its three digits stay in the top left corner whatever the view.
        this.hud = new LayerManager();
        Sprite timer = new Sprite(game.timerImage);
        timer.setPosition(5, 5);
        hud.append(timer);
        for (int i = 0; i < 3; i++) {
            hud.append(game.digitSprites[i]);
            game.digitSprites[i].setPosition(timer.getWidth() + 10 + 15 * i, 5);
        }
    }

    public final void start()
    {
        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    public final void stop()
    {
        // The pass under way finishes, and the loop ends at its next check.
        this.running = false;
        this.thread = null;
        System.gc();
    }

    /**
     * Moves the ball one pixel. A block in the way breaks under the superability and stops the
     * ball otherwise; a floor tile always stops it. Returns false when the ball was stopped.
     */
    private boolean step(int dx, int dy)
    {
        // Collisions go by bounding boxes, and a hidden sprite collides with nothing, so a broken
        // block no longer stops the ball.
        ball.move(dx, dy);
        boolean stopped = false;
        for (int i = 0; i < blockCount; i++) {
            if (ball.collidesWith(blocks[i], false)) {
                // Every block the ball overlaps in this step breaks, not only the first.
                if (superAbility) breakBlock(i);
                else stopped = true;
            }
        }
        for (int i = 0; i < floorCount; i++) {
            if (ball.collidesWith(floor[i], false)) stopped = true;
        }
        // Moving back means the ball never rests inside a floor tile or an unbroken block.
        if (stopped) ball.move(-dx, -dy);
        return !stopped;
    }

    private void breakBlock(int i)
    {
        blocks[i].setVisible(false);
        // stageStars[5] ends the level once it reaches blockCount; blocksBroken is the total the
        // statistics show.
        game.stageStars[5]++;
        game.blocksBroken++;
    }

    public final void run()
    {
        // Starting the clock here keeps the time before the first pass out of playMillis.
        lastMillis = System.currentTimeMillis();
        while (this.running) {
            this.tick++;
            long now = System.currentTimeMillis();
            // The key is taken once a pass, so each press is handled in only one pass.
            int key;
            synchronized (this) {
                key = lastKey;
                lastKey = 0;
            }

            // '*' switches level viewing: play and the clock stand still, 4 and 6 move the view.
            if (key == KEY_STAR) viewing = !viewing;
            if (viewing) {
                if ((key == KEY_NUM4) | (key == -3)) viewX -= screenWidth / 4;
                if ((key == KEY_NUM6) | (key == -4)) viewX += screenWidth / 4;
            } else {
                playMillis += now - lastMillis;
                play(key);
                viewX = ball.getX() + ball.getWidth() / 2 - screenWidth / 2;
            }
            // lastMillis moves on while viewing too, so viewing time is never added later.
            lastMillis = now;
            // The right end is clamped first and then 0, so a level narrower than the screen is
            // shown from 0.
            if (viewX > levelWidth - screenWidth) viewX = levelWidth - screenWidth;
            if (viewX < 0) viewX = 0;

            // For example, 60 seconds given and 12,500 ms played leave 48.
            game.stageStars[10] = game.stageStars[11] - (int) (playMillis / 1000);
            if (game.stageStars[10] < 0) game.stageStars[10] = 0;
            // The three digits go from hundreds to units, so 48 shows as 0, 4, 8.
            game.digitSprites[0].setFrame(game.stageStars[10] / 100);
            game.digitSprites[1].setFrame(game.stageStars[10] / 10 - game.stageStars[10] / 100 * 10);
            game.digitSprites[2].setFrame(game.stageStars[10] - game.stageStars[10] / 10 * 10);

            // This is checked before the loss, so breaking the last block in the pass where time
            // runs out still wins. The return ends this thread.
            if (game.stageStars[5] >= blockCount) {
                game.changeEtap(1, 6);
                return;
            }
            if ((game.stageStars[10] == 0) | (ball.getY() > screenHeight)) {
                game.changeEtap(1, 4);
                return;
            }

            for (int i = 0; i < game.cloudCount; i++) {
                // Clouds leave on one side and come back on the other, and they drift right one
                // pixel every fourth pass.
                if (game.cloudSprites[i].getX() < -150)
                    game.cloudSprites[i].setPosition(screenWidth + 10, game.cloudSprites[i].getY());

                if (game.cloudSprites[i].getX() > screenWidth + 10)
                    game.cloudSprites[i].setPosition(-150, game.cloudSprites[i].getY());

                if (game.cloudSprites[i].getY() < -100)
                    game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), screenHeight + 10);

                if (game.cloudSprites[i].getY() > screenHeight + 10)
                    game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), -100);

                if (this.tick % 4 == 0)
                    game.cloudSprites[i].setPosition(game.cloudSprites[i].getX() + 1, game.cloudSprites[i].getY());

                game.cloudX[i] = game.cloudSprites[i].getX();
                game.cloudY[i] = game.cloudSprites[i].getY();
            }

            // The clouds stay on the screen, the level moves with the view, the clock on top.
            this.graphics.setColor(0x98C1F5);
            this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            for (int i = 0; i < game.cloudCount; i++) game.cloudSprites[i].paint(this.graphics);
            layers.setViewWindow(viewX, 0, screenWidth, screenHeight);
            layers.paint(this.graphics, 0, 0);
            hud.paint(this.graphics, 0, 0);
            flushGraphics();

            try {
                // Each pass takes at least 20 ms, so there are at most about 50 passes a second.
                Thread.sleep(20);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * One pass of play: keys, the ball's roll and fall, the arrow, and what the ball touches.
     */
    private void play(int key)
    {
        // Each press of 4 or 6 speeds the roll that way; on the ground it slows by itself.
        if (((key == KEY_NUM4) | (key == -3)) & (vx > -MAX_ROLL)) {
            vx -= 2;
            facing = -1;
        }
        if (((key == KEY_NUM6) | (key == -4)) & (vx < MAX_ROLL)) {
            vx += 2;
            facing = 1;
        }
        // onGround comes from the last pass, so a jump needs the ball to have stood on something
        // then.
        if (((key == KEY_NUM2) | (key == -1)) & onGround) vy = -JUMP;
        if ((key == KEY_NUM8) | (key == -2)) vy = MAX_FALL;
        if (key == KEY_NUM0) superAbility = false;

        // 5 shoots one arrow at a time, from the side of the ball it faces.
        if (((key == KEY_NUM5) | (key == -5)) & !arrow.isVisible()) {
            arrowDir = facing;
            arrow.setTransform(facing > 0 ? Sprite.TRANS_ROT90 : Sprite.TRANS_ROT270);
            // The arrow's near edge starts at the ball's centre, to the right of it when facing
            // right and to the left when facing left.
            arrow.setPosition(ball.getX() + ball.getWidth() / 2 - (facing > 0 ? 0 : arrow.getWidth()), ball.getY() + (ball.getHeight() - arrow.getHeight()) / 2);
            arrow.setVisible(true);
        }

        // The ball moves one pixel at a time, so at 6 a pass it cannot pass through a tile. Being
        // stopped ends the roll.
        for (int i = Math.abs(vx); i > 0; i--) {
            if (!step(vx > 0 ? 1 : -1, 0)) {
                vx = 0;
                break;
            }
        }
        if (ball.getX() < 0) ball.setPosition(0, ball.getY());
        if (ball.getX() > levelWidth - ball.getWidth()) ball.setPosition(levelWidth - ball.getWidth(), ball.getY());

        // While standing, vy is 1 each pass and the one-pixel step down fails; that failure is
        // what keeps onGround true.
        if (vy < MAX_FALL) vy++;
        onGround = false;
        for (int i = Math.abs(vy); i > 0; i--) {
            if (!step(0, vy > 0 ? 1 : -1)) {
                // Only a stop while going down counts as ground; a stop going up only ends the
                // rise.
                onGround = vy > 0;
                vy = 0;
                break;
            }
        }
        // Speed drops by one every eighth pass on the ground, so from 6 it takes 48 passes to
        // stop.
        if (onGround & (tick % 8 == 0) & (vx != 0)) vx -= vx > 0 ? 1 : -1;

        // The arrow breaks the first block it meets and is gone past either end of the level.
        if (arrow.isVisible()) {
            arrow.move(arrowDir * ARROW_SPEED, 0);
            // Blocks are tried in array order, left to right, and collidesWith skips the hidden
            // ones.
            for (int i = 0; i < blockCount; i++) {
                if (arrow.collidesWith(blocks[i], false)) {
                    breakBlock(i);
                    arrow.setVisible(false);
                    break;
                }
            }
            if ((arrow.getX() > levelWidth) | (arrow.getX() + arrow.getWidth() < 0)) arrow.setVisible(false);
        }

        // A star counts once: it is hidden when taken, and a hidden sprite collides with nothing.
        for (int i = 0; i < starCount; i++) {
            if (ball.collidesWith(stars[i], false)) {
                stars[i].setVisible(false);
                game.stageStars[13]++;
            }
        }
        if (ball.collidesWith(coin, false)) {
            coin.setVisible(false);
            // superAbility lasts until 0 is pressed.
            superAbility = true;
        }
    }

    protected final synchronized void keyPressed(final int keyCode)
    {
        // run reads and clears this under the same lock, so a second key before the next pass
        // replaces this one.
        lastKey = keyCode;
    }
}
