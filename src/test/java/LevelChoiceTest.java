import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class LevelChoiceTest {

    @Test
    public void aRowOfTheLevelListPlaysItsLevel() throws Exception {
        MenuCanvas menu = Game.startToMenu();
        semg game = Game.midlet;
        // Down from the new-game row to row 3, and select opens the blocks.
        Game.press(menu, -2);
        Game.press(menu, -5);
        Game.press(Game.waitFor(MenuCanvas3.class), -5);
        // With progress 0 the first block's first row is locked.
        PauseStage list = Game.waitFor(PauseStage.class);
        Game.press(list, -5);
        // Select on a locked row leaves the list on screen.
        assertSame(list, Game.current());
        // Up from the first of eight open rows goes to the eighth, which scrolls with the others.
        game.progress = 8;
        Game.press(list, -1);
        Sprite[] rows = Game.sprites(list);
        assertEquals(rows[30].getY() + game.windowSprite.getHeight() / 5, rows[35].getY());

        Game.press(list, -7);
        // Progress is set before the blocks come back, so they open with 10.
        game.progress = 10;
        MenuCanvas3 blocks = Game.waitFor(MenuCanvas3.class);
        Game.press(blocks, -2);
        Game.press(blocks, -5);
        list = Game.waitFor(PauseStage.class);
        // The second row of the second block is level 10, played with three lives.
        Game.press(list, -2);
        Game.press(list, -5);
        Game.waitFor(TimerCanvas.class);
        LevelSelectStage level = Game.waitFor(LevelSelectStage.class);
        assertEquals(10, game.stageStars[1]);
        assertEquals(3, game.stageStars[4]);

        // Win it by touch under the coin's superability: the level choice leaves progress as it is.
        Game.winByTouch(level);
        Thread.sleep(200);
        assertEquals(10, game.progress);
    }
}
