/*
 * Checks the rules of a level one at a time on level 1, which LevelSelectStage lays out with 3
 * blocks at columns 4, 7 and 10, 3 stars and a 60 second clock. Each test enters a new level
 * object. It moves the ball by setting its position or by sending key codes 53, 54, 48 and 42,
 * which are the digit keys 5, 6 and 0 and the star key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of level 1, each on a level of its own. */
public class LevelRulesTest {

    /**
     * The stage number changeEtap is called from. It is 3, the menu, until the first level is
     * entered, and 1 after that, because every test leaves its level on screen whatever order
     * JUnit runs them in.
     */
    private static int stageOnScreen;
    private static semg game;

    @BeforeClass
    public static void start() throws Exception {
        Game.startToMenu();
        game = Game.midlet;
        stageOnScreen = 3;
    }

    private static LevelSelectStage level() throws Exception {
        LevelSelectStage level = Game.level(stageOnScreen, 1);
        stageOnScreen = 1;
        return level;
    }

    /** Puts the ball on the floor just left of a block. */
    private static void beforeBlock(LevelSelectStage level, Sprite block) {
        // The ball sits one pixel to the left of the block with their bottoms level, so it stands
        // on the floor and its first step right meets the block.
        level.ball.setPosition(block.getX() - level.ball.getWidth() - 1, block.getY() + block.getHeight() - level.ball.getHeight());
    }

    @Test
    public void aShotBreaksTheFirstBlockOnly() throws Exception {
        LevelSelectStage level = level();
        // The ball starts facing right, so the arrow flies right, hides when it breaks blocks[0]
        // and does not reach blocks[1].
        Game.press(level, 53);
        Thread.sleep(2500);
        assertFalse(level.blocks[0].isVisible());
        assertTrue(level.blocks[1].isVisible());
        assertEquals(1, game.stageStars[5]);
    }

    @Test
    public void theCoinsSuperabilityBreaksBlocksByTouchUntilZero() throws Exception {
        LevelSelectStage level = level();
        level.ball.setPosition(level.coin.getX(), level.coin.getY());
        Thread.sleep(300);
        assertTrue(level.superAbility);
        assertFalse(level.coin.isVisible());

        beforeBlock(level, level.blocks[2]);
        Game.press(level, 54);
        Thread.sleep(300);
        assertFalse(level.blocks[2].isVisible());
        assertEquals(1, game.stageStars[5]);

        // Key 0 ends the superability, so blocks[0] now stops the ball at its left edge and the
        // count stays at 1.
        Game.press(level, 48);
        beforeBlock(level, level.blocks[0]);
        Game.press(level, 54);
        Thread.sleep(300);
        assertTrue(level.blocks[0].isVisible());
        assertTrue(level.ball.getX() + level.ball.getWidth() <= level.blocks[0].getX());
        assertEquals(1, game.stageStars[5]);
    }

    @Test
    public void levelViewingStopsTheClockAndPlay() throws Exception {
        LevelSelectStage level = level();
        // While viewing, two presses of 6 move the view 2 × 240 / 4 = 120 pixels, and the ball
        // stays at x 0.
        Game.press(level, 42);
        int secondsLeft = game.stageStars[10];
        int ballX = level.ball.getX();
        Game.press(level, 54);
        Game.press(level, 54);
        assertTrue(level.viewX > 0);
        Thread.sleep(2000);
        assertEquals(secondsLeft, game.stageStars[10]);
        assertEquals(ballX, level.ball.getX());

        // Leaving viewing centres the view on the ball again, and at x 0 that position is
        // negative, so it clamps to 0.
        Game.press(level, 42);
        assertEquals(0, level.viewX);
        Thread.sleep(2000);
        assertTrue(game.stageStars[10] < secondsLeft);
    }

    @Test
    public void aStarIsCountedOnce() throws Exception {
        LevelSelectStage level = level();
        assertEquals(0, game.stageStars[13]);
        level.ball.setPosition(level.stars[0].getX(), level.stars[0].getY());
        Thread.sleep(300);
        // Touching the same spot a second time changes nothing, because the star is already
        // hidden.
        level.ball.setPosition(level.stars[0].getX(), level.stars[0].getY());
        Thread.sleep(300);
        assertFalse(level.stars[0].isVisible());
        assertEquals(1, game.stageStars[13]);
    }
}
