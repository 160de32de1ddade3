/*
 * Drives won and lost levels through the headless game and checks what comes after them. After a
 * win it checks progress, the bonus for a level whose stars were all taken, and where each results
 * choice leads. After a fall it checks the replay question and the lives it uses. Both tests end
 * with the MenuCanvas on screen, so either can run first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The results of a won level and the question after a lost one; each starts on the menu. */
public class LevelEndsTest {

    private static semg game;

    @BeforeClass
    public static void start() throws Exception {
        Game.startToMenu();
        game = Game.midlet;
    }

    @Test
    public void wonLevelResultsLeadOnAndCount() throws Exception {
        // A new game of the campaign, all stars collected before the last block.
        game.stageStars[2] = 2;
        // Selection 2 is the new game row, which MenuTest shows entering level 1 with three lives.
        Game.press(Game.waitFor(MenuCanvas.class), -5);
        LevelSelectStage level = Game.waitFor(LevelSelectStage.class);
        Game.takeStars(level);
        GameScreen results = Game.winByTouch(level);
        Thread.sleep(200);
        // One win from a new game moves progress from 1 to 2, and taking all three stars of level
        // 1 sets bonusCollected[0].
        assertEquals(2, game.progress);
        assertTrue(game.bonusCollected[0]);

        // Select alone leaves the results screen as it is. -6 opens its choices, and the first of
        // them, taken with -5, plays the next level, 2.
        Game.press(results, -5);
        assertSame(results, Game.current());
        Game.press(results, -6);
        Game.press(results, -5);
        Game.waitFor(TimerCanvas.class);
        assertEquals(2, game.stageStars[1]);

        // level(5, ...) is called with the TimerCanvas on screen. No stars are taken, so
        // bonusCollected[1] stays false, and -2 picks the second choice, which plays level 2
        // again.
        results = Game.winByTouch(Game.level(5, 2));
        Thread.sleep(200);
        assertFalse(game.bonusCollected[1]);
        Game.press(results, -6);
        Game.press(results, -2);
        Game.press(results, -5);
        Game.waitFor(TimerCanvas.class);
        assertEquals(2, game.stageStars[1]);

        // From level 7 there is no next level.
        results = Game.winByTouch(Game.level(5, 7));
        // After level 7 the first choice leaves the results on screen, while the second still
        // plays the level again.
        Game.press(results, -6);
        Game.press(results, -5);
        assertSame(results, Game.current());
        Game.press(results, -2);
        Game.press(results, -5);
        Game.waitFor(TimerCanvas.class);

        // The last level, 24, with all its stars; the third choice is the main menu.
        level = Game.level(5, 24);
        Game.takeStars(level);
        results = Game.winByTouch(level);
        Thread.sleep(200);
        assertTrue(game.bonusCollected[23]);
        // Up from the first choice reaches the third, and selecting it shows the menu.
        Game.press(results, -6);
        Game.press(results, -1);
        Game.press(results, -5);
        Game.waitFor(MenuCanvas.class);
    }

    @Test
    public void lostLevelIsPlayedAgainWhileLivesLast() throws Exception {
        // Setting the ball below the screen ends the level. With 3 lives, -6 on the question plays
        // the level again and leaves 2 lives.
        game.stageStars[4] = 3;
        LevelSelectStage level = Game.level(3, 1);
        level.ball.setPosition(level.ball.getX(), 1000);
        MenuCanvas2 question = Game.waitFor(MenuCanvas2.class);
        Game.press(question, -6);
        level = Game.waitFor(LevelSelectStage.class);
        assertEquals(2, game.stageStars[4]);

        // With no lives left, -6 changes nothing and -7 goes to the menu.
        game.stageStars[4] = 0;
        level.ball.setPosition(level.ball.getX(), 1000);
        question = Game.waitFor(MenuCanvas2.class);
        Game.press(question, -6);
        assertSame(question, Game.current());
        Game.press(question, -7);
        Game.waitFor(MenuCanvas.class);
    }
}
