import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelTest {

    @Test
    public void aLevelIsWonByShootingItsBlocksAndLostByAFall() throws Exception {
        Game.press(Game.startToMenu(), -5);
        Game.waitFor(TimerCanvas.class);
        LevelSelectStage level = Game.waitFor(LevelSelectStage.class);
        semg game = Game.midlet;
        // The ball starts at the left end facing right; each shot breaks the next block.
        for (int i = 0; i < 60 && Game.current() == level; i++) Game.press(level, 53);
        GameScreen results = Game.waitFor(GameScreen.class);
        assertEquals(game.stageStars[14], game.stageStars[5]);

        // Restart the same level, break the first block, then roll right into the gap behind it.
        Game.press(results, -6);
        Game.press(results, -2);
        Game.press(results, -5);
        level = Game.waitFor(LevelSelectStage.class);
        Game.press(level, 53);
        Thread.sleep(1000);
        // On level 1 block 0 is on column 4, and the gap on column 6 lies before block 1 on column
        // 7.
        for (int i = 0; i < 60 && Game.current() == level; i++) Game.press(level, 54);
        Game.waitFor(MenuCanvas2.class);
        assertEquals(1, game.stageStars[5]);
    }
}
