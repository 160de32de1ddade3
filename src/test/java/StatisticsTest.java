/*
 * Wins level 1, goes back to the menu and opens the statistics with four presses of down. It then
 * reads nine digit sprites: five for blocks broken, two for progress and two for bonuses taken.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {

    @Test
    public void theStatisticsShowBrokenBlocksProgressAndBonuses() throws Exception {
        Game.startToMenu();
        semg game = Game.midlet;
        GameScreen results = Game.winByTouch(Game.level(3, 1));
        int blocks = game.stageStars[14];
        Game.press(results, -6);
        Game.press(results, -1);
        Game.press(results, -5);
        MenuCanvas menu = Game.waitFor(MenuCanvas.class);
        game.progress = 12;
        game.bonusCollected[3] = true;
        game.bonusCollected[20] = true;
        for (int i = 0; i < 4; i++) Game.press(menu, -2);
        Game.press(menu, -5);
        Game.waitFor(ScreenCanvas.class);
        Thread.sleep(200);

        int[] shown = new int[9];
        for (int i = 0; i < 9; i++) shown[i] = game.digitSprites[i].getFrame();
        // Level 1 has 3 blocks, so the digits read 0 0 0 0 3. Progress 12 reads 1 2, and the two
        // bonus flags set read 0 2.
        assertEquals(blocks, shown[0] * 10000 + shown[1] * 1000 + shown[2] * 100 + shown[3] * 10 + shown[4]);
        assertEquals(12, shown[5] * 10 + shown[6]);
        assertEquals(2, shown[7] * 10 + shown[8]);
    }
}
